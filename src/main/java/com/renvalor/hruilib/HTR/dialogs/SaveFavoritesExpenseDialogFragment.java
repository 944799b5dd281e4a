/*
 * Shows a dialog that asks for a nickname under which to save a favourite expense, with a toggle
 * about saving the amount. Callers may set a validator and a save listener before the dialog is
 * shown; both are optional. The OK handler is attached in onShow, so a rejected nickname keeps the
 * dialog open. The listener is called only for a non-blank nickname that the validator accepts.
 */
package com.renvalor.hruilib.HTR.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedDialogFragment;

public class SaveFavoritesExpenseDialogFragment extends ZRetainedDialogFragment {
    /**
     * When null, an accepted nickname still dismisses the dialog but no result is delivered.
     */
    private OnSaveNickName onSaveNickName;

    /**
     * When null, any non-blank nickname is accepted.
     */
    private INicknameValidator validator;

    public void setValidator(INicknameValidator validator) {
        this.validator = validator;
    }

    public void setOnSaveNickNameListener(OnSaveNickName onSaveNickName) {
        this.onSaveNickName = onSaveNickName;
    }

    //region constructor
    public static SaveFavoritesExpenseDialogFragment newInstance() {
        // The bundle is empty and nothing reads it back.
        Bundle args = new Bundle();

        SaveFavoritesExpenseDialogFragment fragment = new SaveFavoritesExpenseDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.favoritesTitle))
                .setView(R.layout.htr_layout_add_favourites_dialog)
                .setPositiveButton(getContext().getString(R.string.ok), null)
                .setNegativeButton(getContext().getString(android.R.string.cancel), null)
                .create();

        // Runs once the dialog is shown, when getButton can return the positive button.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText edtNickname = ((AlertDialog) dialogInterface).findViewById(R.id.txt_nickname);
                        CompoundButton saveAmountBtn = ((AlertDialog) dialogInterface).findViewById(R.id.save_amount);
                        saveAmountBtn.setVisibility(View.VISIBLE);
                        if (edtNickname != null) {
                            String nick = edtNickname.getText().toString();
                            // Whitespace-only input such as "  " trims to empty, so a toast is
                            // shown and the dialog stays open.
                            if (nick.trim().equals("")) {
                                Toast.makeText(getContext(), getContext().getString(R.string.nickname_mandatory), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (validator == null || validator.validate(getContext(), nick)) {
                                if (onSaveNickName != null && saveAmountBtn != null) {
                                    // The toggle's checked state is inverted, so a checked toggle
                                    // sends dontSaveAmount as false.
                                    onSaveNickName.onSaveNicknameEvent(nick, !saveAmountBtn.isChecked());
                                }
                                hideInputSoftKeyboard(edtNickname);
                                dismiss();
                            }
                        } else {
                            hideInputSoftKeyboard(edtNickname);
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }


    public interface OnSaveNickName {
        /**
         * dontSaveAmount is true when the save-amount toggle was left unchecked.
         */
        void onSaveNicknameEvent(String nickname, boolean dontSaveAmount);
    }

    public interface INicknameValidator {
        boolean validate(Context context, String nickname);
    }
}
