package com.renvalor.hruilib.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.renvalor.hruilib.R;

/**
 * The list divider of the theme, inset from the start edge as list rows' text is (the divider runs
 * under the text, not under the row's leading space).
 */
public class InsetDividerItemDecoration extends DividerItemDecoration {

    public InsetDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // The TypedArray is recycled right after reading, since these arrays are pooled and must
        // not be used after recycle().
        final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        final Drawable divider = attributes.getDrawable(0);
        attributes.recycle();
        // When the theme has no listDivider, the base decoration is left as it is.
        if (divider != null) {
            final int inset = context.getResources().getDimensionPixelSize(R.dimen.inset_divider_start);
            // InsetDrawable takes left, top, right and bottom, so only the left side is inset, by
            // R.dimen.inset_divider_start pixels.
            this.setDrawable(new InsetDrawable(divider, inset, 0, 0, 0));
        }
    }
}
