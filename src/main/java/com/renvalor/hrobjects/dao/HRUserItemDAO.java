/*
 * Holds one user-owned item row and builds all of its SQL from one fixed column order: user_id,
 * the item key, row_uid, the item fields, then sync_stamp, local_modified and server_crc.
 * getInsertString, bindAllColumns and getDbValues follow that order position by position. A column
 * change must therefore also reach bindValues, getUpdateString and bindForFullUpdate. Statement
 * placeholders count from 1, and query parameters count from 0.
 */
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
 * Common part of the user item rows (user_notifications, user_company_communications), in the shape of
 * HRUserPersonalDocumentDAO: keyed by user_id and an item key, with title, date, a text column (item_text),
 * level, read flag, and local_action, the user's pending action (1 read, 2 archive) taken at local_action_datetime.
 * Subclasses name the table, the key and text columns, and bind and read their own key.
 */
public abstract class HRUserItemDAO extends HRBidirectionalQueuableDaoUID
{
	protected int user_id;

	protected String item_title;

	protected IHRDateTime item_date;

	protected String item_text;

	protected int item_level;

	protected boolean is_read;

	protected int local_action;

	protected IHRDateTime local_action_datetime;

	protected abstract String getKeyColumn();

	protected abstract String getTextColumn();

	protected abstract void bindKey(DbStatement a_statement, int a_placeholder, errorInfo a_error);

	protected abstract void setKeyParameter(DbBaseQuery a_query, int a_placeholder);

	protected abstract void getKeyValue(DbBaseQuery a_resultset, int a_index);

	protected abstract String getKeyString();

	/**
	 * Both select and insert carry these 13 columns. The key column is second and the text column
	 * sixth.
	 */
	protected static String[] columns(String a_key_column, String a_text_column)
	{
		return new String[]{"user_id", a_key_column, "row_uid", "item_title", "item_date", a_text_column, "item_level", "is_read", "local_action", "local_action_datetime", "sync_stamp", "local_modified", "server_crc"};
	}

	/**
	 * With prefix "t" and columns {"a","b"} the result is "t.a, t.b " with a trailing space. A
	 * null prefix gives "a, b ".
	 */
	protected static String columnsString(String[] a_columns, String a_column_prefix)
	{
		String p = (a_column_prefix != null) ? a_column_prefix + "." : "";
		StringBuilder sb = new StringBuilder();
		for (String c : a_columns)
			sb.append(sb.length() == 0 ? "" : ", ").append(p).append(c);
		return sb.append(" ").toString();
	}

	protected static String selectString(String a_table, String a_key_column, String a_text_column)
	{
		return "select " + columnsString(columns(a_key_column, a_text_column), null) + " from " + a_table + " ";
	}

	@Override
	public String getSelectString()
	{
		return selectString(getTableName(), getKeyColumn(), getTextColumn());
	}

	public int getUserId()
	{
		return user_id;
	}

