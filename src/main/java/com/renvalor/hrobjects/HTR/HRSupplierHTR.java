/*
 * Maps one row of suppliers_htr, keyed by company id and supplier id, with description, location,
 * VAT number and country columns. Each SQL string is paired with a bind method that follows its
 * placeholder order. getData turns a row into the HTRSupplierBlock protobuf without its key. The
 * static doList reads a company's suppliers, optionally only those with a given VAT number, sorted
 * by description.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(suppliers_htr)</b>: a known supplier of a company.
 */
public class HRSupplierHTR extends DbSyncableDao implements IHRSuppliersHTR
{
	/**
	 * All six text fields start empty, and their setters pass values through
	 * StringUtilities.emptyOrTrim.
	 */
	protected String company_id = "";
	protected String supplier_id = "";
	protected String description = "";
	protected String location = "";
	protected String vat_number = "";
	protected String country_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getSupplierId() { return supplier_id; }

	public void setSupplierId( String value ) { this.supplier_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public String getLocation() { return location; }

	public void setLocation( String value ) { this.location = StringUtilities.emptyOrTrim( value ); }

	public String getVatNumber() { return vat_number; }

	public void setVatNumber( String value ) { this.vat_number = StringUtilities.emptyOrTrim( value ); }

	public String getCountryId() { return country_id; }

	public void setCountryId( String value ) { this.country_id = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		// Inherited state is reset first, then every text column returns to an empty string.
		super.emptyValues();
		company_id = "";
		supplier_id = "";
		description = "";
		location = "";
		vat_number = "";
		country_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRSupplierHTR(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 7 follow the column list of the insert and replace strings; the inherited
		// sync_stamp is bound last.
		stmt.bind( company_id, 1, info );
		stmt.bind( supplier_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( location, 4, info );
		stmt.bind( vat_number, 5, info );
		stmt.bind( country_id, 6, info );
		stmt.bind( sync_stamp, 7, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( supplier_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The five set columns take positions 1 to 5 and the key pair takes 6 and 7, in the order
		// of getUpdateString. Adding a column shifts the key positions.
		stmt.bind( description, 1, info );
		stmt.bind( location, 2, info );
		stmt.bind( vat_number, 3, info );
		stmt.bind( country_id, 4, info );
		stmt.bind( sync_stamp, 5, info );
		stmt.bind( company_id, 6, info );
		stmt.bind( supplier_id, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike the 1-based statement binds.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( supplier_id, 1 );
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
		// Indexes 0 to 6 follow getSelectStringSTATIC. Every text column is trimmed, and
		// sync_stamp is not.
		company_id = qry.getValue( 0, company_id ).trim();
		supplier_id = qry.getValue( 1, supplier_id ).trim();
		description = qry.getValue( 2, description ).trim();
		location = qry.getValue( 3, location ).trim();
		vat_number = qry.getValue( 4, vat_number ).trim();
		country_id = qry.getValue( 5, country_id ).trim();
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "suppliers_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, supplier_id, description, location, vat_number, country_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, supplier_id, description, location, vat_number, country_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, supplier_id, description, location, vat_number, country_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and supplier_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, location = ?, vat_number = ?, country_id = ?, sync_stamp = ? where company_id = ? and supplier_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and supplier_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, supplier_id"; }

	/**
	 * Existence is tested on the key pair alone.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and supplier_id = ? limit 1)"; }

	@Override
	public HrHtrData.HTRSupplierBlock getData()
	{
		// Only the descriptive fields go into the block, and company_id, supplier_id and
		// sync_stamp are left out, so the block cannot identify the row by itself.
		return HrHtrData.HTRSupplierBlock.newBuilder().setDescription(description).setLocation(location)
				.setVatNumber(vat_number).setCountryId(country_id).build();
	}

	/** The suppliers of the company, all or those with the VAT number. */
	public static List<IHRSuppliersHTR> doList( String company_id, String vat_number, errorInfo error )
	{
		List<IHRSuppliersHTR> list = new ArrayList<>();
		DbIteratorContainer cnt = new DbIteratorContainer();
		// The VAT clause is added only for a non-null vat_number. An empty string still adds it
		// and matches suppliers whose VAT number is empty, while null lists every supplier of the
		// company.
		cnt.getStmtIterate().setSqlString( getSelectStringSTATIC() + "where company_id = ?" + ( vat_number != null ? " and vat_number = ?" : "" ) + " order by description" );
		cnt.getStmtIterate().setParameter( company_id, 0 );
		// The second parameter exists only when the clause above was added, so the two null checks
		// must stay in step.
		if ( vat_number != null )
			cnt.getStmtIterate().setParameter( vat_number, 1 );
		cnt.getStmtIterate().open( error );
		// The first instance only drives iterateOnNew. Each non-null result replaces row and is
		// added, and the loop stops at the first null or as soon as error reports a failure.
		HRSupplierHTR row = new HRSupplierHTR();
		while ( error.isAllOk() && ( row = (HRSupplierHTR) row.iterateOnNew( cnt, error ) ) != null )
			list.add( row );
		// The iterator is closed even after a failed read. The list returned may then be partial
		// or empty, so callers must check error as well.
		cnt.getStmtIterate().close( error );
		return list;
	}
}
