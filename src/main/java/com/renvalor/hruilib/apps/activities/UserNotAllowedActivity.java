/*
 * HRLauncherActivity opens this screen when no menu choice is available, and it offers to upload
 * the app's log files. Its fromLogin extra decides what follows. When false, both a successful
 * upload and Back open the login screen and close this one. When true, Back behaves normally and a
 * successful upload just closes it.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.asynctasks.apps.HR_SendLogFileTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBaseActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Activity per gestire l'utente non abilitato
 */
public class UserNotAllowedActivity extends HRBaseActivity {
    private static final String FROM_LOGIN_ACTIVITY_EXTRA = "fromLogin";
    private Button sendLogsButton;
    private TextView appNameLabel;
    private TextView appVersionLabel;
    private boolean fromLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLoginActivity = getIntent().getBooleanExtra(FROM_LOGIN_ACTIVITY_EXTRA, false);
        setContentView(R.layout.base_activity_user_not_allowed);
        sendLogsButton = findViewById(R.id.send_log_button);
        appNameLabel = findViewById(R.id.app_name_label);
        appVersionLabel = findViewById(R.id.app_version_label);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The click listener and labels are set on every start, so the app name and version
        // reflect the current preferences.
        sendLogsButton.setOnClickListener((v) -> sendLogs());
        appNameLabel.setText(ZPrefsContext.get().getAppName());
        appVersionLabel.setText(HRPrefsContext.get().getAppVersionCaption(this));
    }

    private void sendLogs(){
        // The task shows a wait message while uploading every log file from HRPrefsContext. On
        // success the button is disabled and the screen closes; on failure a toast shows the error
        // and the screen stays, so the user can try again.
        HR_SendLogFileTask sendLogsTask = new HR_SendLogFileTask();
        sendLogsTask.setShowWait(this, R.string.send_log_report_in_progress);
        sendLogsTask.setUploadCallback(new HR_SendLogFileTask.UploadCallback() {
            @Override
            public void onLoadSuccess() {
                Toast.makeText(UserNotAllowedActivity.this, R.string.send_log_report_success, Toast.LENGTH_LONG).show();
                sendLogsButton.setEnabled(false);
                if (!fromLoginActivity){
                    startLoginActivity();
                }
                finish();
            }

            @Override
            public void onLoadError(errorInfo errInfo) {
                Toast.makeText(UserNotAllowedActivity.this,
                        String.format(getString(R.string.send_log_report_failure), errInfo.toString(UserNotAllowedActivity.this)),
                        Toast.LENGTH_LONG)
                        .show();
            }
        });
        sendLogsTask.setFiles(HRPrefsContext.get().getAllLogFiles(this));
        sendLogsTask.execute();
    }

    @Override
    public void onBackPressed() {
        if (!fromLoginActivity){
            startLoginActivity();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * HRLauncherActivity passes false, so leaving this screen leads to login.
     */
    public static Intent getUserNotAllowedIntent(Context context, boolean fromLogin){
        return new Intent(context, UserNotAllowedActivity.class)
                .putExtra(FROM_LOGIN_ACTIVITY_EXTRA, fromLogin);
    }
}
