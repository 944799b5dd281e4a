/*
 * Reads a canteen reservations JSON response. Menus and canteens are written from
 * reservationsList, then dishes and types from dishesList. Afterwards the menu and dish tables are
 * registered with the sync manager using conditions built from the date range given to the
 * constructor. Each array stops at the first write failure.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Canteen;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Dish;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Menu;
import com.renvalor.hrobjects.HM3.dataobjects.HM3Type;
import com.renvalor.zobjects.webservices.ZWebServiceParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

public class HRwsHM3GetReservationsParser extends ZWebServiceParser<ZWebServiceResponseJSON> {

	/**
	 * The date range is used only to build the sync conditions for the menu and dish tables.
	 */
	IHRDateRange dates;

	public HRwsHM3GetReservationsParser(IHRDateRange dates) {
		super();
		this.dates = dates;
	}

	@Override
	public void parseResponse(ZWebServiceResponseJSON result, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception {
		super.parseResponse(result, syncContext, progressPublisher, info);
		if (!info.isAllOk())
			return;

		JSONObjectExt payload = result.getPayload();

		HM3Menu hm3Menu = new HM3Menu();
		HM3Canteen hm3Canteen = new HM3Canteen();

		// Stamping is done once, before the loop, and the same record objects are reused for every
		// entry.
		syncContext.setSyncStamp(hm3Menu);
		syncContext.setSyncStamp(hm3Canteen);

		// Both arrays are mandatory, and getJSONArray throws when either is missing. If the
		// reservation loop fails, processing stops before the dish loop.
		JSONArray reservationsList = payload.getJSONArray("reservationsList");
		for (int iReservation=0; iReservation<reservationsList.length(); iReservation++) {
			JSONObjectExt reservation = JSONObjectExt.getCopy(reservationsList.getJSONObject(iReservation));

			hm3Menu.emptyValues();
			hm3Menu.fromWebServiceValues_RESERVATIONSLIST(reservation);
			hm3Menu.doReplace(info);
			if (!info.isAllOk())
				break;

			hm3Canteen.emptyValues();
			hm3Canteen.fromWebServiceValues_RESERVATIONS_key(reservation);
			// The canteen is loaded by key before its data is overlaid, so fields the response
			// does not carry keep their stored values.
			hm3Canteen.getByPrimaryKey(info);
			if (!info.isAllOk())
				break;

			hm3Canteen.fromWebServiceValues_RESERVATIONS_data(reservation);
			hm3Canteen.doReplace(info);
			if (!info.isAllOk())
				break;
		}

		if (!info.isAllOk())
			return;

		HM3Dish hm3Dish = new HM3Dish();
		HM3Type hm3Type = new HM3Type();

		syncContext.setSyncStamp(hm3Dish);
		syncContext.setSyncStamp(hm3Type);

		JSONArray dishesList = payload.getJSONArray("dishesList");
		for (int iDish=0; iDish<dishesList.length(); iDish++) {
			JSONObjectExt dish = JSONObjectExt.getCopy(dishesList.getJSONObject(iDish));

			hm3Dish.emptyValues();
			hm3Dish.fromWebServiceValues_RESERVATIONS(dish);
			hm3Dish.doReplace(info);
			if (!info.isAllOk())
				break;

			hm3Type.emptyValues();
			hm3Type.fromWebServiceValues(dish);
			hm3Type.doReplace(info);
			if (!info.isAllOk())
				break;
		}

		String tableNameMenu = HM3Menu.getTableNameSTATIC();
		// The start and end dates are placed into the condition through toDbField, for example
		// menu_date between S and E.
		String menuesSpecificWhere = "menu_date between "+dates.getStartDate().toDbField()+" and "+dates.getEndDate().toDbField();
		syncContext.getSyncManager().addSyncTable_CustomWhere(tableNameMenu, menuesSpecificWhere);

		// piatti senza menu oppure legati a menu nell'intervallo di date
		String tableNameDish = HM3Dish.getTableNameSTATIC();
		// A dish whose reservation_id matches menus that all fall outside the range is excluded. A
		// dish with no matching menu at all is included.
		String dishesSpecificWhere =
				"( not exists ( select 1 from " + HM3Menu.getTableNameSTATIC() + " where " + HM3Menu.getTableNameSTATIC() + ".reservation_id = " + tableNameDish + ".reservation_id ) or exists ( select 1 from " + HM3Menu.getTableNameSTATIC()
						+ " where " + HM3Menu.getTableNameSTATIC() + ".reservation_id = " + tableNameDish + ".reservation_id and " + tableNameMenu
						+ ".menu_date between " + dates.getStartDate().toDbField() + " and " + dates.getEndDate().toDbField() + " ))";
		syncContext.getSyncManager().addSyncTable_CustomWhere(tableNameDish, dishesSpecificWhere);
	}
}
