package com.renvalor.zobjects.app;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentials;

/**
 * Builds the credentials for the configured site from a username and a password; the domain is
 * the site environment stored in ZPrefsContext.
 */
public class ZUserCredentialProvider {

    private final String username;
    private final String password;

    public ZUserCredentialProvider(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The environment is read when this is called, so the credentials follow the current site
     * configuration. Null username or password become empty strings.
     */
    public IUserCredentials getUserCredentials() {
        return new UserCredentials(
                username == null ? "" : username,
                password == null ? "" : password,
                ZPrefsContext.get().getSiteEnvironment());
    }
}
