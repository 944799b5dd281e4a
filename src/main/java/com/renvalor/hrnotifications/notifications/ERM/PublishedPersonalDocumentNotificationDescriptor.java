/*
 * Carries a published personal document from a notification's field map to local storage.
 * setKnownFieldsFromMap fills the item id, title, link and ISO 8601 date from their keys, and it
 * must run before the later steps for them to see any values. executeBeforeNotify writes a user
 * personal document record for the user when an item id is present. createLinkToObject then stores
 * a record tying the created system notification's linked object id to that document and user.
 */
package com.renvalor.hrnotifications.notifications.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.ERM.PublishedDocumentNotificationLink;

import java.util.Map;

public class PublishedPersonalDocumentNotificationDescriptor extends AbsNotificationDescriptor {

    public static final String ITEM_ID_TAG = "item_id";
    public static final String ITEM_TITLE_TAG = "item_title";
    public static final String ITEM_LINK_TAG = "item_link";
    public static final String ITEM_DATE_TAG = "item_date";

    private String itemId;
    private String itemTitle;
    private String itemLink;

    private IHRDateTime itemDateTime;

    public PublishedPersonalDocumentNotificationDescriptor(String channelId, String displayName) {
        super(channelId, displayName);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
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
    public void executeBeforeNotify(Context context) {
        super.executeBeforeNotify(context);

        // Without an item id neither the document record nor, later, the link is written.
        if (!StringUtilities.isEmpty(itemId)) {
            HRUserPersonalDocument hrUserPersonalDocument=new HRUserPersonalDocument();
            hrUserPersonalDocument.emptyValues();
            hrUserPersonalDocument.setItemId(itemId);
            hrUserPersonalDocument.setUserId(userId);
            // Optional fields that are null or empty keep whatever emptyValues gave them, so only
            // the values supplied by the map are written over them.
            if (!StringUtilities.isEmpty(itemTitle)) hrUserPersonalDocument.setItemTitle(itemTitle);
            // A null item time, left when parsing failed, means no date is set on the record.
            if (itemDateTime!=null) hrUserPersonalDocument.setItemDate(itemDateTime);
            if (!StringUtilities.isEmpty(itemLink)) hrUserPersonalDocument.setItemLink(itemLink);
            errorInfo err=new errorInfo();
            hrUserPersonalDocument.doReplace(err);
        }
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> fields) {
        super.setKnownFieldsFromMap(fields);
        setItemId(fields.get(ITEM_ID_TAG));
        setItemTitle(fields.get(ITEM_TITLE_TAG));
        setItemLink(fields.get(ITEM_LINK_TAG));
        // The date is parsed rather than copied, so a malformed item_date is logged instead of
        // stopping the other fields from being read.
        setItemDateTimeString(fields.get(ITEM_DATE_TAG));
    }

    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo err) {
        // Runs with the system notification that was already created. The link pairs its linked
        // object id with this item id and user id, and the caller's err receives any failure of
        // the replace.
        if (!StringUtilities.isEmpty(itemId)) {
            PublishedDocumentNotificationLink link=new PublishedDocumentNotificationLink();
            link.setLinkedObjectId(notification.getLinkedObjectId());
            link.setItemId(itemId);
            link.setUserId(userId);;
            link.doReplace(err);
        }

    }
}
