package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;

/**
 * The app build the model runs in (one product can be built as several apps).
 */
public interface IApp extends IModelEntity {

    /**
     * Localized description of the app, as shown to the user.
     */
    String getAppDescription(Context context);

    /**
     * Short name of the app, with no translation.
     */
    String getAppShortDescription();
}
