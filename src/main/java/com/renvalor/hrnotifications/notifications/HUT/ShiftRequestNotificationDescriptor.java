/*
 * Shared base for shift request notifications. setKnownFieldsFromMap parses a request number, a
 * row id and a date range from trimmed map values, and puts the start date back as an extra. On
 * receive, one foreground intent starts RequestsOperatorDownloadIntentService for that range;
 * subclasses may override the intent to target another service. createLinkToObject stores a
 * PlanningRequestNotificationLink tagged Planning_Received with the request number and row id. The
 * constructor is package-private, so subclasses must live in this package.
 */
package com.renvalor.hrnotifications.notifications.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrnotifications.services.HUT.RequestsOperatorDownloadIntentService;
import com.renvalor.hrobjects.HUT.PlanningRequestNotificationLink;

import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract public class ShiftRequestNotificationDescriptor extends AbsNotificationDescriptor {
    /**
     * Map keys read by setKnownFieldsFromMap.
     */
    private static final String REQUEST_NUMBER_TAG = "req_id";
    private static final String REQUEST_ROW_ID_TAG = "req_row_id";
    private static final String DATE_START_TAG = "dtStart";
    private static final String DATE_END_TAG = "dtEnd";

    /**
     * Holds -1 after setRequestRowIdString when the value is missing or unparseable.
     */
    protected int requestRowId;
    public int getRequestRowId(){return requestRowId;}
    public void setRequestRowId(int requestRowId){this.requestRowId = requestRowId;}

    protected int requestNumber;
    public int getRequestNumber(){return requestNumber;}
    public void setRequestNumber(int requestNumber){this.requestNumber = requestNumber;}
    /**
     * The value is parsed as a double and cast to int: "12.0" gives 12 and "12.9" truncates to 12.
     * "abc" throws, is logged and leaves -1. By Java's narrowing rules, "3e10" becomes 2147483647
     * and "NaN" becomes 0.
     */
    public void setRequestRowIdString (String requestRowId) {
        this.requestRowId = -1;
        if(requestRowId != null) {
            try {
                setRequestRowId((int)Double.parseDouble(requestRowId)); // il valore arriva come double e qui va convertito a int
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    /**
     * Same parsing and fallback as setRequestRowIdString, applied to the request number.
     */
    public void setRequestNumberString (String requestNumber) {
        this.requestNumber = -1;
        if(requestNumber != null) {
            try {
                setRequestNumber((int)Double.parseDouble(requestNumber)); // il valore arriva come double e qui va convertito a int
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    /**
     * Protected so subclasses such as the approver descriptor can read the range directly.
     */
    protected IHRDate dateStart;
    public IHRDate getDateStart(){return dateStart;}
    public void setDateStart(IHRDate dateStart){this.dateStart = dateStart;}

    protected IHRDate dateEnd;
    public IHRDate getDateEnd(){return dateEnd;}
    public void setDateEnd(IHRDate dateEnd){this.dateEnd = dateEnd;}

    /**
     * Dates not after the minimum date become HRDate.zero(). A parse exception is only logged and
     * keeps the previous value, so a fresh descriptor stays null.
     */
    public void setDateStartString (String dateStart) {
        try {
            IHRDate startDate = HRDate.parseISO8601(dateStart);
            if(startDate.after(HRvalues.DateTime.getMinDate())) {
                this.dateStart = startDate;
            }else{
                this.dateStart = HRDate.zero();
            }
        }catch (Exception e){
            Logger.Log(e);
        }
    }
    public void setDateEndString (String dateEnd) {
        try {
            IHRDate endDate = HRDate.parseISO8601(dateEnd);
            if(endDate.after(HRvalues.DateTime.getMinDate())) {
                this.dateEnd = endDate;
            } else {
                this.dateEnd = HRDate.zero();
            }
        }catch (Exception e) {
            Logger.Log(e);
        }
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    /**
     * Package-private, so only classes in this package can extend this descriptor.
     */
    ShiftRequestNotificationDescriptor(String title, String body) {
        super(title, body);
    }

    @Override
    protected void createLinkToObject(ISystemNotification systemNotification, errorInfo error) {
        PlanningRequestNotificationLink notificationLink = new PlanningRequestNotificationLink();
        notificationLink.setLinkedObjectId(systemNotification.getLinkedObjectId());
        // The source is fixed to Planning_Received for every subclass. The dates are not stored on
        // this link, unlike the calendar and published-period links.
        notificationLink.setReqSource(IHRRequest.RequestSource.Planning_Received);
        notificationLink.setReqNumber(requestNumber);
        notificationLink.setReqRowNr(requestRowId);
        notificationLink.doReplace(error);
    }

    /**
     * Null stays null so the setters reach their missing-value fallback; " 12.0 " becomes "12.0".
     */
    private static String trimOrNull(String value) {
        return value == null ? null : value.trim();
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> map) {
        super.setKnownFieldsFromMap(map);
        // Unlike the other descriptors, each value is trimmed before parsing; a missing key stays
        // null, so the setters fall back to -1 or the zero date.
        setRequestNumberString(trimOrNull(map.get(REQUEST_NUMBER_TAG)));
        setRequestRowIdString(trimOrNull(map.get(REQUEST_ROW_ID_TAG)));
        setDateStartString(trimOrNull(map.get(DATE_START_TAG)));
        setDateEndString(trimOrNull(map.get(DATE_END_TAG)));
        // Runs after the date setters so the extra carries the parsed start date. That may be the
        // zero date, or null if parsing failed on a fresh descriptor.
        putExtra("startDate", getDateStart());

    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        // Built from the current fields, so it reflects the last successful parse of each bound.
        HRDateRange dateRange = new HRDateRange(dateStart, dateEnd);

        // Subclasses that notify approvers override this method to start a different service with
        // the same extras.
        Intent downloadService = new Intent(context, RequestsOperatorDownloadIntentService.class);
        downloadService.putExtra("isForegroundService", true);
        downloadService.putExtra("requestsDownloadRange", dateRange);
        return Collections.singletonList(downloadService);
    }


}
