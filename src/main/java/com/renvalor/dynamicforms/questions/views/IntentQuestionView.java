package com.renvalor.dynamicforms.questions.views;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Question view whose value is chosen in another activity (map, signature, search). The result
 * comes back to onActivityResult through the hosting activity's result registry, so the hosting
 * screen does not have to forward it.
 */
public abstract class IntentQuestionView<T> extends QuestionView<T> {

    protected static final int REQUEST_CODE = 1;

    /**
     * Static, so every registration in the process gets its own key, even across views and
     * activities.
     */
    private static int nextKey;

    private ActivityResultLauncher<Intent> launcher;

    /**
     * Opens the activity; its result reaches onActivityResult with REQUEST_CODE.
     *
     * @throws IllegalStateException when the view's context is not a ComponentActivity
     */
    protected void startActivityForResult(Intent intent) {
        // ActivityResultRegistry.register with an explicit key may be called at any time.
        // registerForActivityResult must run before the activity is started.
        if (!(context instanceof ComponentActivity))
            throw new IllegalStateException("Question view not hosted by a ComponentActivity");
        // Drops an earlier launch still waiting, so only the last launch's result is delivered.
        if (launcher != null) launcher.unregister();
        launcher = ((ComponentActivity) context).getActivityResultRegistry().register(
                "dynamicforms_question_" + (nextKey++),
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Unregistered once used so the registry drops the callback. The null makes
                    // the next launch register anew.
                    launcher.unregister();
                    launcher = null;
                    onActivityResult(REQUEST_CODE, result.getResultCode(), result.getData());
                });
        launcher.launch(intent);
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
