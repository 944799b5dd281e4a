/*
 * Drives first-run setup of the server connection with two views, chosen by resource booleans: a
 * QR-code import view and a manual form with server URL, environment and an optional terminal
 * group id. The current view is kept across recreation in a saved-state int. The QR scan, file
 * import and manual save button all end in the same check-and-save path, and both imports first
 * fill the form fields from the parsed text. Saving starts an asynchronous server check: success
 * stores the values and SSO settings and opens login, while failure shows a dialog whose
 * save-anyway choice stores them with SSO off. Views are bound in onCreate, listeners in
 * onPostCreate and visibility in onStart, so updateUI can rely on the bound views.
 */
package com.renvalor.hruilib.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.WrongServerConnectionPreferenceDialogFragment;
import com.renvalor.hruilib.apps.managers.HelpIntentResolver;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HRFirstTimeConfigActivity extends HRToolbarActivity
{
	/**
	 * Limits currConfigMode at compile time to the two mode constants; with source retention,
	 * nothing of it remains at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({MAIN_MODE, QR_MODE})
	@interface ConfigMode {}

	private static final int MAIN_MODE = 1;
	private static final int QR_MODE = 2;

	/**
	 * Chiave per identificare il tag del fragment che mostra il messaggio di errore nel caso in cui la connessione al server non vada a buon fine
	 */
	private static final String WRONG_CONNECTION_MESSAGE_TAG = "wrongConnectionMessage";

	/**
	 * Anchors passed to HelpIntentResolver with the help intent for each mode; the paired request
	 * codes only tag those launches, and a RESULT_OK for them goes on to the superclass.
	 */
	private static final String MAIN_HINT_FAQ_ANCHOR = "#credenziali";
	private static final int MAIN_HINT_REQUEST_CODE = 4581;

	private static final String QR_HINT_FAQ_ANCHOR = "#QRCode";
	private static final int QR_HINT_REQUEST_CODE = 4582;

	/**
	 * Request code for the file picker; onActivityResult matches it to send the chosen file to the
	 * file reader.
	 */
	private static final int CHOOSE_FILE_REQUEST_CODE = 43981;

	/**
	 * Bundle key under which onSaveInstanceState writes currConfigMode and onCreate reads it back.
	 */
	private static final String CURRENT_CONFIG_MODE_TAG = "currentConfigMode";

	// Views main
	private TextView appName;
	private TextView appEditionSecondary;
	private TextView titleView;
	private View mainGroup;
	private TextView doOpenMainHint;
	private TextInputLayout serverUrlLayout;
	private TextInputEditText serverUrlEditText;
	private TextInputLayout environmentLayout;
	private TextInputEditText environmentEditText;
	private TextInputLayout terminalGroupIdLayout;
	private TextInputEditText terminalGroupIdEditText;
	private Button doSaveConfig;
	private TextView doImportFromFile;
	// Views qr
	private View qrGroup;
	private TextView doOpenQRHint;
	private Button doImportFromQR;

	private TextView doUseOtherMethod;

	/**
	 * Holds MAIN_MODE or QR_MODE. updateUI reads it to decide which group is shown, and
	 * onBackPressed reads it to decide whether back leaves the screen.
	 */
	public @ConfigMode
	int currConfigMode;

	/**
	 * Config from the last parse, successful or not; doSaveData passes it to setCommonPreference
	 * along with the typed values, and it stays null if nothing was imported.
	 */
	private IAppConfig importedAppConfig;

	/**
	 * Listener per gestire l'interazione con l'utente relativa al messaggio di errore con connessione al server non andata a buon fine
	 */
	private final WrongServerConnectionPreferenceDialogFragment.OnWrongServerConnectionPreferenceListener onWrongServerConnectionPreferenceListener = new WrongServerConnectionPreferenceDialogFragment.OnWrongServerConnectionPreferenceListener()
	{
		// Called from the dialog's save-anyway choice; stores the fields with SSO off, because no
		// SSO config came from a successful check.
		@Override
		public void onSaveAnywayWrongConnectionPreference()
		{
			doSavePreferences();
		}

		// Returns focus to the URL field so the user can correct it.
		@Override
		public void onCancelWrongConnectionPreference()
		{
			serverUrlEditText.requestFocus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_config);

		// Views
		appName = findViewById(R.id.app_name_label);
		appEditionSecondary = findViewById(R.id.app_version_label);
		titleView = findViewById(R.id.configuration_title);
		mainGroup = findViewById(R.id.manual_config_group);
		doOpenMainHint = findViewById(R.id.welcomeHintManualLinkButton);
		serverUrlLayout = findViewById(R.id.serverUrlLayout);
		serverUrlEditText = findViewById(R.id.serverUrlEditText);
		environmentLayout = findViewById(R.id.environmentLayout);
		environmentEditText = findViewById(R.id.environmentEditText);
		terminalGroupIdLayout = findViewById(R.id.terminalGroupIdLayout);
		terminalGroupIdEditText = findViewById(R.id.terminalGroupIdEditText);
		doSaveConfig = findViewById(R.id.doSaveConfig);
		doImportFromFile = findViewById(R.id.doImportFromFile);
		qrGroup = findViewById(R.id.qrcode_config_group);
		doOpenQRHint = findViewById(R.id.welcomeHintQrLinkButton);
		doImportFromQR = findViewById(R.id.doImportFromQR);
		doUseOtherMethod = findViewById(R.id.doUseOtherMethod);

		// Hidden when manual configuration is not allowed; updateUI sets this visibility again on
		// every mode change.
		doUseOtherMethod.setVisibility(getResources().getBoolean(R.bool.allow_manual_configuration) ? View.VISIBLE : View.GONE);

		// A fresh start takes the default from resources, while a recreation restores the mode the
		// user was in, so a switch to the manual form survives rotation.
		if (savedInstanceState == null)
		{
			currConfigMode = getDefaultConfigMode();
		}
		else
		{
			currConfigMode = savedInstanceState.getInt(CURRENT_CONFIG_MODE_TAG);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Main
		final SpannableString mainHintTitle = new SpannableString(getString(R.string.first_config_main_help_title));
		// Underlines the whole text so the hint reads as a link.
		mainHintTitle.setSpan(new UnderlineSpan(), 0, mainHintTitle.length(), 0);
		doOpenMainHint.setText(mainHintTitle);
		doOpenMainHint.setOnClickListener(v -> startActivityForResult(HelpIntentResolver.getIntent(this, MAIN_HINT_FAQ_ANCHOR), MAIN_HINT_REQUEST_CODE));
		doSaveConfig.setOnClickListener(v -> doCheckPreferencesAndSave());
		doImportFromFile.setOnClickListener(v -> doImportSettingsFromFile());

		// QR Code
		final SpannableString qrHintTitle = new SpannableString(getString(R.string.first_config_qr_help_qr_title));
		qrHintTitle.setSpan(new UnderlineSpan(), 0, qrHintTitle.length(), 0);
		doOpenQRHint.setText(qrHintTitle);
		doOpenQRHint.setOnClickListener(v -> startActivityForResult(HelpIntentResolver.getIntent(this, QR_HINT_FAQ_ANCHOR), QR_HINT_REQUEST_CODE));
		doImportFromQR.setOnClickListener(v -> doImportSettingsFromQrCode());

		doUseOtherMethod.setOnClickListener(v -> doGoToMainMode());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Opens the main preference screen with a fromLogin extra; any other item goes to the
		// superclass.
		if (item.getItemId() == R.id.settings_menu_item)
		{
			final Intent preferencesIntent = new Intent(this, HRMainPreferenceActivity.class);
			preferencesIntent.putExtra("fromLogin", true);
			startActivity(preferencesIntent);
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts the server check and routes its outcome: success stores the values and opens login,
	 * failure shows the error dialog.
	 */
	protected void doCheckPreferencesAndSave()
	{
		doCheckPreferencesAsync(new CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback()
		{
			@Override
			public void onPreferencesOk(final boolean ssoEnabled, final String ssoJsonConfig)
			{
				doSavePreferences(ssoEnabled, ssoJsonConfig);
			}

			@Override
			public void onPreferencesError(final boolean saveAnywayAllowed, final int titleResId, final int messageResId)
			{
				HRFirstTimeConfigActivity.this.onInvalidPreferences(saveAnywayAllowed, titleResId, messageResId);
			}
		});
	}

	/**
	 * Checks both mandatory fields before any request, marking each empty one so the user sees
	 * both errors at once. When either is missing it returns false, starts no task and never calls
	 * the callback. Example: a URL of "  " trims to "", so with environment "prod" only the URL
	 * field gets an error and false is returned.
	 */
	protected boolean doCheckPreferencesAsync(final CheckPreferencesAsyncTask.CheckPreferencesAsyncCallback callback)
	{
		boolean isUrlProvided = true;

		final String serverUrl = (serverUrlEditText.getText() == null) ? "" : serverUrlEditText.getText().toString().trim();
		final String environment = (environmentEditText.getText() == null) ? "" : environmentEditText.getText().toString().trim();

		if (StringUtilities.isEmpty(serverUrl))
		{
			TextInputLayoutHelper.setErrorStatus(serverUrlLayout, R.string.mandatory_field);
			isUrlProvided = false;
		}

		if (StringUtilities.isEmpty(environment))
		{
			TextInputLayoutHelper.setErrorStatus(environmentLayout, R.string.mandatory_field);
			isUrlProvided = false;
		}

		if (isUrlProvided)
		{
			final CheckPreferencesAsyncTask task = CheckPreferencesAsyncTask.newInstance(this, callback, serverUrl, environment);
			registerAsyncTask(task);
			task.execute();
		}
		return isUrlProvided;
	}

	/**
	 * Passes saveAnywayAllowed and the title and message ids to the dialog, and attaches the
	 * listener that handles its two choices.
	 */
	protected void onInvalidPreferences(final boolean saveAnywayAllowed, final int titleResId, final int messageResId)
	{
		final WrongServerConnectionPreferenceDialogFragment fragment = WrongServerConnectionPreferenceDialogFragment.newInstance(saveAnywayAllowed, titleResId, messageResId);
		fragment.setOnWrongServerConnectionPreferenceListener(onWrongServerConnectionPreferenceListener);
		fragment.show(getSupportFragmentManager(), WRONG_CONNECTION_MESSAGE_TAG);
	}

	private void doSavePreferences()
	{
		// Save path used when the user skips the check, so SSO is off and there is no SSO config.
		doSavePreferences(false, null);
	}

	private void doSavePreferences(final boolean ssoEnabled, final String ssoJsonConfig)
	{
		// Opens login only if the hook returns true; the hook in this class returns false on every
		// path and opens login itself.
		if (onSavePreferences(ssoEnabled, ssoJsonConfig))
		{
			doStartLoginActivity();
		}
	}

	/**
	 * Eventuale comportamento specifico durante l'onSave delle preferenze
	 */
	protected boolean onSavePreferences(final boolean ssoEnabled, final String ssoJsonConfig)
	{
		// Valida la configurazione prima di salvarla
		final String serverUrl = (serverUrlEditText.getText() == null) ? "" : serverUrlEditText.getText().toString().trim();
		// The fields are read again at save time, so what gets validated is the text in the fields
		// now, not the values that were sent to the check.
		final String environment = (environmentEditText.getText() == null) ? "" : environmentEditText.getText().toString().trim();
		final String terminalGroupId = (terminalGroupIdEditText.getText() == null) ? "" : terminalGroupIdEditText.getText().toString().trim();

		if (MainPreferenceUtils.isValidConfiguration(serverUrl, environment, terminalGroupId))
		{
			// When doSaveData succeeds, login starts here and false is returned, so
			// doSavePreferences does not start it a second time. When storing fails, false is
			// also returned and login is not opened.
			if (doSaveData(ssoEnabled, ssoJsonConfig))
			{
				doStartLoginActivity();
				return false;
			}
			return false;
		}
		else
		{
			// An invalid combination only shows a warning and leaves the user on the form.
			Toast.makeText(this, R.string.invalid_site_environment, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private boolean doSaveData(final boolean ssoEnabled, final String ssoJsonConfig)
	{
		final String serverUrl = (serverUrlEditText.getText() == null) ? "" : serverUrlEditText.getText().toString().trim();
		final String environment = (environmentEditText.getText() == null) ? "" : environmentEditText.getText().toString().trim();
		final String terminalGroupId = (terminalGroupIdEditText.getText() == null) ? "" : terminalGroupIdEditText.getText().toString().trim();

		// Only the result of storing the connection values becomes the return value; the SSO
		// update and the final save below run either way.
		boolean isPreferenceSet = MainPreferenceUtils.CommonPreference.setCommonPreference(this, importedAppConfig, serverUrl, environment, terminalGroupId);
		// SSO is turned on only when the check reported it and the manager accepts the config.
		// When the check reported no SSO, any active external login is turned off. If SSO was
		// reported but the manager rejects the config, the current state is left as it is.
		if(ssoEnabled && SSOManager.get().shouldEnableExternalLogin(ssoJsonConfig))
		{
			SSOManager.get().enableExternalLogin(ssoJsonConfig);
		}
		else if(!ssoEnabled && SSOManager.get().isEnabledExternalLogin())
		{
			SSOManager.get().disableExternalLogin();
		}
		// Runs after both the connection values and the SSO state are set, even when
		// isPreferenceSet is false.
		MainPreferenceUtils.CommonPreference.saveCommonPreference(this);
		return isPreferenceSet;
	}

	private void doStartLoginActivity()
	{
		startLoginActivity();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Set on every start, so the labels and the mode view are applied again after returning
		// from the preferences screen.
		appName.setText(ZPrefsContext.get().getAppName());
		appEditionSecondary.setText(HRPrefsContext.get().getAppVersionCaption(this));
		updateUI();
	}

	@Override
	public void onBackPressed()
	{
		// With QR import allowed, back from the manual form returns to the QR view instead of
		// closing; in QR mode, or when QR import is not allowed, back works as usual.
		if (currConfigMode == MAIN_MODE && getResources().getBoolean(R.bool.allow_configuration_import_from_qr_code))
		{
			doGoToQrMode();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putInt(CURRENT_CONFIG_MODE_TAG, currConfigMode);
	}

	@ConfigMode
	private int getDefaultConfigMode()
	{
		// QR mode is the default whenever QR import is allowed, otherwise the manual form.
		return getResources().getBoolean(R.bool.allow_configuration_import_from_qr_code) ? QR_MODE : MAIN_MODE;
	}

	private void doGoToMainMode()
	{
		currConfigMode = MAIN_MODE;

		updateUI();
	}

	private void doGoToQrMode()
	{
		currConfigMode = QR_MODE;

		updateUI();
	}

	private void updateUI()
	{
		// Each mode shows one group and hides the other. The manual form shows the terminal group
		// field only if manual setup is allowed and HRfunctions.needTerminalGroupId() is true, and
		// hides the switch link. QR mode shows the link only when manual setup is allowed. Any
		// other value leaves the views unchanged.
		switch (currConfigMode)
		{
			case HRFirstTimeConfigActivity.MAIN_MODE:
				mainGroup.setVisibility(View.VISIBLE);
				qrGroup.setVisibility(View.GONE);
				titleView.setText(R.string.first_config_main_title);
				terminalGroupIdLayout.setVisibility(getResources().getBoolean(R.bool.allow_manual_configuration) && HRfunctions.needTerminalGroupId() ? View.VISIBLE : View.GONE);
				doUseOtherMethod.setVisibility(View.GONE);
				break;
			case HRFirstTimeConfigActivity.QR_MODE:
				mainGroup.setVisibility(View.GONE);
				qrGroup.setVisibility(View.VISIBLE);
				titleView.setText(R.string.first_config_qr_title);
				terminalGroupIdLayout.setVisibility(View.GONE);
				doUseOtherMethod.setVisibility(getResources().getBoolean(R.bool.allow_manual_configuration) ? View.VISIBLE : View.GONE);
				break;
		}
	}

	private void doImportSettingsFromFile()
	{
		// The lambda shows a long toast for a string resource id that the helper reports.
		MainPreferenceUtils.ImportFromFile.startActivityForResult(this, CHOOSE_FILE_REQUEST_CODE, resId -> Toast.makeText(HRFirstTimeConfigActivity.this, resId, Toast.LENGTH_LONG).show());
	}

	private void doImportSettingsFromQrCode()
	{
		// The scan result comes back to onActivityResult under
		// MainPreferenceUtils.ImportFromQrCode.REQUEST_CODE.
		MainPreferenceUtils.ImportFromQrCode.startActivityForResult(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled; any other result code, such as a cancelled picker, is dropped
		// without reaching the superclass.
		switch (resultCode)
		{
			case RESULT_OK:
				if (requestCode == CHOOSE_FILE_REQUEST_CODE)
				{
					MainPreferenceUtils.ImportFromFile.readContentFromActivityResult(this, data, new MainPreferenceUtils.ImportFromFile.OnReadContentCallback()
					{
						@Override
						public void onReadContentSuccess(final String content)
						{
							// Only content that parses goes on to the check-and-save path; a parse
							// error stops at the toast shown by populateFieldsFromString.
							if (populateFieldsFromString(content))
							{
								doCheckPreferencesAndSave();
							}
						}

						@Override
						public void onReadContentError(final String errorMessage)
						{
							Toast.makeText(HRFirstTimeConfigActivity.this, errorMessage, Toast.LENGTH_LONG).show();
						}
					});
				}
				else if (requestCode == MainPreferenceUtils.ImportFromQrCode.REQUEST_CODE)
				{
					MainPreferenceUtils.ImportFromQrCode.readContentFromActivityResult(this, requestCode, resultCode, data, new MainPreferenceUtils.Import.OnReadContentCallback()
					{
						@Override
						public void onReadContentSuccess(final String content)
						{
							if (populateFieldsFromString(content))
							{
								doCheckPreferencesAndSave();
							}
						}

						@Override
						public void onReadContentError(String errorMessage)
						{
							Toast.makeText(HRFirstTimeConfigActivity.this, errorMessage, Toast.LENGTH_LONG).show();
						}
					});
				}
				else
				{
					// Results of the help screens, or any other request code, go to the
					// superclass.
					super.onActivityResult(requestCode, resultCode, data);
				}

				break;

			default:
				break;
		}
	}

	private boolean populateFieldsFromString(final String content)
	{
		// Returns what the parser returns; its callbacks set importedAppConfig and, on success,
		// fill the form fields from it.
		return MainPreferenceUtils.Import.parseContent(this, content, new MainPreferenceUtils.Import.OnParseContentCallback()
		{
			@Override
			public void onParseContentSuccess(final IAppConfig appConfig)
			{
				// Stored before the UI callbacks run, because they read the values from this
				// field.
				importedAppConfig = appConfig;

				MainPreferenceUtils.Import.manageParsedContentForActivity(importedAppConfig, new MainPreferenceUtils.Import.OnManageParsedContentForActivitySetUICallback()
				{
					@Override
					public void onManageParsedContentForActivitySetUIServerUrl(final String serverUrl)
					{
						// Fills the field from importedAppConfig rather than from the callback
						// argument; the environment and terminal group callbacks below do the
						// same.
						serverUrlEditText.setText(importedAppConfig.getUrl());
					}

					@Override
					public void onManageParsedContentForActivitySetUIEnvironment(final String envAlias)
					{
						environmentEditText.setText(importedAppConfig.getEnvironment());
					}

					@Override
					public void onManageParsedContentForActivitySetUITerminalGroupId(final String terminalGroupId)
					{
						terminalGroupIdEditText.setText(importedAppConfig.getIdGrpTer());
					}
				});
			}

			@Override
			public void onParseContentError(final IAppConfig appConfig, final String errorMessage)
			{
				// A failed parse still keeps the config it reports, so a later manual save passes
				// it to setCommonPreference.
				importedAppConfig = appConfig;

				Toast.makeText(HRFirstTimeConfigActivity.this, errorMessage, Toast.LENGTH_LONG).show();
			}
		});
	}
}
