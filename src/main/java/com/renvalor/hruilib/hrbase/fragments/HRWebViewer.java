/*
 * Hosts a single WebView that loads one URL from the fragment arguments and reports page events to
 * an optional Listener. newInstance packs the url and the redirect and JavaScript flags into
 * arguments, and onCreate reads them back, or reads the saved state after recreation. onCreateView
 * configures the WebView and installs a WebViewClient that turns the first page start, visible
 * commits, main-frame errors and blocked navigations into Listener calls; onViewCreated then
 * starts the load. The nested ZWebChromeClient maps microphone requests from the page onto runtime
 * permissions through the host activity, and shows JavaScript alert and confirm dialogs with the
 * host's title.
 */
package com.renvalor.hruilib.hrbase.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener is not kept in instance state, so after recreation it has to be set again through
 * setListener, or no events are delivered.
 */
public class HRWebViewer extends HRFragment {

    /**
     * These keys are shared by the arguments and the saved state; the first-page key is written
     * only to the saved state.
     */
    private static final String URL_TAG = "url";
    private static final String IS_FIRST_PAGE_TAG = "isFirstPage";
    private static final String ALLOW_REDIRECT_TAG = "allowRedirect";
    private static final String ENABLE_JAVASCRIPT_TAG = "enableJavascript";

    /**
     * Created in onCreateView and null until then; canGoBack checks for that, goBack does not.
     */
    private WebView webView;

    private String url;
    /**
     * True until the first onPageStarted, then false for the rest of this instance and after any
     * restore.
     */
    private boolean isFirstPage;
    private boolean allowRedirect;
    private boolean enableJavascript;

    /**
     * Optional; each WebViewClient callback checks it for null before calling it.
     */
    private Listener listener;

    public interface Listener {
        /**
         * Chiamato quando parte il caricamento della prima pagina (quella originariamente richiesta)
         *
         * @param url url caricato
         */
        void onFirstPageStarted(String url);

        /**
         * Chiamato quando una pagina diventa visibile
         *
         * @param url url in questione
         */
        void onPageCommitVisible(String url);

        /**
         * Chiamato quando viene ricevuto un errore HTTP/generico
         *
         * @param url       url
         * @param errorInfo info relative all'errore
         */
        void onErrorReceived(String url, errorInfo errorInfo);

        /**
         * Chiamato quando il WebViewer intercetta una redirezione non consentita
         *
         * @param url redirezione
         */
        void onDisallowedRedirectionIntercepted(String url);
    }

    /**
     * Crea la nuova istanza di un WebViewer
     *
     * @param url             url da caricare
     * @param allowRedirect   se true, la redirezione ad altre pagine e' consentita
     * @param enableJavascript se true, Javascript e' autorizzato
     * @return nuova istanza di HRWebViewer
     */
    public static HRWebViewer newInstance(String url, boolean allowRedirect, boolean enableJavascript) {
        // isFirstPage is not stored in the arguments, because onCreate sets it to true whenever it
        // reads from them.
        HRWebViewer webViewer = new HRWebViewer();

        Bundle args = new Bundle();
        args.putString(URL_TAG, url);
        args.putBoolean(ALLOW_REDIRECT_TAG, allowRedirect);
        args.putBoolean(ENABLE_JAVASCRIPT_TAG, enableJavascript);
        webViewer.setArguments(args);

        return webViewer;
    }

