/*
 * Lets the logged-in user change the PIN through a form with current, new and confirmation fields,
 * checked when the button is clicked. An ERM_ChangePinTask then sends the change. On success the
 * new PIN is written into the config of module "AP015" and the screen closes; every error is shown
 * as a toast. The current PIN field is hidden when the user's PIN status is MustChange.
 */
package com.renvalor.hruilib.preferences;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.hrinterfaces.enums.HRPwdStatus;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_ChangePinTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;

public class HRPinChangeActivity extends HRToolbarActivity
{
    private TextInputLayout currentPinLayout;
    private TextInputLayout newPinLayout;
    private TextInputLayout confirmNewPinLayout;

    private TextInputEditText currentPinEditText;
    private TextInputEditText newPinEditText;
    private TextInputEditText confirmNewPinEditText;

    private MaterialButton changePinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pin);

        setTitle(getString(R.string.change_pin));
        setDisplayHomeAsUpEnabled(true);

        currentPinLayout = findViewById(R.id.current_pin_layout);
        newPinLayout = findViewById(R.id.new_pin_layout);
        confirmNewPinLayout = findViewById(R.id.confirm_new_pin_layout);

        currentPinEditText = findViewById(R.id.current_pin_edit_text);
        newPinEditText = findViewById(R.id.new_pin_edit_text);
        confirmNewPinEditText = findViewById(R.id.confirm_new_pin_edit_text);

        // One filter array, shared by both fields, limits the new PIN and its confirmation to 6
        // characters; the current PIN field has no limit.
        InputFilter[] pinFilter = {new InputFilter.LengthFilter(6)};
        newPinEditText.setFilters(pinFilter);
        confirmNewPinEditText.setFilters(pinFilter);

        // With MustChange the field is hidden, but oldPin is still read from it, so the task gets
        // whatever text it holds.
        currentPinLayout.setVisibility(HRAppBasket.get().getLoggedUser().getPinStatus() == HRPwdStatus.MustChange ? View.GONE : View.VISIBLE);

        changePinButton = findViewById(R.id.change_pin_button);

        changePinButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty fields are checked first and the match second; a mismatch shows a toast
                // and sends no request. Example: "1234" against "1243" gives pin_match_error.
                if (!isFieldEmpty())
                {
	                final String newPin = newPinEditText.getText().toString();
                	if (!newPin.equals(confirmNewPinEditText.getText().toString()))
	                {
		                Toast.makeText(getApplicationContext(), R.string.pin_match_error, Toast.LENGTH_LONG).show();
	                }
	                else
	                {
	                	String oldPin = currentPinEditText.getText().toString();

		                ERM_ChangePinTask changePinTask = new ERM_ChangePinTask();
		                changePinTask.setCallback(new ERM_ChangePinTask.PinChangeCallback() {
			                @Override
			                public void onPinChangeSuccess() {

				                // The new PIN is stored locally only after the task reports
				                // success. The cast needs the "AP015" module config to be an
				                // HRModuleConfigERM.
				                HRModuleConfigERM configErm = (HRModuleConfigERM)AppConfiguration.getModel().getModule("AP015").getModuleConfig();
				                configErm.setCurrentPin(newPin);

				                Toast.makeText(getApplicationContext(), R.string.pin_change_success, Toast.LENGTH_LONG).show();
				                // Closes the screen through the same back path as the toolbar's Up
				                // button.
				                HRPinChangeActivity.this.onBackPressed();
			                }

			                @Override
			                public void onPinChangeError(String errorMessage) {
				                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
			                }
		                });
		                changePinTask.setOldPin(oldPin);
		                changePinTask.setNewPin(newPin);
		                // Shows a wait indicator with the process_request text while the task
		                // runs.
		                changePinTask.setShowWait(HRPinChangeActivity.this, R.string.process_request);
		                changePinTask.execute();
	                }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The Up arrow enabled in onCreate acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the new PIN first, then the confirmation; only the first empty field gets focus and
     * an error, so one click shows at most one error. The current PIN is not checked.
     */
    private boolean isFieldEmpty()
    {
        if (TextUtils.isEmpty(newPinEditText.getText()))
        {
            newPinEditText.requestFocus();
            TextInputLayoutHelper.setErrorStatus(newPinLayout, R.string.pin_required);
            return true;
        }
        else if (TextUtils.isEmpty(confirmNewPinEditText.getText()))
        {
            confirmNewPinEditText.requestFocus();
            TextInputLayoutHelper.setErrorStatus(confirmNewPinLayout, R.string.pin_required);
            return true;
        }
        return false;
    }
}
