/*
 * Turns an incoming calendar-refresh notification for an operator into stored data and a
 * background download. setKnownFieldsFromMap reads an operations token, an acknowledgement type
 * and a start and end date from the string map. getIntentsToRunOnReceive and createLinkToObject
 * only read the fields that were set there, so it must run first for them to carry the incoming
 * values. On receive, one intent starts RequestsOperatorDownloadIntentService for the date range.
 * The link stores the same four values against the notification's linked object id.
 */
package com.renvalor.hrnotifications.notifications.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrnotifications.services.HUT.RequestsOperatorDownloadIntentService;
import com.renvalor.hrobjects.HUT.PlanningCalendarChangeNotificationLink;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/* System Notification che riceve la notifica di REFRESH dei calendari (e relative richieste) relativamente all'operatore. */

public class CalendarOperatorChangedNotificationDescriptor extends AbsNotificationDescriptor{
    /**
     * Map keys read by setKnownFieldsFromMap; the date keys match those used by the other
     * descriptors in this package.
     */
    private static final String DATE_START_TAG = "dtStart";
    private static final String DATE_END_TAG = "dtEnd";
    public static final String OPERATIONS_TOKEN_TAG = "operationsToken";
    public static final String ACKNOWLEDGMENT_TYPE_TAG = "acknowledgmentType";
    /**
     * Value stored when the acknowledgement type is missing or is not an integer.
     */
    private static final int ACKNOWLEDGMENT_TYPE_NONE = 0;
    private static final int ACKNOWLEDGMENT_TYPE_IMPLICIT = 1;
    private static final int ACKNOWLEDGMENT_TYPE_EXPLICIT = 2;

    private String operationsToken;
    public void setOperationsToken(String operationsToken){this.operationsToken = operationsToken;}
    public String getOperationsToken(){return operationsToken;}
    private int acknowledgementType;
    public void setAcknowledgementType(int acknowledgementType){this.acknowledgementType = acknowledgementType;}
    public int getAcknowledgementType(){return acknowledgementType;}



    private IHRDate dateStart;
    public void setDateStart(IHRDate dateStart){this.dateStart = dateStart;}
    public IHRDate getDateStart(){return dateStart;}
    private IHRDate dateEnd;
    public void setDateEnd(IHRDate dateEnd){this.dateEnd = dateEnd;}
    public IHRDate getDateEnd(){return dateEnd;}

    /**
     * The type is reset to NONE first, so a null or unparseable string never keeps an older value.
     * "2" stores 2, while "2.0" or "x" throws inside Integer.valueOf, is logged, and leaves 0. Any
     * integer is accepted, not only the three constants.
     */
    public void setAcknowledgementTypeString (String typeString) {
        acknowledgementType = ACKNOWLEDGMENT_TYPE_NONE;
        if(typeString != null) {
            try {
                acknowledgementType = Integer.valueOf(typeString);
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    /**
     * Dates not after HRvalues.DateTime.getMinDate() are stored as HRDate.zero(). If parsing
     * throws, the exception is only logged and dateStart keeps its previous value, which is null
     * on a fresh descriptor.
     */
    public void setDateStartString (String dateStart) {
        try {
            IHRDate startDate = HRDate.parseISO8601(dateStart);
            if(startDate.after(HRvalues.DateTime.getMinDate())) {
                this.dateStart = startDate;
            }else{
                this.dateStart = HRDate.zero();
            }
        }catch (Exception e) {
            Logger.Log(e);
        }
    }
    /**
     * Same rule as setDateStartString, applied to dateEnd.
     */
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

    public CalendarOperatorChangedNotificationDescriptor(String title, String body) {
        super(title, body);
    }


    @Override
    public String getModuleId() {
        // Fixed module identifier, the same one PublishedPeriodNotificationDescriptor returns.
        return "SCHEDAPP";
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        // The range is built from whatever the fields hold now: a parsed date, the zero date, or
        // null if no value was ever set.
        HRDateRange dateRange = new HRDateRange(dateStart, dateEnd);

        Intent downloadService = new Intent(context, RequestsOperatorDownloadIntentService.class);
        // The receiving side finds these values only by these exact key strings. Putting
        // HRDateRange in an extra compiles only because it matches one of Intent's Serializable or
        // Parcelable overloads.
        downloadService.putExtra("isForegroundService", true);
        downloadService.putExtra("requestsDownloadRange", dateRange);
        // The returned list is immutable and holds exactly one intent.
        return Collections.singletonList(downloadService);
    }



    @Override
    public boolean shouldRunIntentsOnReceive() {
        // Always true, so the intent from getIntentsToRunOnReceive is meant to run for every
        // notification of this kind.
        return true;
    }

    @Override
    protected void createLinkToObject(ISystemNotification systemNotification, errorInfo error) {
        // Copies the notification's linked object id and all four parsed values into a new link,
        // then hands it and the error holder to doReplace.
        PlanningCalendarChangeNotificationLink planningCalendarLink = new PlanningCalendarChangeNotificationLink();
        planningCalendarLink.setLinkedObjectId(systemNotification.getLinkedObjectId());
        planningCalendarLink.setOperationsToken(operationsToken);
        planningCalendarLink.setAcknowledgementType(acknowledgementType);
        planningCalendarLink.setDateStart(dateStart);
        planningCalendarLink.setDateEnd(dateEnd);
        planningCalendarLink.doReplace(error);
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> map) {
        // The base class reads its own keys first; the four keys below are parsed afterwards. A
        // missing key yields null, which the setters turn into NONE for the type. For a date it
        // leaves the field unchanged.
        super.setKnownFieldsFromMap(map);

            // The token is stored exactly as received, with no trimming, and is null when the key
            // is absent.
            setOperationsToken(map.get(OPERATIONS_TOKEN_TAG));
            setAcknowledgementTypeString(map.get(ACKNOWLEDGMENT_TYPE_TAG));
            setDateStartString(map.get(DATE_START_TAG));
            setDateEndString(map.get(DATE_END_TAG));
    }
}
