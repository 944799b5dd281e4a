/*
 * Collects the current password and the new one twice and checks them locally. It then runs the
 * change on the site in a background task that logs in with the username and the current password.
 * Validation and the task's outcome both report through the input layouts' errors, so the dialog
 * closes only on success or cancel. On success the dialog is dismissed before the listener
 * receives the new password; a cancel, by button or by cancelling the dialog, goes to the
 * listener's discard callback. The username is kept in the saved instance state so a recreated
 * dialog still shows and uses it.
 */
package com.renvalor.hruilib.apps.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_ChangePassword;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZUserCredentialProvider;

/**
 * Dialog per il cambio password dell'utente: asks for the current password and the new one twice,
 * changes it on the site (HRWS_ERM_ChangePassword) and hands the new password to the listener once
 * the site accepted it. The dialog stays open while the input is wrong or the site refuses it.
 */
public class ChangePasswordDialogFragment extends DialogFragment {

    private static final String USERNAME_TAG = "username";

    private String username;
    private ApplyDiscardChangePasswordListener applyDiscardListener;

    private TextInputLayout currentLayout;
    private TextInputLayout newLayout;
    private TextInputLayout confirmLayout;
    private EditText currentEditText;
    private EditText newEditText;
    private EditText confirmEditText;

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The listener is not kept across a recreation of the dialog.
     */
    public void setApplyDiscardListener(ApplyDiscardChangePasswordListener listener) {
        this.applyDiscardListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the username from saved state only when no setter call gave one, as on a
        // recreation by the system.
        if (savedInstanceState != null && username == null) {
            username = savedInstanceState.getString(USERNAME_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(USERNAME_TAG, username);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);

        TextView usernameView = view.findViewById(R.id.change_password_username);
        usernameView.setText(username);
        // An empty or missing username hides its label rather than showing a blank line.
        usernameView.setVisibility(StringUtilities.isEmpty(username) ? View.GONE : View.VISIBLE);

        currentLayout = view.findViewById(R.id.change_password_current_layout);
        newLayout = view.findViewById(R.id.change_password_new_layout);
        confirmLayout = view.findViewById(R.id.change_password_confirm_layout);
        currentEditText = view.findViewById(R.id.change_password_current);
        newEditText = view.findViewById(R.id.change_password_new);
        confirmEditText = view.findViewById(R.id.change_password_confirm);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.change_password)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> notifyDiscard())
                .create();

        // The positive button is wired after show, so a wrong input does not close the dialog.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Only a valid input reaches the site; otherwise the errors set by validate stay on
            // screen.
            if (validate()) {
                changePassword(currentEditText.getText().toString(), newEditText.getText().toString());
            }
        }));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyDiscard();
    }

    private void notifyDiscard() {
        if (applyDiscardListener != null) {
            applyDiscardListener.onDiscardChanges();
        }
    }

    /**
     * All fields are mandatory, the two new passwords must match and differ from the current one.
     */
    private boolean validate() {
        // Each call first sets or clears the errors of every field, so errors from a previous
        // attempt vanish once fixed. Checks run in order and stop at the first failure: empty
        // current or new, then mismatch, then equal to current. An empty confirm field is reported
        // as a mismatch. For example current a, new b, confirm c fails on the mismatch; current a,
        // new a, confirm a fails with the same-as-current error under the new field.
        String current = currentEditText.getText().toString();
        String newPassword = newEditText.getText().toString();
        String confirm = confirmEditText.getText().toString();

        currentLayout.setError(current.isEmpty() ? getString(R.string.mandatory_field) : null);
        newLayout.setError(newPassword.isEmpty() ? getString(R.string.mandatory_field) : null);
        confirmLayout.setError(null);

        if (current.isEmpty() || newPassword.isEmpty()) {
            return false;
        }
        if (!newPassword.equals(confirm)) {
            confirmLayout.setError(getString(R.string.passwords_do_not_match));
            return false;
        }
        if (newPassword.equals(current)) {
            newLayout.setError(getString(R.string.new_password_same_as_current));
            return false;
        }
        return true;
    }

    private void changePassword(String current, String newPassword) {
        // A new task per attempt, so pressing OK again after a refusal starts a fresh call with
        // the current field values.
        ChangePasswordTask task = new ChangePasswordTask(this, current, newPassword);
        task.setContext(requireContext());
        task.execute();
    }

    /** The site accepted the new password. */
    private void onPasswordChanged(String newPassword) {
        // Dismissed first, then the listener hears of the new password; with no listener the
        // dialog just closes.
        dismiss();
        if (applyDiscardListener != null) {
            applyDiscardListener.onApplyChanges(newPassword);
        }
    }

    /**
     * Changes the password on the site; the outcome goes back to the dialog (an error under the
     * current password).
     */
    private static class ChangePasswordTask extends HRWebserviceAsyncTask<Void> {

        private final ChangePasswordDialogFragment dialog;
        private final String current;
        private final String newPassword;

        ChangePasswordTask(ChangePasswordDialogFragment dialog, String current, String newPassword) {
            this.dialog = dialog;
            this.current = current;
            this.newPassword = newPassword;
        }

        @Override
        protected boolean doOnlineOperations(errorInfo info, Void... params) {
            // Credentials are built from the dialog's username and the current password typed; the
            // site's errors land in info, which onPostExecute reads.
            new HRWS_ERM_ChangePassword().ExecuteService(
                    new ZUserCredentialProvider(dialog.username, current).getUserCredentials(), newPassword, info);
            return false;
        }

        @Override
        protected void doLocalOperations(errorInfo info, Void... params) {
        }

        @Override
        protected void onPostExecute(errorInfo info) {
            super.onPostExecute(info);
            // A dialog no longer attached to its activity is left alone, since getString and
            // dismiss need it attached.
            if (!dialog.isAdded()) {
                return;
            }
            // Three outcomes: the webservice did not run, the site refused the change with its
            // message shown under the current password, or success, which closes the dialog.
            if (!isWebserviceExecuted) {
                dialog.currentLayout.setError(dialog.getString(R.string.server_not_available));
            } else if (!info.isAllOk()) {
                dialog.currentLayout.setError(info.toStringUI(dialog.getContext()));
            } else {
                dialog.onPasswordChanged(newPassword);
            }
        }
    }

    public interface ApplyDiscardChangePasswordListener {
        void onApplyChanges(String newPassword);

        void onDiscardChanges();
    }
}
