package com.renvalor.hrinterfaces.enums;

/**
 * Status codes of a password or PIN, as the ERM services send them and the users table stores
 * them.
 */
public final class HRPwdStatus
{
	/**
	 * Here 0 means the password must change, unlike HRLicenseStatus where 0 is Unspecified.
	 */
	public static final int MustChange = 0;
	public static final int Valid = 1;
	public static final int Expired = 2;

	private HRPwdStatus()
	{
	}
}
