package com.renvalor.hrinterfaces.enums;

/**
 * Licence status codes of a user's module, as the HR services send them and the user_modules
 * table stores them.
 */
public final class HRLicenseStatus
{
	/**
	 * Plain int constants, not an enum, so a code not listed here passes unchecked.
	 */
	public static final int Unspecified = 0;
	public static final int Valid = 1;
	public static final int Expired = 2;

	private HRLicenseStatus()
	{
	}
}
