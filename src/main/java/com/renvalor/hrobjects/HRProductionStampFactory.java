/*
 * Supplies HRAbsStampFactory, through its hook overrides, with the values of a production stamp.
 * The person comes from the module configuration's logged person, and every other value comes from
 * the data provider. fillStamp turns the provider's begin, end and generic-end flags into the
 * stamp's operation, attendance direction, tuple and quantities. getLastStoredStamp and
 * isWrongSequence then compare the new stamp with the employee's latest stored production stamp to
 * reject an out-of-order begin or end.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production.StampOperation;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;

import org.json.JSONException;

/**
 * Production stamp (begin, end or generic end of the work on an entities tuple) of the logged
 * person; when it also stands as attendance, a begin is an enter and an end an exit. A begin while
 * the previous work is still open, or an end with no work open, is a wrong sequence.
 */
public class HRProductionStampFactory extends HRAbsStampFactory
{
	protected final IHRStampProductionFactoryDataProvider data;

	public HRProductionStampFactory(IHRStampProductionFactoryDataProvider data, HRModuleConfigStamps moduleConfig)
	{
		super(moduleConfig);
		this.data = data;
	}

	/**
	 * Only this value ignores the data provider; HRProductionStampMultiFactory overrides it to
	 * stamp for the person read last instead.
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
		stamp.setStampType(IHRStamp.StampType.Production);
		// The first true flag wins: begin over end, end over generic end. For example, with both
		// isBeginStamp and isEndStamp true the operation is Start; with no flag true it is None.
		StampOperation operation = data.isBeginStamp() ? StampOperation.Start
				: data.isEndStamp() ? StampOperation.End
				: data.isGenericEndStamp() ? StampOperation.GenericEnd : StampOperation.None;
		stamp.setOperation(operation);
		// A generic end has its own attendance check; Start, End and None all use the begin/end
		// check.
		boolean attendance = operation == StampOperation.GenericEnd ? data.isValidForAttendanceGenericEnd() : data.isValidForAttendanceBeginEnd();
		stamp.setHasAttendance(attendance);
		// Only an attendance stamp gets a direction: Start becomes Enter, and any other operation
		// becomes Exit. Otherwise the direction already on the stamp is left as it was.
		if (attendance)
			stamp.setDirection(operation == StampOperation.Start ? IHRStamp.Direction.Enter : IHRStamp.Direction.Exit);
		try
		{
			// A generic end never carries a tuple, and a null tuple leaves the stamp's tuple
			// unchanged.
			if (data.getTuple() != null && operation != StampOperation.GenericEnd)
				stamp.setTupleJSON(data.getTuple().toJSON().toString());
		}
		catch (JSONException e)
		{
			// A tuple that cannot be serialized is only logged, so the stamp is still filled and
			// saved without it.
			Logger.Log(e);
		}
		stamp.setWorkedQuantity(data.getWorkedQuantity());
		stamp.setDiscardedQuantity(data.getDiscardedQuantity());
		stamp.setNotes(data.getNotes());
	}

	@Override
	protected HRStampData getLastStoredStamp(HRStampData stamp, errorInfo ei)
	{
		// Relies on the stamp's employee already being set. Stamps held by an open multi quick
		// session are excluded by getLastProductionStamp, so they never count as open work.
		return HRStampData.getLastProductionStamp(stamp.getEmpIdent(), ei);
	}

	@Override
	protected boolean isWrongSequence(HRStampData stamp, HRStampData last)
	{
		// Work is open only when the latest stored stamp is a Start; no stored stamp counts as
		// closed work.
		boolean workOpen = last != null && last.getOperation() == StampOperation.Start;
		// A Start after a Start is wrong, and an End or GenericEnd after an End, or with no stored
		// stamp, is wrong. None is never wrong.
		switch (stamp.getOperation())
		{
			case Start:
				return workOpen;
			case End:
			case GenericEnd:
				return !workOpen;
			default:
				return false;
		}
	}
}
