/*
 * Maps a row of credit_cards_htr, keyed by card_type_id and card_id, whose payment_type_company_id
 * and payment_type_id point at a payment type. The get*String and bind* methods keep SQL
 * placeholders and bound values in the same order. Besides the columns, the object holds card-type
 * and payment-type objects that its getters return but that no method here loads.
 * processProtoArray turns a download of card records into replaced rows in three tables. The
 * item-view methods show the card masked to its last four characters.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;

import java.util.List;

/**
 * Object mapping for Table <b>(credit_cards_htr)</b>: a company credit card and the payment type of its transactions.
 */
public class HRCreditCardHTR extends DbSyncableDao implements IHRCreditCardHTR
{
	/**
	 * First of the two key columns; it is also the key of the card type row that processProtoArray
	 * writes for the card.
	 */
	protected String card_type_id = "";
	protected String card_id = "";
	protected String description = "";
	/**
	 * Together with payment_type_id, refers to a payment type by its company and type ids; both
	 * are plain columns, not part of this table's key.
	 */
	protected String payment_type_company_id = "";
	protected String payment_type_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCardTypeId() { return card_type_id; }

	public void setCardTypeId( String value ) { this.card_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getCardId() { return card_id; }

	public void setCardId( String value ) { this.card_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public String getPaymentTypeCompanyId() { return payment_type_company_id; }

	public void setPaymentTypeCompanyId( String value ) { this.payment_type_company_id = StringUtilities.emptyOrTrim( value ); }

	public String getPaymentTypeId() { return payment_type_id; }

	public void setPaymentTypeId( String value ) { this.payment_type_id = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		card_type_id = "";
		card_id = "";
		description = "";
		payment_type_company_id = "";
		payment_type_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCreditCardHTR(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( card_type_id, 1, info );
		stmt.bind( card_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( payment_type_company_id, 4, info );
		stmt.bind( payment_type_id, 5, info );
		stmt.bind( sync_stamp, 6, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( card_type_id, 1, info );
		stmt.bind( card_id, 2, info );
		return true;
	}

	/**
	 * Updates the three non-key columns and sync_stamp at positions 1-4, then binds the key at
	 * positions 5-6 for the where clause.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( payment_type_company_id, 2, info );
		stmt.bind( payment_type_id, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( card_type_id, 5, info );
		stmt.bind( card_id, 6, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( card_type_id, 0 );
		stmt.setParameter( card_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	/**
	 * Reads the six select columns by 0-based index; only the columns are refreshed.
	 */
	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		card_type_id = qry.getValue( 0, card_type_id ).trim();
		card_id = qry.getValue( 1, card_id ).trim();
		description = qry.getValue( 2, description ).trim();
		payment_type_company_id = qry.getValue( 3, payment_type_company_id ).trim();
		payment_type_id = qry.getValue( 4, payment_type_id ).trim();
		sync_stamp = qry.getValue( 5, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "credit_cards_htr"; }

	public static String getSelectStringSTATIC() { return "select card_type_id, card_id, description, payment_type_company_id, payment_type_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(card_type_id, card_id, description, payment_type_company_id, payment_type_id, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(card_type_id, card_id, description, payment_type_company_id, payment_type_id, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where card_type_id = ? and card_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, payment_type_company_id = ?, payment_type_id = ?, sync_stamp = ? where card_type_id = ? and card_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where card_type_id = ? and card_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by card_type_id, card_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where card_type_id = ? and card_id = ? limit 1)"; }

	// loaded by HTRCreditCardTrans.doLoadData
	HRCreditCardTypeHTR credit_card_type;
	/**
	 * These two fields are not columns: neither emptyValues nor getDbValues touches them, so they
	 * stay null until code in this package assigns them.
	 */
	HRPaymentTypeHTR payment_type;

	@Override
	public IHRPaymentTypeHTR getPaymentType() { return payment_type; }

	@Override
	public HrHtrData.HTRCreditCardIdent getIdent()
	{
		return HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId(card_type_id).setCardId(card_id).build();
	}

	@Override
	public IHRCreditCardTypeHTR getCreditCardType() { return credit_card_type; }

	/**
	 * Shows the last four characters of card_id after "****": "1234567890" gives "****7890", while
	 * a card_id of four or fewer characters, such as "12", is shown whole as "****12".
	 */
	@Override
	public String getItemViewTitle(Context context)
	{
		return "****" + (card_id.length() > 4 ? card_id.substring(card_id.length() - 4) : card_id);
	}

	/**
	 * Prefers the description. When StringUtilities.isEmpty reports it empty, falls back to the
	 * card type id plus the last four characters of card_id, e.g. "CT 7890" for type "CT" and card
	 * "1234567890".
	 */
	@Override
	public String getShortDescription(Context context)
	{
		if (!StringUtilities.isEmpty(description))
			return description;
		return card_type_id + " " + (card_id.length() > 4 ? card_id.substring(card_id.length() - 4) : card_id);
	}

	/**
	 * Stores the cards of a card transactions download, with their card types and the payment
	 * types of their transactions.
	 */
	public void processProtoArray( List<HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord> recs, final DbSyncContext sync_context, errorInfo info )
	{
		// Two scratch objects are reused for every record. The local payment_type shadows the
		// field of the same name, so the field is not set here.
		HRCreditCardTypeHTR card_type = new HRCreditCardTypeHTR();
		HRPaymentTypeHTR payment_type = new HRPaymentTypeHTR();
		for ( HrWsHtrGetCreditCardTransactions.HTRCreditCardRecord rec : recs )
		{
			// Calling emptyValues before each fill keeps the previous record's values out of the
			// row. Because the card type is written by replace, a type repeated across records is
			// overwritten and the last record wins.
			card_type.emptyValues();
			card_type.setCardTypeId( rec.getKey().getCardTypeId() );
			card_type.setDescription( rec.getCardTypeDescription() );
			sync_context.setSyncStamp( card_type );
			card_type.doReplace( info );
			payment_type.emptyValues();
			payment_type.setCompanyId( rec.getPaymentType().getCompanyId() );
			payment_type.setPaymentTypeId( rec.getPaymentType().getTypeId() );
			payment_type.setDescription( rec.getPaymentTypeDescription() );
			sync_context.setSyncStamp( payment_type );
			// The payment type and card writes run only while info reports no error; the card type
			// write earlier in the iteration is not gated this way.
			if ( info.isAllOk() )
				payment_type.doReplace( info );
			// This object is then reused for the card row itself, so after the loop it holds the
			// last record processed; an empty list writes nothing and leaves it unchanged.
			emptyValues();
			setCardTypeId( rec.getKey().getCardTypeId() );
			setCardId( rec.getKey().getCardId() );
			setDescription( rec.getDescription() );
			setPaymentTypeCompanyId( rec.getPaymentType().getCompanyId() );
			setPaymentTypeId( rec.getPaymentType().getTypeId() );
			sync_context.setSyncStamp( this );
			if ( info.isAllOk() )
				doReplace( info );
			// Stops at the first record whose writes left an error in info; replace calls for the
			// earlier records have already been made.
			if ( !info.isAllOk() )
				break;
		}
	}
}
