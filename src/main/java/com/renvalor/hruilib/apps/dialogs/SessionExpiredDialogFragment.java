/*
 * Retained dialog fragment telling the user the session has expired. Both the fragment and the
 * AlertDialog are non-cancelable, so the back key and outside touches do not close it. The only
 * exit is the OK button, which calls the optional callback's onGoToLogin; with no callback set,
 * pressing it does nothing. The click handler does not dismiss the dialog itself, so closing it is
 * left to whatever handles the callback.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SessionExpiredDialogFragment extends ZRetainedDialogFragment {

    public interface SessionExpiredCallback {
        void onGoToLogin();
    }

    @Nullable
    private SessionExpiredCallback callback;

    @NotNull
    public static SessionExpiredDialogFragment newInstance() {
        SessionExpiredDialogFragment fragment = new SessionExpiredDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @NotNull
    public SessionExpiredDialogFragment setCallback(@NotNull SessionExpiredCallback callback) {
        this.callback = callback;
        return this;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog supplies the container for the custom
        // view.
        View content = LayoutInflater.from(requireContext()).inflate(R.layout.session_expired_dialog, null);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext())
                .setView(content)
                .setCancelable(false);

        View button = content.findViewById(R.id.ok_button);
        // The lookup is null-checked, so a layout without ok_button still produces a dialog, just
        // without a working button.
        if (button != null) {
            button.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onGoToLogin();
                }
            });
        }

        return alertBuilder.create();
    }
}
