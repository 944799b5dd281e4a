/*
 * Builds a two-button alert dialog whose title, message, button labels and cancelability all
 * travel in the fragment arguments, so the system can rebuild it from them alone. The factories
 * fill the arguments, and onCreateDialog reads them back, falling back to yes/no or ok/cancel
 * labels when no explicit label id was stored. Presses reach the listener set with
 * setOnButtonPressedListener, if there is one.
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
 * Dialog che mostra un titolo e un messaggio con due pulsanti (positivo / negativo); written in the
 * shape of GenericMessageDialogFragment. buttonsType 0 shows yes/no, any other value ok/cancel; a
 * title of 0 shows no title.
 */
public class PositiveNegativeGenericMessageDialogFragment extends DialogFragment {

    /**
     * Argument keys; a missing int key reads back as 0, which every check in onCreateDialog treats
     * as "not given".
     */
    private static final String TITLE_RES_ARG = "titleResId";
    private static final String MESSAGE_RES_ARG = "messageResId";
    private static final String BUTTONS_TYPE_ARG = "buttonsType";
    private static final String CANCELABLE_ARG = "cancelable";
    private static final String MESSAGE_TEXT_ARG = "messageText";
    private static final String POSITIVE_RES_ARG = "positiveResId";
    private static final String NEGATIVE_RES_ARG = "negativeResId";

    private OnButtonPressedListener onButtonPressedListener;

    /**
     * Stores only the resource ids and flags, so the explicit button label keys stay absent and
     * the default labels of the buttons type are used.
     */
    public static PositiveNegativeGenericMessageDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId, int buttonsType, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_ARG, titleResId);
        args.putInt(MESSAGE_RES_ARG, messageResId);
        args.putInt(BUTTONS_TYPE_ARG, buttonsType);
        args.putBoolean(CANCELABLE_ARG, cancelable);
        PositiveNegativeGenericMessageDialogFragment fragment = new PositiveNegativeGenericMessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same dialog, cancelable, so a back press dismisses it.
     */
    public static PositiveNegativeGenericMessageDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId, int buttonsType) {
        return newInstance(titleResId, messageResId, buttonsType, true);
    }

    /**
     * A dialog with a message text; button texts of 0 are those of the buttons type.
     */
    public static PositiveNegativeGenericMessageDialogFragment newInstance(@StringRes int titleResId, CharSequence message,
                                                                           @StringRes int positiveResId, @StringRes int negativeResId,
                                                                           int buttonsType, boolean cancelable) {
        // Starts from the resource-id form with a message id of 0, then adds the text and the
        // label ids to the same Bundle; the presence of the text key is what makes onCreateDialog
        // show the text instead of the id.
        PositiveNegativeGenericMessageDialogFragment fragment = newInstance(titleResId, 0, buttonsType, cancelable);
        fragment.requireArguments().putCharSequence(MESSAGE_TEXT_ARG, message);
        fragment.requireArguments().putInt(POSITIVE_RES_ARG, positiveResId);
        fragment.requireArguments().putInt(NEGATIVE_RES_ARG, negativeResId);
        return fragment;
    }

    /**
     * The listener is called when a button is pressed; it is not kept across a recreation.
     */
    public void setOnButtonPressedListener(OnButtonPressedListener listener) {
        this.onButtonPressedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Applied on every creation, so a recreated dialog keeps the cancelable choice.
        setCancelable(args.getBoolean(CANCELABLE_ARG));
        boolean yesNo = args.getInt(BUTTONS_TYPE_ARG) == 0;
        // An explicit id wins; otherwise the buttons type decides. For example, buttonsType 0 with
        // no positive id gives android.R.string.yes, and buttonsType 1 gives android.R.string.ok.
        int positive = args.getInt(POSITIVE_RES_ARG) != 0 ? args.getInt(POSITIVE_RES_ARG) : yesNo ? android.R.string.yes : android.R.string.ok;
        int negative = args.getInt(NEGATIVE_RES_ARG) != 0 ? args.getInt(NEGATIVE_RES_ARG) : yesNo ? android.R.string.no : android.R.string.cancel;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setPositiveButton(positive, (dialog, which) -> {
                    // With no listener, the press only closes the dialog.
                    if (onButtonPressedListener != null)
                        onButtonPressedListener.onPositiveResponse();
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    if (onButtonPressedListener != null)
                        onButtonPressedListener.onNegativeResponse();
                });
        // Checks the key, not its value, so the text form always wins over the message id of 0
        // that it stored.
        if (args.containsKey(MESSAGE_TEXT_ARG))
            builder.setMessage(args.getCharSequence(MESSAGE_TEXT_ARG));
        else
            builder.setMessage(args.getInt(MESSAGE_RES_ARG));
        // A title id of 0 leaves the dialog without a title.
        if (args.getInt(TITLE_RES_ARG) != 0)
            builder.setTitle(args.getInt(TITLE_RES_ARG));
        return builder.create();
    }

    public interface OnButtonPressedListener {
        void onPositiveResponse();

        void onNegativeResponse();
    }
}
