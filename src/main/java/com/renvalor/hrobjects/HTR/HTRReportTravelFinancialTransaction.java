/*
 * Maps one row of htr_report_travel_fin_trans, which links a card transaction to one travel of one
 * report, between the table and its fields. The travel is named by four plain columns (company,
 * year, report number, travel number) and the transaction by three (card type, card id,
 * transaction number). Nothing here checks them against other tables. The base class runs the
 * database work through the SQL texts and bind and read methods given here, and all of them list
 * the eleven columns in the same order. Statement binds count from 1, while query reads count from
 * 0.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * Object mapping for Table <b>(htr_report_travel_fin_trans)</b>: a card transaction charged to a travel of a report.
 */
public class HTRReportTravelFinancialTransaction extends HRBidirectionalQueuableDaoUID
{
	/**
	 * First of the four columns that name the report travel, with fk_report_year, fk_report_nr and
	 * fk_travel_nr; only this one is a string.
	 */
	protected String fk_report_company_id = "";
	protected int fk_report_year;
	protected int fk_report_nr;
	protected int fk_travel_nr;
	/**
	 * With credit_card_id and credit_card_trans_nr this names the card transaction charged to the
	 * travel.
	 */
	protected String credit_card_type_id = "";
	protected String credit_card_id = "";
	protected int credit_card_trans_nr;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getFkReportCompanyId() { return fk_report_company_id; }

	public void setFkReportCompanyId( String value ) { this.fk_report_company_id = StringUtilities.emptyOrTrim( value ); }

	public int getFkReportYear() { return fk_report_year; }

	public void setFkReportYear( int value ) { this.fk_report_year = value; }

	public int getFkReportNr() { return fk_report_nr; }

	public void setFkReportNr( int value ) { this.fk_report_nr = value; }

	public int getFkTravelNr() { return fk_travel_nr; }

	public void setFkTravelNr( int value ) { this.fk_travel_nr = value; }

	public String getCreditCardTypeId() { return credit_card_type_id; }

	public void setCreditCardTypeId( String value ) { this.credit_card_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getCreditCardId() { return credit_card_id; }

	public void setCreditCardId( String value ) { this.credit_card_id = StringUtilities.emptyOrTrim( value ); }

	public int getCreditCardTransNr() { return credit_card_trans_nr; }

	public void setCreditCardTransNr( int value ) { this.credit_card_trans_nr = value; }

	@Override
	public void emptyValues()
	{
		// The base class resets its fields first, then every column of this table is set back to
		// an empty string or zero.
		super.emptyValues();
		fk_report_company_id = "";
		fk_report_year = 0;
		fk_report_nr = 0;
		fk_travel_nr = 0;
		credit_card_type_id = "";
		credit_card_id = "";
		credit_card_trans_nr = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HTRReportTravelFinancialTransaction(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 11 follow the column list of the insert and replace texts; a bind added
		// or moved without its column shifts every later value into the wrong column.
		stmt.bind( row_uid, 1, info );
		stmt.bind( fk_report_company_id, 2, info );
		stmt.bind( fk_report_year, 3, info );
		stmt.bind( fk_report_nr, 4, info );
		stmt.bind( fk_travel_nr, 5, info );
		stmt.bind( credit_card_type_id, 6, info );
		stmt.bind( credit_card_id, 7, info );
		stmt.bind( credit_card_trans_nr, 8, info );
		// The three sync columns always take the last three positions, here 9 to 11.
		stmt.bind( local_modified, 9, info );
		stmt.bind( server_crc, 10, info );
		stmt.bind( sync_stamp, 11, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// The delete and existence texts each have one placeholder, for row_uid.
		stmt.bind( row_uid, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( fk_report_company_id, 1, info );
		stmt.bind( fk_report_year, 2, info );
		stmt.bind( fk_report_nr, 3, info );
		stmt.bind( fk_travel_nr, 4, info );
		stmt.bind( credit_card_type_id, 5, info );
		stmt.bind( credit_card_id, 6, info );
		stmt.bind( credit_card_trans_nr, 7, info );
		stmt.bind( local_modified, 8, info );
		stmt.bind( server_crc, 9, info );
		stmt.bind( sync_stamp, 10, info );
		// row_uid moves to position 11 because the where placeholder comes after the ten set
		// placeholders.
		stmt.bind( row_uid, 11, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are 0-based, so the where placeholder is index 0.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The iterator text has no placeholder, so nothing is bound.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		row_uid = qry.getValue( 0, row_uid ).trim();
		fk_report_company_id = qry.getValue( 1, fk_report_company_id ).trim();
		// Reads count from 0, so fk_report_year, bound at position 3 when writing, is read at
		// index 2; every index here is its bind position minus one.
		fk_report_year = qry.getValue( 2, fk_report_year );
		fk_report_nr = qry.getValue( 3, fk_report_nr );
		fk_travel_nr = qry.getValue( 4, fk_travel_nr );
		credit_card_type_id = qry.getValue( 5, credit_card_type_id ).trim();
		credit_card_id = qry.getValue( 6, credit_card_id ).trim();
		credit_card_trans_nr = qry.getValue( 7, credit_card_trans_nr );
		local_modified = qry.getValue( 8, local_modified );
		server_crc = qry.getValue( 9, server_crc );
		sync_stamp = qry.getValue( 10, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_report_travel_fin_trans"; }

	/**
	 * The trailing space lets "where ..." and "order by ..." be appended without a separator.
	 */
	public static String getSelectStringSTATIC() { return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * A row whose unique key matches is replaced rather than rejected.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, credit_card_type_id, credit_card_id, credit_card_trans_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	/**
	 * The ten set placeholders, then row_uid, line up with binds 1 to 11 of bindForFullUpdate.
	 */
	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set fk_report_company_id = ?, fk_report_year = ?, fk_report_nr = ?, fk_travel_nr = ?, credit_card_type_id = ?, credit_card_id = ?, credit_card_trans_nr = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	/**
	 * Rows come back sorted by row_uid.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	/**
	 * Yields a single true or false value, and limit 1 ends the inner scan at the first match.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// A source of another class throws ClassCastException.
		HTRReportTravelFinancialTransaction other = (HTRReportTravelFinancialTransaction) source;
		row_uid = other.row_uid;
		fk_report_company_id = other.fk_report_company_id;
		fk_report_year = other.fk_report_year;
		fk_report_nr = other.fk_report_nr;
		fk_travel_nr = other.fk_travel_nr;
		credit_card_type_id = other.credit_card_type_id;
		credit_card_id = other.credit_card_id;
		credit_card_trans_nr = other.credit_card_trans_nr;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
		sync_stamp = other.sync_stamp;
	}
}
