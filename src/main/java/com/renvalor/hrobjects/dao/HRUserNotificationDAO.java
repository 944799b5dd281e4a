/*
 * Adapts the shared user item row to the user_notifications table, using an int item_nr as the
 * second key column and the item_text column for the text. The base class builds every statement
 * from these names and calls back for binding and reading the key.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * Data access object for one user_notifications row, keyed by user_id and item_nr. The rest is HRUserItemDAO.
 */
public abstract class HRUserNotificationDAO extends HRUserItemDAO
{
	/**
	 * Second key column. It is bound and read as an int and formatted by getKeyString for
	 * toString.
	 */
	protected int item_nr;

	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	@Override
	protected String getKeyColumn()
	{
		return "item_nr";
	}

	@Override
	protected String getTextColumn()
	{
		return "item_text";
	}

	public static String getSelectStringSTATIC()
	{
		return selectString(getTableNameSTATIC(), "item_nr", "item_text");
	}

	public int getItemNr()
	{
		return item_nr;
	}

	public void setItemNr(int a_value)
	{
		item_nr = a_value;
	}

	public String getItemText()
	{
		return item_text;
	}

	public void setItemText(String a_value)
	{
		item_text = a_value;
	}

	@Override
	protected void bindKey(DbStatement a_statement, int a_placeholder, errorInfo a_error)
	{
		a_statement.bind(item_nr, a_placeholder, a_error);
	}

	@Override
	protected void setKeyParameter(DbBaseQuery a_query, int a_placeholder)
	{
		a_query.setParameter(item_nr, a_placeholder);
	}

	@Override
	protected void getKeyValue(DbBaseQuery a_resultset, int a_index)
	{
		// Read as an int without trimming. An item_nr of 7 becomes "7" in getKeyString.
		item_nr = a_resultset.getValue(a_index, item_nr);
	}

	@Override
	protected String getKeyString()
	{
		return String.valueOf(item_nr);
	}

	@Override
	public boolean equals(Object a_object)
	{
		// Both key parts must match, and the object must be a notification. hashCode in the base
		// agrees because it hashes the same user and key.
		return a_object instanceof HRUserNotificationDAO && user_id == ((HRUserNotificationDAO) a_object).user_id
				&& item_nr == ((HRUserNotificationDAO) a_object).item_nr;
	}

	public static String getTableNameSTATIC()
	{
		return "user_notifications";
	}
}
