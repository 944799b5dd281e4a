/*
 * Maps one row of the subjects table, keyed by company and subject id, and builds identity and
 * name objects from the loaded values. Besides the SQL strings and bind methods it overrides for
 * DbSyncableDao, it offers fillByUserId, which loads the first subject linked to an application
 * user. Every statement lists columns in COLUMNS order, with sync_stamp last. The update and key
 * statements bind company_id and subject_id after the data columns. The full iterator is limited
 * to one company, so company_id must be set before iterating.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.IHRSubject;

/**
 * Object mapping for Table <b>(subjects)</b>: the persons known on the device, each optionally
 * linked to an application user. The key is company_id + subject_id.
 */
public class HRSubject extends DbSyncableDao implements IHRSubject
{
	protected String company_id;
	protected String subject_id;
	protected int user_id;
	protected String name;
	protected String surname;
	protected String national_identifier;
	/** DMS id of the subject's photo, 0 for none */
	protected int photo_dms_id;

	public HRSubject()
	{
		super();
		// Keys are initialized here because emptyValues does not touch them.
		company_id = "";
		subject_id = "";
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getSubjectId() { return subject_id; }

	public void setSubjectId( String value ) { this.subject_id = StringUtilities.emptyOrTrim( value ); }

	public int getUserId() { return user_id; }

	public void setUserId( int value ) { this.user_id = value; }

	public String getName() { return name; }

	public String getSurname() { return surname; }

	/** Stores the name with each word capitalized (e.g. "MARIO" -> "Mario"). */
	public void setNameCapitalized( String value ) { this.name = capitalizeWords( value ); }

	/** Stores the surname with each word capitalized (e.g. "DE ROSSI" -> "De Rossi"). */
	public void setSurnameCapitalized( String value ) { this.surname = capitalizeWords( value ); }

	public void setNationalIdentifier( String value ) { this.national_identifier = StringUtilities.emptyOrTrim( value ); }

	public int getPhotoDmsId() { return photo_dms_id; }

	public void setPhotoDmsId( int value ) { this.photo_dms_id = value; }

	private static String capitalizeWords( String value )
	{
		// Lowercases the whole value and splits on single spaces, so a run of spaces yields empty
		// words; each word goes through StringUtilities.capitalize and is joined with one space
		// once the builder already holds text.
		String[] words = StringUtilities.emptyOrTrim( value ).toLowerCase().split( " " );
		StringBuilder sb = new StringBuilder();
		for ( String word : words )
			sb.append( sb.length() > 0 ? " " : "" ).append( StringUtilities.capitalize( word ) );
		return sb.toString();
	}

	@Override
	public IHRSbjIdent getSbjIdent() { return new HRSbjIdent( company_id, subject_id ); }

	/**
	 * Info built from the values of this row, so it needs no further database lookup for the name.
	 */
	public IHRSbjInfo getSbjInfo() { return new HRSbjInfo( getSbjIdent(), name, surname ); }

	/**
	 * Fills this object with the subject linked to the user.
	 *
	 * @return true when a subject was found
	 */
	public boolean fillByUserId( int a_user_id, errorInfo info )
	{
		// Returns false without querying when info already carries an error, so an earlier failure
		// stops the lookup.
		if( !info.isAllOk() )
			return false;

		DbSelect qry = DbSelector.get( getDbID() ).createSelect();
		// A user may be linked to several subjects; ordering by company_id and subject_id with
		// limit 1 picks the first by key, so user 7 linked to companies A and B loads the subject
		// of A.
		qry.setSqlString( getSelectStringSTATIC() + "where user_id = ? order by company_id, subject_id limit 1" );
		// The single user_id placeholder is query parameter 0.
		qry.setParameter( a_user_id, 0 );
		boolean result = false;
		if( qry.select( info ) )
		{
			// Fields are overwritten only when select returns true; otherwise the object keeps its
			// previous values and false is returned.
			getDbValues( qry );
			qry.close( info );
			// Marks the object as matching a stored row with no pending changes.
			isSerialized = true;
			isDirty = false;
			result = true;
		}
		return result;
	}

	/**
	 * Key fields are left untouched.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		name = "";
		surname = "";
		national_identifier = "";
		photo_dms_id = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRSubject(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Pre-increment makes the first bind index 1; the eight binds follow COLUMNS and fill the
		// eight placeholders of insert and replace.
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( name, ++i, info );
		stmt.bind( surname, ++i, info );
		stmt.bind( national_identifier, ++i, info );
		stmt.bind( photo_dms_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( subject_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Order follows getUpdateString: six set columns, then company_id and subject_id at 7 and
		// 8 for the where clause.
		int i = 0;
		stmt.bind( user_id, ++i, info );
		stmt.bind( name, ++i, info );
		stmt.bind( surname, ++i, info );
		stmt.bind( national_identifier, ++i, info );
		stmt.bind( photo_dms_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Key parameters are 0 and 1 here, against 1 and 2 in bindStatementByPrimaryKey.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( subject_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Only company_id is bound, so iterating returns the subjects of the set company in
		// subject_id order.
		stmt.setParameter( company_id, 0 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Post-increment reads columns from index 0 in COLUMNS order; text columns are trimmed,
		// numbers are taken as read.
		company_id = qry.getValue( i++, company_id ).trim();
		subject_id = qry.getValue( i++, subject_id ).trim();
		user_id = qry.getValue( i++, user_id );
		name = qry.getValue( i++, name ).trim();
		surname = qry.getValue( i++, surname ).trim();
		national_identifier = qry.getValue( i++, national_identifier ).trim();
		photo_dms_id = qry.getValue( i++, photo_dms_id );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "subjects"; }

	/**
	 * Changing this list means updating both bind methods, getDbValues and the placeholder counts
	 * together.
	 */
	private static final String COLUMNS = "company_id, subject_id, user_id, name, surname, national_identifier, photo_dms_id, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? AND subject_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_id = ?, name = ?, surname = ?, national_identifier = ?, photo_dms_id = ?, sync_stamp = ? where company_id = ? AND subject_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? AND subject_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where company_id = ? order by subject_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? AND subject_id = ? limit 1)"; }
}
