/*
 * Shows a web page whose URL comes from the HR preferences, hosted in one web-viewer fragment, and
 * reports a start event naming the launching screen and an optional topic. The activity listens to
 * the viewer. When the first page starts loading it shows a cancelable wait dialog, and it closes
 * that dialog once a page becomes visible or a redirection is blocked. The back key first steps
 * back through the web history and leaves the activity only when there is no page to return to.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.fragments.HRWebViewer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualAssistantActivity extends HRSingleFrameActivity implements HRWebViewer.Listener {

    /**
     * Extra keys, reused as parameter names in the reported analytics bundle.
     */
    private static final String SOURCE_TAG = "sourceTag";
    private static final String TOPIC_TAG = "topicTag";

    private static final String FRAGMENT_TAG = "fragment";

    /**
     * Created each time the first page starts loading and stays null before that.
     */
    protected DelayedProgressDialog waitDialog;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity. Dialog work from viewer callbacks therefore runs there and in
     * order.
     */
    private final Handler uiHandler = new Handler();

    private HRWebViewer webViewerFragment;

    @NotNull
    public static Intent getIntent(@NotNull Context context) {
        return getIntent(context, null);
    }

    @NotNull
    public static Intent getIntent(@NotNull Context context, @Nullable String topicTag) {
        Intent intent = new Intent(context, VirtualAssistantActivity.class);
        // Records which screen launched the assistant, for example "MainActivity" when started
        // from that activity.
        intent.putExtra(SOURCE_TAG, context.getClass().getSimpleName());
        // May be null; onCreate turns null or empty values into "" before reporting them.
        intent.putExtra(TOPIC_TAG, topicTag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.support_virtual_assistant);

        // The start event is reported only on a fresh creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();

            String sourceTag = getIntent().getStringExtra(SOURCE_TAG);
            bundle.putString(SOURCE_TAG, StringUtilities.isEmpty(sourceTag) ? "" : sourceTag);

            String topicTag = getIntent().getStringExtra(TOPIC_TAG);
            bundle.putString(TOPIC_TAG, StringUtilities.isEmpty(topicTag) ? "" : topicTag);

            reportEvent("virtual_assistant_started", bundle);
        }

        errorInfo err = new errorInfo();
        String virtualAssistantUrl = HRPrefsContext.get().getVirtualAssistantUrl(this, err);
        webViewerFragment = HRWebViewer.newInstance(virtualAssistantUrl, true, true);
        webViewerFragment.setListener(this);
        openFragment(webViewerFragment, FRAGMENT_TAG);
    }

    @Override
    protected boolean shouldInflateCollapsibleToolbar() {
        return false;
    }

    /**
     * Points the field at the viewer fragment the base class hands back under this tag, so back
     * navigation and the wait dialog work with the displayed viewer.
     */
    @Override
    protected void onFragmentRetrieved(@NotNull HRFragment fragment, String tag) {
        if (tag.equals(FRAGMENT_TAG) && fragment instanceof HRWebViewer) {
            webViewerFragment = (HRWebViewer) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers back presses that arrive before any viewer is assigned.
        if (webViewerFragment != null && webViewerFragment.canGoBack()) {
            webViewerFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFirstPageStarted(@NotNull String url) {
        uiHandler.post(() -> {
            // Skips the dialog when the activity is already closing, because the posted task may
            // run after finish().
            if (!isFinishing()) {
                waitDialog = new DelayedProgressDialog(this);
                waitDialog.setMessage(getString(R.string.support_virtual_assistant_is_loading));
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(false);
                // Cancelling the dialog, for example with the back key, dismisses it and then runs
                // the same back handling as the activity. That either moves back in web history or
                // closes the screen.
                waitDialog.setOnCancelListener(dialog -> {
                    dialog.dismiss();
                    onBackPressed();
                });
                waitDialog.show();
            }
        });
    }

    @Override
    public void onPageCommitVisible(@NotNull String url) {
        uiHandler.post(this::dismissWaitDialog);
    }

    @Override
    public void onErrorReceived(@NotNull String url, @NotNull errorInfo err) {
        // do nothing
    }

    /**
     * The wait dialog is also dismissed when a redirection is blocked, so it does not stay open
     * after navigation is stopped.
     */
    @Override
    public void onDisallowedRedirectionIntercepted(@NotNull String url) {
        uiHandler.post(this::dismissWaitDialog);
    }

    /**
     * Null-safe because a commit or redirect callback can arrive before any dialog was created.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
