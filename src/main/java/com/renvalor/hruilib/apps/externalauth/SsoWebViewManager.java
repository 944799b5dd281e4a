/*
 * Drives an external single sign-on login inside a caller-supplied WebView and reports the outcome
 * to one OnExternalAuthentication listener. startExternalAuthentication stores the listener and
 * wipes the session (blank page, history, cache, cookies). Once cookie removal calls back, it
 * loads the login URL from SSOManager with auth_view_pending set. The WebViewClient shows the view
 * on the first non-blank page and turns main-frame HTTP errors, load errors and banned redirects
 * into failure reports, while the JavaScript bridge registered as "sso" delivers the token through
 * onDataAuthReceived. initializeInterface must run before startExternalAuthentication, because it
 * installs both the client and the bridge.
 */
package com.renvalor.hruilib.apps.externalauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.authentication.HRUserAuthChecker;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.enums.Zvalues;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

public class SsoWebViewManager implements SsoJsInterface.OnDataAuthReceivedListener {

    /**
     * Passed as the type to onBannedUrlIntercepted; only the webapp type also starts a background
     * refresh of the external login settings.
     */
    public static final int BANNED_URL_TYPE_LOGIN = 1;
    public static final int BANNED_URL_TYPE_WEBAPP = 2;

    private static final String BLANK_PAGE = "about:blank";

    /**
     * Pause taken inside the cookie-removal callback, after destroyWebViewSession has already
     * requested about:blank, before the login URL is loaded.
     */
    private static final long BLANK_PAGE_WAIT_TIME = 500; // ms

    private final WebView webView;

    private SsoJsInterface ssoJsInterface;

    private OnExternalAuthentication onExternalAuthentication;

    /**
     * Set just before the login URL loads and cleared when the view is first shown or the session
     * is destroyed, so onExternalAuthenticationShow fires at most once per start.
     */
    private boolean auth_view_pending;

    public SsoWebViewManager(WebView initiatorView) {
        this.webView = initiatorView;
    }

