package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONException;

import java.util.UUID;

/**
 * One stamp taken on the device (table stamps of the App database), attendance or production,
 * for the person it was taken for. local_modified tells where the stamp stands:
 * {@link #LOCAL_MODIFIED_PENDING} to send, {@link #LOCAL_MODIFIED_SENT} confirmed by the server,
 * {@link #LOCAL_MODIFIED_NOT_ACCEPTED} sent but not confirmed (left out of the server's answer, or
 * answered as out of the allowed zone), {@link #LOCAL_MODIFIED_SESSION} held by an open multi quick
 * stamps session (HRMultiQuickStampsSession) and not to be sent yet.
 * row_id is assigned by the database when a stamp is first saved; row_uid identifies it for good.
 */
public class HRStampData extends DbDao implements IHRStamp_Production
{
	/**
	 * iterateWebService and countPendingRecords pick up only stamps in this state.
	 */
	public static final short LOCAL_MODIFIED_PENDING = 1;
	public static final short LOCAL_MODIFIED_SENT = 0;
	public static final short LOCAL_MODIFIED_NOT_ACCEPTED = -1;
	/**
	 * getLastStamp skips stamps in this state, and iterateWebService does not send them.
	 */
	public static final short LOCAL_MODIFIED_SESSION = -9;

	/**
	 * row_id stays 0 until the first insert; doSave and doReplace branch on it.
	 */
	protected long row_id;
	protected String row_uid;
	protected String user_name;
	protected int stamp_type;
	protected String module_code;
	protected String sbj_company_id;
	protected String subject_id;
	protected String sbj_name;
	protected String sbj_surname;
	protected String company_id;
	protected String emp_id;
	protected long stamp_datetime;
	protected String timezone_offset;
	protected int direction;
	protected String cause_id;
	protected String geo_point;
	protected String geofence_id;
	protected String nfc_tag;
	protected int operation;
	protected String tuple;
	protected float worked_quantity;
	protected float discarded_quantity;
	protected String notes;
	protected boolean has_attendance;
	protected short local_modified;

	public HRStampData()
	{
		super();
		emptyValues();
	}

	@Override
	public DbID getDbID() { return DbID.App; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_id = 0;
		row_uid = "";
		user_name = "";
		stamp_type = StampType.Attendance.getAppCode();
		module_code = "";
		sbj_company_id = "";
		subject_id = "";
		sbj_name = "";
		sbj_surname = "";
		company_id = "";
		emp_id = "";
		stamp_datetime = 0;
		timezone_offset = "";
		direction = Direction.Unspecified.getAppCode();
		cause_id = "";
		geo_point = "";
		geofence_id = "";
		nfc_tag = "";
		operation = StampOperation.None.getAppCode();
		tuple = "";
		worked_quantity = 0;
		discarded_quantity = 0;
		notes = "";
		has_attendance = false;
		// A new stamp starts as one to send.
		local_modified = LOCAL_MODIFIED_PENDING;
	}

	// region accessors

	public long getLocalRowId() { return row_id; }
	public void setLocalRowId(long value) { row_id = value; }

	public String getRowUID() { return row_uid; }

	public String getUserName() { return user_name; }
	public void setUserName(String value) { user_name = value; }

	@Override
	public StampType getStampType() { return StampType.fromAppCode(stamp_type); }
	public void setStampType(StampType value) { stamp_type = value.getAppCode(); }

	public String getModuleCode() { return module_code; }
	public void setModuleCode(String value) { module_code = value; }

	/** The person of the stamp: the subject and the employment it was taken for. */
	@Override
	public IHRPersonInfo getPersonInfo()
	{
		// Only the ids and names are stored. So the employment spans the min to the max date, and
		// the company and badge are empty.
		return new HRPersonInfo(new HREmpInfo(new HREmpIdent(company_id, emp_id), HRvalues.DateTime.getMinDate(), HRvalues.DateTime.getMaxDate()), HRCompanyInfo.empty(),
				new HRSbjInfo(new HRSbjIdent(sbj_company_id, subject_id), sbj_name, sbj_surname), HRBadgeInfo.empty());
	}

