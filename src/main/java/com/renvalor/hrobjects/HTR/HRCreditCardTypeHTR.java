/*
 * Maps a row of credit_card_types_htr, keyed by card_type_id alone, onto DbSyncableDao. The
 * get*String methods give the SQL, the bind* methods bind values in the order of its placeholders,
 * and getDbValues reads a select row back. HRCreditCardHTR.processProtoArray writes rows of this
 * table with doReplace before each card.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.hrinterfaces.HTR.IHRCreditCardTypeHTR;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(credit_card_types_htr)</b>: a type (circuit) of company credit cards.
 */
public class HRCreditCardTypeHTR extends DbSyncableDao implements IHRCreditCardTypeHTR
{
	protected String card_type_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCardTypeId() { return card_type_id; }

	public void setCardTypeId( String value ) { this.card_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		card_type_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCreditCardTypeHTR(); }

	/**
	 * Binds three 1-based positions for the three columns of the insert and replace statements.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( card_type_id, 1, info );
		stmt.bind( description, 2, info );
		stmt.bind( sync_stamp, 3, info );
		return true;
	}

	/**
	 * The key is a single column, so one placeholder covers getDeleteString.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( card_type_id, 1, info );
		return true;
	}

	/**
	 * Binds description and sync_stamp for the set list, then card_type_id at position 3 for the
	 * where clause.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( card_type_id, 3, info );
		return true;
	}

	/**
	 * Parameter 0 is the only key placeholder in the select-by-key and existence queries.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( card_type_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	/**
	 * Indexes 0 to 2 follow getSelectStringSTATIC: card_type_id, description, sync_stamp.
	 */
	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		card_type_id = qry.getValue( 0, card_type_id ).trim();
		description = qry.getValue( 1, description ).trim();
		sync_stamp = qry.getValue( 2, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "credit_card_types_htr"; }

	public static String getSelectStringSTATIC() { return "select card_type_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(card_type_id, description, sync_stamp) values(?, ?, ?)"; }

	/**
	 * Writes both columns and sync_stamp; when the card type conflicts with an existing unique
	 * key, the row is replaced rather than duplicated.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(card_type_id, description, sync_stamp) values(?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where card_type_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where card_type_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where card_type_id = ?"; }

	/**
	 * The full iterator takes no parameters, so bindFullIterator binds nothing and returns true.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by card_type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where card_type_id = ? limit 1)"; }
}
