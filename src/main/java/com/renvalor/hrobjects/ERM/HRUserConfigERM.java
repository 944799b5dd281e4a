/*
 * Maps the rows of erm_user_config, one per user id, to this object through the hooks
 * DbSyncableDao calls to read and write rows. The user id is set first, as HRModuleConfigERM does
 * before getByPrimaryKey, and the three folder flags and sync_stamp are then read from the row.
 * COLUMNS fixes the order that bindAllColumns follows from position 1 and getDbValues follows from
 * index 0. The update string puts the key last, and bindForFullUpdate keeps that order.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(erm_user_config)</b>: ERM settings of a user from the user info,
 * i.e. which document folders ask for the PIN.
 */
public class HRUserConfigERM extends DbSyncableDao
{
	/**
	 * Key of the row, used in every where clause below.
	 */
	protected int user_id;
	protected boolean personal_documents_pin_required;
	protected boolean organizational_folder_pin_required;
	protected boolean company_folder_pin_required;

	public HRUserConfigERM()
	{
		super();
		// The key is cleared here because emptyValues keeps it.
		user_id = 0;
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { this.user_id = value; }

	public void setPersonalDocumentsPinRequired( boolean value ) { this.personal_documents_pin_required = value; }

	public void setOrganizationalFolderPinRequired( boolean value ) { this.organizational_folder_pin_required = value; }

	public void setCompanyFolderPinRequired( boolean value ) { this.company_folder_pin_required = value; }

	/**
	 * The key is left untouched; folders ask for the PIN unless told otherwise.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// A record not yet read from the table asks for the PIN in all three folders.
		personal_documents_pin_required = true;
		organizational_folder_pin_required = true;
		company_folder_pin_required = true;
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigERM(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 5 follow COLUMNS, with sync_stamp last; the five placeholders of insert
		// and replace depend on this.
		stmt.bind( user_id, 1, info );
		stmt.bind( personal_documents_pin_required, 2, info );
		stmt.bind( organizational_folder_pin_required, 3, info );
		stmt.bind( company_folder_pin_required, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( user_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The flags and sync_stamp take positions 1 to 4 and the key takes 5, matching
		// getUpdateString.
		stmt.bind( personal_documents_pin_required, 1, info );
		stmt.bind( organizational_folder_pin_required, 2, info );
		stmt.bind( company_folder_pin_required, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( user_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0; statement binds count from 1.
		stmt.setParameter( user_id, 0 );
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
		// Each current value is the default for its column; indexes follow COLUMNS.
		user_id = qry.getValue( 0, user_id );
		personal_documents_pin_required = qry.getValue( 1, personal_documents_pin_required );
		organizational_folder_pin_required = qry.getValue( 2, organizational_folder_pin_required );
		company_folder_pin_required = qry.getValue( 3, company_folder_pin_required );
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "erm_user_config"; }

	/**
	 * Changing this list also means changing both bind methods, getDbValues, the placeholder
	 * counts and the update string.
	 */
	private static final String COLUMNS = "user_id, personal_documents_pin_required, organizational_folder_pin_required, company_folder_pin_required, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	/**
	 * A row that clashes on a unique key is replaced instead of making the insert fail.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set personal_documents_pin_required = ?, organizational_folder_pin_required = ?, company_folder_pin_required = ?, sync_stamp = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	/**
	 * The full iterator has no placeholders and returns the rows ordered by user id.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