	public void setPersonInfo(IHRPersonInfo person)
	{
		// Ids are stored as given; only the names have null turned into empty text.
		company_id = person.getEmpInfo().getEmpIdent().getCompanyId();
		emp_id = person.getEmpInfo().getEmpIdent().getEmpId();
		sbj_company_id = person.getSbjInfo().getSbjIdent().getCompanyId();
		subject_id = person.getSbjInfo().getSbjIdent().getSubjectId();
		sbj_name = nullFilter(person.getSbjInfo().getName());
		sbj_surname = nullFilter(person.getSbjInfo().getSurname());
	}

	public IHREmpIdent getEmpIdent() { return new HREmpIdent(company_id, emp_id); }

	@Override
	public IHRDateTime getDateTime() { return HRDateTime.buildFromDbField(stamp_datetime); }
	/**
	 * value must not be null; it is stored as its database field.
	 */
	public void setDateTime(IHRDateTime value) { stamp_datetime = value.toDbField(); }

	/** Time zone offset of the device when the stamp was taken, as HRDate.getCurrentTimeZoneOffset gives it. */
	public String getTimezoneOffset() { return timezone_offset; }
	/**
	 * Null is stored as empty text.
	 */
	public void setTimezoneOffset(String value) { timezone_offset = nullFilter(value); }

	@Override
	public Direction getDirection() { return Direction.fromAppCode(direction); }
	/**
	 * Null is stored as Unspecified.
	 */
	public void setDirection(Direction value) { direction = (value == null ? Direction.Unspecified : value).getAppCode(); }

	public String getCauseId() { return cause_id; }
	public void setCauseId(String value) { cause_id = nullFilter(value); }

	/** @return the position of the stamp, null when none was known */
	public IGeoPoint getGeoPoint() { return StringUtilities.isEmpty(geo_point) ? null : GeoPoint.buildFromDbField(geo_point); }
	/**
	 * No position is stored as empty text, which getGeoPoint turns back into null.
	 */
	public void setGeoPoint(IGeoPoint value) { geo_point = value == null ? "" : value.toDbField(); }

	public String getGeofenceId() { return geofence_id; }
	public void setGeofenceId(String value) { geofence_id = nullFilter(value); }

	public String getNfcTag() { return nfc_tag; }
	public void setNfcTag(String value) { nfc_tag = nullFilter(value); }

	@Override
	public StampOperation getOperation() { return StampOperation.fromAppCode(operation); }
	public void setOperation(StampOperation value) { operation = value.getAppCode(); }

	/** The entities tuple of a production stamp, as its JSON text (empty when none). */
	public String getTupleJSON() { return tuple; }
	public void setTupleJSON(String value) { tuple = nullFilter(value); }

	public float getWorkedQuantity() { return worked_quantity; }
	public void setWorkedQuantity(float value) { worked_quantity = value; }

	public float getDiscardedQuantity() { return discarded_quantity; }
	public void setDiscardedQuantity(float value) { discarded_quantity = value; }

	public String getNotes() { return notes; }
	public void setNotes(String value) { notes = nullFilter(value); }

	/** A production stamp that also counts as the attendance enter / exit. */
	public boolean hasAttendance() { return has_attendance; }
	public void setHasAttendance(boolean value) { has_attendance = value; }

	public short getLocalModified() { return local_modified; }
	public void setLocalModified(short value) { local_modified = value; }

	private static String nullFilter(String value) { return value == null ? "" : value; }

	// endregion

