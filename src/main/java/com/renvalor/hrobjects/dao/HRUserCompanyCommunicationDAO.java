/*
 * Adapts the shared user item row to the user_company_communications table. The row's second key
 * column is the string item_id, and the inherited item_text field is stored in the item_link
 * column. The base class builds its statements from these names and calls bindKey, setKeyParameter
 * and getKeyValue at the key's position.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * Data access object for one user_company_communications row (company communications, AP005),
 * keyed by user_id and item_id; item_text holds the item_link column. The rest is HRUserItemDAO.
 */
public abstract class HRUserCompanyCommunicationDAO extends HRUserItemDAO
{
	/**
	 * Second key column. Statements bind it as text, and getKeyString returns it unchanged for
	 * toString.
	 */
	protected String item_id;

	@Override
	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	@Override
	protected String getKeyColumn()
	{
		return "item_id";
	}

	@Override
	protected String getTextColumn()
	{
		return "item_link";
	}

	public static String getSelectStringSTATIC()
	{
		return selectString(getTableNameSTATIC(), "item_id", "item_link");
	}

	public String getItemId()
	{
		return item_id;
	}

	public void setItemId(String a_value)
	{
		item_id = a_value;
	}

	/**
	 * Returns the inherited item_text field, which the base binds and reads at the position of the
	 * item_link column.
	 */
	public String getItemLink()
	{
		return item_text;
	}

	public void setItemLink(String a_value)
	{
		item_text = a_value;
	}

	@Override
	protected void bindKey(DbStatement a_statement, int a_placeholder, errorInfo a_error)
	{
		a_statement.bind(item_id, a_placeholder, a_error);
	}

	@Override
	protected void setKeyParameter(DbBaseQuery a_query, int a_placeholder)
	{
		a_query.setParameter(item_id, a_placeholder);
	}

	@Override
	protected void getKeyValue(DbBaseQuery a_resultset, int a_index)
	{
		// The key is trimmed on read, unlike the int key of notifications, so equals compares the
		// trimmed text.
		item_id = a_resultset.getValue(a_index, item_id).trim();
	}

	@Override
	protected String getKeyString()
	{
		return item_id;
	}

	@Override
	public boolean equals(Object a_object)
	{
		// Objects.equals lets two rows with a null item_id match. The subclass type check keeps a
		// notification from ever matching.
		return a_object instanceof HRUserCompanyCommunicationDAO && user_id == ((HRUserCompanyCommunicationDAO) a_object).user_id
				&& java.util.Objects.equals(item_id, ((HRUserCompanyCommunicationDAO) a_object).item_id);
	}

	public static String getTableNameSTATIC()
	{
		return "user_company_communications";
	}
}
