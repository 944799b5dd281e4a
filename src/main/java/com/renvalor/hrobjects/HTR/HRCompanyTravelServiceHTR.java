/*
 * Provides exactly three shared, unchangeable travel-service values, one per kind constant, each
 * pairing that kind with a string resource for its title. listAll returns them in a fixed order,
 * and get maps a kind number back to the shared value.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrobjects.R;

import java.util.Arrays;
import java.util.List;

/**
 * A kind of travel service the company books: ticket, hotel or car rental
 * (IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_*).
 */
public class HRCompanyTravelServiceHTR implements IHRCompanyTravelServiceHTR
{
	private static final HRCompanyTravelServiceHTR TICKET = new HRCompanyTravelServiceHTR(IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_TICKET, R.string.htr_travel_service_ticket);
	private static final HRCompanyTravelServiceHTR HOTEL = new HRCompanyTravelServiceHTR(IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_HOTEL, R.string.htr_travel_service_hotel);
	private static final HRCompanyTravelServiceHTR CAR_RENTAL = new HRCompanyTravelServiceHTR(IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_CAR_RENTAL, R.string.htr_travel_service_car_rental);

	private final int kind;
	/**
	 * Holds an Android string resource id, which getItemViewTitle turns into text through the
	 * given Context.
	 */
	private final int title;

	private HRCompanyTravelServiceHTR(int kind, int title)
	{
		this.kind = kind;
		this.title = title;
	}

	/** The services a travel may book, in the order the screens show them. */
	public static List<IHRCompanyTravelServiceHTR> listAll()
	{
		// Arrays.asList returns a fixed-size list: elements can be set, but adding or removing one
		// throws UnsupportedOperationException.
		return Arrays.asList(TICKET, HOTEL, CAR_RENTAL);
	}

	/**
	 * Any kind that is neither ticket nor hotel, including an unknown number, yields CAR_RENTAL.
	 * Because only these three instances exist, results can be compared by reference.
	 */
	public static HRCompanyTravelServiceHTR get(int kind)
	{
		return kind == IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_TICKET ? TICKET : kind == IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_HOTEL ? HOTEL : CAR_RENTAL;
	}

	public int getKind() { return kind; }

	@Override
	public String getItemViewTitle(Context context) { return context.getString(title); }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle(Context context) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription(Context context) { return null; }

	/**
	 * Filters on the decimal text of the kind number, not on the displayed title.
	 */
	@Override
	public String getFilterTarget() { return String.valueOf(kind); }
}