	/**
	 * Saves the stamp: a new one (row_id 0) gets its row_uid and, from the database, its row_id;
	 * the user is the logged site user when none was set. A stored stamp of a multi quick session
	 * (local_modified -9) becomes a stamp to send.
	 */
	public boolean doSave(errorInfo ei)
	{
		// row_uid is made once and kept over later saves.
		if (StringUtilities.isEmpty(row_uid))
			row_uid = UUID.randomUUID().toString();
		if (StringUtilities.isEmpty(user_name))
			user_name = ZPrefsContext.get().getSiteUsername();
		// A stamp already stored is replaced in place, not inserted again.
		if (row_id != 0)
		{
			// a stamp held by a multi quick session, saved once more, leaves the session to be sent
			if (local_modified == LOCAL_MODIFIED_SESSION)
				local_modified = LOCAL_MODIFIED_PENDING;
			return doReplace(ei);
		}
		// The database assigns row_id on insert, and it is read back right after.
		boolean ok = doInsert(ei);
		if (ok && ei.isAllOk())
			row_id = getLastInsertedRowId(ei);
		// The result comes from ei, so an error already in ei makes the save report false.
		return ei.isAllOk();
	}

	@Override
	public boolean doReplace(errorInfo ei)
	{
		if (StringUtilities.isEmpty(row_uid))
			row_uid = UUID.randomUUID().toString();
		// With no row yet, doSave inserts. doSave calls doReplace back only when row_id is set, so
		// the two methods never loop.
		if (row_id == 0)
			return doSave(ei);
		return super.doReplace(ei);
	}

	/** Loads the stamp of the row_id set with setLocalRowId; false when there is none. */
	public boolean getByRowId(errorInfo ei)
	{
		// Uses the row_id already set, which bindQueryByPrimaryKey supplies.
		return getByPrimaryKey(ei);
	}

	/** Loads the stamp of the row_uid; false when there is none. */
	public boolean getByRowUid(String rowUid, errorInfo ei)
	{
		DbSelect select = DbSelector.get(getDbID()).createSelect();
		select.setSqlString(getSelectStringSTATIC() + "where row_uid = ?");
		select.setParameter(rowUid, 0);
		// The stamp is found, and its values loaded, only when the select gave a row and no error.
		boolean found = select.select(ei) && ei.isAllOk();
		if (found)
			getDbValues(select);
		select.close(ei);
		return found && ei.isAllOk();
	}

	/**
	 * Iterates the stamps of the logged site user still to send (local_modified = 1), oldest first.
	 */
	public boolean iterateWebService(DbIteratorContainer iterator, errorInfo ei)
	{
		if (!iterator.isInitialized())
		{
			// Only the logged user's pending stamps, oldest first; row_id breaks ties at the same
			// moment. The query is built on the first call only.
			iterator.setQryString(getSelectStringSTATIC() + "where local_modified = ? and user_name = ? order by stamp_datetime, row_id");
			DbQuery query = iterator.getStmtIterate(getDbID());
			query.setParameter(LOCAL_MODIFIED_PENDING, 0);
			query.setParameter(ZPrefsContext.get().getSiteUsername(), 1);
			query.open(ei);
		}
		return iterateOnSelf(iterator, ei);
	}

	/** @return the number of stamps of the type still to send for the user */
	public static int countPendingRecords(StampType type, String userName, errorInfo ei)
	{
		DbSelect select = DbSelector.get(DbID.App).createSelect();
		select.setSqlString("select count(*) from " + getTableNameSTATIC() + " where stamp_type = ? and user_name = ? and local_modified = ?");
		select.setParameter(type.getAppCode(), 0).setParameter(userName, 1).setParameter(LOCAL_MODIFIED_PENDING, 2);
		// On error the count is 0.
		select.select(ei);
		int count = 0;
		if (ei.isAllOk())
			count = select.getValue(0, 0);
		select.close(ei);
		return count;
	}

	/**
	 * @return the latest production stamp of the employee kept on the device (not one of an open
	 * multi quick session), null when there is none
	 */
	public static HRStampData getLastProductionStamp(IHREmpIdent empIdent, errorInfo ei)
	{
		return getLastStamp(StampType.Production, empIdent, ei);
	}

