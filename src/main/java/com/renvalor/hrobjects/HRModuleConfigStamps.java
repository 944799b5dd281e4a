package com.renvalor.hrobjects;

import android.location.Location;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.ERM.HREmployeeConfigERM;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the stamp modules (attendance AP010 / AP011, production AP400 / AP401): the
 * company's stamping positions and, per employee, the time, geofence and NFC checks the user info
 * sent (table erm_employee_config); for the production modules, the production settings of the GTL
 * configuration (user values of the GTL web app, see ConfigTablesProcessorGTL).
 */
public class HRModuleConfigStamps extends HRModuleConfig
{
	/** check behaviours (time, geofence, NFC) as the user info sends them */
	public static final int CHECK__NONE = 0;
	/** time / geofence: a failed check only warns; NFC: the tag is read when offered */
	public static final int CHECK__WARNING = 1;
	/** time / geofence: a failed check refuses the stamp; NFC: the tag must be read */
	public static final int CHECK__BLOCKING = 2;

	private List<HRStampPosition> positions = new ArrayList<>();
	private final HRTimeReliabilityChecker time_reliability_checker = new HRTimeReliabilityChecker();

	/** @return the point of the location (not set when there is none) */
	public static IGeoPoint process_location(Location location)
	{
		return GeoPoint.fromLocation(location);
	}

	@Override
	public void invalidate()
	{
		positions = new ArrayList<>();
		// The entities manager is dropped too, so the next getEntitiesManager loads it for the
		// employee then logged.
		entities_mgr = null;
	}

	@Override
	protected void loadConfig(errorInfo info)
	{
		loadPositions(info);
	}

	/** Reads the stored stamping positions again (after their download). */
	public void loadPositions(errorInfo info)
	{
		positions = HRStampPosition.listAll(info);
	}

	/** @return the checks of the employee; all off when the user info sent none */
	public HREmployeeConfigERM getEmployeeConfig(IHREmpIdent empIdent)
	{
		HREmployeeConfigERM config = new HREmployeeConfigERM();
		// A null ident returns a blank config, so every check stays off.
		if (empIdent != null)
		{
			config.setCompanyId(empIdent.getCompanyId());
			config.setEmployeeId(empIdent.getEmpId());
			// A missing row or a read error is kept in a throwaway errorInfo; the config is then
			// emptied, which turns every check off.
			if (!config.getByPrimaryKey(new errorInfo()))
				config.emptyValues();
		}
		return config;
	}

	private HREmployeeConfigERM getLoggedEmployeeConfig()
	{
		// Without a logged employee, every has...Validation method reports no check.
		return getEmployeeConfig(hasLoggedEmployee() ? getCurrentEmpIdent() : null);
	}

	public HRTimeReliabilityChecker getTimeReliabilityChecker() { return time_reliability_checker; }

	public boolean hasDateTimeValidation() { return getLoggedEmployeeConfig().getTimeCheckBehaviour() != CHECK__NONE; }

	public boolean hasPositionValidationGeoPoint() { return getLoggedEmployeeConfig().getGeofenceCheckBehaviour() != CHECK__NONE; }

	public boolean hasPositionValidationNfcTag() { return getLoggedEmployeeConfig().getNfcReadBehaviour() != CHECK__NONE; }

	/** @return the first position whose zone holds the point, null when none does */
	public IHRStamp_Position getPositionFor(IGeoPoint point)
	{
		// Positions are tested in list order, so with overlapping zones the first listed wins.
		for (HRStampPosition position : positions)
			if (position.contains(point))
				return position;
		return null;
	}

	/** @return the position where the NFC tag is placed, null when the tag is unknown */
	public IHRStamp_Position getPositionFor(String nfcTag)
	{
		for (HRStampPosition position : positions)
			if (!position.getNfcTag().isEmpty() && position.getNfcTag().equalsIgnoreCase(nfcTag))
				return position;
		return null;
	}

	/* Production stamps (GTL modules): begin, end and generic end on an entities tuple. The
	 * attendance modules stamp in and out only. */

	private HREntitiesMgr entities_mgr;

	private boolean isProductionModule()
	{
		// A null module counts as neither production nor multi.
		String code = getModule() != null ? getModule().getModuleCode() : "";
		return HRMobile.Module.GTL_stamp.equals(code) || HRMobile.Module.GTL_stamp_multi.equals(code);
	}

	/** @return the entity types and favourites of a production module, null for the others */
	public HREntitiesMgr getEntitiesManager()
	{
		// The manager is built once and cached until invalidate. It stays null for attendance
		// modules or with no logged employee, and the build is tried again on the next call.
		if (entities_mgr == null && isProductionModule() && hasLoggedEmployee())
		{
			entities_mgr = new HREntitiesMgr();
			// A load error goes to a throwaway errorInfo, so the manager can be empty with no
			// error reported.
			entities_mgr.load(getCurrentEmpIdent().getCompanyId(), new errorInfo());
		}
		return entities_mgr;
	}

	public boolean hasGTLEntities() { return getEntitiesManager() != null && getEntitiesManager().getEntityCount() > 0; }

	public IHREntitiesTuple factoryEntitiesTuple(HRDate date) { return new HREntitiesTuple(getEntitiesManager()); }

