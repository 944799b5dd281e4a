package com.renvalor.zobjects.app.credentials;

import android.util.Base64;

import com.renvalor.commonobjects.authentication.UserCredentials;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Credentials handed back by the site's external (SSO) login page. The token is sent to the site
 * as the password. It uses the same layout as the SSO tokens of this app,
 * "&lt;base64 JSON payload&gt;.&lt;signature&gt;", and the username is the "Username" field of the
 * payload.
 */
public class UserCredentialsExternalLogin extends UserCredentials {

    private static final String JSON_username = "Username";

    public UserCredentialsExternalLogin() {
        super();
        // Read once here, so these credentials keep the environment that was configured when they
        // were created.
        domain = ZPrefsContext.get().getSiteEnvironment();
    }

    /**
     * Sets the token as password and reads the username from it. A token that cannot be read
     * leaves the username empty, so the credentials are not usable.
     */
    public void setToken(String token) {
        // Trimmed before use, so the password that is sent and the payload that is parsed are the
        // same text.
        password = token == null ? "" : token.trim();
        username = readUsername(password);
    }

    private static String readUsername(String token) {
        int dot = token.indexOf('.');
        // With no dot, or a dot at the start, there is no payload part, so the username stays
        // empty.
        if (dot <= 0)
            return "";
        try {
            byte[] payload = Base64.decode(token.substring(0, dot), Base64.DEFAULT);
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return json.optString(JSON_username, "");
        } catch (Exception e) {
            Logger.Log(e);
            return "";
        }
    }
}
