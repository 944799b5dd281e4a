/*
 * Shows an error-icon alert after a failed server connection check, with a cancel button and, only
 * when the factory flag allows it, a save-anyway button. The flag, title and message live in the
 * arguments, while the listener lives in a field and is told of either choice. Both the cancel
 * button and a system cancel lead to the same cancel notification.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hruilib.R;

/**
 * Dialog mostrato quando la verifica della connessione al server configurato non va a buon fine:
 * the user can go back to the fields or, when allowed, save the configuration anyway.
 */
public class WrongServerConnectionPreferenceDialogFragment extends DialogFragment {

    /**
     * Argument keys, read back in onCreateDialog with explicit defaults of false and 0.
     */
    private static final String SAVE_ANYWAY_ALLOWED_ARG = "saveAnywayAllowed";
    private static final String TITLE_RES_ARG = "titleResId";
    private static final String MESSAGE_RES_ARG = "messageResId";

    private OnWrongServerConnectionPreferenceListener listener;

    public static WrongServerConnectionPreferenceDialogFragment newInstance(boolean saveAnywayAllowed, @StringRes int titleResId, @StringRes int messageResId) {
        Bundle args = new Bundle();
        args.putBoolean(SAVE_ANYWAY_ALLOWED_ARG, saveAnywayAllowed);
        args.putInt(TITLE_RES_ARG, titleResId);
        args.putInt(MESSAGE_RES_ARG, messageResId);
        WrongServerConnectionPreferenceDialogFragment fragment = new WrongServerConnectionPreferenceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnWrongServerConnectionPreferenceListener(OnWrongServerConnectionPreferenceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setIcon(R.drawable.icon_error)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyCancel());

        // A title or message id of 0 leaves that part out rather than looking up resource 0.
        int titleResId = args.getInt(TITLE_RES_ARG, 0);
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        int messageResId = args.getInt(MESSAGE_RES_ARG, 0);
        if (messageResId != 0) {
            builder.setMessage(messageResId);
        }
        // Without the flag, the dialog has only the cancel button.
        if (args.getBoolean(SAVE_ANYWAY_ALLOWED_ARG, false)) {
            builder.setPositiveButton(R.string.save_anyway, (dialog, which) -> {
                if (listener != null) {
                    listener.onSaveAnywayWrongConnectionPreference();
                }
            });
        }
        return builder.create();
    }

    /**
     * A back press or other cancel bypasses the buttons, so it is forwarded here as the same
     * cancel the button reports. A button press dismisses rather than cancels, so each path
     * notifies the listener once.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    /**
     * Null-checked because the listener is optional and a recreated fragment has none until it is
     * set again.
     */
    private void notifyCancel() {
        if (listener != null) {
            listener.onCancelWrongConnectionPreference();
        }
    }

    public interface OnWrongServerConnectionPreferenceListener {
        void onSaveAnywayWrongConnectionPreference();

        void onCancelWrongConnectionPreference();
    }
}
