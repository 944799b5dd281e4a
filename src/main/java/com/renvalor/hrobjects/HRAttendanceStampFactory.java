/*
 * Builds attendance stamps (enter or exit) by supplying the hooks of HRAbsStampFactory. Every
 * stamp input except the person comes from the injected data provider, and the person comes from
 * the module config. fillStamp sets the attendance fields. getLastStoredStamp and isWrongSequence
 * together reject a direction that repeats the previous one.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;

/**
 * Attendance stamp (enter / exit) of the logged person. An enter after an enter, or an exit after
 * an exit, is a wrong sequence.
 */
public class HRAttendanceStampFactory extends HRAbsStampFactory
{
	/**
	 * Source of module, time, timezone, position, NFC, direction and cause for each stamp.
	 */
	protected final IHRStampAttendanceFactoryDataProvider data;

	public HRAttendanceStampFactory(IHRStampAttendanceFactoryDataProvider data, HRModuleConfigStamps moduleConfig)
	{
		super(moduleConfig);
		this.data = data;
	}

	/**
	 * The person is the logged one from the module config, not a value from the provider.
	 */
	@Override protected IHRPersonInfo getPersonInfo() { return moduleConfig.getLoggedPersonInfo(); }
	@Override protected IModule getModule() { return data.getModule(); }
	@Override protected IHRDateTime getDateTime() { return data.getDateTime(); }
	@Override protected String getTimezoneOffset() { return data.getTimezoneOffset(); }
	@Override protected IGeoPoint getGeoPoint() { return data.getGeoPoint(); }
	@Override protected String getDecodedNfcTag() { return data.getDecodedNfcTag(); }
	@Override protected IHRStamp_Position getNfcTagPosition() { return data.getNfcTagPosition(); }
	@Override protected IHRStamp_Position getGeoPointPosition() { return data.getGeoPointPosition(); }

	@Override
	protected void fillStamp(HRStampData stamp)
	{
		stamp.setStampType(IHRStamp.StampType.Attendance);
		// Direction and cause are copied as the provider gives them, with no check here.
		stamp.setDirection(data.getDirection());
		stamp.setCauseId(data.getCauseId());
		stamp.setHasAttendance(true);
	}

	@Override
	protected HRStampData getLastStoredStamp(HRStampData stamp, errorInfo ei)
	{
		// Looks up the employee's previous attendance stamp by the new stamp's employee ident;
		// lookup errors are reported through ei.
		return HRStampData.getLastAttendanceStamp(stamp.getEmpIdent(), ei);
	}

	@Override
	protected boolean isWrongSequence(HRStampData stamp, HRStampData last)
	{
		// True only when a previous stamp exists, the new direction is set, and both directions
		// match. For example, Enter after Enter gives true, Unspecified after Enter gives false,
		// and a first stamp with no previous one gives false.
		return last != null && stamp.getDirection() != IHRStamp.Direction.Unspecified && last.getDirection() == stamp.getDirection();
	}
}
