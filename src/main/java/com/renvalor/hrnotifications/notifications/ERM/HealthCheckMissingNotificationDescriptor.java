/*
 * Holds the form id and item date carried by a health-check notification's field map.
 * setKnownFieldsFromMap copies item_form_id as given and parses item_date as ISO 8601. The class
 * keeps both values only on the descriptor, adding no database write of its own, and it creates no
 * link object for the system notification.
 */
package com.renvalor.hrnotifications.notifications.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;

import java.util.Map;

public class HealthCheckMissingNotificationDescriptor extends AbsNotificationDescriptor {

    public static final String ITEM_FORM_ID_TAG = "item_form_id";
    public static final String ITEM_DATE_TAG = "item_date";

    private String formId;

    private IHRDateTime itemDateTime;


    public HealthCheckMissingNotificationDescriptor(String channelId, String displayName) {
        super(channelId, displayName);
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public IHRDateTime getItemDateTime() {
        return itemDateTime;
    }

    public void setItemDateTime(IHRDateTime itemDateTime) {
        this.itemDateTime = itemDateTime;
    }

    /**
     * A parsed date that is not after the minimum date becomes the zero date. If parsing throws,
     * the exception is logged and itemDateTime keeps its previous value, which is null on a fresh
     * descriptor.
     */
    public void setItemDateTimeString(String value) {
        try {
            IHRDateTime dateTime = HRDateTime.parseISO8601(value);
            if (dateTime.getDate().after(HRvalues.DateTime.getMinDate()))
                this.itemDateTime=dateTime;
            else
                this.itemDateTime=HRDateTime.zero();
        } catch(Exception e) {
            Logger.Log(e);
        }
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> fields) {
        super.setKnownFieldsFromMap(fields);
        // A missing key gives null from Map.get, and that null is stored unchanged as the form id.
        this.setFormId(fields.get(ITEM_FORM_ID_TAG));
        this.setItemDateTimeString(fields.get(ITEM_DATE_TAG));
    }

    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo err) {
    }
}
