/*
 * Maps a row of contractual_treatments_htr, keyed by company_id and treatment_id, onto a
 * DbSyncableDao subclass. Its get*String methods give the SQL, and its bind* methods fill the
 * placeholders in matching order; getDbValues reads a select row back. equals and hashCode
 * identify a treatment by its key alone, so instances compare and hash by key in collections.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;

/**
 * Object mapping for Table <b>(contractual_treatments_htr)</b>: a contractual treatment of travels of a company.
 */
public class HRContractualTreatmentHTR extends DbSyncableDao implements IHRContractualTreatmentHTR
{
	protected String company_id = "";
	protected String treatment_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getTreatmentId() { return treatment_id; }

	public void setTreatmentId( String value ) { this.treatment_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		treatment_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRContractualTreatmentHTR(); }

	/**
	 * Positions 1 to 4 follow the column list shared by the insert and replace statements.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( treatment_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( treatment_id, 2, info );
		return true;
	}

	/**
	 * The set list (description, sync_stamp) takes positions 1-2 and the where clause's key takes
	 * positions 3-4, as in getUpdateString.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		stmt.bind( treatment_id, 4, info );
		return true;
	}

	/**
	 * Uses 0-based parameter indexes for the two key placeholders of the select-by-key and
	 * existence queries.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( treatment_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	/**
	 * Reads columns by 0-based index in select-list order and trims the text columns; sync_stamp
	 * is read without trimming.
	 */
	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		company_id = qry.getValue( 0, company_id ).trim();
		treatment_id = qry.getValue( 1, treatment_id ).trim();
		description = qry.getValue( 2, description ).trim();
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	/**
	 * Two treatments are equal when company_id and treatment_id match; description and sync_stamp
	 * are ignored. Null, or any object that is not an HRContractualTreatmentHTR, gives false.
	 */
	@Override
	public boolean equals( Object obj )
	{
		return ( obj instanceof HRContractualTreatmentHTR ) && company_id.equals( ( (HRContractualTreatmentHTR) obj ).company_id )
				&& treatment_id.equals( ( (HRContractualTreatmentHTR) obj ).treatment_id );
	}

	/**
	 * Hashes the key joined with a slash, consistent with equals; the separator keeps company "AB"
	 * with treatment "C" ("AB/C") apart from "A" with "BC" ("A/BC").
	 */
	@Override
	public int hashCode() { return ( company_id + "/" + treatment_id ).hashCode(); }

	public static String getTableNameSTATIC() { return "contractual_treatments_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, treatment_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, treatment_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, treatment_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and treatment_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ? and treatment_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and treatment_id = ?"; }

	/**
	 * Rows come out grouped by company and sorted by treatment_id within each company.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, treatment_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and treatment_id = ? limit 1)"; }
}
