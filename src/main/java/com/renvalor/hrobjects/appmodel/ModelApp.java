package com.renvalor.hrobjects.appmodel;

import android.content.Context;

import androidx.annotation.StringRes;

import com.renvalor.hrinterfaces.appmodel.IApp;

/**
 * The running app, identified by its package name.
 */
public class ModelApp implements IApp {

    private final String code;
    @StringRes
    private final int descriptionId;

    public ModelApp(String code, @StringRes int descriptionId) {
        this.code = code;
        this.descriptionId = descriptionId;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getEntityDescription() {
        return "app";
    }

    /**
     * The running app is always enabled.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getAppDescription(Context context) {
        return context.getString(descriptionId);
    }
}
