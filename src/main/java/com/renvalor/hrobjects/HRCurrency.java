/*
 * Maps rows of the currencies table, with currency_id as the key and description, symbol, decimals
 * and sync_stamp as data. It also formats amounts: decimals sets the number of fraction digits,
 * and the symbol, or the id when there is no symbol, is added as a suffix. factoryCurrency builds
 * an in-memory currency that is not read from the table, for cases where only the id is known.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCurrency;
import java.util.Locale;

/**
 * Object mapping for Table <b>(currencies)</b>: a currency and how its amounts are written.
 */
public class HRCurrency extends DbSyncableDao implements IHRCurrency
{
	protected String currency_id = "";
	protected String description = "";
	protected String symbol = "";
	/**
	 * Number of fraction digits used by getFormattedValue; emptyValues resets it to 0.
	 */
	protected int decimals;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCurrencyId() { return currency_id; }

	public void setCurrencyId( String value ) { this.currency_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public String getSymbol() { return symbol; }

	public void setSymbol( String value ) { this.symbol = StringUtilities.emptyOrTrim( value ); }

	public int getDecimals() { return decimals; }

	public void setDecimals( int value ) { this.decimals = value; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		currency_id = "";
		description = "";
		symbol = "";
		decimals = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRCurrency(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 5 follow the column list of the insert and replace strings; decimals is
		// bound as an int.
		stmt.bind( currency_id, 1, info );
		stmt.bind( description, 2, info );
		stmt.bind( symbol, 3, info );
		stmt.bind( decimals, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( currency_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The data columns come first and the key comes last, matching the update string.
		stmt.bind( description, 1, info );
		stmt.bind( symbol, 2, info );
		stmt.bind( decimals, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( currency_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( currency_id, 0 );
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
		// Indexes 0 to 4 follow the select string's column order; only the string columns are
		// trimmed.
		currency_id = qry.getValue( 0, currency_id ).trim();
		description = qry.getValue( 1, description ).trim();
		symbol = qry.getValue( 2, symbol ).trim();
		decimals = qry.getValue( 3, decimals );
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "currencies"; }

	public static String getSelectStringSTATIC() { return "select currency_id, description, symbol, decimals, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(currency_id, description, symbol, decimals, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(currency_id, description, symbol, decimals, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where currency_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, symbol = ?, decimals = ?, sync_stamp = ? where currency_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where currency_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by currency_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where currency_id = ? limit 1)"; }

	/** A currency known only by its id (not in the table): two decimals, no symbol. */
	public static HRCurrency factoryCurrency( String currency_id )
	{
		HRCurrency currency = new HRCurrency();
		// emptyValues runs first so the id and the two decimals set next are not cleared
		// afterwards.
		currency.emptyValues();
		currency.setCurrencyId( currency_id );
		currency.decimals = 2;
		return currency;
	}

	@Override
	public String getFormattedValue( double value )
	{
		// The format pattern is built from decimals: with 2 decimals and a value of 3.14159 the
		// pattern is "%.2f", giving "3.14". The decimal separator comes from the default locale,
		// so some locales write "3,14".
		return String.format( Locale.getDefault(), "%." + decimals + "f", value );
	}

	@Override
	public String getFormattedValueWithSymbolOrId( Context context, double value )
	{
		// The value comes first, then a space and the symbol, or currency_id when the symbol is
		// empty. For example, an empty symbol with id EUR, 2 decimals and a value of 12.5 gives
		// "12.50 EUR".
		return getFormattedValue( value ) + " " + ( StringUtilities.isEmpty( symbol ) ? currency_id : symbol );
	}

	@Override
	public String getItemViewTitle( Context context )
	{
		// Uses the same symbol-or-id choice as the formatted value.
		return StringUtilities.isEmpty( symbol ) ? currency_id : symbol;
	}
}
