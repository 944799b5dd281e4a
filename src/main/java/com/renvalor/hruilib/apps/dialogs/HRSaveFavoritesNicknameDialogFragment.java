/*
 * Shows a single text field and, on OK, passes the trimmed text through the optional validator
 * before handing it to the listener and closing. Cancel just closes. An empty or rejected nickname
 * leaves the dialog open with no message from this class.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hruilib.R;

/**
 * Asks the nickname under which the current tuple is kept as favourite; the nickname is saved
 * only when the validator accepts it.
 */
public class HRSaveFavoritesNicknameDialogFragment extends DialogFragment {

    /**
     * Accepts or rejects a nickname (the dialog stays open when rejected).
     */
    public interface INicknameValidator {
        boolean validate(Context context, String nickname);
    }

    /**
     * Told of the nickname accepted.
     */
    public interface OnSaveNickName {
        void onSaveNicknameEvent(String nickName);
    }

    private INicknameValidator validator;
    private OnSaveNickName onSaveNickNameListener;

    public void setValidator(INicknameValidator validator) {
        this.validator = validator;
    }

    public void setOnSaveNickNameListener(OnSaveNickName listener) {
        this.onSaveNickNameListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nicknameView = new EditText(requireContext());
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.stamps__favourites__title)
                .setView(nicknameView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // OK is wired after show so that returning early keeps the dialog open; only dismiss
        // closes it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed first, so a nickname of only spaces counts as empty and an accepted one
            // reaches the listener without its outer spaces.
            String nickname = nicknameView.getText().toString().trim();
            // With no validator, any non-empty nickname is accepted.
            if (nickname.isEmpty() || (validator != null && !validator.validate(requireContext(), nickname)))
                return;
            if (onSaveNickNameListener != null)
                onSaveNickNameListener.onSaveNicknameEvent(nickname);
            dismiss();
        }));
        return dialog;
    }
}
