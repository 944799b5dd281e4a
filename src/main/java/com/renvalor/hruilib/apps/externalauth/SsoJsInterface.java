package com.renvalor.hruilib.apps.externalauth;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Oggetto esposto agli script della pagina di login esterno (SSO) con il nome {@code sso}.
 * The page ends the login by calling {@code sso.onDataAuth(token)} with the authentication token,
 * or {@code sso.onDataAuthError(url, message)} when the login failed. The calls arrive on the
 * WebView's script thread and are handed to the listener on the main thread.
 */
public class SsoJsInterface {

    private final OnDataAuthReceivedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsoJsInterface(OnDataAuthReceivedListener listener) {
        this.listener = listener;
    }

    /**
     * Only methods with this annotation can be called by the page's scripts.
     */
    @JavascriptInterface
    public void onDataAuth(final String token) {
        // Posted to the main thread, as script calls arrive on another thread. The listener must
        // be non-null.
        mainHandler.post(() -> listener.onDataAuthReceived(token));
    }

    @JavascriptInterface
    public void onDataAuthError(final String url, final String message) {
        // The page's message becomes the exception message; it may be null.
        mainHandler.post(() -> listener.onDataAuthErrorReceived(url, new Exception(message)));
    }

    public interface OnDataAuthReceivedListener {
        void onDataAuthReceived(String token);

        void onDataAuthErrorReceived(String url, Exception e);
    }
}
