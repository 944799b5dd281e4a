package com.renvalor.zobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.cryptography.PrivateDataCryptoMgr;
import com.renvalor.commonobjects.cryptography.RSACryptoManager;
import com.renvalor.commonobjects.cryptography.keystore.KeyStoreCryptoManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Class that manages everything related to Single Sign On
 */

public class SSOManager {

    /**
     * Lazily created and never reset, so every caller shares one instance and the state loaded by
     * initialize. The null check is not synchronized, so two threads racing on the first call
     * could each build an instance.
     */
    private static SSOManager instance = null;
    public static SSOManager get(){
        if(instance==null){
            instance = new SSOManager();
        }

        return instance;

    }

    private static final String FILENAME_PUBLIC_KEY = "SSOPublicKey.txt";
    private static final String FILE_DIRECTORY = "cryptography";
    private static final String JSON_auth_cert = "auth_cert";
    private static final int PAYLOAD_READ_BUFFER_LENGTH = 1024;

    public static final int DISABLED = 0;
    public static final int SSO_REQUIRED = 1;
    public static final int SSO_PENDING = 2;
    public static final int SSO_AUTHORIZED = 3;
    public static final int SSO_AUTHORIZED_ERROR = 4;
    //[START external login]
    public static final int EXTERNAL_LOGIN = 9;
    private static final String SP_FILENAME = "ext_auth";
    private static final String SP_FILENAME_OLD = "SSO";//old sp filename
    private static final String SP_TAG_EXTERNAL_LOGIN_SSO_ID = "sso_id";
    private static final String SP_TAG_EXTERNAL_LOGIN_TOKEN = "token_2";
    private static final String SP_TAG_EXTERNAL_LOGIN_TOKEN_OLD = "token";
    private SharedPreferences sp;
    private String external_login_sso_id;
    private String external_login_token;
    //[END external login]

    private String first_public_key;

