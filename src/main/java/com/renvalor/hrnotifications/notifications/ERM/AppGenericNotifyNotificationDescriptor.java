/*
 * Turns a notification's field map into a stored user notification record before the notification
 * is shown. setKnownFieldsFromMap reads a positive item number from the item_id entry and stamps
 * the item time with the current moment. executeBeforeNotify then looks up the record by user id
 * and item number. It writes one only when no positive-numbered record is found, filling title,
 * body and date from this descriptor. No link object is created for the system notification.
 */
package com.renvalor.hrnotifications.notifications.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrobjects.ERM.HRUserNotification;

import java.security.InvalidParameterException;
import java.util.Map;

public class AppGenericNotifyNotificationDescriptor extends AbsNotificationDescriptor {

    public static final String ITEM_ID_TAG = "item_id";

    /**
     * Zero stands for no usable item number. executeBeforeNotify stores nothing unless this is
     * above 0.
     */
    private int itemNr;

    private IHRDateTime itemDateTime;

    public AppGenericNotifyNotificationDescriptor(String channelId, String displayName) {
        super(channelId, displayName);
    }

    public int getItemNr() {
        return itemNr;
    }

    public void setItemNr(int itemNr) {
        this.itemNr = itemNr;
    }

    public void setItemNrString(String itemNr) {
        // The reset comes first, so any rejected input leaves 0 and is only logged, never thrown.
        // For example, "42" gives 42, while "-3", "0", "abc" or null all end at 0.
        this.itemNr = 0;
        try {
            int value = Integer.parseInt(itemNr);
            if (value>0) this.itemNr=value;
            else throw new InvalidParameterException("itemId must be a positive integer number (current value="+ StringUtilities.quoteSimple(itemNr) +")");
        }
        catch (Exception e) {
            Logger.Log(e);
        }
    }

    public IHRDateTime getItemDateTime() {
        return itemDateTime;
    }

    public void setItemDateTime(IHRDateTime itemDateTime) {
        this.itemDateTime = itemDateTime;
    }


    @Override
    public void executeBeforeNotify(Context context) {
        super.executeBeforeNotify(context);
        errorInfo err=new errorInfo();

        HRUserNotification userNotification=new HRUserNotification();
        userNotification.emptyValues();
        userNotification.setUserId(userId);
        // Returns before any database access when no positive item number was set.
        if (itemNr<=0) return;
        userNotification.setItemNr(itemNr);
        // A true result from the primary-key lookup ends here without writing. A false result that
        // left an error in err ends at the next check.
        if (userNotification.getByPrimaryKey(err)) return;
        if (!err.isAllOk()) return;

        if (!StringUtilities.isEmpty(title)) userNotification.setItemTitle(title);
        // Falls back to the current time when no item time was set, for example when only
        // setItemNr was called.
        if (itemDateTime!=null) userNotification.setItemDate(itemDateTime);
        else userNotification.setItemDate(HRDateTime.now());
        if (!StringUtilities.isEmpty(body)) userNotification.setItemText(body);
        userNotification.setLocalModified((short) 0);
        userNotification.doReplace(err);
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> fields) {
        super.setKnownFieldsFromMap(fields);
        setItemNrString(fields.get(ITEM_ID_TAG));
        // The item time is always the moment the map is read, never a value taken from the map.
        setItemDateTime(HRDateTime.now());
    }

    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo err) {
    }
}
