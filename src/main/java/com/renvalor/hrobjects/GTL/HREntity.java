/*
 * Maps rows of gtl_entities: one entity value and its description for a company and an entity
 * type, the type stored as the ordinal of EntityType. Company, type and value together form the
 * key; only the description can be changed by an update. getHREntityIdent turns a row into the
 * code and description pair that tuples hold.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntityIdent;

/**
 * An entity value of the company for one entity type (table gtl_entities).
 */
public class HREntity extends DbDao
{
	protected String company_id;
	/**
	 * Ordinal of IHREntity.EntityType, as setEntityType stores it; HREntitiesMgr.load skips rows
	 * whose value is not below the enum's size.
	 */
	protected int entity_type;
	protected String entity_value;
	protected String description;

	public HREntity()
	{
		super();
		// Starts every string at "", so binds and comparisons never meet null before a row is
		// read.
		emptyValues();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		entity_type = 0;
		entity_value = "";
		description = "";
	}

	/**
	 * Setters turn null into "", so the key columns always bind a string.
	 */
	public void setCompanyId(String value) { company_id = value == null ? "" : value; }
	public void setEntityType(IHREntity.EntityType type) { entity_type = type.ordinal(); }
	public void setEntityValue(String value) { entity_value = value == null ? "" : value; }
	public String getEntityValue() { return entity_value; }
	public void setDescription(String value) { description = value == null ? "" : value; }

	/** @return the identity of the entity in a tuple of the module */
	public IHREntityIdent getHREntityIdent(String moduleCode)
	{
		// entity_value becomes the code and description the description of the ident.
		return new HREntityIdent(entity_value, description);
	}

	public static String getTableNameSTATIC() { return "gtl_entities"; }

	private static final String COLUMNS = "company_id, entity_type, entity_value, description";
	/**
	 * Key binds in this order: positions 1 to 3 in bindStatementByPrimaryKey, 0 to 2 in
	 * bindQueryByPrimaryKey.
	 */
	private static final String KEY = "company_id = ? and entity_type = ? and entity_value = ?";

	@Override public String getTableName() { return getTableNameSTATIC(); }
	@Override public String getSelectString() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }
	@Override protected DbDao factoryNew() { return new HREntity(); }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		stmt.bind(company_id, 1, info);
		stmt.bind(entity_type, 2, info);
		stmt.bind(entity_value, 3, info);
		stmt.bind(description, 4, info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		stmt.bind(company_id, 1, info);
		stmt.bind(entity_type, 2, info);
		stmt.bind(entity_value, 3, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		// Description fills the single set placeholder at 1; the key follows at 2 to 4 for the
		// where clause.
		stmt.bind(description, 1, info);
		stmt.bind(company_id, 2, info);
		stmt.bind(entity_type, 3, info);
		stmt.bind(entity_value, 4, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		stmt.setParameter(company_id, 0);
		stmt.setParameter(entity_type, 1);
		stmt.setParameter(entity_value, 2);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		// Fixed indexes follow COLUMNS: company_id 0, entity_type 1, entity_value 2, description
		// 3.
		company_id = qry.getValue(0, company_id);
		entity_type = qry.getValue(1, entity_type);
		entity_value = qry.getValue(2, entity_value);
		description = qry.getValue(3, description);
	}

	@Override protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }
	@Override protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }
	@Override protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }
	/**
	 * The key fields are bound into the where clause, so an update cannot change company, type or
	 * value.
	 */
	@Override protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ? where " + KEY; }
	@Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where " + KEY; }
	/**
	 * Iterates every company's rows; callers such as HREntitiesMgr.load filter by company in Java.
	 */
	@Override protected String getFullIteratorString() { return getSelectString() + "order by company_id, entity_type, entity_value"; }
	@Override protected String getExistenceQueryString() { return "select count(*) from " + getTableNameSTATIC() + " where " + KEY; }
}
