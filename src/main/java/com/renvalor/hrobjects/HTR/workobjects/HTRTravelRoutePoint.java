package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

/**
 * A point of the route of a travel, on its row of htr_travel_route.
 */
public class HTRTravelRoutePoint implements IHTRRoutePointUI
{
	protected final HTRTravelRoutePointMgr owner;
	protected final HTRTravelRoute row;

	HTRTravelRoutePoint(HTRTravelRoutePointMgr owner, HTRTravelRoute row)
	{
		this.owner = owner;
		this.row = row;
	}

	HTRTravelRoute getRow() { return row; }

	@Override
	public IHRDate getDate() { return row.getRouteDate(); }

	@Override
	public void setDate(IHRDate date) { row.setRouteDate(date); }

	/**
	 * A new wrapper on each call; changing it does not reach the row until setTime is called.
	 */
	@Override
	public IHRSpecializedTime getTime() { return new HRSpecializedTime(row.getRouteTime()); }

	@Override
	public void setTime(IHRSpecializedTime time) { row.setRouteTime(time.getTime()); }

	/**
	 * A point may change only while its travel may change.
	 */
	@Override
	public boolean canChange() { return owner.canChangeManager(); }

	@Override
	public String getCountryId() { return row.getCountryId(); }

	@Override
	public String getCityId() { return row.getCityId(); }

	/** Sets the country and the city of the point. */
	public void setPlace(String country_id, String city_id) { row.setPlace(country_id, city_id); }

	/** The route points keep no customer office. */
	@Override
	public IHRCustomerOffice getCustomerOffice() { return null; }

	@Override
	public String getPOITitle(Context context)
	{
		// Shows ids, not names: the city id when one is set, otherwise the country id.
		return StringUtilities.isEmpty(row.getCityId()) ? row.getCountryId() : row.getCityId();
	}

	@Override
	public String getPointTitle(Context context) { return getPOITitle(context); }

	/** The reason of a point is the one of its travel (its description). */
	@Override
	public String getReasonDescription(Context context) { return owner.getTravel().getHead().getDescription(); }
}
