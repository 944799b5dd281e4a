package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrinterfaces.IHRUserIdent;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Object mapping for Table <b>(users)</b>: the application users known on the device, written by
 * the login data download. The password is stored encoded (ZPrefsContext.encodeV2) and returned
 * in plain text by getPassword, so it can be compared with the credentials typed by the user.
 */
public class HRUser extends DbSyncableDao implements IHRUser
{
	private static final String LOG_TAG = "HRUser";

	protected int user_id;
	protected String user_name;
	/** password encoded with ZPrefsContext.encodeV2 */
	protected String password;
	protected int password_status;
	protected int pin_status;
	/** DMS id of the user's image, 0 for none */
	protected int img_dms_id;

	public HRUser()
	{
		super();
		// emptyValues also clears the key, so a new user has id 0 and empty strings.
		emptyValues();
	}

	/**
	 * A user with id 0 and no name, returned where "no user" must not be null.
	 */
	public static HRUser empty()
	{
		return new HRUser();
	}

	/**
	 * Looks a user up by username.
	 *
	 * @return the user, or null when not found or on error (the error is in err)
	 */
	public static HRUser getUserByName( String user_name, errorInfo err )
	{
		HRUser user = new HRUser();
		// err is checked too, because fillByUsername may leave it with an error; either way the
		// caller gets null.
		if( user.fillByUsername( user_name, err ) && err.isAllOk() )
			return user;
		return null;
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	@Override
	public int getUserId() { return user_id; }

	public void setUserId( int value ) { this.user_id = value; }

	@Override
	public IHRUserIdent getIdent() { return new HRUserIdent( user_id ); }

	public String getUserName() { return user_name; }

	public void setUserName( String value ) { this.user_name = StringUtilities.emptyOrTrim( value ); }

	/**
	 * @return the password in plain text ("" when none is stored or it cannot be decoded)
	 */
	public String getPassword()
	{
		// Nothing stored gives "" without calling the decoder.
		if( StringUtilities.isEmpty( password ) )
			return "";
		try
		{
			return StringUtilities.emptyOrTrim( ZPrefsContext.get().decodeV2( password ) );
		}
		catch( Exception e )
		{
			// A value that cannot be decoded is logged and treated as no password.
			Logger.Log( e );
			return "";
		}
	}

	/**
	 * @param plain_password password in plain text; it is stored encoded
	 */
	public void setPassword( String plain_password )
	{
		// An empty password is stored as "", not encoded, so getPassword's empty check matches it.
		this.password = StringUtilities.isEmpty( plain_password ) ? "" : ZPrefsContext.get().encodeV2( plain_password );
	}

	public int getPasswordStatus() { return password_status; }

	public void setPasswordStatus( int value ) { this.password_status = value; }

	public int getPinStatus() { return pin_status; }

	public void setPinStatus( int value ) { this.pin_status = value; }

	public int getImgDmsId() { return img_dms_id; }

	public void setImgDmsId( int value ) { this.img_dms_id = value; }

	/**
	 * Fills this object with the user having the given username (compared without case).
	 *
	 * @return true when the user was found
	 */
	public boolean fillByUsername( String a_user_name, errorInfo info )
	{
		// An empty name or an earlier error returns false with no query; the object is left as it
		// was.
		if( StringUtilities.isEmpty( a_user_name ) || !info.isAllOk() )
			return false;

		DbSelect qry = DbSelector.get( getDbID() ).createSelect();
		// collate nocase makes the match ignore case; the parameter is trimmed. Only the first
		// matching row is read.
		qry.setSqlString( getSelectStringSTATIC() + " where user_name = ? collate nocase" );
		qry.setParameter( a_user_name.trim(), 0 );
		boolean result = false;
		if( qry.select( info ) )
		{
			getDbValues( qry );
			qry.close( info );
			// The object now mirrors a stored row, so a later save treats it as existing and
			// unchanged.
			isSerialized = true;
			isDirty = false;
			result = true;
		}
		return result;
	}

	/**
	 * Asks the DMS queue to download the user's image again when it is known but its file is not
	 * on the device. Errors are only logged.
	 */
	public void doReloadDmsImage()
	{
		// 0 or a negative id means no image; nothing is read.
		if( img_dms_id <= 0 )
			return;

		errorInfo err = new errorInfo();
		DmsDao dms = new DmsDao();
		dms.setId( img_dms_id );
		// Availability is checked only once the DMS row was read without error.
		if( dms.getByPrimaryKey( err ) && err.isAllOk() && !dms.checkDocumentAvailable() )
			dms.markToDownload();
		// err stays local: the caller sees no outcome of the reload.
		Logger.Log( LOG_TAG, err );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		user_name = "";
		password = "";
		password_status = 0;
		pin_status = 0;
		img_dms_id = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRUser(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Positions follow COLUMNS, matching the seven placeholders of insert and replace.
		stmt.bind( user_id, ++i, info );
		stmt.bind( user_name, ++i, info );
		stmt.bind( password, ++i, info );
		stmt.bind( password_status, ++i, info );
		stmt.bind( pin_status, ++i, info );
		stmt.bind( img_dms_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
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
		int i = 0;
		// Order follows getUpdateString: the six set columns, then user_id for the where clause.
		stmt.bind( user_name, ++i, info );
		stmt.bind( password, ++i, info );
		stmt.bind( password_status, ++i, info );
		stmt.bind( pin_status, ++i, info );
		stmt.bind( img_dms_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( user_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are 0-based, unlike the 1-based positions of stmt.bind.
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
		int i = 0;
		// Indexes are 0-based in COLUMNS order. user_name is trimmed; password stays in its
		// encoded form.
		user_id = qry.getValue( i++, user_id );
		user_name = qry.getValue( i++, user_name ).trim();
		password = qry.getValue( i++, password );
		password_status = qry.getValue( i++, password_status );
		pin_status = qry.getValue( i++, pin_status );
		img_dms_id = qry.getValue( i++, img_dms_id );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "users"; }

	/**
	 * Shared by select, insert and replace. Any change here must be matched in bindAllColumns and
	 * getDbValues.
	 */
	private static final String COLUMNS = "user_id, user_name, password, password_status, pin_status, img_dms_id, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Replaces the row with the same user_id.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_name = ?, password = ?, password_status = ?, pin_status = ?, img_dms_id = ?, sync_stamp = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
