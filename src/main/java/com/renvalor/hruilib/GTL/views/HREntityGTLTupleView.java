/*
 * Adds only the constructor that layout inflation calls, so the entities tuple can be declared in
 * XML by this class name.
 */
package com.renvalor.hruilib.GTL.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.apps.views.HREntityTupleView;

/**
 * The entities tuple of a production stamp.
 */
public class HREntityGTLTupleView extends HREntityTupleView {

    public HREntityGTLTupleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
