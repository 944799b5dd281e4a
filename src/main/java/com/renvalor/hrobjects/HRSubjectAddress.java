/*
 * Maps rows of subject_addresses, one per subject and address type, with the type stored as its
 * numeric code. emptyValues keeps both key strings and the type, and sets the type to
 * HRAddressType.Unspecified only while it is null. As a result, a newly built object has a
 * non-null type for the binds that call getCode. Binds follow COLUMNS, and the update sets address
 * and sync_stamp before the three key parts. The full iterator needs company_id and subject_id
 * set, and returns that subject's addresses ordered by type code.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.enums.HRAddressType;

/**
 * Object mapping for Table <b>(subject_addresses)</b>: addresses and contacts of a subject, one
 * per address type. The key is company_id + subject_id + addr_type; the full iterator returns all
 * the addresses of the subject set in company_id and subject_id.
 */
public class HRSubjectAddress extends DbSyncableDao
{
	protected String company_id;
	protected String subject_id;
	protected HRAddressType addr_type;
	protected String address;

	public HRSubjectAddress()
	{
		super();
		company_id = "";
		subject_id = "";
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public void setSubjectId( String value ) { this.subject_id = StringUtilities.emptyOrTrim( value ); }

	public HRAddressType getAddrType() { return addr_type; }

	public void setAddrType( HRAddressType value ) { this.addr_type = value; }

	public String getAddress() { return address; }

	public void setAddress( String value ) { this.address = StringUtilities.emptyOrTrim( value ); }

	/**
	 * Key fields and the address type are left untouched.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Only a missing type is filled, so clearing values after setAddrType keeps the chosen
		// type.
		if( addr_type == null )
			addr_type = HRAddressType.Unspecified;
		address = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRSubjectAddress(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		// The enum is bound as its code, which is what the addr_type column and every key filter
		// compare against.
		stmt.bind( addr_type.getCode(), ++i, info );
		stmt.bind( address, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( subject_id, 2, info );
		stmt.bind( addr_type.getCode(), 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( address, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		// The type code is the fifth and last bind, after company_id and subject_id, matching the
		// where clause of getUpdateString.
		stmt.bind( addr_type.getCode(), ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( subject_id, 1 );
		// The three key parameters count from 0 here, against 1 to 3 in bindStatementByPrimaryKey.
		stmt.setParameter( addr_type.getCode(), 2 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Only company and subject are bound, so the type set on this object does not filter the
		// iteration.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( subject_id, 1 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		company_id = qry.getValue( i++, company_id ).trim();
		subject_id = qry.getValue( i++, subject_id ).trim();
		// The type column is read as an int code, with 0 passed in, and turned back into the enum
		// by HRAddressType.fromCode.
		addr_type = HRAddressType.fromCode( qry.getValue( i++, 0 ) );
		address = StringUtilities.emptyOrTrim( qry.getValue( i++, address ) );
		// sync_stamp is the fifth column, so all five COLUMNS entries are read in order.
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "subject_addresses"; }

	private static final String COLUMNS = "company_id, subject_id, addr_type, address, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? AND subject_id = ? AND addr_type = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set address = ?, sync_stamp = ? where company_id = ? AND subject_id = ? AND addr_type = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? AND subject_id = ? AND addr_type = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where company_id = ? AND subject_id = ? order by addr_type"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? AND subject_id = ? AND addr_type = ? limit 1)"; }
}
