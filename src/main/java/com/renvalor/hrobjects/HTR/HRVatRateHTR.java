package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(vat_rates_htr)</b>: a VAT rate of a company (the default one of an
 * expense type is named by HrHtrData.HTRVatRateIdent).
 */
public class HRVatRateHTR extends DbSyncableDao
{
	protected String company_id = "";
	protected int vat_rate_id;
	protected String description = "";
	protected double vat_rate;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public void setVatRateId( int value ) { this.vat_rate_id = value; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public void setVatRate( double value ) { this.vat_rate = value; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		vat_rate_id = 0;
		description = "";
		vat_rate = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRVatRateHTR(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( vat_rate_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( vat_rate, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( vat_rate_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( vat_rate, 2, info );
		stmt.bind( sync_stamp, 3, info );
		stmt.bind( company_id, 4, info );
		stmt.bind( vat_rate_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( vat_rate_id, 1 );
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
		company_id = qry.getValue( 0, company_id ).trim();
		vat_rate_id = qry.getValue( 1, vat_rate_id );
		description = qry.getValue( 2, description ).trim();
		vat_rate = qry.getValue( 3, vat_rate );
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "vat_rates_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, vat_rate_id, description, vat_rate, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, vat_rate_id, description, vat_rate, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, vat_rate_id, description, vat_rate, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and vat_rate_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, vat_rate = ?, sync_stamp = ? where company_id = ? and vat_rate_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and vat_rate_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, vat_rate_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and vat_rate_id = ? limit 1)"; }
}
