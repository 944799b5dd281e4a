package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * A server web application that delivers modules and features.
 */
public interface IWebApp extends IModelEntity {

    /**
     * Application code used by the server and in the configuration values.
     */
    String getAppCode();

    /**
     * Unlike getAppCode, this is not the value the server or the configuration values use.
     */
    String getDescription();

    /**
     * Version of the web app installed on the server the app is connected to.
     */
    IVersion getCurrentServerVersion();
}
