/*
 * Maps one row of user_personal_documents, keyed by user_id and item_id, to an object and supplies
 * the SQL strings and matching bind methods that its HRBidirectionalQueuableDaoUID base uses to
 * insert, replace, update, delete, test for and load rows. Besides the ten columns declared here,
 * it reads and writes the inherited row_uid, sync_stamp, local_modified and server_crc. Every SQL
 * column list, getColumnsStringSTATIC, the bind methods and getDbValues share one column order, so
 * changing a column means changing all of them together.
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

public abstract class HRUserPersonalDocumentDAO extends HRBidirectionalQueuableDaoUID
{
	/**
	 * With item_id, forms the row key used by delete, existence, select-by-key, update, equals and
	 * toString; the full iterator filters on user_id alone.
	 */
	protected int user_id;

	protected String item_id;

	protected String item_title;

	/**
	 * item_date and read_datetime are reset to HRDateTime.zero() by emptyValues rather than to
	 * null.
	 */
	protected IHRDateTime item_date;

	protected String item_link;

	protected boolean is_read;

	protected int send_status_value;

	protected IHRDateTime read_datetime;
	
	protected int local_action;
	
	protected boolean is_payload_encrypted;
	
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
		// A non-null prefix gets a dot before each column, so "d" yields "d.user_id, d.item_id,
		// d.row_uid, ..." and null yields bare names; the trailing space allows appending " from
		// ..." directly.
		return String.format(
		   "%1$suser_id, %1$sitem_id, %1$srow_uid, %1$sitem_title, %1$sitem_date, %1$sitem_link, %1$sis_read, %1$ssend_status_value, %1$sread_datetime, %1$slocal_action, %1$sis_payload_encrypted, %1$ssync_stamp, %1$slocal_modified, %1$sserver_crc ",
		   (a_column_prefix != null) ? a_column_prefix + "." : "");
	}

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

	public boolean getIsRead()
	{
		return is_read;
	}

	public void setIsRead(boolean a_value)
	{
		is_read = a_value;
	}

	public int getSendStatusValue()
	{
		return send_status_value;
	}

	public void setSendStatusValue(int a_value)
	{
		send_status_value = a_value;
	}

	public IHRDateTime getReadDatetime()
	{
		return read_datetime;
	}

	public void setReadDatetime(IHRDateTime a_value)
	{
		read_datetime = a_value;
	}
	
	public int getLocalAction()
	{
		return local_action;
	}
	
	public void setLocalAction(int a_value)
	{
		local_action = a_value;
	}
	
	public boolean getIsPayloadEncrypted()
	{
		return is_payload_encrypted;
	}
	
	public void setIsPayloadEncrypted(boolean a_value)
	{
		is_payload_encrypted = a_value;
	}

	@Override
	protected boolean bindAllColumns(DbStatement a_statement, errorInfo a_error)
	{
		// The fourteen binds follow the column list of getInsertString and getReplaceString,
		// interleaving inherited fields: row_uid is third, and sync_stamp, local_modified and
		// server_crc take positions 12-14.
		int placeholder = 0;

		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(item_id, ++placeholder, a_error);
		a_statement.bind(row_uid, ++placeholder, a_error);
		a_statement.bind(item_title, ++placeholder, a_error);
		a_statement.bind(item_date, ++placeholder, a_error);
		a_statement.bind(item_link, ++placeholder, a_error);
		a_statement.bind(is_read, ++placeholder, a_error);
		a_statement.bind(send_status_value, ++placeholder, a_error);
		a_statement.bind(read_datetime, ++placeholder, a_error);
		a_statement.bind(local_action, ++placeholder, a_error);
		a_statement.bind(is_payload_encrypted, ++placeholder, a_error);
		a_statement.bind(sync_stamp,++placeholder, a_error);
		a_statement.bind(local_modified,++placeholder, a_error);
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
		// Binds the twelve SET values of getUpdateString in order (positions 1-12, starting with
		// row_uid), then the key at 13 for user_id and 14 for item_id, so every non-key column is
		// rewritten on update.
		int placeholder = 0;

		a_statement.bind(row_uid, ++placeholder, a_error);
		a_statement.bind(item_title, ++placeholder, a_error);
		a_statement.bind(item_date, ++placeholder, a_error);
		a_statement.bind(item_link, ++placeholder, a_error);
		a_statement.bind(is_read, ++placeholder, a_error);
		a_statement.bind(send_status_value, ++placeholder, a_error);
		a_statement.bind(read_datetime, ++placeholder, a_error);
		a_statement.bind(local_action, ++placeholder, a_error);
		a_statement.bind(is_payload_encrypted, ++placeholder, a_error);
		a_statement.bind(sync_stamp,++placeholder, a_error);
		a_statement.bind(local_modified,++placeholder, a_error);
		a_statement.bind(server_crc, ++placeholder, a_error);

		a_statement.bind(user_id, ++placeholder, a_error);
		a_statement.bind(item_id, ++placeholder, a_error);

		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery a_query, errorInfo a_error)
	{
		// Query parameters count from 0 via post-increment, while the statement binds count from
		// 1.
		int placeholder = 0;

		a_query.setParameter(user_id, placeholder++);
		a_query.setParameter(item_id, placeholder++);

		return true;
	}
	
	@Override
	protected boolean bindFullIterator(DbBaseQuery a_query, errorInfo a_error) 
	{
		int placeholder = 0;

		// Only user_id is bound because getFullIteratorString filters on user_id alone, so
		// iterating returns all documents of one user.
		a_query.setParameter(user_id, placeholder++);

		return true;
	}
	
	/**
	 * Reads fourteen consecutive columns from a_offset in getColumnsStringSTATIC order; item_id,
	 * row_uid and item_title are trimmed but item_link is taken as stored.
	 */
	public void getDbValues(DbBaseQuery a_resultset, int a_offset)
	{
		int i = 0;
		user_id = a_resultset.getValue(a_offset + i++, user_id);
		item_id = a_resultset.getValue(a_offset + i++, item_id).trim();
		row_uid = a_resultset.getValue(a_offset + i++, row_uid).trim();
		item_title = a_resultset.getValue(a_offset + i++, item_title).trim();
		item_date = a_resultset.getValue(a_offset + i++, item_date);
		item_link = a_resultset.getValue(a_offset + i++, item_link);
		is_read = a_resultset.getValue(a_offset + i++, is_read);
		send_status_value = a_resultset.getValue(a_offset + i++, send_status_value);
		read_datetime = a_resultset.getValue(a_offset + i++, read_datetime);
		local_action = a_resultset.getValue(a_offset + i++, local_action);
		is_payload_encrypted = a_resultset.getValue(a_offset + i++, is_payload_encrypted);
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
		// Runs the base reset, then sets the payload fields declared here to empty strings, zero
		// dates, false and 0; user_id and item_id are not touched by this override.
		super.emptyValues();

		item_title = "";
		item_date = HRDateTime.zero();
		item_link = "";
		is_read = false;
		send_status_value = 0;
		read_datetime = HRDateTime.zero();
		local_action = 0;
		is_payload_encrypted = false;
	}
	
	@Override
	public String toString()
	{
		// Example: user_id 42 and item_id "D9" give "42/D9".
		return StringUtilities.join("/", Arrays.asList(String.valueOf(user_id), item_id));
	}

	@Override
	public int hashCode()
	{
		// Built on the key string, so two objects that equals treats as the same key get the same
		// hash.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object a_object)
	{
		boolean equal = false;
		
		if (a_object instanceof HRUserPersonalDocumentDAO)
		{
			HRUserPersonalDocumentDAO dao = (HRUserPersonalDocumentDAO)a_object;
			// Compares only the two key fields; payload, row_uid and sync fields are ignored.
			equal = (user_id == dao.user_id) && StringUtilities.Equal(dao.item_id, item_id);
		}

		return equal;
	}

	public static int getFieldCountSTATIC()
	{
		// Must match the fourteen columns listed by getColumnsStringSTATIC and read by
		// getDbValues.
		return 14;
	}

	public static String getTableNameSTATIC()
	{
		return "user_personal_documents";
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
		return "select exists(" + "select 1 from " + getTableNameSTATIC() + " where " + "user_id" + " = ? AND " + "item_id" + " = ?" + " limit 1)";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into user_personal_documents(user_id, item_id, row_uid, item_title, item_date, item_link, is_read, send_status_value, read_datetime, local_action, is_payload_encrypted, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		// Same column list as the insert, so bindAllColumns serves both; replace into overwrites a
		// row with a conflicting key instead of failing.
		return "replace into user_personal_documents(user_id, item_id, row_uid, item_title, item_date, item_link, is_read, send_status_value, read_datetime, local_action, is_payload_encrypted, sync_stamp, local_modified, server_crc) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select user_id, item_id, row_uid, item_title, item_date, item_link, is_read, send_status_value, read_datetime, local_action, is_payload_encrypted, sync_stamp, local_modified, server_crc from user_personal_documents where user_id = ? AND item_id = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select user_id, item_id, row_uid, item_title, item_date, item_link, is_read, send_status_value, read_datetime, local_action, is_payload_encrypted, sync_stamp, local_modified, server_crc from user_personal_documents WHERE user_id = ?";
	}
	
	@Override
	protected String getUpdateString()
	{
		// row_uid is among the updated columns, so an update can change it while the row is still
		// found by user_id and item_id.
		return "update " + getTableNameSTATIC() + " set row_uid = ?, item_title = ?, item_date = ?, item_link = ?, is_read = ?, send_status_value = ?, read_datetime = ?, local_action = ?, is_payload_encrypted = ?, sync_stamp = ?, local_modified = ?, server_crc = ? " + " where user_id = ? AND item_id = ?";
	}
}
