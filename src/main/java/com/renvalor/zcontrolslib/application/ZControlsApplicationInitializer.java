package com.renvalor.zcontrolslib.application;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.renvalor.zcontrolslib.fonticon.FontIconTypefaceHolder;

import java.util.Collections;
import java.util.List;

/**
 * androidx.startup entry of the controls library: loads the icon typeface at startup, before any
 * view draws a font icon (what ZControlsApplication.onCreate does for an application
 * class).
 */
public class ZControlsApplicationInitializer implements Initializer<Context> {

    @NonNull
    @Override
    public Context create(@NonNull Context context) {
        // Views inflated after this point can rely on FontIconTypefaceHolder.getTypeface, which
        // throws until this call has run.
        FontIconTypefaceHolder.init(context.getAssets(), "icons8_win10.ttf");
        return context;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Needs no other initializer to run before it.
        return Collections.emptyList();
    }
}
