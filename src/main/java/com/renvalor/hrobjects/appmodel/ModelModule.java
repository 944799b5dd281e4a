package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;

/**
 * A licensed module. It is enabled when it is delivered by a web app and the logged user holds a
 * valid license for it. Its configuration, when it has one, is created on first request and
 * initialized for the logged user.
 */
public class ModelModule implements IModule {

    private final String moduleCode;
    private final int bit;
    private final ModelWebApp deliveringWebApp;
    private final String configClassName;

    private IHRModuleConfig config;
    private int configUserId;
    private boolean configInitialized;

    /**
     * @param deliveringWebApp web app that delivers the module, or null
     * @param configClassName  full class name of the module configuration (an IHRModuleConfig
     *                         with a no-argument constructor), or null when it has none; the
     *                         class is looked up when needed, so a module can be defined before
     *                         its configuration joins the app
     */
    public ModelModule(String moduleCode, int bit, ModelWebApp deliveringWebApp, String configClassName) {
        this.moduleCode = moduleCode;
        this.bit = bit;
        this.deliveringWebApp = deliveringWebApp;
        this.configClassName = configClassName;
        // All fields are assigned before this call, so the web app receives a complete module.
        // This is how a web app's module list fills up.
        if (deliveringWebApp != null)
            deliveringWebApp.addModule(this);
    }

    @Override
    public String getCode() {
        return moduleCode;
    }

    @Override
    public String getEntityDescription() {
        return "module";
    }

    @Override
    public String getModuleCode() {
        return moduleCode;
    }

    @Override
    public int getBit() {
        return bit;
    }

    @Override
    public boolean isEnabled() {
        // Availability is checked first, so the license query only runs for modules that are
        // delivered.
        return isAvailable() && ModelUserModules.isLicensedForLoggedUser(moduleCode);
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        // Only the first failure is reported. A module that is not provided never gets a licensing
        // error.
        if (!isAvailable()) {
            errorItem error = new errorItem();
            error.setNativeErrorMessageIdWithParams(R.string.model_module_not_provided, moduleCode);
            feedback.addError(error);
            return false;
        }
        if (!ModelUserModules.isLicensedForLoggedUser(moduleCode)) {
            errorItem error = new errorItem();
            error.setNativeErrorMessageIdWithParams(R.string.model_entity_not_licensed, getEntityDescription(), moduleCode);
            feedback.addError(error);
            return false;
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        return hasDeliveringWebApp();
    }

    /**
     * True when the module has a configuration class and it is in the app.
     */
    @Override
    public boolean hasConfig() {
        // The class is looked up again on each call, so the answer changes once the class joins
        // the app.
        return getConfigClass() != null;
    }

    private Class<? extends IHRModuleConfig> getConfigClass() {
        if (configClassName == null)
            return null;
        try {
            // ClassNotFoundException means the class is not in the app. ClassCastException means
            // it does not implement IHRModuleConfig. Both count as having no configuration.
            return Class.forName(configClassName).asSubclass(IHRModuleConfig.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /**
     * The configuration is (re)initialized when the logged user changes; with no logged user it is
     * returned empty.
     */
    @Override
    public synchronized IHRModuleConfig getModuleConfig() {
        // The instance is created once and kept across users. The method is synchronized so that
        // concurrent callers cannot create or initialize it twice.
        if (config == null) {
            Class<? extends IHRModuleConfig> configClass = getConfigClass();
            if (configClass == null)
                return null;
            try {
                java.lang.reflect.Constructor<? extends IHRModuleConfig> constructor = configClass.getDeclaredConstructor();
                // This lets the configuration class keep its no-argument constructor non-public.
                constructor.setAccessible(true);
                config = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // The class exists here, so a failure to build it is an error rather than "no
                // configuration".
                throw new IllegalStateException("cannot create the configuration of module " + moduleCode, e);
            }
            config.setModule(this);
        }

        HRAppBasket basket = HRAppBasket.get();
        if (basket.isLoggedUser()) {
            IHRUser user = basket.getLoggedUser();
            // The configuration is initialized again only on first use or when the user id
            // changes. The same user keeps the current state.
            if (!configInitialized || configUserId != user.getUserId()) {
                errorInfo info = new errorInfo();
                config.initialize(user, basket.getLoggedSubject(), basket.getEmployees(), info);
                // Initialization errors are only logged. The configuration is still marked
                // initialized, so it is not retried for the same user.
                if (!info.isAllOk())
                    Logger.Log("module " + moduleCode, info);
                configUserId = user.getUserId();
                configInitialized = true;
            }
        } else if (configInitialized) {
            // Logging out invalidates it once. The next logged user then initializes it again.
            config.invalidate();
            configInitialized = false;
        }
        return config;
    }

    @Override
    public boolean hasDeliveringWebApp() {
        return deliveringWebApp != null;
    }

    @Override
    public IWebApp getDeliveringWebApp() {
        return deliveringWebApp;
    }
}
