package com.renvalor.hrinterfaces.appmodel;

/**
 * A server web application that delivers modules and features.
 */
public interface IWebApp extends IModelEntity {

    /**
     * Application code used by the server and in the configuration values.
     */
    String getAppCode();

    String getDescription();
}
