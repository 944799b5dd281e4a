package com.renvalor.zobjects.app;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.authentication.UserCredentialsSSO;

/**
 * Builds the credentials for the configured site from a username and a password; the domain is
 * the site environment stored in ZPrefsContext.
 */
public class ZUserCredentialProvider {

    private final String username;
    private final String password;

    /**
     * Values are kept as given, null included; getUserCredentials replaces null with empty
     * strings.
     */
    public ZUserCredentialProvider(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The environment is read when this is called, so the credentials follow the current site
     * configuration. Null username or password become empty strings. With the SSO enabled the
     * password is not used: the credentials are the SSO ones of the user and device, whose token
     * is encrypted with the key of the current SSO state (SSOManager.getPublicKey).
     */
    public IUserCredentials getUserCredentials() {
        // Checked at each call, so enabling or disabling SSO changes the credentials this same
        // provider builds afterwards.
        if (SSOManager.get().isEnabledSSO()) {
            UserCredentialsSSO credentials = new UserCredentialsSSO();
            credentials.setUsername(username == null ? "" : username);
            credentials.setDomain(ZPrefsContext.get().getSiteEnvironment());
            credentials.setDeviceId(ZPrefsContext.get().getDeviceId());
            // The key of the SSO state at this moment; credentials built before a change of state
            // keep the old key.
            credentials.setPublicKey(SSOManager.get().getPublicKey());
            return credentials;
        }
        return new UserCredentials(
                username == null ? "" : username,
                password == null ? "" : password,
                ZPrefsContext.get().getSiteEnvironment());
    }
}
