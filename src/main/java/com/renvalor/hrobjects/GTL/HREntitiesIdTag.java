/*
 * Maps rows of gtl_id_tags onto a DbDao whose binders and SQL strings all share one column order:
 * tag, token type, company, the two validity days, then one entity value per entity type. The two
 * static lookups walk every row with iterateOnSelf on one scratch instance and test each row in
 * Java, since the full iterator has no where clause. getValidIdTag copies the first row that
 * matches tag, token type, company and day into a fresh object, while existsIdTag ignores the
 * validity days. Days are compared as the integers HRDate.toDbField yields, and a zero bound
 * leaves that side open.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrobjects.HREmpIdent;

/**
 * A tag (e.g. an NFC tag) of the employee's company that stands for a set of entity values, one
 * per entity type, valid in a range of days (table gtl_id_tags; a zero day leaves the range open).
 */
public class HREntitiesIdTag extends DbDao
{
	protected String tag;
	protected int token_type;
	protected String company_id;
	protected int valid_from;
	protected int valid_to;
	/**
	 * One slot per EntityType, indexed by ordinal; the SQL names entity1 to entity5 and ten
	 * placeholders, so the binders and getDbValues line up with the statements only while the enum
	 * has five values.
	 */
	protected final String[] entities = new String[IHREntity.EntityType.values().length];

	public HREntitiesIdTag()
	{
		super();
		// Gives every field a non-null start, so isOf can call equalsIgnoreCase and equals on tag
		// and company_id before any row is read.
		emptyValues();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		tag = "";
		token_type = 0;
		company_id = "";
		valid_from = 0;
		valid_to = 0;
		// Each slot becomes "" rather than null, so an unread entity binds as an empty string.
		java.util.Arrays.fill(entities, "");
	}

	/** @return the entity value the tag gives for the type */
	public String getEntityByType(IHREntity.EntityType type)
	{
		// The ordinal is the index: the third enum constant reads entities[2], which getDbValues
		// filled from column entity3.
		return entities[type.ordinal()];
	}

	private boolean isOf(String tagValue, IHRIdTag.TokenType type, HREmpIdent empIdent)
	{
		// The tag matches ignoring case, the company id must match exactly, and the token type is
		// compared through its app code, the form stored in token_type.
		return tag.equalsIgnoreCase(tagValue) && token_type == type.getAppCode() && company_id.equals(empIdent.getCompanyId());
	}

	private boolean isValidOn(HRDate date)
	{
		int day = date.toDbField();
		// Zero on either end means no limit on that side: with valid_from 0 and valid_to 500, day
		// 480 passes and day 520 fails; with both zero, every day passes.
		return (valid_from == 0 || valid_from <= day) && (valid_to == 0 || day <= valid_to);
	}

	/** @return the tag of the employee's company valid on the day, or null */
	public static HREntitiesIdTag getValidIdTag(String tagValue, IHRIdTag.TokenType type, HREmpIdent empIdent, HRDate date, errorInfo ei)
	{
		// Each iterateOnSelf call overwrites this instance's fields with the next row, so a match
		// must be copied out before the loop moves on.
		HREntitiesIdTag iterator = new HREntitiesIdTag();
		HREntitiesIdTag found = null;
		// The loop runs over every row even after a match; the found == null test keeps only the
		// first match in the tag order of getFullIteratorString.
		while (iterator.iterateOnSelf(ei))
		{
			if (found == null && iterator.isOf(tagValue, type, empIdent) && iterator.isValidOn(date))
			{
				found = new HREntitiesIdTag();
				found.tag = iterator.tag;
				found.token_type = iterator.token_type;
				found.company_id = iterator.company_id;
				found.valid_from = iterator.valid_from;
				found.valid_to = iterator.valid_to;
				// Copies the strings into the new object's own array, since entities is final and
				// cannot be reassigned to the iterator's array.
				System.arraycopy(iterator.entities, 0, found.entities, 0, found.entities.length);
			}
		}
		return found;
	}

	/** @return true when the employee's company has the tag, valid or not */
	public static boolean existsIdTag(String tagValue, IHRIdTag.TokenType type, HREmpIdent empIdent, errorInfo ei)
	{
		HREntitiesIdTag iterator = new HREntitiesIdTag();
		boolean exists = false;
		while (iterator.iterateOnSelf(ei))
			exists |= iterator.isOf(tagValue, type, empIdent);
		return exists;
	}

	public static String getTableNameSTATIC() { return "gtl_id_tags"; }

	/**
	 * Fixes the positions used by bindAllColumns, getDbValues and the ten placeholders of the
	 * insert and replace strings.
	 */
	private static final String COLUMNS = "tag, token_type, company_id, valid_from, valid_to, entity1, entity2, entity3, entity4, entity5";
	/**
	 * The key binds in this order: positions 1 to 3 in bindStatementByPrimaryKey, 0 to 2 in
	 * bindQueryByPrimaryKey.
	 */
	private static final String KEY = "tag = ? and token_type = ? and company_id = ?";

	@Override public String getTableName() { return getTableNameSTATIC(); }
	@Override public String getSelectString() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }
	@Override protected DbDao factoryNew() { return new HREntitiesIdTag(); }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		// Pre-increment starts positions at 1: tag 1, token_type 2, company_id 3, valid_from 4,
		// valid_to 5, entity values from 6 on.
		int p = 0;
		stmt.bind(tag, ++p, info);
		stmt.bind(token_type, ++p, info);
		stmt.bind(company_id, ++p, info);
		stmt.bind(valid_from, ++p, info);
		stmt.bind(valid_to, ++p, info);
		for (String entity : entities)
			stmt.bind(entity, ++p, info);
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		stmt.bind(tag, 1, info);
		stmt.bind(token_type, 2, info);
		stmt.bind(company_id, 3, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		// Follows getUpdateString: the set values first (valid_from 1, valid_to 2, entities 3 to
		// 7) and the key last (8 to 10) for the where clause.
		int p = 0;
		stmt.bind(valid_from, ++p, info);
		stmt.bind(valid_to, ++p, info);
		for (String entity : entities)
			stmt.bind(entity, ++p, info);
		stmt.bind(tag, ++p, info);
		stmt.bind(token_type, ++p, info);
		stmt.bind(company_id, ++p, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		// DbBaseQuery parameters here are numbered from 0, unlike the DbStatement binds, which
		// start at 1.
		stmt.setParameter(tag, 0);
		stmt.setParameter(token_type, 1);
		stmt.setParameter(company_id, 2);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		int i = 0;
		tag = qry.getValue(i++, tag);
		token_type = qry.getValue(i++, token_type);
		company_id = qry.getValue(i++, company_id);
		valid_from = qry.getValue(i++, valid_from);
		valid_to = qry.getValue(i++, valid_to);
		// Entity columns start at index 5, right after valid_to, one per slot.
		for (int e = 0; e < entities.length; e++)
			entities[e] = qry.getValue(i++, entities[e]);
	}

	@Override protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
	@Override protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }
	@Override protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }
	@Override protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set valid_from = ?, valid_to = ?, entity1 = ?, entity2 = ?, entity3 = ?, entity4 = ?, entity5 = ? where " + KEY; }
	@Override protected String getSelectByPrimaryKeyString() { return getSelectString() + "where " + KEY; }
	/**
	 * The tag order decides which row getValidIdTag keeps when more than one matches.
	 */
	@Override protected String getFullIteratorString() { return getSelectString() + "order by tag"; }
	@Override protected String getExistenceQueryString() { return "select count(*) from " + getTableNameSTATIC() + " where " + KEY; }
}
