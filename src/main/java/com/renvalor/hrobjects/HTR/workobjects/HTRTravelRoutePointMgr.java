package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of a travel: its rows of htr_travel_route in row order, the first the departure, the
 * last the arrival, the others the intermediate points. A new intermediate point takes the
 * arrival's place (the arrival moves to a new last row), so the row order stays the route's.
 */
public class HTRTravelRoutePointMgr implements IHTRRoutePointMgr
{
	protected final HTRTravel travel;
	protected final List<HTRTravelRoutePoint> points = new ArrayList<>();
	protected final List<HTRTravelRoute> deleted = new ArrayList<>();
	/**
	 * Kept only in memory; doSave does not store it.
	 */
	protected boolean generate_route_refunds;

	HTRTravelRoutePointMgr(HTRTravel travel)
	{
		this.travel = travel;
	}

	HTRTravel getTravel() { return travel; }

	/** Loads the route of the travel; a route with fewer than two points gets new ones up to two. */
	void doLoad(errorInfo error)
	{
		points.clear();
		for (HTRTravelRoute row : HTRTravel.listRowsOfTravel(new HTRTravelRoute(), travel.getHead().getTravelIdent(), "row_nr", error))
			points.add(new HTRTravelRoutePoint(this, row));
		// The new points are stored only by doSave. The first takes the travel's start date, the
		// second its end date.
		while (error.isAllOk() && points.size() < 2)
			points.add(newPoint(error));
	}

	private HTRTravelRoutePoint newPoint(errorInfo error)
	{
		// One above the highest row number among current and removed points, so a removed row's
		// number is not reused before doSave. Example: rows 1, 2 and 3 with 3 removed give row 4.
		int row_nr = 0;
		for (HTRTravelRoutePoint point : points)
			row_nr = Math.max(row_nr, point.getRow().getRowNr());
		for (HTRTravelRoute row : deleted)
			row_nr = Math.max(row_nr, row.getRowNr());
		HTRTravelRoute row = new HTRTravelRoute();
		row.CreateLocalDraft(travel.getHead().getTravelIdent(), row_nr + 1, points.isEmpty() ? travel.getHead().getStartDate() : travel.getHead().getEndDate(), error);
		return new HTRTravelRoutePoint(this, row);
	}

	@Override
	public IHTRRoutePointUI getDepartPoint() { return points.get(0); }

	@Override
	public IHTRRoutePointUI getArrivalPoint() { return points.get(points.size() - 1); }

	/** The first place reached: the first intermediate point, the arrival when there is none. */
	@Override
	public IHTRRoutePointUI getDestinationPoint() { return points.size() > 2 ? points.get(1) : getArrivalPoint(); }

	@Override
	public List<? extends IHTRRoutePointUI> getIntermediatePoints() { return new ArrayList<>(points.subList(1, points.size() - 1)); }

	@Override
	public boolean canChangeManager() { return travel.allow_change_request(); }

	@Override
	public boolean canAddIntermediatePoint() { return canChangeManager(); }

	/** The new point is on the arrival's row, with its date; the arrival moves to a new last row. */
	@Override
	public IHTRRoutePointUI doAddIntermediatePoint(errorInfo errors)
	{
		// Example: with departure row 1 and arrival row 2, new row 3 takes row 2's date, time and
		// place and becomes the arrival. Row 2 keeps its date, loses its place and is returned as
		// the new intermediate point.
		HTRTravelRoutePoint arrival = points.get(points.size() - 1);
		HTRTravelRoutePoint moved = newPoint(errors);
		if (!errors.isAllOk())
			return null;
		moved.getRow().setRouteDate(arrival.getRow().getRouteDate());
		moved.getRow().setRouteTime(arrival.getRow().getRouteTime());
		moved.getRow().setPlace(arrival.getRow().getCountryId(), arrival.getRow().getCityId());
		arrival.getRow().setPlace("", "");
		points.add(moved);
		return arrival;
	}

	@Override
	public boolean canDeleteIntermediatePoint(IHTRRoutePointUI intermediatePoint)
	{
		// Checked against the intermediate points only, so the departure and the arrival can never
		// be deleted.
		return canChangeManager() && getIntermediatePoints().contains(intermediatePoint);
	}

	@Override
	public boolean deleteIntermediatePoint(IHTRRoutePointUI intermediatePoint)
	{
		if (!canDeleteIntermediatePoint(intermediatePoint))
			return false;
		points.remove(intermediatePoint);
		// The row waits here until doSave deletes it or marks it deleted.
		deleted.add(((HTRTravelRoutePoint) intermediatePoint).getRow());
		return true;
	}

	@Override
	public boolean getGenerateRouteRefunds() { return generate_route_refunds; }

	@Override
	public void setGenerateRouteRefunds(boolean value) { generate_route_refunds = value; }

	/** The route refunds are expenses of a report: a planned travel makes none. */
	@Override
	public boolean canGenerateRouteRefunds() { return false; }

	@Override
	public boolean doGenerateRouteRefunds(errorInfo errors) { return false; }

	/**
	 * Stores the changed points (to be sent) and the removed ones (marked deleted, or removed
	 * outright when the server never had them); the travel takes the route's dates.
	 */
	@Override
	public void doSave(errorInfo errors)
	{
		// Removals run first. On an error the save stops with deleted intact, so rows already
		// handled are handled again on the next save.
		for (HTRTravelRoute row : deleted)
		{
			if (row.canLocalDelete())
				row.doDelete(errors);
			else
			{
				row.setLocalStatusDelete();
				row.doReplace(errors);
			}
			if (!errors.isAllOk())
				return;
		}
		deleted.clear();
		for (HTRTravelRoutePoint point : points)
			if (point.getRow().isPendingCondition() && !point.getRow().doReplace(errors))
				return;
		// The head's dates follow the route: the start is the departure's date, the end the
		// arrival's.
		if (!getDepartPoint().getDate().equals(travel.getHead().getStartDate()) || !getArrivalPoint().getDate().equals(travel.getHead().getEndDate()))
		{
			travel.getHead().setDates(getDepartPoint().getDate(), getArrivalPoint().getDate());
			travel.getHead().doReplace(errors);
		}
	}

	/** Every point has its country, and the arrival does not come before the departure. */
	@Override
	public boolean validate(Context context, errorInfo errors)
	{
		boolean valid = true;
		for (HTRTravelRoutePoint point : points)
			if (StringUtilities.isEmpty(point.getCountryId()))
			{
				errors.addError(context.getString(R.string.htr_travel_route_country_missing_error));
				valid = false;
				break;
			}
		// Date and time are compared together; an arrival at the same instant as the departure is
		// valid.
		if (getArrivalPoint().getTime().getDateTime(getArrivalPoint().getDate()).before(getDepartPoint().getTime().getDateTime(getDepartPoint().getDate())))
		{
			errors.addError(context.getString(R.string.htr_travel_route_dates_order_error));
			valid = false;
		}
		return valid;
	}

	@Override
	public List<? extends IHRDbBidirectionalSE> getAllErrors()
	{
		List<HRDbBidirectionalSE> list = new ArrayList<>();
		for (HTRTravelRoutePoint point : points)
			HTRTravel.addErrors(point.getRow(), list);
		return list;
	}
}
