package com.renvalor.zinterfaces.app;

import java.util.Map;

/**
 * An app configuration imported from outside (configuration link, QR code or file): the site to
 * connect to, its environment and terminal group, optional credentials and custom values.
 */
public interface IAppConfig {

    String getUrl();

    String getEnvironment();

    String getIdGrpTer();

    /**
     * Credentials are optional in an imported configuration; they are not part of what is needed
     * to reach the site.
     */
    String getUsername();

    String getPassword();

    /**
     * Custom name/value pairs carried by the configuration, never null.
     */
    Map<String, String> getConfigValues();

    /**
     * True when the configuration holds at least the data needed to reach the site.
     */
    boolean isValidConfig();
}
