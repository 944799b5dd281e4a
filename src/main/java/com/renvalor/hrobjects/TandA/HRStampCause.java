/*
 * Maps one stamp cause, an id with a description, to the tanda_stamp_causes table and shows it as
 * a filterable list item. The constructor resets the fields, so a new cause starts with empty
 * strings. listAll iterates over the stored causes and copies each row into its own object. The
 * remaining overrides give DbDao its SQL strings and the matching binds. In a list, the
 * description serves as both the title and the filter text, with no subtitle or item description.
 */
package com.renvalor.hrobjects.TandA;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * A cause that can be given to a stamp (table tanda_stamp_causes).
 */
public class HRStampCause extends DbDao implements IFilterableItem
{
	protected String cause_id;
	protected String description;

	public HRStampCause()
	{
		super();
		// Calling emptyValues here means no field is null right after construction.
		emptyValues();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		cause_id = "";
		description = "";
	}

	public String getCauseId() { return cause_id; }

	@Override public String getItemViewTitle(Context context) { return description; }
	@Override public boolean hasItemViewSubtitle() { return false; }
	@Override public String getItemViewSubtitle(Context context) { return null; }
	@Override public boolean hasItemViewDescription() { return false; }
	@Override public String getItemViewDescription(Context context) { return null; }
	/**
	 * Filtering matches on the description, the same text shown as the title.
	 */
	@Override public String getFilterTarget() { return description; }

	/** @return all the causes stored */
	public static List<HRStampCause> listAll(errorInfo ei)
	{
		List<HRStampCause> list = new ArrayList<>();
		// One object is reused for iterating. After each step its fields are copied into a fresh
		// cause, so the list does not hold repeated references to the iterator.
		HRStampCause iterator = new HRStampCause();
		while (iterator.iterateOnSelf(ei))
		{
			HRStampCause cause = new HRStampCause();
			cause.cause_id = iterator.cause_id;
			cause.description = iterator.description;
			list.add(cause);
		}
		// An empty table gives an empty list.
		return list;
	}

	public static String getTableNameSTATIC() { return "tanda_stamp_causes"; }

	private static final String COLUMNS = "cause_id, description";

	@Override public String getTableName() { return getTableNameSTATIC(); }
	@Override public String getSelectString() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }
	@Override protected DbDao factoryNew() { return new HRStampCause(); }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		// Positions 1 and 2 follow COLUMNS, the order of the insert and replace placeholders.
		stmt.bind(cause_id, 1, info);
		stmt.bind(description, 2, info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		stmt.bind(cause_id, 1, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		// The description fills the set clause at position 1 and the id fills the where clause at
		// 2.
		stmt.bind(description, 1, info);
		stmt.bind(cause_id, 2, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		// The parameter is zero-based, unlike the statement binds.
		stmt.setParameter(cause_id, 0);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		// Index 0 is cause_id and index 1 is description, the order of the select string.
		cause_id = qry.getValue(0, cause_id);
		description = qry.getValue(1, description);
	}

	@Override protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?)"; }
	@Override protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?)"; }
	@Override protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where cause_id = ?"; }
	@Override protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ? where cause_id = ?"; }
	@Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where cause_id = ?"; }
	/**
	 * Full iteration is sorted by description, so listAll returns the causes in description order.
	 */
	@Override protected String getFullIteratorString() { return getSelectString() + "order by description"; }
	/**
	 * Unlike the HUT mappings, existence is checked by counting the rows with the id.
	 */
	@Override protected String getExistenceQueryString() { return "select count(*) from " + getTableNameSTATIC() + " where cause_id = ?"; }
}
