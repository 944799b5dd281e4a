package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.hrinterfaces.IHRModuleConfig;

/**
 * A licensed functional module (e.g. "AP100"). It is enabled when the logged user holds a valid,
 * unexpired license for it.
 */
public interface IModule extends IModelEntity, IContextDependentEntity {

    String getModuleCode();

    /**
     * Position of the module in the modules mask (analytics); unique among modules.
     */
    int getBit();

    /**
     * True when the module is known to the app and delivered by a web app, whatever the user.
     */
    boolean isAvailable();

    /**
     * Check before getModuleConfig, which is null when the module has no configuration.
     */
    boolean hasConfig();

    /**
     * Configuration of the module for the logged user; null when the module has none.
     */
    IHRModuleConfig getModuleConfig();

    /**
     * Check before getDeliveringWebApp, which is null when no web app delivers the module.
     */
    boolean hasDeliveringWebApp();

    /**
     * Web app that delivers the module; null when none.
     */
    IWebApp getDeliveringWebApp();
}
