package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HRModuleConfigStamps;

/**
 * Configuration of the personal documents module (AP015): the user's ERM settings and the
 * document PIN entered in this session (kept in memory only).
 */
public class HRModuleConfigERM extends HRModuleConfigStamps
{
	/** personal documents shown in the short list */
	public static final int PERSONAL_DOCUMENT_LIMIT = 5;

	private HRUserConfigERM user_config;
	/**
	 * Empty means no PIN entered; it is never written to the database.
	 */
	private String current_pin = "";

	public HRUserConfigERM getUserConfig()
	{
		return user_config;
	}

	public boolean isPinSet()
	{
		return !StringUtilities.isEmpty(current_pin);
	}

	public void setCurrentPin(String pin)
	{
		current_pin = pin == null ? "" : pin;
	}

	public int getPersonalDocumentLimit()
	{
		return PERSONAL_DOCUMENT_LIMIT;
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		user_config = null;
		// Dropping the PIN makes the user enter it again once the config reloads.
		current_pin = "";
	}

	@Override
	protected void loadConfig(errorInfo error_out)
	{
		super.loadConfig(error_out);
		user_config = new HRUserConfigERM();
		user_config.setUserId(logged_user.getUserId());
		// A missing row is reported only when the lookup raised no error itself, so a database
		// failure isn't hidden under it.
		if (!user_config.getByPrimaryKey(error_out) && error_out.isAllOk())
			PushUserConfigurationNotFoundError(error_out);
	}
}
