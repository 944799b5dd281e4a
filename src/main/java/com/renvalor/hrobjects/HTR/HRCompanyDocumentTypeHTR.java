/*
 * Maps one row of document_types_htr, keyed by company_id and type_id, onto DbSyncableDao. The
 * get*String methods supply the SQL, and each bind* method fills that SQL's placeholders in the
 * order they appear. getDbValues reads a result row back by the column order of the select string,
 * with the inherited sync_stamp as the last column. For display, the description serves as both
 * title and filter text, and getIdent packs the two key fields into a protobuf identifier.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Object mapping for Table <b>(document_types_htr)</b>: a document type of a company.
 */
public class HRCompanyDocumentTypeHTR extends DbSyncableDao implements IHRCompanyDocumentTypeHTR
{
	/**
	 * Together with type_id, this is the key used in the where clause of the delete, update,
	 * select-by-key and existence statements.
	 */
	protected String company_id = "";
	protected String type_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getTypeId() { return type_id; }

	public void setTypeId( String value ) { this.type_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	/**
	 * Resets base-class state first, then puts each field back to its initial empty string, so an
	 * instance reused for another row keeps nothing from the previous one.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		type_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCompanyDocumentTypeHTR(); }

	/**
	 * Binds at 1-based positions in the column order of getInsertString and getReplaceString, so
	 * changing either column list means changing this order too.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		return true;
	}

	/**
	 * The set columns come first because getUpdateString puts description and sync_stamp before
	 * the where clause: positions 1-2 feed the set list and 3-4 the key.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		stmt.bind( type_id, 4, info );
		return true;
	}

	/**
	 * Query parameters are 0-based, unlike the 1-based DbStatement positions above, so company_id
	 * is parameter 0 and type_id is parameter 1.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		return true;
	}

	/**
	 * Binds nothing because getFullIteratorString has no placeholders.
	 */
	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	/**
	 * Indexes 0 to 3 follow the select list of getSelectStringSTATIC, and the field's current
	 * value is passed as the second argument of each read.
	 */
	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		company_id = qry.getValue( 0, company_id ).trim();
		type_id = qry.getValue( 1, type_id ).trim();
		description = qry.getValue( 2, description ).trim();
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "document_types_htr"; }

	/**
	 * The trailing space lets callers append a clause directly; getSelectByPrimaryKeyString, for
	 * example, yields "... from document_types_htr where company_id = ? and type_id = ?".
	 */
	public static String getSelectStringSTATIC() { return "select company_id, type_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, type_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, type_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and type_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ? and type_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? limit 1)"; }

	@Override
	public HrHtrData.HTRDocumentTypeIdent getIdent()
	{
		return HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(company_id).setTypeId(type_id).build();
	}

	@Override
	public String getItemViewTitle(Context context) { return description; }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle(Context context) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription(Context context) { return null; }

	@Override
	public String getFilterTarget() { return description; }
}
