/*
 * Maps one erm_check_answers row to fields and back through the persistence hooks of its base
 * class, which supplies row_uid, sync_stamp, local_modified and server_crc. The shared COLUMNS
 * array fixes a single column order. The select, insert and replace strings spell out that order,
 * and bindAllColumns and getDbValues follow it by position. Updates bind the eleven non-key
 * columns first and row_uid last, to match the update string. The full iterator lists only the
 * rows of the user set through setUserId.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * Data access object for one erm_check_answers row (health check, AP030), keyed by row_uid;
 * written in the shape of HRUserNotificationDAO. form_status is the CheckAnswerStatus number,
 * status the computed result, answers the base64 of the CheckAnswers protobuf.
 */
public abstract class ERMCheckAnswerDAO extends HRBidirectionalQueuableDaoUID
{
	protected int user_id;

	protected String form_id;

	protected String company_id;

	protected String employee_id;

	protected IHRDateTime datetime;

	protected int form_status;

	protected int status;

	protected String answers;

	/**
	 * Position n in this array is placeholder n+1 in bindAllColumns and result index n in
	 * getDbValues. A new column has to go at the same place in both methods and needs one more "?"
	 * in the insert and replace strings.
	 */
	private static final String[] COLUMNS = {"row_uid", "user_id", "form_id", "company_id", "employee_id", "datetime", "form_status", "status", "answers", "sync_stamp", "local_modified", "server_crc"};

	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	@Override
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}

	public static String getTableNameSTATIC()
	{
		return "erm_check_answers";
	}

	public static String getSelectStringSTATIC()
	{
		return "select " + String.join(", ", COLUMNS) + " from " + getTableNameSTATIC() + " ";
	}

	public void setUserId(int a_value)
	{
		user_id = a_value;
	}

	public void setFormId(String a_value)
	{
		form_id = a_value;
	}

	public IHRDateTime getDatetime()
	{
		return datetime;
	}

	public void setDatetime(IHRDateTime a_value)
	{
		datetime = a_value;
	}

	@Override
	protected boolean bindAllColumns(DbStatement a_statement, errorInfo a_error)
	{
		// Pre-increment makes the first bind use placeholder 1, so row_uid fills the first "?" and
		// server_crc the twelfth, in COLUMNS order.
		int placeholder = 0;
		a_statement.bind(row_uid, ++placeholder, a_error);
		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(form_id, ++placeholder, a_error);
		a_statement.bind(company_id, ++placeholder, a_error);
		a_statement.bind(employee_id, ++placeholder, a_error);
		a_statement.bind(datetime, ++placeholder, a_error);
		a_statement.bind(form_status, ++placeholder, a_error);
		a_statement.bind(status, ++placeholder, a_error);
		a_statement.bind(answers, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);
		a_statement.bind(local_modified, ++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement a_statement, errorInfo a_error)
	{
		// The delete and existence strings each have row_uid as their only placeholder.
		a_statement.bind(row_uid, 1, a_error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement a_statement, errorInfo a_error)
	{
		// The update string lists user_id through server_crc in its set clause and row_uid in its
		// where clause. Here row_uid is therefore bound twelfth, not first as in bindAllColumns.
		int placeholder = 0;
		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(form_id, ++placeholder, a_error);
		a_statement.bind(company_id, ++placeholder, a_error);
		a_statement.bind(employee_id, ++placeholder, a_error);
		a_statement.bind(datetime, ++placeholder, a_error);
		a_statement.bind(form_status, ++placeholder, a_error);
		a_statement.bind(status, ++placeholder, a_error);
		a_statement.bind(answers, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);
		a_statement.bind(local_modified, ++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);
		a_statement.bind(row_uid, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery a_query, errorInfo a_error)
	{
		// Query parameters count from 0 while statement binds count from 1; index 0 is the single
		// "?" of the select-by-key string.
		a_query.setParameter(row_uid, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery a_query, errorInfo a_error)
	{
		// Fills the user_id placeholder of getFullIteratorString, so iteration returns only the
		// rows of the user last set with setUserId.
		a_query.setParameter(user_id, 0);
		return true;
	}

	@Override
	public void getDbValues(DbBaseQuery a_resultset)
	{
		// Each getValue call gets the current field, whose type picks the overload. Index i walks
		// columns 0 to 11 in COLUMNS order, and string columns are trimmed after reading.
		int i = 0;
		row_uid = a_resultset.getValue(i++, row_uid).trim();
		user_id = a_resultset.getValue(i++, user_id);
		form_id = a_resultset.getValue(i++, form_id).trim();
		company_id = a_resultset.getValue(i++, company_id).trim();
		employee_id = a_resultset.getValue(i++, employee_id).trim();
		datetime = a_resultset.getValue(i++, datetime);
		form_status = a_resultset.getValue(i++, form_status);
		status = a_resultset.getValue(i++, status);
		answers = a_resultset.getValue(i++, answers).trim();
		sync_stamp = a_resultset.getValue(i++, sync_stamp);
		local_modified = a_resultset.getValue(i++, local_modified);
		server_crc = a_resultset.getValue(i++, server_crc);
	}

	@Override
	public void emptyValues()
	{
		// The inherited reset runs first. The string columns then become empty strings and
		// datetime the zero HRDateTime, so later binds see a value rather than null.
		super.emptyValues();
		form_id = "";
		company_id = "";
		employee_id = "";
		datetime = HRDateTime.zero();
		form_status = 0;
		status = 0;
		answers = "";
	}

	@Override
	public void cloneValues(DbBidirectionalDao a_dao_to_clone)
	{
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableNameSTATIC() + " where row_uid = ?";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)";
	}

	@Override
	protected String getInsertString()
	{
		// Twelve placeholders, one per COLUMNS entry; this count must change with the array.
		return "insert into " + getTableNameSTATIC() + "(" + String.join(", ", COLUMNS) + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into " + getTableNameSTATIC() + "(" + String.join(", ", COLUMNS) + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return getSelectStringSTATIC() + " where row_uid = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return getSelectStringSTATIC() + " where user_id = ?";
	}

	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set user_id = ?, form_id = ?, company_id = ?, employee_id = ?, datetime = ?, form_status = ?, status = ?, answers = ?, sync_stamp = ?, local_modified = ?, server_crc = ? where row_uid = ?";
	}
}
