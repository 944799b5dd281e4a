/*
 * Holds one accounting reference of a travel, a row number with a description and a percentage,
 * and stores it in htr_travel_acc_ref. Server records arrive through processProtoArray, which
 * fills this one reused object from each record with fromProto and replaces the stored row. The
 * base HTRTravelRowDao builds the SQL from ROW_KEY and DATA and calls the index-passing bind and
 * read methods. Those methods must keep the order of those arrays.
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
 * An accounting reference (cost share) of a travel. Table htr_travel_acc_ref; its send errors are in HTRTravelAccountingReferenceSE.
 */
public class HTRTravelAccountingReference extends HTRTravelRowDao
{
	protected int row_nr = 0;
	protected String description = "";
	protected double percentage = 0.0d;

	/**
	 * The travel business object this row was created for; factoryNew passes it on to each new
	 * instance.
	 */
	protected IHTRTravelBO owner;

	public HTRTravelAccountingReference(IHTRTravelBO owner)
	{
		this.owner = owner;
	}

	@Override
	protected DbDao factoryNew() { return new HTRTravelAccountingReference(owner); }

	@Override
	protected HRDbBidirectionalSE factoryNewError() { return new HTRTravelAccountingReferenceSE(); }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_nr = 0;
		description = "";
		percentage = 0.0d;
	}

	@Override
	public void cloneValues(DbBidirectionalDao source)
	{
		super.cloneValues(source);
		HTRTravelAccountingReference other = (HTRTravelAccountingReference) source;
		row_nr = other.row_nr;
		description = other.description;
		percentage = other.percentage;
	}

	public void fromProto(HrHtrDataTravel.HTRTravelAccountingReferenceRecord rec)
	{
		// The row uid, the crc and the travel part of the key go to the base overload; row_nr is
		// the only other key part, and it is read next.
		fromProto(rec, rec.getRowUid(), rec.getCrc(), rec.getKey().getTravel());
		row_nr = rec.getKey().getRowNr();
		description = rec.getDescription().trim();
		percentage = rec.getPercentage();
	}

	/**
	 * Stores the records as the server sent them.
	 */
	public void processProtoArray(List<HrHtrDataTravel.HTRTravelAccountingReferenceRecord> recs, DbSyncContext sync, errorInfo info)
	{
		for (HrHtrDataTravel.HTRTravelAccountingReferenceRecord rec : recs)
		{
			// Clearing first makes each record start from defaults on the reused object.
			emptyValues();
			fromProto(rec);
			// With a null sync context no sync stamp is set and the row is stored without one.
			if (sync != null)
				sync.setSyncStamp(this);
			doReplace(info);
			// The loop stops at the first failed replace: earlier records stay stored, later ones
			// are skipped, and an empty list stores nothing.
			if (!info.isAllOk())
				break;
		}
	}

	private static final String[] ROW_KEY = {"row_nr"};

	/**
	 * The order here must match bindData and getRowValues: description, then percentage.
	 */
	private static final String[] DATA = {"description", "percentage"};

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

	/**
	 * Example: with a_next 5, description goes to 5 and percentage to 6, and 7 is returned for the
	 * next bind.
	 */
	@Override
	protected int bindData( DbStatement stmt, int a_next, errorInfo info )
	{
		stmt.bind( description, a_next, info );
		stmt.bind( percentage, a_next + 1, info );
		return a_next + 2;
	}

	@Override
	protected void setRowKeyParameters( DbBaseQuery stmt, int a_next )
	{
		stmt.setParameter( row_nr, a_next );
	}

	@Override
	protected void getRowValues( DbBaseQuery qry, int a_next )
	{
		// row_nr sits at a_next and the DATA columns follow it, the key-then-data order of the two
		// column arrays.
		row_nr = qry.getValue( a_next, row_nr );
		description = qry.getValue( a_next + 1, description ).trim();
		percentage = qry.getValue( a_next + 2, percentage );
	}

	public static String getTableNameSTATIC() { return "htr_travel_acc_ref"; }
}