    /**
     * Imposta un listener per ricevere notifiche
     *
     * @param listener listener per la ricezione delle notifiche
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " create");
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so a recreated fragment keeps its
        // isFirstPage value instead of resetting it to true. With neither bundle, url stays null
        // and every flag stays false.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL_TAG);
            isFirstPage = savedInstanceState.getBoolean(IS_FIRST_PAGE_TAG);
            allowRedirect = savedInstanceState.getBoolean(ALLOW_REDIRECT_TAG);
            enableJavascript = savedInstanceState.getBoolean(ENABLE_JAVASCRIPT_TAG);
        } else if (getArguments() != null) {
            url = getArguments().getString(URL_TAG);
            isFirstPage = true;
            allowRedirect = getArguments().getBoolean(ALLOW_REDIRECT_TAG);
            enableJavascript = getArguments().getBoolean(ENABLE_JAVASCRIPT_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // isFirstPage is written with the url and flags, so a restored instance does not fire
        // onFirstPageStarted again.
        outState.putString(URL_TAG, url);
        outState.putBoolean(IS_FIRST_PAGE_TAG, isFirstPage);
        outState.putBoolean(ALLOW_REDIRECT_TAG, allowRedirect);
        outState.putBoolean(ENABLE_JAVASCRIPT_TAG, enableJavascript);
    }

    @Nullable
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_webviewer, container, false);

        webView = view.findViewById(R.id.html_content_view);
        // The chrome client is bound to the activity that hosts the fragment when the view is
        // created.
        webView.setWebChromeClient(new ZWebChromeClient(getActivity()));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        WebSettings webSettings = webView.getSettings();
        // JavaScript follows the flag given to newInstance, while images and network loads are
        // always allowed.
        webSettings.setJavaScriptEnabled(enableJavascript);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Compatibility mode lets a secure page load some insecure subresources, as the WebView
        // defines for this constant.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " page commits visible [" + url + "]");
                super.onPageCommitVisible(view, url);

                if (HRWebViewer.this.listener != null) {
                    HRWebViewer.this.listener.onPageCommitVisible(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " page started [" + url + "]");
                super.onPageStarted(view, url, favicon);

                // The flag is cleared even when no listener is set, so a listener attached after
                // the first start never receives this call.
                if (isFirstPage && HRWebViewer.this.listener != null) {
                    HRWebViewer.this.listener.onFirstPageStarted(url);
                }
                isFirstPage = false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The status code and reason phrase are combined by StringUtilities.formatError,
                // for example 404 with its reason phrase, into the message that is logged and
                // reported.
                String errorMessage = StringUtilities.formatError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
                Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " received HTTP error (" + errorMessage + ")");
                super.onReceivedHttpError(view, request, errorResponse);

                // Only main-frame responses with status 400 or more reach the listener, so a
                // failing image or script is only logged. A 404 becomes one errorItem with number
                // 404 and the formatted message, wrapped in a new errorInfo.
                if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400 && listener != null) {
                    errorItem item = new errorItem();
                    item.setNativeErrorMessage(errorMessage);
                    item.setErrorNumber(errorResponse.getStatusCode());
                    errorInfo errors = new errorInfo();
                    errors.addError(item);
                    listener.onErrorReceived(request.getUrl().toString(), errors);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError codes are the negative ERROR_ constants of WebViewClient, so no
                // status threshold is applied here.
                String errorMessage = StringUtilities.formatError(error.getErrorCode(), error.getDescription().toString());
                Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " received generic error (" + errorMessage + ")");
                super.onReceivedError(view, request, error);

                // Every main-frame failure is reported, with no filter on the code, as a single
                // errorItem.
                if (request.isForMainFrame() && listener != null) {
                    errorItem item = new errorItem();
                    item.setNativeErrorMessage(errorMessage);
                    item.setErrorNumber(error.getErrorCode());
                    errorInfo errors = new errorInfo();
                    errors.addError(item);
                    listener.onErrorReceived(request.getUrl().toString(), errors);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " redirect to [" + url + "]");
                boolean callLoadUrl = false;
                errorInfo errors = new errorInfo();
                // When redirects are disallowed this returns true, which stops the WebView from
                // loading the new url, and the listener is told which url was blocked. When they
                // are allowed it returns false and the WebView follows the link. This applies to
                // navigations started by the page, links included; the initial loadUrl does not
                // pass through here.
                if (!allowRedirect) {
                    callLoadUrl = true;

                    if (HRWebViewer.this.listener != null) {
                        HRWebViewer.this.listener.onDisallowedRedirectionIntercepted(url);
                    }
                }
                return callLoadUrl;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, a restore included, and loads the stored url again;
        // isFirstPage keeps the first-page callback from firing a second time.
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        // Can be called before the view exists, in which case it returns false.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        // webView is used without a null check, so callers should test canGoBack first.
        webView.goBack();
    }

    /**
     * WebChromeClient per le richieste/gestione permessi (per chiedere un permesso a runtime l'activity
     * deve implementare PermissionRequestSubscriber, tuttavia e' utilizzabile anche senza)
     */
    public static class ZWebChromeClient extends WebChromeClient implements PermissionRequestCallback {

        /**
         * hostHRActivity is set only for an HRActivity host and supplies the dialog title.
         * permissionRequestSubscriber is set only when the host implements it; without it, this
         * class neither grants nor denies page permission requests.
         */
        private final Activity hostActivity;
        private final HRToolbarActivity hostHRActivity;
        private final PermissionRequestSubscriber permissionRequestSubscriber;
        /**
         * Holds the last pending web request and the resources to grant for it, stored by
         * onPermissionRequest and read by onPermissionsResult; a new request replaces the previous
         * one.
         */
        private PermissionRequest permissionRequest;
        private String[] permissionRequestAcceptedResources;

