/*
 * Holds one advance payment of a travel, a row number with an amount, its currency and a domestic
 * amount, and stores it in htr_travel_advance. Each server record arrives through
 * processProtoArray, which fills this reused object with fromProto and replaces the stored row.
 * The base HTRTravelRowDao builds the SQL from ROW_KEY and DATA and calls the index-passing bind
 * and read methods. Those methods keep the order of those arrays.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import java.util.List;

/**
 * An advance payment asked for a travel. Table htr_travel_advance; its send errors are in HTRTravelAdvanceSE.
 */
public class HTRTravelAdvance extends HTRTravelRowDao
{
	protected int row_nr = 0;
	/**
	 * amount is in currency_id, and domestic_amount is the second figure from the same amount
	 * message.
	 */
	protected double amount = 0.0d;
	protected String currency_id = "";
	protected double domestic_amount = 0.0d;

	/**
	 * The travel business object passed to the constructor; factoryNew hands it to each new
	 * instance.
	 */
	protected IHTRTravelBO owner;

	public HTRTravelAdvance(IHTRTravelBO owner)
	{
		this.owner = owner;
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelAdvance(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelAdvanceSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_nr = 0;
		amount = 0.0d;
		currency_id = "";
		domestic_amount = 0.0d;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		super.cloneValues(source);
		HTRTravelAdvance other = (HTRTravelAdvance) source;
		row_nr = other.row_nr;
		amount = other.amount;
		currency_id = other.currency_id;
		domestic_amount = other.domestic_amount;
	}

	public void fromProto(HrHtrDataTravel.HTRTravelAdvanceRecord rec)
	{
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		// All three money fields come from the one amount message of the record.
		amount = rec.getAmount().getAmount();
		currency_id = rec.getAmount().getCurrencyId().trim();
		domestic_amount = rec.getAmount().getDomesticAmount();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelAdvanceRecord> recs, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelAdvanceRecord rec : recs)
		{
			// Clearing first makes each record start from defaults on the reused object.
			emptyValues();
			fromProto(rec);
			// Without a sync context the row is stored with no sync stamp set.
			if (sync != null)
				sync.setSyncStamp(this);
			doReplace(info);
			// Stops at the first failed replace, leaving earlier records stored and later ones
			// skipped; an empty list stores nothing.
			if (!info.isAllOk())
				break;
		}
	}

	private static final String[] ROW_KEY = {"row_nr"};

	/**
	 * The order must match bindData and getRowValues: amount, currency_id, domestic_amount.
	 */
	private static final String[] DATA = {"amount", "currency_id", "domestic_amount"};

	@Override
	protected String[] getRowKeyColumns() { return ROW_KEY; }

	@Override
	protected String[] getDataColumns() { return DATA; }

	@Override
	protected int bindRowKey( DbStatement stmt, int a_next, errorInfo info )
	{
		stmt.bind( row_nr, a_next, info );
		return a_next + 1;
	}

	@Override
	protected int bindData( DbStatement stmt, int a_next, errorInfo info )
	{
		// Example: with a_next 4, amount is bound at 4, currency_id at 5, domestic_amount at 6,
		// and 7 is returned.
		stmt.bind( amount, a_next, info );
		stmt.bind( currency_id, a_next + 1, info );
		stmt.bind( domestic_amount, a_next + 2, info );
		return a_next + 3;
	}

	@Override
	protected void setRowKeyParameters( DbBaseQuery stmt, int a_next )
	{
		stmt.setParameter( row_nr, a_next );
	}

	@Override
	protected void getRowValues( DbBaseQuery qry, int a_next )
	{
		// row_nr comes first at a_next, and the data columns follow at a_next + 1 to a_next + 3.
		row_nr = qry.getValue( a_next, row_nr );
		amount = qry.getValue( a_next + 1, amount );
		currency_id = qry.getValue( a_next + 2, currency_id ).trim();
		domestic_amount = qry.getValue( a_next + 3, domestic_amount );
	}

	public static String getTableNameSTATIC() { return "htr_travel_advance"; }
}
