package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * A stamp taken on the device: an attendance stamp (enter / exit, ERM) or a production stamp
 * (begin / end of work on an entities tuple, GTL), stored locally until the server confirms it.
 */
public interface IHRStamp
{
	/** Kind of stamp; the app code is the value stored in the database and in saved sessions. */
	enum StampType
	{
		/**
		 * Codes are stored in the database and in saved sessions; never renumber.
		 */
		Attendance(1),
		Production(2);

		private final int appCode;

		StampType(int appCode) { this.appCode = appCode; }

		public int getAppCode() { return appCode; }

		/** @return the type of the code, Attendance for an unknown code */
		public static StampType fromAppCode(int appCode)
		{
			for (StampType t : values())
				if (t.appCode == appCode)
					return t;
			// An unknown code reads as Attendance, not as an error, so an unknown or corrupt value
			// silently becomes an attendance stamp.
			return Attendance;
		}
	}

	/** Attendance direction; the app code is the value stored and sent to the server. */
	enum Direction
	{
		/**
		 * Unspecified is also what fromAppCode gives for unknown codes, so the two cannot be told
		 * apart.
		 */
		Unspecified(0),
		Enter(1),
		Exit(2);

		private final int appCode;

		Direction(int appCode) { this.appCode = appCode; }

		public int getAppCode() { return appCode; }

		/** @return the direction of the code, Unspecified for an unknown code */
		public static Direction fromAppCode(int appCode)
		{
			for (Direction d : values())
				if (d.appCode == appCode)
					return d;
			return Unspecified;
		}
	}

	StampType getStampType();
	Direction getDirection();
	IHRDateTime getDateTime();
	IHRPersonInfo getPersonInfo();
}
