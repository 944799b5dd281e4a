package com.renvalor.hrobjects.appmodel;

import android.content.Context;

import androidx.annotation.StringRes;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrobjects.R;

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
        // Root is not checked here; only isEnabledFullDiscover refuses a rooted device.
        return true;
    }

    /**
     * The app refuses to run on a rooted device; otherwise it is enabled.
     */
    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        // A null device context skips the root check and the app counts as enabled. feedback must
        // not be null when the device is rooted.
        if (devices != null && devices.isRooted()) {
            feedback.addError(new errorItem().setNativeErrorMessageId(R.string.model_app_rooted_device));
            return false;
        }
        return true;
    }

    /**
     * Short name of the app: the last part of its package name.
     */
    @Override
    public String getAppShortDescription() {
        // "a.b.timesheet" gives "timesheet". A code without a dot gives the whole code, because
        // lastIndexOf returns -1.
        return code.substring(code.lastIndexOf('.') + 1);
    }

    @Override
    public String getAppDescription(Context context) {
        return context.getString(descriptionId);
    }
}