        public ZWebChromeClient(Activity hostActivity) {
            this.hostActivity = hostActivity;
            if (hostActivity instanceof HRActivity) {
                hostHRActivity = (HRToolbarActivity) hostActivity;
            } else {
                hostHRActivity = null;
            }
            if (hostActivity instanceof PermissionRequestSubscriber) {
                permissionRequestSubscriber = (PermissionRequestSubscriber) hostActivity;
            } else {
                permissionRequestSubscriber = null;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onPermissionRequest: @" + request.getOrigin().toString());
            if (!hostActivity.isFinishing()) {
                String[] reqResources = request.getResources();

                final List<String> acceptedResourceNames = new ArrayList<>();
                final List<String> permissionNames = new ArrayList<>();
                final List<String> permissionRationales = new ArrayList<>();
                // Only audio capture is mapped, to RECORD_AUDIO with the microphone rationale, and
                // every other requested resource is dropped. For a request of audio and video
                // capture, the accepted list becomes audio capture only and the permission list
                // RECORD_AUDIO.
                for (String resourceName : reqResources) {
                    if (resourceName.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        String permissionName = Manifest.permission.RECORD_AUDIO;
                        String permissionRationale = hostActivity.getString(R.string.permission_explanation_microphone);
                        acceptedResourceNames.add(resourceName);
                        permissionNames.add(permissionName);
                        permissionRationales.add(permissionRationale);
                    }
                }

                // The request is stored and the runtime permission is asked on the UI thread. This
                // happens only when a subscriber exists and at least one resource was mapped;
                // otherwise nothing is stored.
                hostActivity.runOnUiThread(() -> {
                    if (permissionRequestSubscriber != null && permissionNames.size() > 0 && acceptedResourceNames.size() > 0) {
                        this.permissionRequest = request;
                        this.permissionRequestAcceptedResources = acceptedResourceNames.toArray(new String[0]);

                        // This client is passed as the callback, so the outcome comes back through
                        // onPermissionsResult; the rationales are joined one per line.
                        permissionRequestSubscriber.requestPermissions(permissionNames.toArray(new String[0]),
                                StringUtilities.join("\n", permissionRationales), this);
                    }

                });
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onPermissionRequestCanceled: @" + request.getOrigin().toString());
        }

        @Override
        public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onPermissionsResult");

            boolean allGranted = true;
            // The loop stops at the first result that is not granted; an empty permissions array
            // leaves allGranted true.
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                // Grants only the mapped resources, so in the audio-and-video example only audio
                // capture is granted, while any denial rejects the whole web request.
                permissionRequest.grant(permissionRequestAcceptedResources);
            } else {
                permissionRequest.deny();
            }
        }

        @Override
        public void onPermissionGranted(int requestCode, @NonNull String permission) {
            Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onPermissionGranted: " + permission);
        }

        @Override
        public void onPermissionDenied(int requestCode, @NonNull String permission) {
            Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onPermissionDenied: " + permission);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only warning, error and log levels are written to the debug log, other levels are
            // skipped, and the default handling still runs through super.
            switch (consoleMessage.messageLevel()) {
                case WARNING:
                case ERROR:
                case LOG:
                    Logger.LogDebug("LOG_TAG_UI",
                            getClass().getSimpleName() + " onConsoleMessage: " + consoleMessage.messageLevel().toString() +
                                    " " + consoleMessage.message() + " (line " + consoleMessage.lineNumber() + " @ " + consoleMessage.sourceId() + ")");
                    break;
                default:
                    break;
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (!hostActivity.isFinishing()) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    // The title comes from the HR activity when there is one, otherwise from the
                    // plain activity title.
                    CharSequence title = hostHRActivity == null ? hostActivity.getTitle() : hostHRActivity.getHRTitle();
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> {
                                    })
                            .create()
                            .show();
                    // The alert result is confirmed right after the dialog is shown, not when OK
                    // is pressed, so the page carries on while the dialog is still open.
                    result.confirm();
                } catch (Exception e) {
                    Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onJsAlert ERROR: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Returning true tells the WebView the alert is handled here, so it shows no dialog of
            // its own, even when the activity is finishing.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (!hostActivity.isFinishing()) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    // Same title rule as in onJsAlert: the HR title when the host is an HR
                    // activity, otherwise the activity title.
                    CharSequence title = hostHRActivity == null ? hostActivity.getTitle() : hostHRActivity.getHRTitle();
                    // Here OK confirms, while Cancel or dismissing the dialog cancels.
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> result.confirm())
                            .setNegativeButton(android.R.string.cancel,
                                    (dialog, which) -> result.cancel())
                            .setOnCancelListener(dialog -> result.cancel())
                            .create()
                            .show();

                } catch (Exception e) {
                    Logger.LogDebug("LOG_TAG_UI", getClass().getSimpleName() + " onJsConfirm ERROR: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Returning true makes the page wait for the result that the dialog buttons or the
            // cancel listener set.
            return true;
        }
    }
}
