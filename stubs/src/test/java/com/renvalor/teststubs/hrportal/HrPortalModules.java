/*
 * STAND-IN for the HR portal's servlets of the smaller modules (HM3 canteen, HR1), which can't be
 * had here. Served through HrPortalQueue (install), so every call is authenticated and kept:
 *  - usws_hm3getreservations: the user's canteen reservations ("reservationsList") and the
 *    dishes of their menus ("dishesList"), as the test added them.
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class HrPortalModules
{
	public static final String SERVLET_HM3_RESERVATIONS = "usws_hm3getreservations";

	private final JSONArray reservations = new JSONArray();
	private final JSONArray dishes = new JSONArray();
	private HrPortalStandIn portal;

	public HrPortalModules install(HrPortalStandIn portal)
	{
		this.portal = portal;
		portal.queue.accept(SERVLET_HM3_RESERVATIONS, this::reservations);
		return this;
	}

	/** A reservation; menuDate yyyymmdd. */
	public void addReservation(String reservationId, String menuDate, String canteenId, String canteenDescription) throws Exception
	{
		reservations.put(new JSONObject().put("reservationId", reservationId).put("menuDate", menuDate)
				.put("canteenId", canteenId).put("canteenDescription", canteenDescription));
	}

	public void addDish(String reservationId, String dishId, String typeId, String typeDescription, String description) throws Exception
	{
		dishes.put(new JSONObject().put("reservationId", reservationId).put("dishId", dishId).put("typeId", typeId)
				.put("typeDescription", typeDescription).put("dishDescription", description));
	}

	/** The parameters of each call of a servlet, in order. */
	public List<Map<String, String>> getReceived(String servlet)
	{
		return portal.queue.getReceived(servlet);
	}

	private void reservations(Map<String, String> p, JSONObject envelope) throws Exception
	{
		envelope.put("reservationsList", new JSONArray(reservations.toString())).put("dishesList", new JSONArray(dishes.toString()));
	}
}