	public boolean hasProductionStart() { return isProductionModule(); }
	public boolean hasProductionEnd() { return isProductionModule(); }
	public boolean hasProductionGenericEnd() { return isProductionModule(); }
	/** a production setting of the GTL configuration, def when it sent none */
	private boolean getProductionSetting(String key, boolean def) { return isProductionModule() && getUserValueBoolean(key, def); }

	public boolean hasProductionQtyWorked() { return getProductionSetting("production_qty_worked", true); }
	public boolean hasProductionQtyDiscarded() { return getProductionSetting("production_qty_discarded", true); }
	public boolean hasProductionNotes() { return getProductionSetting("production_notes", false); }
	public boolean hasAttendanceEnter() { return !isProductionModule(); }
	public boolean hasAttendanceExit() { return !isProductionModule(); }

	public boolean allowProductionEntitiesOnlyByQrCode() { return getProductionSetting("production_entities_only_by_qr_code", false); }
	/** the multi quick module also takes people from a scanned QR code */
	public boolean allowMultiQrCode() { return HRMobile.Module.GTL_stamp_multi.equals(getModule() != null ? getModule().getModuleCode() : ""); }
	/**
	 * Always false: an NFC tag unknown to the positions is never accepted for a production stamp.
	 */
	public boolean allowProductionUnknownNfc() { return false; }
	public boolean allowProductionStartAttendance() { return getProductionSetting("production_start_attendance", false); }
	public boolean allowProductionEndAttendance() { return getProductionSetting("production_end_attendance", false); }
	public boolean allowProductionGenericEndAttendance() { return getProductionSetting("production_generic_end_attendance", false); }
	public boolean canChangeProductionStartAttendance() { return getProductionSetting("change_production_start_attendance", false); }
	public boolean canChangeProductionEndAttendance() { return getProductionSetting("change_production_end_attendance", false); }
	public boolean canChangeProductionGenericEndAttendance() { return getProductionSetting("change_production_generic_end_attendance", false); }
	public boolean getPresetProductionStartAttendance() { return getProductionSetting("preset_production_start_attendance", false); }
	public boolean getPresetProductionEndAttendance() { return getProductionSetting("preset_production_end_attendance", false); }
	public boolean getPresetProductionGenericEndAttendance() { return getProductionSetting("preset_production_generic_end_attendance", false); }
	public boolean shouldProductionEndFillEntities() { return getProductionSetting("production_end_fill_entities", false); }

	/** @return the tag id as the positions store it (upper-case hex) */
	public String decodeUID(String uid) { return uid == null ? "" : uid.toUpperCase(); }

	/**
	 * @return the production stamps of the module kept on the device in the days of the range
	 * (not those of an open multi quick session), a row per employee and entities tuple
	 */
	public List<IHRStampsEntityEmployee> listActivitySummary(IHRDateRange range, errorInfo ei)
	{
		List<IHRStampsEntityEmployee> rows = new ArrayList<>();
		DbQuery qry = DbSelector.get(DbID.App).createQuery();
		// There is one row per employee and tuple. min(row_id) picks the stamp that supplies the
		// person, and count(*) gives how many stamps were merged.
		qry.setSqlString("select min(row_id), tuple, min(stamp_datetime), max(stamp_datetime), count(*) from " + HRStampData.getTableNameSTATIC()
				+ " where stamp_type = ? and module_code = ? and stamp_datetime >= ? and stamp_datetime < ? and local_modified <> ?"
				+ " group by company_id, emp_id, tuple order by sbj_surname, sbj_name, min(stamp_datetime)");
		qry.setParameter(IHRStamp.StampType.Production.getAppCode(), 0)
				.setParameter(getModule() != null ? getModule().getModuleCode() : "", 1)
				.setParameter(range.getStartDate().toDateTime().toDbField(), 2)
				.setParameter(range.getEndDate().addDays(1).toDateTime().toDbField(), 3)
				.setParameter(HRStampData.LOCAL_MODIFIED_SESSION, 4);
		if (qry.open(ei))
		{
			while (qry.ReadNext(ei) == DbQuery.QueryStatus.Ready && ei.isAllOk())
			{
				HRStampData stamp = new HRStampData();
				stamp.setLocalRowId(qry.getValue(0, 0L));
				rows.add(new EntityEmployeeSummary(stamp, qry.getValue(1, ""), qry.getValue(2, 0L), qry.getValue(3, 0L), qry.getValue(4, 0)));
			}
			qry.close(ei);
		}
		for (IHRStampsEntityEmployee row : rows)
			((EntityEmployeeSummary) row).stamp.getByRowId(ei);
		return rows;
	}

	private static class EntityEmployeeSummary implements IHRStampsEntityEmployee
	{
		private final HRStampData stamp;
		private final String tuple;
		private final long first;
		private final long last;
		private final int count;

		EntityEmployeeSummary(HRStampData stamp, String tuple, long first, long last, int count)
		{
			this.stamp = stamp;
			this.tuple = tuple;
			this.first = first;
			this.last = last;
			this.count = count;
		}

		@Override public IHRPersonInfo getPersonInfo() { return stamp.getPersonInfo(); }
		@Override public String getTupleJSON() { return tuple; }
		@Override public IHRDateTime getFirstStamp() { return HRDateTime.buildFromDbField(first); }
		@Override public IHRDateTime getLastStamp() { return HRDateTime.buildFromDbField(last); }
		@Override public int getStampsCount() { return count; }
	}
}
