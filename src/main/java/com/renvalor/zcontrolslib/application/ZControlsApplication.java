/*
 * Application subclass that loads the icon font from the app's assets into the font-icon holder at
 * process start.
 */
package com.renvalor.zcontrolslib.application;

import android.app.Application;

import com.renvalor.zcontrolslib.fonticon.FontIconTypefaceHolder;

public class ZControlsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FontIconTypefaceHolder.init(getAssets(), "icons8_win10.ttf");
    }
}
