package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrinterfaces.enums.HRLicenseStatus;
import com.renvalor.hrinterfaces.enums.HRPwdStatus;

/**
 * Conversions from the protobuf enums to the HR status codes stored in the local tables.
 */
public final class HRProtobufConverters
{
	private HRProtobufConverters()
	{
	}

	/**
	 * HRPwdStatus code; an unknown status is treated as MustChange.
	 */
	public static int parse(CommonEnums.PasswordStatus status)
	{
		// Null, like any status not listed below, gives MustChange, so an unknown status never
		// counts as valid.
		if (status == null)
			return HRPwdStatus.MustChange;
		switch (status)
		{
			case PasswordValid:
				return HRPwdStatus.Valid;
			case PasswordExpired:
				return HRPwdStatus.Expired;
			default:
				return HRPwdStatus.MustChange;
		}
	}

	/**
	 * HRLicenseStatus code; an unknown status is Unspecified (not licensed).
	 */
	public static int parse(CommonEnums.LicenseStatus status)
	{
		// Null, like any status not listed below, gives Unspecified, so an unknown status never
		// counts as licensed.
		if (status == null)
			return HRLicenseStatus.Unspecified;
		switch (status)
		{
			case LicenseValid:
				return HRLicenseStatus.Valid;
			case LicenseExpired:
				return HRLicenseStatus.Expired;
			default:
				return HRLicenseStatus.Unspecified;
		}
	}

	/**
	 * A time of the day, on the day before or after when the message says so.
	 */
	public static com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime parse(com.renvalor.hrprotobuf.HrCommonData.SpecializedTime time)
	{
		// Minutes of the day split into hour and minute: 615 gives 10 and 15.
		return new com.renvalor.hrobjects.customtypes.HRSpecializedTime(time.getMinutes() / 60, time.getMinutes() % 60, time.getPreNot(), time.getPostNot());
	}
}