    @IntDef({DISABLED, SSO_REQUIRED, SSO_PENDING, SSO_AUTHORIZED, SSO_AUTHORIZED_ERROR, EXTERNAL_LOGIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusSSO {}

    /*
    retrieve first public key from assets and initialize external_login variables
    */
    public void initialize(Context ctx){

        // The public key is read from the assets only once. A later call finds it already set and
        // skips the file, but it still reloads the external-login values from SharedPreferences.
        if(StringUtilities.isEmpty(first_public_key)){
            InputStream inputStream = null;
            try {
                inputStream = ctx.getAssets().open(FILE_DIRECTORY + "/" + FILENAME_PUBLIC_KEY);

                StringBuilder ret = new StringBuilder();
                byte[] b = new byte[PAYLOAD_READ_BUFFER_LENGTH];
                int read;
                // read returns -1 at end of stream, and the loop also stops on 0. Each chunk of up
                // to 1024 bytes is decoded on its own, so a multi-byte UTF-8 character split
                // across two chunks decodes wrongly.
                while ( (read = inputStream.read(b))> 0) {
                    ret.append(new String(b, 0, read, StandardCharsets.UTF_8));
                }

                // close is skipped if read throws, so on an IOException the stream stays open and
                // only the key falls back to "".
                inputStream.close();

                this.first_public_key = ret.toString();
            } catch (IOException e) {
                // An unreadable asset leaves the key as "" rather than null. getPublicKey then
                // returns "" while the status is SSO_REQUIRED.
                this.first_public_key= "";
            }
        }
        //[START external login]
        sp = ctx.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
        //reads sso id, stored unencrypted
        external_login_sso_id = sp.getString(SP_TAG_EXTERNAL_LOGIN_SSO_ID, "");
        //migrate the old token encrypted with PrivateDataCryptoMgr to the keystore
        if(sp.contains(SP_TAG_EXTERNAL_LOGIN_TOKEN_OLD)){
            // Migration step: the old-format token is decrypted and re-saved through
            // setExternalLoginToken, which also removes the old entry. A later initialize
            // therefore skips this branch.
            external_login_token = PrivateDataCryptoMgr.decrypt(sp.getString(SP_TAG_EXTERNAL_LOGIN_TOKEN_OLD,""), "");
            setExternalLoginToken(external_login_token);
        }
        //retrieves token, decrypt it using KeyStoreCryptoManager
        external_login_token = new KeyStoreCryptoManager("authCredentials").decrypt(sp.getString(SP_TAG_EXTERNAL_LOGIN_TOKEN, ""), "");
        //[END external login]

    }

    public String getFirstPublicKey() {
        return first_public_key;
    }

    public boolean canGetAuthenticationCertificate(){
        return isSSOPending();
    }

    public boolean isDisabled(){
        return ZPrefsContext.get().getStatusSSO()==DISABLED;
    }

    public boolean isEnabledSSO(){
        // Each check re-reads the status from ZPrefsContext. The four SSO states count as enabled,
        // while DISABLED and EXTERNAL_LOGIN do not.
        return ZPrefsContext.get().getStatusSSO() == SSO_REQUIRED ||
               ZPrefsContext.get().getStatusSSO() == SSO_PENDING ||
               ZPrefsContext.get().getStatusSSO() == SSO_AUTHORIZED ||
                ZPrefsContext.get().getStatusSSO() == SSO_AUTHORIZED_ERROR;
    }
    //[START external login] check if external login is enabled (statusSSO == 9)
    public boolean isEnabledExternalLogin(){
        return ZPrefsContext.get().getStatusSSO() == EXTERNAL_LOGIN;
    }
    //[END external login]

    public boolean isSSOPending(){
        // Pending also needs a non-empty registration token. A stored SSO_PENDING with an empty
        // token is reported as not pending.
        return ZPrefsContext.get().getStatusSSO() == SSO_PENDING &&
               !StringUtilities.isEmpty(ZPrefsContext.get().getRegistrationTokenSSO());
    }

    public boolean isSSORequired(){
        // Required also needs an empty registration token, so SSO_REQUIRED with a token set
        // reports false.
        return ZPrefsContext.get().getStatusSSO()==SSO_REQUIRED &&
               StringUtilities.isEmpty(ZPrefsContext.get().getRegistrationTokenSSO());
    }

    public boolean isSSOAuthorized(){
        return ZPrefsContext.get().getStatusSSO() == SSO_AUTHORIZED &&
               !StringUtilities.isEmpty(ZPrefsContext.get().getAuthCertSSO());
    }

    public boolean hasAuthorizationError(){
        return ZPrefsContext.get().getStatusSSO() == SSO_AUTHORIZED_ERROR;
    }

    /**
     * On success the status moves to SSO_AUTHORIZED, with the certificate trimmed. A missing
     * "auth_cert" key, or any other exception in these steps, sends the state to
     * SSO_AUTHORIZED_ERROR and adds an error item.
     */
    public void savedAuthorizedCertificate(JSONObject json,errorInfo errors){
        try{
            String authCert = json.getString(JSON_auth_cert);
            ZPrefsContext.get().setAuthCertSSO(authCert.trim());
            ZPrefsContext.get().setStatusSSO(SSO_AUTHORIZED);

            ZPrefsContext.get().setupStayLoggedIn();
            ZPrefsContext.get().SaveSiteDataToSP();
        }catch(Exception e){
            // setErrorStatus clears the token and certificate and saves them, so a partial success
            // above is overwritten.
            setErrorStatus();

            errorItem item = new errorItem();
            item.setErrorType(IErrorItem.errorType.WebService_SSO_cert_issued_error);
            errors.addError(item);
        }
    }

    public void savedRegistrationToken(String token){
        // An empty token means no registration happened, so the status falls back to SSO_REQUIRED
        // rather than SSO_PENDING. Any previous certificate is always cleared.
        ZPrefsContext.get().setStatusSSO(StringUtilities.isEmpty(token) ? SSO_REQUIRED : SSO_PENDING);
        ZPrefsContext.get().setRegistrationTokenSSO(token);
        ZPrefsContext.get().setAuthCertSSO("");

        ZPrefsContext.get().resetStayLoggedInToDefault();

        ZPrefsContext.get().SaveSiteDataToSP();
    }

    public void setRequiredStatus(){
        ZPrefsContext.get().setStatusSSO(SSO_REQUIRED);
        ZPrefsContext.get().setRegistrationTokenSSO("");
        ZPrefsContext.get().setAuthCertSSO("");

        ZPrefsContext.get().resetStayLoggedInToDefault();

        ZPrefsContext.get().SaveSiteDataToSP();
    }

    public void setErrorStatus(){
        ZPrefsContext.get().setStatusSSO(SSO_AUTHORIZED_ERROR);
        ZPrefsContext.get().setRegistrationTokenSSO("");
        ZPrefsContext.get().setAuthCertSSO("");

        ZPrefsContext.get().resetStayLoggedInToDefault();

        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @Deprecated
    public void invalidateSSO(){
        ZPrefsContext.get().reset_SSO_status();
        ZPrefsContext.get().SaveSiteDataToSP();

    }

    public void disableSSO(){
        ZPrefsContext.get().reset_SSO_status();

        ZPrefsContext.get().resetStayLoggedInToDefault();
        // Biometric login is turned off together with SSO, so it cannot reuse credentials from the
        // disabled flow.
        BiometricSettings.INSTANCE.setBiometricAuthEnabledByUser(false);
        ZPrefsContext.get().SaveSiteDataToSP();

        //also, if biometric authentication was enabled, reset it to manual login
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", false);
    }

    protected String getPublicKey(){
        String retVal;
        // Status alone is tested here, not isSSORequired, so the bundled key is returned even if a
        // registration token is present.
        if(ZPrefsContext.get().getStatusSSO()==SSO_REQUIRED){
            retVal = first_public_key;
        }
        else if(isSSOPending()){
            retVal = ZPrefsContext.get().getRegistrationTokenSSO();
        }
        else if(isSSOAuthorized()){
            retVal = ZPrefsContext.get().getAuthCertSSO();
        }
        else{
            retVal = "";
        }

        return retVal;
    }

    public boolean validateTemporaryToken(String temporaryToken){
        RSACryptoManager cryptoManager = new RSACryptoManager();
        // An empty token counts as valid; only a non-empty one is checked as an RSA public key.
        return StringUtilities.isEmpty(temporaryToken) || cryptoManager.validatePublicKey(temporaryToken);
    }

    //[START external login] tells whether the user can log in with the current status
    public boolean canLogin(){
        return isDisabled() || isSSOAuthorized() || isEnabledExternalLogin();
    }
    //[END external login]

    //[START external login] getters and setters
    public String getExternalLoginSSOid(){
        return external_login_sso_id;
    }
    // also saves value in the shared preference
    public void setExternalLoginSSOid(String external_login_sso_id){
        this.external_login_sso_id = external_login_sso_id;
        sp.edit().putString(SP_TAG_EXTERNAL_LOGIN_SSO_ID, this.external_login_sso_id).apply();
    }

    public String getExternalLoginToken(){
        return external_login_token;
    }
    // also saves value in the shared preference, encrypted with KeyStoreCryptoManager.
    public void setExternalLoginToken(String external_login_token) {
        this.external_login_token = external_login_token;
        //encrypt with keystorecryptomanager and saves new value, but remove the old one encrypted with PrivateDataCryptoMgr
        sp.edit().putString(SP_TAG_EXTERNAL_LOGIN_TOKEN, new KeyStoreCryptoManager("authCredentials").encrypt(external_login_token, ""))
                .remove(SP_TAG_EXTERNAL_LOGIN_TOKEN_OLD).apply();
    }


    //[END external login]

    //[START external login Branch logic management]

    /*
    * determines whether logout is allowed with the current status
    */
    public boolean canLogout(){
        return isDisabled() || isEnabledExternalLogin();
    }

    /*
    * if sso is not active, or is active but has a different id than the given one, should return true
    */
    public boolean shouldEnableExternalLogin(String ssoid){
        // Returns true when external login is off, or when the stored id differs from the given
        // one. equalsOrNulls treats two nulls as the same id.
        return !isEnabledExternalLogin() || !StringUtilities.equalsOrNulls(ssoid,external_login_sso_id);
    }

    /*
    * deletes all saved credentials, and saves sso id inside external login shared preference.
    * lastly, set value of var pref isEnableBiometricRequested at false
    */
    public void enableExternalLogin(String ssoid){
        // Stored credentials are cleared before switching mode, so a login from the previous mode
        // cannot carry over.
        ZPrefsContext.get().setSiteUsername("");
        ZPrefsContext.get().setSitePassword("");

        // The status is reset first and then set explicitly. Otherwise whatever reset_SSO_status
        // leaves would stay.
        ZPrefsContext.get().reset_SSO_status();
        ZPrefsContext.get().setStatusSSO(EXTERNAL_LOGIN);

        ZPrefsContext.get().resetStayLoggedInToDefault();
        BiometricSettings.INSTANCE.setBiometricAuthEnabledByUser(false);

        ZPrefsContext.get().SaveSiteDataToSP();
        //also, if biometric authentication was enabled, reset it to manual login
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", false);

        // Written last, to the separate "ext_auth" preferences, after the site data has been
        // saved.
        setExternalLoginSSOid(ssoid);
    }

    /*
    * disables the external login. Unsets sso_id and set statusSSO to DISABLED
    */
    public void disableExternalLogin(){
        ZPrefsContext.get().setSiteUsername("");
        ZPrefsContext.get().setSitePassword("");

        ZPrefsContext.get().reset_SSO_status();
        ZPrefsContext.get().setStatusSSO(DISABLED);

        ZPrefsContext.get().resetStayLoggedInToDefault();
        BiometricSettings.INSTANCE.setBiometricAuthEnabledByUser(false);

        ZPrefsContext.get().SaveSiteDataToSP();
        //also, if biometric authentication was enabled, reset it to manual login
        ZPrefsContext.get().setUserValue("isEnableBiometricRequested", false);

        setExternalLoginSSOid("");
    }
    //[END external login Branch logic management]

    public String getExternalLoginUrl(){
        // Builds the site URL, then "servlet/", then ushp_btrustsite with the stored id. The id is
        // appended without URL encoding.
        return StringUtilities.AddTrailingDelimiter(ZPrefsContext.get().getSiteUrl()) +
                StringUtilities.AddTrailingDelimiter("servlet") +
                "ushp_btrustsite?idSSO=" + external_login_sso_id;
    }

}