	/** @return the latest attendance stamp of the employee kept on the device, null when none */
	public static HRStampData getLastAttendanceStamp(IHREmpIdent empIdent, errorInfo ei)
	{
		return getLastStamp(StampType.Attendance, empIdent, ei);
	}

	private static HRStampData getLastStamp(StampType type, IHREmpIdent empIdent, errorInfo ei)
	{
		DbSelect select = DbSelector.get(DbID.App).createSelect();
		// Session stamps are left out. The newest stamp time wins; for the same time, the later
		// saved row, with the higher row_id, wins.
		select.setSqlString(getSelectStringSTATIC() + "where stamp_type = ? and company_id = ? and emp_id = ? and local_modified <> ? order by stamp_datetime desc, row_id desc limit 1");
		select.setParameter(type.getAppCode(), 0).setParameter(empIdent.getCompanyId(), 1)
				.setParameter(empIdent.getEmpId(), 2).setParameter(LOCAL_MODIFIED_SESSION, 3);
		HRStampData stamp = null;
		// Returns null on error and when no row matches.
		if (select.select(ei) && ei.isAllOk())
		{
			stamp = new HRStampData();
			stamp.getDbValues(select);
		}
		select.close(ei);
		return stamp;
	}

	/**
	 * The attendance stamp as the ERM send-stamps service reads it: row_id is echoed back by the
	 * server to confirm the stamp.
	 */
	public JSONObjectExt serializeToWebServiceERM() throws JSONException
	{
		JSONObjectExt o = new JSONObjectExt();
		o.put("row_id", row_id);
		o.put("row_uid", row_uid);
		o.put("IDCOMPANY", company_id);
		o.put("IDEMPLOY", emp_id);
		// Local date-time with no offset; the offset travels separately as tz_offset.
		o.put("datetime", getDateTime().toString("yyyy-MM-dd'T'HH:mm:ss"));
		o.put("tz_offset", timezone_offset);
		o.put("direction", direction);
		o.put("cause", cause_id);
		IGeoPoint point = getGeoPoint();
		// Latitude and longitude are left out when no position is known.
		if (point != null)
		{
			o.put("latitude", point.getLatitude());
			o.put("longitude", point.getLongitude());
		}
		o.put("nfc_tag", nfc_tag);
		o.put("module", module_code);
		return o;
	}

	/**
	 * The production stamp as the GTL send-stamps service reads it (the attendance part too when
	 * the stamp is valid as attendance).
	 */
	public JSONObjectExt serializeToWebServiceGTL() throws JSONException
	{
		JSONObjectExt o = serializeToWebServiceERM();
		o.put("operation", operation);
		o.put("has_attendance", has_attendance);
		// An empty tuple is sent as an empty JSON object. Stored text that is not valid JSON
		// throws JSONException.
		o.put("tuple", StringUtilities.isEmpty(tuple) ? new JSONObjectExt() : new JSONObjectExt(tuple));
		o.put("worked_quantity", worked_quantity);
		o.put("discarded_quantity", discarded_quantity);
		o.put("notes", notes);
		return o;
	}

	// region DbDao

	@Override
	protected DbDao factoryNew() { return new HRStampData(); }

