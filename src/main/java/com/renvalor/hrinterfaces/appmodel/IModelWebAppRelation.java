package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * A relation towards a web app, which can also bound the server version of the web app.
 */
public interface IModelWebAppRelation extends IModelRelation {

    /**
     * Each bound has its own flag; test that flag before reading the version.
     */
    boolean hasMinWebAppVersion();

    /**
     * Lowest server version of the web app accepted; only meaningful when
     * {@link #hasMinWebAppVersion()}.
     */
    IVersion getMinWebAppVersion();

    boolean hasMaxWebAppVersion();

    /**
     * Highest server version of the web app accepted; only meaningful when
     * {@link #hasMaxWebAppVersion()}.
     */
    IVersion getMaxWebAppVersion();
}
