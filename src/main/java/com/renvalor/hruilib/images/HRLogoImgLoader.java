/*
 * Shares one loader, created on first get(), that trims empty space from every bitmap it loads.
 */
package com.renvalor.hruilib.images;

public class HRLogoImgLoader extends AbsImgLoader {

    private static HRLogoImgLoader instance;

    private HRLogoImgLoader() {
    }

    public static HRLogoImgLoader get() {
        if (instance == null) {
            instance = new HRLogoImgLoader();
            instance.trimEmptySpace();
        }
        return instance;
    }
}
