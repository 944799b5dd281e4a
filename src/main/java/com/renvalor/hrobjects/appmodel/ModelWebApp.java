package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;

import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A server web application and the modules it delivers. It counts as enabled when the logged user
 * can use at least one of its modules. Its server version is unknown (zero) until it is set.
 */
public class ModelWebApp implements IWebApp {

    private final String appCode;
    private final String description;
    private final List<IModule> modules = new ArrayList<>();
    /**
     * The version starts at zero rather than null, so getCurrentServerVersion never returns null.
     */
    private IVersion currentServerVersion = SwVersion.zero();

    public ModelWebApp(String appCode, String description) {
        this.appCode = appCode;
        this.description = description;
    }

    /**
     * Called when a module delivered by this web app is created.
     */
    void addModule(IModule module) {
        // This is package-private and is called from the ModelModule constructor. Duplicates are
        // not filtered out.
        modules.add(module);
    }

    @Override
    public String getCode() {
        return appCode;
    }

    @Override
    public String getEntityDescription() {
        return "web app";
    }

    @Override
    public boolean isEnabled() {
        // Each module check can run a license query, so the loop stops at the first enabled
        // module. A web app with no modules is never enabled.
        for (IModule module : modules) {
            if (module.isEnabled())
                return true;
        }
        return false;
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        // Only one error is added for the web app. No error is added for each of its modules.
        if (isEnabled())
            return true;
        errorItem error = new errorItem();
        error.setNativeErrorMessageIdWithParams(R.string.model_web_app_no_enabled_module, appCode);
        feedback.addError(error);
        return false;
    }

    @Override
    public IVersion getCurrentServerVersion() {
        return currentServerVersion;
    }

    /**
     * Sets the version of the web app installed on the connected server; null means unknown.
     */
    public void setCurrentServerVersion(IVersion version) {
        // A null version becomes zero, which matches the unknown state before any version is set.
        currentServerVersion = version != null ? version : SwVersion.zero();
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
