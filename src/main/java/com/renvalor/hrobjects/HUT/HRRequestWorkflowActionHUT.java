/*
 * Maps an approver's workflow action on a request row to and from hut_request_wf_actions. The key
 * is four integers written once in KEY. The binds, the reads and the SQL strings all follow the
 * nine-column order of COLUMNS. iterateWebService walks the current user's rows with a pending
 * action, using the base class's local_modified flag. The base sync fields row_uid, sync_stamp,
 * local_modified and server_crc are stored with every row.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRRequest;

/**
 * Table <b>(hut_request_wf_actions)</b>: the workflow action of an approver on a row of a planning
 * request (key req_source, req_number, row_id, user_id). local_action is the approver's choice made
 * on the device (1 accept, 2 reject), kept with local_modified &gt; 0 until
 * HRwsHUTAdvanceApproverRequestsClient sends it.
 */
public class HRRequestWorkflowActionHUT extends DbBidirectionalDao
{
	/**
	 * Stored as the request source's app code; getReqSource converts it back with fromAppCode.
	 */
	protected int req_source;
	protected int req_number;
	protected int row_id;
	protected int user_id;
	/**
	 * A short in memory but written and read as an int.
	 */
	protected short local_action;

	public void setReqSource(IHRRequest.RequestSource source) { req_source = source.getAppCode(); }

	public IHRRequest.RequestSource getReqSource() { return IHRRequest.RequestSource.fromAppCode(req_source); }

	public void setReqNumber(int value) { req_number = value; }

	public int getReqNumber() { return req_number; }

	public void setRowId(int value) { row_id = value; }

	public int getRowId() { return row_id; }

	public void setUserId(int value) { user_id = value; }

	public int getUserId() { return user_id; }

	public void setLocalAction(short value) { local_action = value; }

	public short getLocalAction() { return local_action; }

	/** The rows of the user with an action still to send. */
	public boolean iterateWebService(int userId, DbIteratorContainer iterator, errorInfo info)
	{
		// The query is built, bound and opened only on the first call for an iterator. Later calls
		// just advance it, so the userId of later calls is not used.
		if (!iterator.isInitialized())
		{
			// Only rows with local_modified above 0 are selected, for the given user, in no set
			// order.
			iterator.setQryString(getSelectString() + "where local_modified > 0 and user_id = ?");
			DbQuery qry = iterator.getStmtIterate();
			// The user id fills the single placeholder, numbered from 0.
			qry.setParameter(userId, 0);
			qry.open(info);
		}
		return iterateOnSelf(iterator, info);
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	public void emptyValues()
	{
		// Each key part and the action return to 0, which is neither accept (1) nor reject (2).
		super.emptyValues();
		req_source = 0;
		req_number = 0;
		row_id = 0;
		user_id = 0;
		local_action = 0;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		// The source must be this class, or the cast fails. Only this class's five columns are
		// copied; the base sync fields are not set here.
		HRRequestWorkflowActionHUT s = (HRRequestWorkflowActionHUT) source;
		req_source = s.req_source;
		req_number = s.req_number;
		row_id = s.row_id;
		user_id = s.user_id;
		local_action = s.local_action;
	}

	@Override
	protected DbDao factoryNew() { return new HRRequestWorkflowActionHUT(); }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		int i = 0;
		// Nine binds from position 1 in COLUMNS order, matching the nine placeholders of insert
		// and replace.
		stmt.bind(req_source, ++i, info);
		stmt.bind(req_number, ++i, info);
		stmt.bind(row_id, ++i, info);
		stmt.bind(user_id, ++i, info);
		stmt.bind((int) local_action, ++i, info);
		stmt.bind(row_uid, ++i, info);
		stmt.bind(sync_stamp, ++i, info);
		stmt.bind(local_modified, ++i, info);
		stmt.bind(server_crc, ++i, info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		int i = 0;
		// The four key parts, in KEY order.
		stmt.bind(req_source, ++i, info);
		stmt.bind(req_number, ++i, info);
		stmt.bind(row_id, ++i, info);
		stmt.bind(user_id, ++i, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		int i = 0;
		// The five non-key columns fill the set clause at positions 1 to 5, then the key fills the
		// where clause at 6 to 9.
		stmt.bind((int) local_action, ++i, info);
		stmt.bind(row_uid, ++i, info);
		stmt.bind(sync_stamp, ++i, info);
		stmt.bind(local_modified, ++i, info);
		stmt.bind(server_crc, ++i, info);
		stmt.bind(req_source, ++i, info);
		stmt.bind(req_number, ++i, info);
		stmt.bind(row_id, ++i, info);
		stmt.bind(user_id, ++i, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		// The same key, numbered 0 to 3 for queries.
		stmt.setParameter(req_source, 0);
		stmt.setParameter(req_number, 1);
		stmt.setParameter(row_id, 2);
		stmt.setParameter(user_id, 3);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		int i = 0;
		req_source = qry.getValue(i++, req_source);
		req_number = qry.getValue(i++, req_number);
		row_id = qry.getValue(i++, row_id);
		user_id = qry.getValue(i++, user_id);
		// Read back as an int and narrowed to short, mirroring the int bind.
		local_action = (short) qry.getValue(i++, (int) local_action);
		row_uid = qry.getValue(i++, row_uid);
		sync_stamp = qry.getValue(i++, sync_stamp);
		local_modified = qry.getValue(i++, local_modified);
		server_crc = qry.getValue(i++, server_crc);
	}

	public static String getTableNameSTATIC() { return "hut_request_wf_actions"; }

	/**
	 * The order every bind, read and placeholder list depends on.
	 */
	private static final String COLUMNS = "req_source, req_number, row_id, user_id, local_action, row_uid, sync_stamp, local_modified, server_crc";

	private static final String KEY = "req_source = ? and req_number = ? and row_id = ? and user_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set local_action = ?, row_uid = ?, sync_stamp = ?, local_modified = ?, server_crc = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Iterates every row sorted by the four key columns.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by req_source, req_number, row_id, user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