    /**
     * Setup basic web view information
     * @param context Context
     */
    public void initializeInterface(Context context) {
        webView.setBackgroundColor(0);

        // ENABLE JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        // ENABLE THIRD PARTY COOKIES
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Below API 23 showView runs from onPageStarted, and from API 23 on it runs from
        // onPageCommitVisible, so each device uses exactly one of the two to reveal the view.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if(Build.VERSION.SDK_INT < 23)
                    showView(url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                if(Build.VERSION.SDK_INT >= 23)
                    showView(url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Only main-frame responses count, so a failing image or script inside the page
                // doesn't abort the login; statuses below 400 are only logged, while for example
                // 403 ends the attempt as a failure.
                if(request.isForMainFrame()) {
                    Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager received HTTP error ("+errorResponse.getStatusCode()+")");
                    if(errorResponse.getStatusCode() >= 400) {
                        // HTTP error => notify failure
                        errorInfo error = new errorInfo();
                        error.addError((new errorItem()).setNativeErrorMessageIdWithParams(R.string.sso_web_view_http_error, errorResponse.getStatusCode()));
                        onHttpErrorReceived(request.getUrl().toString(), error);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager received generic error ["+description+"]");
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The reported URL is the WebView's current URL, not failingUrl, so it can differ
                // from the resource that actually failed.
                onErrorReceived(view.getUrl(), new Exception(description));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager redirect to ["+url+"]");

                // One errorInfo is shared by both checks, so whatever isBannedUrl records during
                // the login-list check is still present if the webapp-list check matches.
                // Returning true keeps the WebView from loading the redirect; false lets it
                // proceed.
                errorInfo error = new errorInfo();
                if(ZPrefsContext.get().isBannedUrl(url, Zvalues.WebService.SP_LOGIN_URLS, error)) {
                    error.addError((new errorItem()).setNativeErrorMessageId(R.string.sso_web_view_banned_url_intercepted));
                    onBannedUrlIntercepted(url, BANNED_URL_TYPE_LOGIN, error);
                    return true;
                }
                if(ZPrefsContext.get().isBannedUrl(url, Zvalues.WebService.SP_WEBAPP_URLS, error)) {
                    error.addError((new errorItem()).setNativeErrorMessageId(R.string.sso_web_view_banned_url_intercepted));
                    onBannedUrlIntercepted(url, BANNED_URL_TYPE_WEBAPP, error);
                    return true;
                }
                return false;
            }

        });

        // The bridge is exposed to page JavaScript under the name "sso" and is handed this manager
        // as its OnDataAuthReceivedListener.
        ssoJsInterface = new SsoJsInterface(this);
        webView.addJavascriptInterface(ssoJsInterface, "sso");
    }

    /**
     * Show view
     * @param url Url
     */
    private void showView(String url) {
        // The about:blank page loaded during teardown must never reveal the view; only the first
        // other page after a start does.
        if(!StringUtilities.Equal(url, BLANK_PAGE) && auth_view_pending) {
            auth_view_pending = false;
            // correct page loading => show external authentication view
            Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager show view");
            showWebViewHandler();
        }
    }

    /**
     * Destroy web view session, with callback
     * @param callback Optional callback to be invoked as soon as cookies are cleared
     */
    private void destroyWebViewSession(ValueCallback<Boolean> callback) {
        // Clearing the flag first means no page finishing after an abort can still show the view.
        // stopLoading comes before loading the blank page so an in-flight page can't complete, and
        // cookie removal is asynchronous with an optional callback.
        auth_view_pending = false;
        webView.stopLoading();
        webView.loadUrl(BLANK_PAGE);
        webView.clearHistory();
        webView.clearCache(true);
        cleanAllCookies(callback);
        Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager session destroyed !");
    }

    /**
     * Destroy web view session
     */
    private void destroyWebViewSession() {
        destroyWebViewSession(null);
    }

    /**
     * Start external authentication procedure
     * @param listener On external authentication listener
     */
    public void startExternalAuthentication(OnExternalAuthentication listener) {
        onExternalAuthentication = listener;

        // The login URL is loaded only from the cookie-removal callback, so the login page never
        // sees cookies left over from a previous session.
        destroyWebViewSession(value -> {
            Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager destroy callback received");

            // pause briefly before loading the login page
            try { Thread.sleep(BLANK_PAGE_WAIT_TIME); } catch(InterruptedException e) { Logger.Log(e); }

            // Open Url
            String ssoUrl = SSOManager.get().getExternalLoginUrl();
            Logger.LogDebug("LOG_TAG_UI", "SsoWebViewManager start authentication ["+ssoUrl+"]");
            // Set before loadUrl so the first page-visible event for the login page triggers
            // showView.
            auth_view_pending = true;
            webView.loadUrl(ssoUrl);
        });
    }

    /**
     * Interrupt external authentication procedure
     */
    public void interruptExternalAuthentication() {
        // Order matters: the listener is told to hide, the session is wiped, and cancel is
        // reported. Only then is the listener dropped, so isActive turns false and later WebView
        // events reach no one.
        hideWebViewHandler();
        destroyWebViewSession();
        cancelHandler();
        onExternalAuthentication = null;
    }

    /**
     * Getter of <b>ExternalAuthenticationIsActive</b> property.
     * Tells whether the external authentication is currently being performed or not.
     * @return <b>True</b> if the external authentication procedure is currently active
     * <b>False</b> otherwise
     */
    public boolean isActive() {
        return (onExternalAuthentication != null);
    }

    /**
     * Show web view handler method
     */
    private void showWebViewHandler() {
        if(onExternalAuthentication != null)
            onExternalAuthentication.onExternalAuthenticationShow();
    }

    /**
     * Hide web view handler method
     */
    private void hideWebViewHandler()  {
        if(onExternalAuthentication != null)
            onExternalAuthentication.onExternalAuthenticationHide();
    }

    /**
     * Error handler method
     * @param url   Target url during the error
     * @param e     Exception
     */
    public void onErrorReceived(String url, Exception e) {
        // Unlike onDataAuthReceived, this path keeps the listener, so isActive stays true until
        // interruptExternalAuthentication runs or a new start replaces the listener.
        hideWebViewHandler();
        destroyWebViewSession();
        errorInfo error = new errorInfo();
        error.addError(e);
        failureHandler(url, error);
    }

    /**
     * Error HTTP handler method
     * @param url   Target url during the error
     * @param info  Error information
     */
    public void onHttpErrorReceived(String url, errorInfo info) {
        hideWebViewHandler();
        destroyWebViewSession();
        failureHandler(url, info);
    }

    /**
     * Banned url handler method
     * @param url   Banned url
     * @param type  BANNED_URL_TYPE_LOGIN or BANNED_URL_TYPE_WEBAPP
     * @param info  Error information
     */
    public void onBannedUrlIntercepted(String url, int type, errorInfo info) {
        // The settings refresh runs in the background alongside the teardown, and the failure is
        // reported without waiting for it.
        if(type == BANNED_URL_TYPE_WEBAPP)
            // CHECK EXTERNAL LOGIN STATUS
            new CheckExternalLoginStatusAsyncTask().execute();

        // HIDE + DESTROY
        hideWebViewHandler();
        destroyWebViewSession();

        // HANDLE EVENT
        failureHandler(url, info);
    }

    /**
     * Success authentication handler method
     * @param token Authentication token received
     */
    private void successHandler(String token) {
        if(onExternalAuthentication != null)
            onExternalAuthentication.onExternalAuthenticationSuccess(token);
    }

    /**
     * Failure authentication handler method
     * @param url   Target url during the error
     * @param info  Error information
     */
    private void failureHandler(String url, errorInfo info) {
        // The URL is appended to the error information as an extra item, so every failure report
        // carries it both as the parameter and inside info.
        info.addInfo((new errorItem()).setNativeErrorMessage(url));
        if(onExternalAuthentication != null)
            onExternalAuthentication.onExternalAuthenticationFailure(url, info);
    }

    /**
     * Cancel authentication handler method
     */
    private void cancelHandler() {
        if(onExternalAuthentication != null)
            onExternalAuthentication.onExternalAuthenticationCancel();
    }

    @Override
    public void onDataAuthReceived(String token) {
        // With a non-empty token the view is hidden but the session is not destroyed, so login
        // cookies stay in the WebView. An empty token instead wipes the session and reports the
        // missing-token error. Either way, the listener is released afterwards.
        if(!StringUtilities.isEmpty(token)) {
            hideWebViewHandler();
            successHandler(token);
        }
        else {
            hideWebViewHandler();
            destroyWebViewSession();
            errorInfo error = new errorInfo();
            error.addError((new errorItem()).setNativeErrorMessageId(R.string.sso_web_view_missing_token_error));
            failureHandler(webView.getUrl(), error);
        }
        onExternalAuthentication = null;
    }

    @Override
    public void onDataAuthErrorReceived(String url, Exception e) {
        hideWebViewHandler();
        destroyWebViewSession();
        errorInfo error = new errorInfo();
        error.addError(e);
        failureHandler(webView.getUrl(), error);
        onExternalAuthentication = null;
    }

    /**
     * Cleans all Cookies
     */
    private void cleanAllCookies(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }

    /**
     * Listener interface for external authentication issues
     */
    public interface OnExternalAuthentication {

        void onExternalAuthenticationSuccess(String token);
        void onExternalAuthenticationFailure(String url, errorInfo info);
        void onExternalAuthenticationCancel();
        void onExternalAuthenticationShow();
        void onExternalAuthenticationHide();

    }

    /**
     * Refreshes the external login settings from the site
     */
    protected static class CheckExternalLoginStatusAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Anonymous check against the configured site URL. SSO settings change only when both
            // ok() and response_ok() hold: enabled stores the returned SSO id, disabled turns
            // external login off, and any other outcome leaves them as they were.
            HRUserAuthChecker auth_check = HRUserAuthChecker.do_work_anonymous(ZPrefsContext.get().getSiteUrl());

            if(auth_check.ok() && auth_check.response_ok()) {
                if(auth_check.isEnabledExternalLogin()) {
                    // update SSO ID
                    SSOManager.get().enableExternalLogin(auth_check.getExternalLoginSSOid());
                }
                else {
                    // DISABLE EXTERNAL AUTHENTICATION
                    SSOManager.get().disableExternalLogin();
                }
            }

            return null;
        }

    }
}