	@Override
	protected boolean bindAllColumns(DbStatement s, errorInfo ei)
	{
		int p = 0;
		// Order is DATA_COLUMNS with row_id last: 25 values, counted from 1. The same order serves
		// insert, replace and update, since the update's "where row_id = ?" is also last.
		s.bind(row_uid, ++p, ei).bind(user_name, ++p, ei).bind(stamp_type, ++p, ei).bind(module_code, ++p, ei)
				.bind(sbj_company_id, ++p, ei).bind(subject_id, ++p, ei).bind(sbj_name, ++p, ei).bind(sbj_surname, ++p, ei)
				.bind(company_id, ++p, ei).bind(emp_id, ++p, ei).bind(stamp_datetime, ++p, ei).bind(timezone_offset, ++p, ei)
				.bind(direction, ++p, ei).bind(cause_id, ++p, ei).bind(geo_point, ++p, ei).bind(geofence_id, ++p, ei)
				.bind(nfc_tag, ++p, ei).bind(operation, ++p, ei).bind(tuple, ++p, ei).bind(worked_quantity, ++p, ei)
				.bind(discarded_quantity, ++p, ei).bind(notes, ++p, ei).bind(has_attendance, ++p, ei).bind(local_modified, ++p, ei)
				.bind(row_id, ++p, ei);
		return ei.isAllOk();
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement s, errorInfo ei)
	{
		// Statement binds count from 1.
		s.bind(row_id, 1, ei);
		return ei.isAllOk();
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement s, errorInfo ei) { return bindAllColumns(s, ei); }

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo ei)
	{
		// Query parameters count from 0.
		q.setParameter(row_id, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery q, errorInfo ei) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery q)
	{
		int i = 0;
		// row_id comes first, then DATA_COLUMNS in order, as getSelectStringSTATIC lists them.
		row_id = q.getValue(i++, row_id);
		row_uid = q.getValue(i++, row_uid);
		user_name = q.getValue(i++, user_name);
		stamp_type = q.getValue(i++, stamp_type);
		module_code = q.getValue(i++, module_code);
		sbj_company_id = q.getValue(i++, sbj_company_id);
		subject_id = q.getValue(i++, subject_id);
		sbj_name = q.getValue(i++, sbj_name);
		sbj_surname = q.getValue(i++, sbj_surname);
		company_id = q.getValue(i++, company_id);
		emp_id = q.getValue(i++, emp_id);
		stamp_datetime = q.getValue(i++, stamp_datetime);
		timezone_offset = q.getValue(i++, timezone_offset);
		direction = q.getValue(i++, direction);
		cause_id = q.getValue(i++, cause_id);
		geo_point = q.getValue(i++, geo_point);
		geofence_id = q.getValue(i++, geofence_id);
		nfc_tag = q.getValue(i++, nfc_tag);
		operation = q.getValue(i++, operation);
		tuple = q.getValue(i++, tuple);
		worked_quantity = q.getValue(i++, worked_quantity);
		discarded_quantity = q.getValue(i++, discarded_quantity);
		notes = q.getValue(i++, notes);
		has_attendance = q.getValue(i++, has_attendance);
		local_modified = q.getValue(i++, local_modified);
	}

	public static String getTableNameSTATIC() { return "stamps"; }

	private static final String DATA_COLUMNS = "row_uid, user_name, stamp_type, module_code, sbj_company_id, subject_id, sbj_name, sbj_surname, "
			+ "company_id, emp_id, stamp_datetime, timezone_offset, direction, cause_id, geo_point, geofence_id, nfc_tag, operation, tuple, "
			+ "worked_quantity, discarded_quantity, notes, has_attendance, local_modified";
	/**
	 * 24 placeholders, one for each entry of DATA_COLUMNS.
	 */
	private static final String DATA_PLACEHOLDERS = "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";

	public static String getSelectStringSTATIC() { return "select row_id, " + DATA_COLUMNS + " from " + getTableNameSTATIC() + " "; }

	/** A row_id of 0 is written as null, so the database assigns the next id. */
	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(" + DATA_PLACEHOLDERS + ", nullif(?, 0))"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + DATA_COLUMNS + ", row_id) values(" + DATA_PLACEHOLDERS + ", nullif(?, 0))"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set " + DATA_COLUMNS.replace(",", " = ?,") + " = ? where row_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_id = ?"; }

	/**
	 * Full iteration, oldest first.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by stamp_datetime, row_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_id = ? limit 1)"; }

	// endregion
}
