/*
 * Maps one row of htr_report_travel_document_attach, which links a travel document, by its row
 * uid, to a DMS id. Statements are bound with positions from 1 in the column order of each SQL
 * string, and rows are read back with indexes from 0 in the order of getSelectStringSTATIC; all
 * three must change together. doDeleteDownloaded in HTRReportTravelDocument removes these rows by
 * doc_row_uid when it drops a report's unchanged documents.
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
import com.renvalor.zinterfaces.dms.IZDmsLink;

/**
 * Object mapping for Table <b>(htr_report_travel_document_attach)</b>: a DMS document attached to a document of a travel of a report.
 */
public class HTRReportTravelDocumentAttach extends HRBidirectionalQueuableDaoUID implements IZDmsLink
{
	/**
	 * Row uid of the travel document that owns this attachment; doDeleteDownloaded matches it
	 * against the row_uid of the document table.
	 */
	protected String doc_row_uid = "";
	/**
	 * Identifier on the DMS side; it is 0 after emptyValues.
	 */
	protected int dms_id;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getDocRowUid() { return doc_row_uid; }

	public void setDocRowUid( String value ) { this.doc_row_uid = StringUtilities.emptyOrTrim( value ); }

	public int getDmsId() { return dms_id; }

	public void setDmsId( int value ) { this.dms_id = value; }

	@Override
	public void emptyValues()
	{
		// Resets the inherited columns first, then the two own fields.
		super.emptyValues();
		doc_row_uid = "";
		dms_id = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HTRReportTravelDocumentAttach(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Follows the insert and replace column lists: row_uid, doc_row_uid, dms_id, then the
		// three sync columns.
		stmt.bind( row_uid, 1, info );
		stmt.bind( doc_row_uid, 2, info );
		stmt.bind( dms_id, 3, info );
		stmt.bind( local_modified, 4, info );
		stmt.bind( server_crc, 5, info );
		stmt.bind( sync_stamp, 6, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( row_uid, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// row_uid is bound last, at 6, because its placeholder sits in the where clause after the
		// five set columns.
		stmt.bind( doc_row_uid, 1, info );
		stmt.bind( dms_id, 2, info );
		stmt.bind( local_modified, 3, info );
		stmt.bind( server_crc, 4, info );
		stmt.bind( sync_stamp, 5, info );
		stmt.bind( row_uid, 6, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0; this fills the row_uid placeholder of
		// getSelectByPrimaryKeyString.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator select has no placeholders.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes follow getSelectStringSTATIC from 0, and both uid columns are trimmed.
		row_uid = qry.getValue( 0, row_uid ).trim();
		doc_row_uid = qry.getValue( 1, doc_row_uid ).trim();
		dms_id = qry.getValue( 2, dms_id );
		local_modified = qry.getValue( 3, local_modified );
		server_crc = qry.getValue( 4, server_crc );
		sync_stamp = qry.getValue( 5, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_report_travel_document_attach"; }

	/**
	 * The trailing space lets where and order by clauses be appended directly.
	 */
	public static String getSelectStringSTATIC() { return "select row_uid, doc_row_uid, dms_id, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, doc_row_uid, dms_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, doc_row_uid, dms_id, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set doc_row_uid = ?, dms_id = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	/**
	 * Returns one boolean row that tells whether the row_uid exists.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// Throws ClassCastException for any other DAO type; the fields are then assigned one by
		// one.
		HTRReportTravelDocumentAttach other = (HTRReportTravelDocumentAttach) source;
		row_uid = other.row_uid;
		doc_row_uid = other.doc_row_uid;
		dms_id = other.dms_id;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}
}