	public void setUserId(int a_value)
	{
		user_id = a_value;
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

	@Override
	protected boolean bindAllColumns(DbStatement a_statement, errorInfo a_error)
	{
		// user_id takes 1, the key 2 and row_uid 3, then bindValues fills 4 to 13, one for each ?
		// in getInsertString and getReplaceString.
		int placeholder = 0;
		a_statement.bind(user_id, ++placeholder, a_error);
		bindKey(a_statement, ++placeholder, a_error);
		a_statement.bind(row_uid, ++placeholder, a_error);
		bindValues(a_statement, placeholder, a_error);
		return true;
	}

	/** Binds item_title .. server_crc after the given placeholder; returns the last placeholder bound. */
	private int bindValues(DbStatement a_statement, int a_placeholder, errorInfo a_error)
	{
		// These ten binds follow both positions 4 to 13 of columns() and the set list of
		// getUpdateString after row_uid, so insert and update share them.
		int placeholder = a_placeholder;
		a_statement.bind(item_title, ++placeholder, a_error);
		a_statement.bind(item_date, ++placeholder, a_error);
		a_statement.bind(item_text, ++placeholder, a_error);
		a_statement.bind(item_level, ++placeholder, a_error);
		a_statement.bind(is_read, ++placeholder, a_error);
		a_statement.bind(local_action, ++placeholder, a_error);
		a_statement.bind(local_action_datetime, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);
		a_statement.bind(local_modified, ++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);
		return placeholder;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement a_statement, errorInfo a_error)
	{
		int placeholder = 0;
		a_statement.bind(user_id, ++placeholder, a_error);
		bindKey(a_statement, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement a_statement, errorInfo a_error)
	{
		// Follows getUpdateString: row_uid is 1, the values 2 to 11, then the where pair with
		// user_id at 12 and the key at 13.
		int placeholder = 0;
		a_statement.bind(row_uid, ++placeholder, a_error);
		placeholder = bindValues(a_statement, placeholder, a_error);
		a_statement.bind(user_id, ++placeholder, a_error);
		bindKey(a_statement, ++placeholder, a_error);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery a_query, errorInfo a_error)
	{
		// user_id is 0 and the key is 1 for the two ? of keyCondition().
		a_query.setParameter(user_id, 0);
		setKeyParameter(a_query, 1);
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
		// a_offset lets a wider result read these columns in place. With offset 5, user_id comes
		// from 5 and server_crc from 17. The i++ order must match columns().
		int i = 0;
		user_id = a_resultset.getValue(a_offset + i++, user_id);
		getKeyValue(a_resultset, a_offset + i++);
		row_uid = a_resultset.getValue(a_offset + i++, row_uid).trim();
		item_title = a_resultset.getValue(a_offset + i++, item_title).trim();
		item_date = a_resultset.getValue(a_offset + i++, item_date);
		item_text = a_resultset.getValue(a_offset + i++, item_text).trim();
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
		// Only the item fields are reset after the parent's reset; user_id and the key are left as
		// they are.
		super.emptyValues();
		item_title = "";
		item_date = HRDateTime.zero();
		item_text = "";
		item_level = 0;
		is_read = false;
		local_action = 0;
		local_action_datetime = HRDateTime.zero();
	}

	@Override
	public String toString()
	{
		// Gives "user/key", for example "42/7" for user 42 and item_nr 7. hashCode derives from
		// it, so objects equal by user and key hash alike.
		return StringUtilities.join("/", Arrays.asList(String.valueOf(user_id), getKeyString()));
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public void cloneValues(DbBidirectionalDao a_dao_to_clone)
	{
	}

	private String keyCondition()
	{
		return " where user_id = ? AND " + getKeyColumn() + " = ?";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableName() + keyCondition();
	}

	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from " + getTableName() + keyCondition() + " limit 1)";
	}

	@Override
	protected String getInsertString()
	{
		// trim() drops the trailing space from columnsString before the closing parenthesis.
		return "insert into " + getTableName() + "(" + columnsString(columns(getKeyColumn(), getTextColumn()), null).trim() + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		// Cutting off the leading "insert" (6 characters) turns "insert into t(...) values(...)"
		// into "replace into t(...) values(...)" with the same binds.
		return "replace" + getInsertString().substring("insert".length());
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return getSelectString() + keyCondition();
	}

	@Override
	protected String getFullIteratorString()
	{
		return getSelectString() + " where user_id = ?";
	}

	@Override
	protected String getUpdateString()
	{
		// The text column name comes from getTextColumn. user_id and the key appear only in the
		// where clause, so they are never changed.
		return "update " + getTableName() + " set row_uid = ?, item_title = ?, item_date = ?, " + getTextColumn() + " = ?, item_level = ?, is_read = ?, local_action = ?, local_action_datetime = ?, sync_stamp = ?, local_modified = ?, server_crc = ?" + keyCondition();
	}
}
