package com.renvalor.hrinterfaces.GTL;

import com.renvalor.hrinterfaces.IHRStamp;

/**
 * A production stamp: the begin or end of the work on an entities tuple.
 */
public interface IHRStamp_Production extends IHRStamp
{
	/** Operation of a production stamp; the app code is the value stored and sent. */
	enum StampOperation
	{
		/** no production operation (attendance stamp) */
		None(0),
		/** begin of the work on the tuple */
		Start(1),
		/** end of the work on the tuple */
		End(2),
		/** end of whatever work is open, with no tuple */
		GenericEnd(3);

		/**
		 * This is the value stored and sent, so changing it breaks data already saved.
		 */
		private final int appCode;

		StampOperation(int appCode) { this.appCode = appCode; }

		public int getAppCode() { return appCode; }

		/**
		 * An unknown code gives None, so an unexpected value reads as an attendance stamp and
		 * raises no error.
		 */
		public static StampOperation fromAppCode(int appCode)
		{
			for (StampOperation o : values())
				if (o.appCode == appCode)
					return o;
			return None;
		}
	}

	StampOperation getOperation();

	/** The entities tuple of the stamp, as its JSON text (empty when none). */
	String getTupleJSON();
}
