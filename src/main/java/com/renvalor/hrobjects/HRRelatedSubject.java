/*
 * Maps rows of related_subjects for DbSyncableDao persistence. fromProto fills a row from a
 * downloaded record, and the bind methods feed the SQL strings below in their exact column order.
 * customSyncTable then purges the subject's rows that the current synchronization did not touch.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRRelatedSubject;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrprotobuf.HrSubject;

/**
 * Object mapping for Table <b>(related_subjects)</b>: the subjects related to a subject (e.g. the
 * family members of the user), sent by the HR1 configuration download.
 */
public class HRRelatedSubject extends DbSyncableDao implements IHRRelatedSubject
{
	/**
	 * sbj_company_id and subject_id are the owning subject; with related_company_id and
	 * related_subject_id they form the four-column key used by KEY.
	 */
	protected String sbj_company_id;
	protected String subject_id;
	protected String related_company_id;
	protected String related_subject_id;
	protected String first_name;
	protected String last_name;
	/**
	 * The relation text as sent in the record, trimmed.
	 */
	protected String relation;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void fromProto( HrSubject.HRRelatedSubjectRecord proto )
	{
		// Every value is trimmed, so the stored ids compare equal with HRSbjIdent, which also
		// trims its ids.
		sbj_company_id = proto.getSubject().getCompanyId().trim();
		subject_id = proto.getSubject().getSubjectId().trim();
		related_company_id = proto.getRelated().getId().getCompanyId().trim();
		related_subject_id = proto.getRelated().getId().getSubjectId().trim();
		first_name = proto.getRelated().getFirstName().trim();
		last_name = proto.getRelated().getLastName().trim();
		relation = proto.getRelation().trim();
	}

	/**
	 * Deletes the related subjects of the subject that the synchronization did not write.
	 */
	public static void customSyncTable( IHRSbjIdent sbj, DbSyncContext sync, errorInfo err )
	{
		// Runs on the current DbContext rather than a fixed database. Only the given subject's
		// rows are affected. For example, with sync level 5, rows stamped 4 are deleted and rows
		// stamped 5 are kept.
		DbStatement stmt = DbContext.get().createStatement();
		stmt.setSqlString( "delete from " + getTableNameSTATIC() + " where sbj_company_id = ? and subject_id = ? and sync_stamp < ?" );
		stmt.bind( sbj.getCompanyId(), 1, err );
		stmt.bind( sbj.getSubjectId(), 2, err );
		stmt.bind( sync.getSyncLevel(), 3, err );
		stmt.executeUpdateDelete( err );
	}

	@Override
	public void emptyValues()
	{
		// The base reset runs first so its own fields, such as sync_stamp, are cleared too.
		super.emptyValues();
		sbj_company_id = "";
		subject_id = "";
		related_company_id = "";
		related_subject_id = "";
		first_name = "";
		last_name = "";
		relation = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRRelatedSubject(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Statement positions are 1-based and follow COLUMNS exactly, giving the eight values of
		// the insert and replace strings.
		int i = 0;
		stmt.bind( sbj_company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		stmt.bind( related_company_id, ++i, info );
		stmt.bind( related_subject_id, ++i, info );
		stmt.bind( first_name, ++i, info );
		stmt.bind( last_name, ++i, info );
		stmt.bind( relation, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Binds the four key values in KEY order for getDeleteString.
		int i = 0;
		stmt.bind( sbj_company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		stmt.bind( related_company_id, ++i, info );
		stmt.bind( related_subject_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows getUpdateString: the four set values take positions 1–4 and the four key values
		// take positions 5–8.
		int i = 0;
		stmt.bind( first_name, ++i, info );
		stmt.bind( last_name, ++i, info );
		stmt.bind( relation, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( sbj_company_id, ++i, info );
		stmt.bind( subject_id, ++i, info );
		stmt.bind( related_company_id, ++i, info );
		stmt.bind( related_subject_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are 0-based, unlike the 1-based statement binds above.
		stmt.setParameter( sbj_company_id, 0 );
		stmt.setParameter( subject_id, 1 );
		stmt.setParameter( related_company_id, 2 );
		stmt.setParameter( related_subject_id, 3 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Values are read by column index in COLUMNS order; each current field value is passed as
		// the default for a missing value.
		int i = 0;
		sbj_company_id = qry.getValue( i++, sbj_company_id );
		subject_id = qry.getValue( i++, subject_id );
		related_company_id = qry.getValue( i++, related_company_id );
		related_subject_id = qry.getValue( i++, related_subject_id );
		first_name = qry.getValue( i++, first_name );
		last_name = qry.getValue( i++, last_name );
		relation = qry.getValue( i++, relation );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "related_subjects"; }

	/**
	 * Shared by the select, insert and replace strings, so any column change must also be made in
	 * bindAllColumns and getDbValues.
	 */
	private static final String COLUMNS = "sbj_company_id, subject_id, related_company_id, related_subject_id, first_name, last_name, relation, sync_stamp";

	private static final String KEY = "sbj_company_id = ? and subject_id = ? and related_company_id = ? and related_subject_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * replace into overwrites an existing row with the same key instead of failing on it.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set first_name = ?, last_name = ?, relation = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Iterates in key order, grouping the related subjects of each subject together.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by sbj_company_id, subject_id, related_company_id, related_subject_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
