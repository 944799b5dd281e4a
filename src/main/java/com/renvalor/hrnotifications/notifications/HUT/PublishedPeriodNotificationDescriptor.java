/*
 * Handles a published-period notification by keeping a start and end date and acting on them.
 * setKnownFieldsFromMap parses the two dates from the string map. getIntentsToRunOnReceive then
 * starts RequestsOperatorDownloadIntentService in the foreground for that range.
 * createLinkToObject saves a PublishedPeriodNotificationLink holding the linked object id and the
 * two dates. Both of these read the fields, so the map must be applied first for them to hold the
 * incoming dates.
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
import com.renvalor.hrobjects.HUT.PublishedPeriodNotificationLink;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PublishedPeriodNotificationDescriptor extends AbsNotificationDescriptor{

    private static final String DATE_START_TAG = "dtStart";
    private static final String DATE_END_TAG = "dtEnd";

    private IHRDate dateStart;
    public void setDateStart(IHRDate dateStart){this.dateStart = dateStart;}
    public IHRDate getDateStart(){return dateStart;}
    private IHRDate dateEnd;
    public void setDateEnd(IHRDate dateEnd){this.dateEnd = dateEnd;}
    public IHRDate getDateEnd(){return dateEnd;}

    /**
     * Dates not after the minimum date become HRDate.zero(). A parse exception is only logged and
     * leaves the previous value, which is null if nothing was set yet.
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
     * Mirrors setDateStartString for dateEnd.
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

    public PublishedPeriodNotificationDescriptor(String title, String body) {
        super(title, body);
    }

    @Override
    public String getModuleId() {
        return "SCHEDAPP";
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        // Either bound may be null or the zero date here, depending on what the setters managed to
        // parse.
        HRDateRange dateRange = new HRDateRange(dateStart, dateEnd);

        Intent downloadService = new Intent(context, RequestsOperatorDownloadIntentService.class);
        downloadService.putExtra("isForegroundService", true);
        downloadService.putExtra("requestsDownloadRange", dateRange);
        return Collections.singletonList(downloadService);
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    @Override
    protected void createLinkToObject(ISystemNotification systemNotification, errorInfo error) {
        // Unlike the calendar-change link, only the object id and the two dates are stored;
        // doReplace reports through the given error holder.
        PublishedPeriodNotificationLink periodLink = new PublishedPeriodNotificationLink();
        periodLink.setLinkedObjectId(systemNotification.getLinkedObjectId());
        periodLink.setDateStart(dateStart);
        periodLink.setDateEnd(dateEnd);
        periodLink.doReplace(error);
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> map) {
        // Base-class keys are applied first; each date key is parsed without trimming.
        super.setKnownFieldsFromMap(map);

        setDateStartString(map.get(DATE_START_TAG));
        setDateEndString(map.get(DATE_END_TAG));
    }
}
