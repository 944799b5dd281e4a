package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.HRAppBasket;

/**
 * A licensed module. It is enabled when it is delivered by a web app and the logged user holds a
 * valid license for it. Its configuration, when it has one, is created on first request and
 * initialized for the logged user.
 */
public class ModelModule implements IModule {

    /**
     * Creates the configuration object of a module.
     */
    public interface ConfigFactory {
        IHRModuleConfig create();
    }

    private final String moduleCode;
    private final int bit;
    private final ModelWebApp deliveringWebApp;
    private final ConfigFactory configFactory;

    private IHRModuleConfig config;
    private int configUserId;
    private boolean configInitialized;

    /**
     * @param deliveringWebApp web app that delivers the module, or null
     * @param configFactory    creates the module configuration, or null when it has none
     */
    public ModelModule(String moduleCode, int bit, ModelWebApp deliveringWebApp, ConfigFactory configFactory) {
        this.moduleCode = moduleCode;
        this.bit = bit;
        this.deliveringWebApp = deliveringWebApp;
        this.configFactory = configFactory;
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
        return isAvailable() && ModelUserModules.isLicensedForLoggedUser(moduleCode);
    }

    @Override
    public boolean isAvailable() {
        return hasDeliveringWebApp();
    }

    @Override
    public boolean hasConfig() {
        return configFactory != null;
    }

    /**
     * The configuration is (re)initialized when the logged user changes; with no logged user it is
     * returned empty.
     */
    @Override
    public synchronized IHRModuleConfig getModuleConfig() {
        if (configFactory == null)
            return null;
        if (config == null) {
            config = configFactory.create();
            config.setModule(this);
        }

        HRAppBasket basket = HRAppBasket.get();
        if (basket.isLoggedUser()) {
            IHRUser user = basket.getLoggedUser();
            if (!configInitialized || configUserId != user.getUserId()) {
                errorInfo info = new errorInfo();
                config.initialize(user, basket.getLoggedSubject(), basket.getEmployees(), info);
                if (!info.isAllOk())
                    Logger.Log("module " + moduleCode, info);
                configUserId = user.getUserId();
                configInitialized = true;
            }
        } else if (configInitialized) {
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
