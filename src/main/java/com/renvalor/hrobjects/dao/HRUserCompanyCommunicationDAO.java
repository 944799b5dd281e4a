package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

import java.util.Arrays;

/**
 * Data access object for one user_company_communications row (company communications, AP005),
 * keyed by user_id and item_id; written in the shape of HRUserPersonalDocumentDAO. local_action is the user's pending action (1 read,
 * 2 archive) and local_action_datetime when it was taken.
 */
public abstract class HRUserCompanyCommunicationDAO extends HRBidirectionalQueuableDaoUID
{
	protected int user_id;

	protected String item_id;

	protected String item_title;

	protected IHRDateTime item_date;

	protected String item_link;

	protected int item_level;

	protected boolean is_read;

	protected int local_action;

	protected IHRDateTime local_action_datetime;

	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}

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

	public static String getColumnsStringSTATIC(String a_column_prefix)
	{
		String p = (a_column_prefix != null) ? a_column_prefix + "." : "";
		StringBuilder sb = new StringBuilder();
		for (String c : COLUMNS)
			sb.append(sb.length() == 0 ? "" : ", ").append(p).append(c);
		return sb.append(" ").toString();
	}

	private static final String[] COLUMNS = {"user_id", "item_id", "row_uid", "item_title", "item_date", "item_link", "item_level", "is_read", "local_action", "local_action_datetime", "sync_stamp", "local_modified", "server_crc"};

	public static String getSelectStringSTATIC()
	{
		return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
	}

	public int getUserId()
	{
		return user_id;
	}

	public void setUserId(int a_value)
	{
		user_id = a_value;
	}

	public String getItemId()
	{
		return item_id;
	}

	public void setItemId(String a_value)
	{
		item_id = a_value;
	}

	public String getItemTitle()
	{
		return item_title;
	}

	public void setItemTitle(String a_value)
	{
		item_title = a_value;
	}

	public IHRDateTime getItemDate()
	{
		return item_date;
	}

	public void setItemDate(IHRDateTime a_value)
	{
		item_date = a_value;
	}

	public String getItemLink()
	{
		return item_link;
	}

	public void setItemLink(String a_value)
	{
		item_link = a_value;
	}

	public int getItemLevel()
	{
		return item_level;
	}

	public void setItemLevel(int a_value)
	{
		item_level = a_value;
	}

	public boolean getIsRead()
	{
		return is_read;
	}

	public void setIsRead(boolean a_value)
	{
		is_read = a_value;
	}

	public int getLocalAction()
	{
		return local_action;
	}

	public void setLocalAction(int a_value)
	{
		local_action = a_value;
	}

	public IHRDateTime getLocalActionDatetime()
	{
		return local_action_datetime;
	}

	public void setLocalActionDatetime(IHRDateTime a_value)
	{
		local_action_datetime = a_value;
	}

	@Override
	protected boolean bindAllColumns(DbStatement a_statement, errorInfo a_error)
	{
		int placeholder = 0;
		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(item_id, ++placeholder, a_error);
		a_statement.bind(row_uid, ++placeholder, a_error);
		a_statement.bind(item_title, ++placeholder, a_error);
		a_statement.bind(item_date, ++placeholder, a_error);
		a_statement.bind(item_link, ++placeholder, a_error);
		a_statement.bind(item_level, ++placeholder, a_error);
		a_statement.bind(is_read, ++placeholder, a_error);
		a_statement.bind(local_action, ++placeholder, a_error);
		a_statement.bind(local_action_datetime, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);
		a_statement.bind(local_modified, ++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement a_statement, errorInfo a_error)
	{
		int placeholder = 0;
		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(item_id, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement a_statement, errorInfo a_error)
	{
		int placeholder = 0;
		a_statement.bind(row_uid, ++placeholder, a_error);
		a_statement.bind(item_title, ++placeholder, a_error);
		a_statement.bind(item_date, ++placeholder, a_error);
		a_statement.bind(item_link, ++placeholder, a_error);
		a_statement.bind(item_level, ++placeholder, a_error);
		a_statement.bind(is_read, ++placeholder, a_error);
		a_statement.bind(local_action, ++placeholder, a_error);
		a_statement.bind(local_action_datetime, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);
		a_statement.bind(local_modified, ++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);
		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(item_id, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery a_query, errorInfo a_error)
	{
		int placeholder = 0;
		a_query.setParameter(user_id, placeholder++);
		a_query.setParameter(item_id, placeholder++);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery a_query, errorInfo a_error)
	{
		a_query.setParameter(user_id, 0);
		return true;
	}

	public void getDbValues(DbBaseQuery a_resultset, int a_offset)
	{
		int i = 0;
		user_id = a_resultset.getValue(a_offset + i++, user_id);
		item_id = a_resultset.getValue(a_offset + i++, item_id).trim();
		row_uid = a_resultset.getValue(a_offset + i++, row_uid).trim();
		item_title = a_resultset.getValue(a_offset + i++, item_title).trim();
		item_date = a_resultset.getValue(a_offset + i++, item_date);
		item_link = a_resultset.getValue(a_offset + i++, item_link).trim();
		item_level = a_resultset.getValue(a_offset + i++, item_level);
		is_read = a_resultset.getValue(a_offset + i++, is_read);
		local_action = a_resultset.getValue(a_offset + i++, local_action);
		local_action_datetime = a_resultset.getValue(a_offset + i++, local_action_datetime);
		sync_stamp = a_resultset.getValue(a_offset + i++, sync_stamp);
		local_modified = a_resultset.getValue(a_offset + i++, local_modified);
		server_crc = a_resultset.getValue(a_offset + i++, server_crc);
	}

	@Override
	public void getDbValues(DbBaseQuery a_resultset)
	{
		getDbValues(a_resultset, 0);
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		item_title = "";
		item_date = HRDateTime.zero();
		item_link = "";
		item_level = 0;
		is_read = false;
		local_action = 0;
		local_action_datetime = HRDateTime.zero();
	}

	@Override
	public String toString()
	{
		return StringUtilities.join("/", Arrays.asList(String.valueOf(user_id), item_id));
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object a_object)
	{
		return a_object instanceof HRUserCompanyCommunicationDAO && user_id == ((HRUserCompanyCommunicationDAO) a_object).user_id
				&& java.util.Objects.equals(item_id, ((HRUserCompanyCommunicationDAO) a_object).item_id);
	}

	public static int getFieldCountSTATIC()
	{
		return COLUMNS.length;
	}

	public static String getTableNameSTATIC()
	{
		return "user_company_communications";
	}

	@Override
	public void cloneValues(DbBidirectionalDao a_dao_to_clone)
	{
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableNameSTATIC() + " where user_id = ? AND item_id = ?";
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? AND item_id = ? limit 1)";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into " + getTableNameSTATIC() + "(user_id, item_id, row_uid, item_title, item_date, item_link, item_level, is_read, local_action, local_action_datetime, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		return "replace into " + getTableNameSTATIC() + "(user_id, item_id, row_uid, item_title, item_date, item_link, item_level, is_read, local_action, local_action_datetime, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return getSelectStringSTATIC() + " where user_id = ? AND item_id = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return getSelectStringSTATIC() + " where user_id = ?";
	}

	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set row_uid = ?, item_title = ?, item_date = ?, item_link = ?, item_level = ?, is_read = ?, local_action = ?, local_action_datetime = ?, sync_stamp = ?, local_modified = ?, server_crc = ? where user_id = ? AND item_id = ?";
	}
}
