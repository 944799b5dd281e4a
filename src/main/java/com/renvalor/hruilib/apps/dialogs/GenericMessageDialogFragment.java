/*
 * Builds an AlertDialog with a title, a message and an OK button from the fragment's arguments.
 * Each factory stores either plain strings or string resource ids under separate keys, and
 * onCreateDialog resolves each text. Because the texts live in the arguments, they come back when
 * the fragment is recreated.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog che mostra un titolo e un messaggio con il solo pulsante OK.
 */
public class GenericMessageDialogFragment extends DialogFragment {

    private static final String TITLE_ARG = "title";
    private static final String MESSAGE_ARG = "message";
    private static final String TITLE_RES_ARG = "titleResId";
    private static final String MESSAGE_RES_ARG = "messageResId";

    private OnPositiveButtonClickedListener onPositiveButtonClickedListener;

    public static GenericMessageDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        args.putString(MESSAGE_ARG, message);
        GenericMessageDialogFragment fragment = new GenericMessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resource ids are kept rather than resolved strings, so the texts are looked up in the
     * context current when the dialog is built.
     */
    public static GenericMessageDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId) {
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ARG, titleResId);
        args.putInt(MESSAGE_RES_ARG, messageResId);
        GenericMessageDialogFragment fragment = new GenericMessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is called when OK is pressed; it is not kept across a recreation.
     */
    public void setOnPositiveButtonClickedListener(OnPositiveButtonClickedListener listener) {
        this.onPositiveButtonClickedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(resolveText(args, TITLE_ARG, TITLE_RES_ARG))
                .setMessage(resolveText(args, MESSAGE_ARG, MESSAGE_RES_ARG))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Without a listener, OK only closes the dialog.
                    if (onPositiveButtonClickedListener != null) {
                        onPositiveButtonClickedListener.onPositiveButtonClicked();
                    }
                });
        return builder.create();
    }

    private String resolveText(Bundle args, String textKey, String resKey) {
        // 0 is the default when no id was stored, as in dialogs made from strings, and it selects
        // the plain string, which may be null; any non-zero id wins over a string.
        int resId = args.getInt(resKey, 0);
        return resId != 0 ? getString(resId) : args.getString(textKey);
    }

    public interface OnPositiveButtonClickedListener {
        void onPositiveButtonClicked();
    }
}
