/*
 * Maps one row of reasons_htr, keyed by company id and reason id, onto a syncable DAO with a
 * description and sync_stamp. As in the sibling tables, every SQL string is paired with a bind
 * method whose positions follow that string's placeholders. Unlike HRPaymentTypeHTR, this class
 * defines equality and hashing on the key pair alone, so reasons can be compared or collected by
 * key regardless of their description.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;

/**
 * Object mapping for Table <b>(reasons_htr)</b>: a travel reason of a company (an employee's default reason, see HREmployeeHistoryHTR).
 */
public class HRReasonHTR extends DbSyncableDao implements IHRReasonHTR
{
	/**
	 * The key fields and the description start as empty strings, and their setters pass values
	 * through StringUtilities.emptyOrTrim.
	 */
	protected String company_id = "";
	protected String reason_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getReasonId() { return reason_id; }

	public void setReasonId( String value ) { this.reason_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		// Inherited state is reset first, then the three text columns return to their initial
		// empty strings.
		super.emptyValues();
		company_id = "";
		reason_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRReasonHTR(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 4 follow the column list of the insert and replace strings.
		stmt.bind( company_id, 1, info );
		stmt.bind( reason_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( reason_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The set columns come first and the key last, in the order of getUpdateString's set and
		// where clauses.
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		stmt.bind( reason_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike the 1-based statement binds.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( reason_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes follow getSelectStringSTATIC. The text columns are trimmed, and sync_stamp is
		// not.
		company_id = qry.getValue( 0, company_id ).trim();
		reason_id = qry.getValue( 1, reason_id ).trim();
		description = qry.getValue( 2, description ).trim();
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	@Override
	public boolean equals( Object obj )
	{
		// Description and sync_stamp are ignored, so two rows with the same key but different text
		// are equal. The instanceof test also rejects null and other types.
		return ( obj instanceof HRReasonHTR ) && company_id.equals( ( (HRReasonHTR) obj ).company_id )
				&& reason_id.equals( ( (HRReasonHTR) obj ).reason_id );
	}

	@Override
	public int hashCode() { return ( company_id + "/" + reason_id ).hashCode(); }

	public static String getTableNameSTATIC() { return "reasons_htr"; }

	/**
	 * The trailing space lets the key and iterator strings append their clauses directly.
	 */
	public static String getSelectStringSTATIC() { return "select company_id, reason_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, reason_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, reason_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and reason_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ? and reason_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and reason_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, reason_id"; }

	/**
	 * Existence is tested on the key pair only, stopping at the first matching row.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and reason_id = ? limit 1)"; }
}
