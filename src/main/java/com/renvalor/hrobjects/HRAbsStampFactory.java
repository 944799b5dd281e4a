package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;

import java.util.List;

/**
 * Builds a stamp from the values of its data provider and validates it against the checks of the
 * stamp's employee: the time check, the NFC read, the geofence check and the sequence with the
 * employee's previous stamp. Errors refuse the stamp; warnings leave it to the user's
 * confirmation ({@link #getValidatedStamp()} is set in both cases).
 */
public abstract class HRAbsStampFactory
{
	protected final HRModuleConfigStamps moduleConfig;
	private HRStampData validatedStamp;

	protected HRAbsStampFactory(HRModuleConfigStamps moduleConfig)
	{
		this.moduleConfig = moduleConfig;
	}

	/** @return the stamp of the last validation without errors, null otherwise */
	public HRStampData getValidatedStamp()
	{
		return validatedStamp;
	}

	/**
	 * @param sessionStamps stamps of the open multi quick session, which come after the stored
	 *                      ones in the sequence check (null when there is no session)
	 * @param ei            receives the errors and warnings of the checks
	 * @param state         state of the job running the validation
	 * @return true when the stamp has no errors
	 */
	public boolean validateStamp(List<HRStampData> sessionStamps, errorInfo ei, errorInfo state)
	{
		// Cleared first so that a failed validation never leaves an earlier stamp in
		// getValidatedStamp.
		validatedStamp = null;
		IHRPersonInfo person = getPersonInfo();
		// Without a valid person no other check runs.
		if (!HRPersonInfo.isSbjEmpAllOk(person))
		{
			ei.addError(new errorItem().setNativeErrorMessageId(R.string.stamps__error__no_person));
			return false;
		}

		HRStampData stamp = new HRStampData();
		stamp.setPersonInfo(person);
		// A missing module gives an empty module code.
		stamp.setModuleCode(getModule() == null ? "" : getModule().getModuleCode());
		stamp.setDateTime(getDateTime());
		stamp.setTimezoneOffset(getTimezoneOffset());
		IGeoPoint geoPoint = getGeoPoint();
		// An inconsistent point is stored as null, so checkGeofence treats it as no position
		// available.
		stamp.setGeoPoint(geoPoint != null && geoPoint.isConsistent() ? geoPoint : null);
		fillStamp(stamp);

		// The order matters: the NFC check can set the geofence id, and checkGeofence then skips
		// its own lookup.
		HREmployeeConfigERM checks = moduleConfig.getEmployeeConfig(stamp.getEmpIdent());
		checkTime(checks, ei);
		checkNfcTag(stamp, checks, ei);
		checkGeofence(stamp, checks, ei);
		checkSequence(stamp, sessionStamps, ei);

		// Only errors refuse the stamp; warnings are left to the user's confirmation.
		if (!ei.hasErrors())
			validatedStamp = stamp;
		return validatedStamp != null;
	}

	private void checkTime(HREmployeeConfigERM checks, errorInfo ei)
	{
		int behaviour = checks.getTimeCheckBehaviour();
		// With CHECK__NONE the checker is never created. Any behaviour other than blocking only
		// warns.
		if (behaviour == HRModuleConfigStamps.CHECK__NONE || new HRTimeReliabilityChecker().checkTime(getDateTime()))
			return;
		if (behaviour == HRModuleConfigStamps.CHECK__BLOCKING)
			ei.addError(new errorItem().setNativeErrorMessageId(R.string.stamps__error__time_not_reliable));
		else
			ei.addWarning(new errorItem().setNativeErrorMessageId(R.string.stamps__warning__time_not_reliable));
	}

	private void checkNfcTag(HRStampData stamp, HREmployeeConfigERM checks, errorInfo ei)
	{
		String tag = getDecodedNfcTag();
		// A missing tag is an error only when the NFC read is blocking; otherwise the stamp goes
		// on without a tag and without a warning.
		if (StringUtilities.isEmpty(tag))
		{
			if (checks.getNfcReadBehaviour() == HRModuleConfigStamps.CHECK__BLOCKING)
				ei.addError(new errorItem().setNativeErrorMessageId(R.string.stamps__error__nfc_tag_required));
			return;
		}
		stamp.setNfcTag(tag);
		IHRStamp_Position position = getNfcTagPosition();
		// The provider's position comes first; the lookup by tag in the module config is the
		// fallback.
		if (position == null)
			position = moduleConfig.getPositionFor(tag);
		if (position != null && position.hasGeoFence())
			stamp.setGeofenceId(position.getGeoFence().getId());
	}

	private void checkGeofence(HRStampData stamp, HREmployeeConfigERM checks, errorInfo ei)
	{
		int behaviour = checks.getGeofenceCheckBehaviour();
		// Skipped when the NFC tag already gave a geofence.
		if (behaviour == HRModuleConfigStamps.CHECK__NONE || !StringUtilities.isEmpty(stamp.getGeofenceId()))
			return;
		IHRStamp_Position position = getGeoPointPosition();
		if (position == null)
			position = moduleConfig.getPositionFor(stamp.getGeoPoint());
		if (position != null && position.hasGeoFence())
			stamp.setGeofenceId(position.getGeoFence().getId());
		else if (behaviour == HRModuleConfigStamps.CHECK__BLOCKING)
			ei.addError(new errorItem().setNativeErrorMessageId(stamp.getGeoPoint() == null
					? R.string.stamps__error__position_not_available : R.string.stamps__error__out_of_zone));
		else if (checks.hasGeofenceWarningMessage())
			ei.addWarning(new errorItem().setNativeErrorMessageId(R.string.stamps__warning__out_of_zone));
	}

	private void checkSequence(HRStampData stamp, List<HRStampData> sessionStamps, errorInfo ei)
	{
		HRStampData last = null;
		if (sessionStamps != null)
		{
			for (HRStampData s : sessionStamps)
			{
				// Only a session stamp of the same type and the same employee counts as a
				// duplicate.
				if (s.getStampType() != stamp.getStampType() || !s.getEmpIdent().equals(stamp.getEmpIdent()))
					continue;
				// one stamp a person in a multi quick session
				ei.addError(new errorItem().setNativeErrorMessageId(R.string.stamps__error__already_in_session));
				return;
			}
		}
		// Read errors of the previous stamp are kept apart from ei, so they never refuse the
		// stamp.
		errorInfo readError = new errorInfo();
		last = getLastStoredStamp(stamp, readError);
		// A wrong sequence only warns; it never blocks.
		if (isWrongSequence(stamp, last))
			ei.addWarning(new errorItem().setNativeErrorMessageId(R.string.stamps__warning__wrong_sequence));
	}

	/** @return the person the stamp is taken for */
	protected abstract IHRPersonInfo getPersonInfo();

	protected abstract IModule getModule();

	protected abstract IHRDateTime getDateTime();

	protected abstract String getTimezoneOffset();

	protected abstract IGeoPoint getGeoPoint();

	protected abstract String getDecodedNfcTag();

	protected abstract IHRStamp_Position getNfcTagPosition();

	protected abstract IHRStamp_Position getGeoPointPosition();

	/** Writes the values of the kind of stamp (type, direction, operation, ...). */
	protected abstract void fillStamp(HRStampData stamp);

	/** @return the employee's previous stamp of the same kind kept on the device, null when none */
	protected abstract HRStampData getLastStoredStamp(HRStampData stamp, errorInfo ei);

	/** @return true when the stamp does not follow the previous one (null when there is none) */
	protected abstract boolean isWrongSequence(HRStampData stamp, HRStampData last);
}
