package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.enums.ErrorLevel;

/**
 * Reads the levels the HR services send as text.
 */
public final class ErrorLevelParserHR
{
	private ErrorLevelParserHR()
	{
	}

	/**
	 * The level of a user notification: its numeric code, or the level's name (any case);
	 * anything else is NONE.
	 */
	public static ErrorLevel parseHRUserNotification(String level)
	{
		// Null reads as empty text, which gives NONE.
		String text = level == null ? "" : level.trim();
		// Plain digits only; a value beyond int range makes parseInt throw NumberFormatException.
		if (text.matches("\\d+"))
			return ErrorLevel.fromCode(Integer.parseInt(text));
		for (ErrorLevel l : ErrorLevel.values())
			if (l.name().equalsIgnoreCase(text))
				return l;
		return ErrorLevel.NONE;
	}

	/**
	 * The level of a company communication: read as the level of a user notification.
	 */
	public static ErrorLevel parseHRUserCompanyCommunication(String level)
	{
		return parseHRUserNotification(level);
	}
}
