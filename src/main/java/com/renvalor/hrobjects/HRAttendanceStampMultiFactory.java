package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampAttendanceMultiPersonInfoFactoryDataProvider;

/**
 * Attendance stamp of a multi quick session: taken for the person read last, not the logged one.
 */
public class HRAttendanceStampMultiFactory extends HRAttendanceStampFactory
{
	private final IHRStampAttendanceMultiPersonInfoFactoryDataProvider person;

	public HRAttendanceStampMultiFactory(IHRStampAttendanceFactoryDataProvider data, IHRStampAttendanceMultiPersonInfoFactoryDataProvider person, HRModuleConfigStamps moduleConfig)
	{
		super(data, moduleConfig);
		this.person = person;
	}

	/** The stamp stays in the session (local_modified -9) until the session is saved. */
	@Override
	protected void fillStamp(HRStampData stamp)
	{
		super.fillStamp(stamp);
		// super.fillStamp sets the attendance fields; this adds only the session marker.
		stamp.setLocalModified(HRStampData.LOCAL_MODIFIED_SESSION);
	}

	/**
	 * Only the person changes. Module, time, place, direction and cause still come from the shared
	 * data provider.
	 */
	@Override protected IHRPersonInfo getPersonInfo() { return person.getAttendancePersonInfo(); }
}
