/*
 * Holds the mileage refund lookup lists in htr_refund_item, where one table serves several kinds
 * of item, told apart by the kind column and keyed by company_id, kind and item_id together. Rows
 * arrive through fromProto from the protobuf data record and are stored with sync_stamp. doList
 * and find read them back for one company and kind, and the item-view and filter methods show
 * description as the visible text. The same row class implements the refund type, car type, car
 * model and detection interfaces, so the one value column is read both as getValue and as
 * getDistance.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTRDetection;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;

import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(htr_refund_item)</b>: an item of the mileage refund lists of a
 * company. The kind says which list: refund types (value = refund per distance unit), car types,
 * car models (parent = car type) and the routes of an expense type with detection (parent =
 * expense type, value = distance).
 */
public class HTRRefundItem extends DbSyncableDao
		implements IHRRefundTypeHTR, IHRCarTypeHTR, IHRCarModelHTR, IHRExpenseTypeHTRDetection
{
	/**
	 * Values of the kind column; because kind is part of the key, the same item_id can exist once
	 * under each kind.
	 */
	public static final int KIND_REFUND_TYPE = 1;
	public static final int KIND_CAR_TYPE = 2;
	public static final int KIND_CAR_MODEL = 3;
	public static final int KIND_ROUTE = 4;

	protected String company_id = "";
	/**
	 * fromProto copies whatever the record holds here without checking it against the KIND_
	 * constants.
	 */
	protected int kind;
	protected String item_id = "";
	/**
	 * Id of the item this one belongs to, such as the car type of a car model; empty when there is
	 * none.
	 */
	protected String parent_id = "";
	protected String description = "";
	/**
	 * Its meaning depends on kind, as the class comment describes: refund per distance unit or
	 * route distance.
	 */
	protected double value;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public int getKind() { return kind; }

	public String getItemId() { return item_id; }

	public String getParentId() { return parent_id; }

	public String getDescription() { return description; }

	/** Refund per distance unit of a refund type. */
	public double getValue() { return value; }

	@Override
	public double getDistance() { return value; }

	@Override
	public void emptyValues()
	{
		// Resets the inherited state first, then all columns to empty or zero.
		super.emptyValues();
		company_id = "";
		kind = 0;
		item_id = "";
		parent_id = "";
		description = "";
		value = 0;
	}

	public void fromProto( HrWsHtrGetDataExpense.HTRRefundItemRecord rec )
	{
		company_id = StringUtilities.emptyOrTrim( rec.getCompanyId() );
		kind = rec.getKind();
		item_id = StringUtilities.emptyOrTrim( rec.getItemId() );
		parent_id = StringUtilities.emptyOrTrim( rec.getParentId() );
		description = StringUtilities.emptyOrTrim( rec.getDescription() );
		value = rec.getValue();
	}

	@Override
	protected DbDao factoryNew() { return new HTRRefundItem(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Placeholders follow the insert column list, with the key columns first and sync_stamp
		// last.
		stmt.bind( company_id, 1, info );
		stmt.bind( kind, 2, info );
		stmt.bind( item_id, 3, info );
		stmt.bind( parent_id, 4, info );
		stmt.bind( description, 5, info );
		stmt.bind( value, 6, info );
		stmt.bind( sync_stamp, 7, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Three placeholders for the composite key, in the order used by the where clauses.
		stmt.bind( company_id, 1, info );
		stmt.bind( kind, 2, info );
		stmt.bind( item_id, 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The set clause takes positions 1 to 4, and the three key columns follow at 5 to 7 for
		// the where clause.
		stmt.bind( parent_id, 1, info );
		stmt.bind( description, 2, info );
		stmt.bind( value, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( company_id, 5, info );
		stmt.bind( kind, 6, info );
		stmt.bind( item_id, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Zero-based indexes 0 to 2 for the composite key.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( kind, 1 );
		stmt.setParameter( item_id, 2 );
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
		// Indexes 0 to 6 follow getSelectStringSTATIC.
		company_id = qry.getValue( 0, company_id ).trim();
		kind = qry.getValue( 1, kind );
		item_id = qry.getValue( 2, item_id ).trim();
		parent_id = qry.getValue( 3, parent_id ).trim();
		description = qry.getValue( 4, description ).trim();
		value = qry.getValue( 5, value );
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_refund_item"; }

	public static String getSelectStringSTATIC() { return "select company_id, kind, item_id, parent_id, description, value, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, kind, item_id, parent_id, description, value, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, kind, item_id, parent_id, description, value, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and kind = ? and item_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set parent_id = ?, description = ?, value = ?, sync_stamp = ? where company_id = ? and kind = ? and item_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and kind = ? and item_id = ?"; }

	/**
	 * Full iteration groups rows by company, then kind, then item.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, kind, item_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and kind = ? and item_id = ? limit 1)"; }

	/**
	 * The items of one kind of a company; parent_id null for any parent.
	 */
	public static List<HTRRefundItem> doList( String company_id, int kind, String parent_id, errorInfo error )
	{
		// The SQL is built to match the filters: for example company "C1", kind KIND_CAR_MODEL and
		// parent "T1" give three placeholders, while a null parent drops the parent clause and
		// leaves two.
		List<HTRRefundItem> list = new ArrayList<>();
		DbIteratorContainer cnt = new DbIteratorContainer();
		cnt.getStmtIterate().setSqlString( getSelectStringSTATIC() + "where company_id = ? and kind = ?" + ( parent_id != null ? " and parent_id = ?" : "" ) + " order by description" );
		cnt.getStmtIterate().setParameter( company_id, 0 );
		cnt.getStmtIterate().setParameter( kind, 1 );
		if ( parent_id != null )
			cnt.getStmtIterate().setParameter( parent_id, 2 );
		// Rows are read only while error is all ok; on a failure the list holds the rows read so
		// far, and close still runs.
		cnt.getStmtIterate().open( error );
		HTRRefundItem row = new HTRRefundItem();
		// Each non-null result is added in description order; the loop stops at null or as soon as
		// error is no longer ok.
		while ( error.isAllOk() && ( row = (HTRRefundItem) row.iterateOnNew( cnt, error ) ) != null )
			list.add( row );
		cnt.getStmtIterate().close( error );
		return list;
	}

	/** One item by its key; null when there is none. */
	public static HTRRefundItem find( String company_id, int kind, String item_id, errorInfo error )
	{
		// An empty id returns null without querying the database.
		if ( StringUtilities.isEmpty( item_id ) )
			return null;
		HTRRefundItem row = new HTRRefundItem();
		// Starts from cleared fields, then sets the three key columns that bindQueryByPrimaryKey
		// reads.
		row.emptyValues();
		row.company_id = company_id;
		row.kind = kind;
		row.item_id = item_id;
		// Returns the row only when getByPrimaryKey reports true, and null otherwise.
		return row.getByPrimaryKey( error ) ? row : null;
	}

	@Override
	public String getItemViewTitle( Context context ) { return description; }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle( Context context ) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription( Context context ) { return null; }

	@Override
	public String getFilterTarget() { return description; }

	@Override
	public boolean equals( Object obj )
	{
		// instanceof also rules out null; equality uses only the key columns, so two rows with the
		// same key but a different description or value compare equal.
		if ( !( obj instanceof HTRRefundItem ) )
			return false;
		HTRRefundItem other = (HTRRefundItem) obj;
		return kind == other.kind && company_id.equals( other.company_id ) && item_id.equals( other.item_id );
	}

	/**
	 * Built from the same three key columns as equals, so equal rows share a hash code; for
	 * example company "C1", kind 2 and item "X" hash the string "C1/2/X".
	 */
	@Override
	public int hashCode() { return ( company_id + "/" + kind + "/" + item_id ).hashCode(); }
}
