package com.renvalor.hrobjects.ERM;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.renvalor.hrobjects.HRAppBasket;

/**
 * Coordinates the green pass (health certificate) feature: whether the site enabled it for a
 * user (received with the user's login data) and whether the device can save a green pass. The
 * settings are kept per user id in the SharedPreferences file {@value #SP_FILENAME}.
 */
public class HealthCheckGreenPassCoordinator
{
	private static final String SP_FILENAME = "green_pass";
	/**
	 * The user id is appended to each prefix, e.g. user 42 gives "config_enabled_42", so every
	 * user has their own settings in the one file.
	 */
	private static final String SP_KEY_CONFIG_ENABLED = "config_enabled_";
	private static final String SP_KEY_CONFIG_ALLOW_MULTI = "config_allow_multi_";
	private static final String SP_KEY_CONFIG_PERSON_INFO_VALIDATION = "config_person_info_validation_";

	private static HealthCheckGreenPassCoordinator instance;

	private SharedPreferences preferences;

	private HealthCheckGreenPassCoordinator()
	{
	}

	/**
	 * synchronized so two threads can't each create an instance.
	 */
	public static synchronized HealthCheckGreenPassCoordinator get()
	{
		if (instance == null)
			instance = new HealthCheckGreenPassCoordinator();
		return instance;
	}

	/**
	 * Opens the settings; call once at application start.
	 */
	public synchronized void initialize(Context context)
	{
		// The application context outlives any activity passed in; the given context is used only
		// when it has none.
		preferences = context.getApplicationContext() != null
				? context.getApplicationContext().getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE)
				: context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores whether the site enabled the green pass for the user.
	 */
	public synchronized void setGreenPassConfigEnabled(boolean enabled, int user_id)
	{
		// Before initialize the value is dropped without notice; apply writes to disk in the
		// background.
		if (preferences != null)
			preferences.edit().putBoolean(SP_KEY_CONFIG_ENABLED + user_id, enabled).apply();
	}

	/**
	 * Stores whether the site lets the user validate more than one green pass.
	 */
	public synchronized void setGreenPassConfigValidationAllowMulti(boolean allowMulti, int user_id)
	{
		if (preferences != null)
			preferences.edit().putBoolean(SP_KEY_CONFIG_ALLOW_MULTI + user_id, allowMulti).apply();
	}

	/**
	 * Stores how the site checks the person data of a green pass against the user (its code).
	 */
	public synchronized void setGreenPassConfigPersonInfoValidationBehaviour(int behaviour, int user_id)
	{
		if (preferences != null)
			preferences.edit().putInt(SP_KEY_CONFIG_PERSON_INFO_VALIDATION + user_id, behaviour).apply();
	}

	/**
	 * @return true when the site enabled the green pass for the logged user
	 */
	public synchronized boolean getGreenPassEnabled()
	{
		// No settings or no logged user reads as disabled, and a user never stored also defaults
		// to false.
		if (preferences == null || !HRAppBasket.get().isLoggedUser())
			return false;
		return preferences.getBoolean(SP_KEY_CONFIG_ENABLED + HRAppBasket.get().getLoggedUser().getUserId(), false);
	}

	/**
	 * @return true when the green pass is enabled for the logged user and the device has a camera
	 * to acquire it
	 */
	public boolean canSaveGreenPass(Context context)
	{
		// Any camera counts, front or back.
		return getGreenPassEnabled()
				&& context != null
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * @return true when the green pass validation keys are downloaded for the logged user (the
	 * green pass is enabled for the user)
	 */
	public boolean hasGreenPassValidationKeysDownload()
	{
		// Gives the same answer as getGreenPassEnabled.
		return getGreenPassEnabled();
	}
}
