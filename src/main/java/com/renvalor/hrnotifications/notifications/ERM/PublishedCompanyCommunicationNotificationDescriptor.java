/*
 * Carries a published company communication from a notification's field map to local storage.
 * setKnownFieldsFromMap fills the item id, title, link, ISO 8601 date and level from their keys,
 * so it has to run before the other steps for them to see any values. executeBeforeNotify writes a
 * user company communication record for the user when an item id is present. createLinkToObject
 * then stores a record tying the created system notification's linked object id to that item and
 * user. The constructor registers an autoOpenDocument extra set to false.
 */
package com.renvalor.hrnotifications.notifications.ERM;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ERM.PublishedCommunicationNotificationLink;

import java.util.Map;

public class PublishedCompanyCommunicationNotificationDescriptor extends AbsNotificationDescriptor {

    public final static String OPEN_COMMUNICATION_ON_DOWNLOAD_SUCCESS_TAG="openCommunicationOnDownloadSuccess";

    /**
     * Value given to the autoOpenDocument extra in the constructor.
     */
    private final static boolean AUTO_OPEN_ON_CLICK=false;

    public static final String ITEM_ID_TAG = "item_id";
    public static final String ITEM_TITLE_TAG = "item_title";
    public static final String ITEM_LINK_TAG = "item_link";
    public static final String ITEM_DATE_TAG = "item_date";
    public static final String ITEM_LEVEL_TAG = "item_level";

    private String itemId;
    private String itemTitle;
    private String itemLink;
    private String itemLevel;

    private IHRDateTime itemDateTime;

    public PublishedCompanyCommunicationNotificationDescriptor(String channelId, String displayName) {
        super(channelId, displayName);
        putExtra("autoOpenDocument", AUTO_OPEN_ON_CLICK);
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
     * for example on a malformed item_date, the exception is logged and itemDateTime keeps its
     * previous value.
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

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    @Override
    public int getContentIntentType() {
        return super.getContentIntentType();
    }

    @Override
    public Intent getContentIntent(Context context) {
        return super.getContentIntent(context);
    }

    @Override
    public void executeBeforeNotify(Context context) {
        super.executeBeforeNotify(context);

        // Without an item id nothing is stored.
        if (!StringUtilities.isEmpty(itemId)) {
            HRUserCompanyCommunication hrUserCompanyCommunication=new HRUserCompanyCommunication();
            hrUserCompanyCommunication.emptyValues();
            hrUserCompanyCommunication.setItemId(itemId);
            hrUserCompanyCommunication.setUserId(userId);
            // Optional fields that are null or empty keep whatever emptyValues gave them, so
            // doReplace writes only what the map supplied.
            if (!StringUtilities.isEmpty(itemTitle)) hrUserCompanyCommunication.setItemTitle(itemTitle);
            if (itemDateTime!=null) hrUserCompanyCommunication.setItemDate(itemDateTime);
            if (!StringUtilities.isEmpty(itemLink)) hrUserCompanyCommunication.setItemLink(itemLink);
            // The level text goes through the HR parser before storing. The mapping from text to
            // level lives in that parser.
            if (!StringUtilities.isEmpty(itemLevel)) hrUserCompanyCommunication.setItemLevel(ErrorLevelParserHR.parseHRUserCompanyCommunication(itemLevel));
            errorInfo err=new errorInfo();
            hrUserCompanyCommunication.doReplace(err);
        }
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> fields) {
        super.setKnownFieldsFromMap(fields);
        setItemId(fields.get(ITEM_ID_TAG));
        setItemTitle(fields.get(ITEM_TITLE_TAG));
        setItemLink(fields.get(ITEM_LINK_TAG));
        // A missing or unparsable date leaves itemDateTime null, and executeBeforeNotify then
        // skips setting the record's date.
        setItemDateTimeString(fields.get(ITEM_DATE_TAG));
        setItemLevel(fields.get(ITEM_LEVEL_TAG));
    }

    /**
     * Receives the system notification that was created together with the caller's err, so any
     * failure of the link replace is reported back through err. No link is written without an item
     * id.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo err) {
        if (!StringUtilities.isEmpty(itemId)) {
            PublishedCommunicationNotificationLink link=new PublishedCommunicationNotificationLink();
            link.setLinkedObjectId(notification.getLinkedObjectId());
            link.setItemId(itemId);
            link.setUserId(userId);;
            link.doReplace(err);
        }

    }
}
