/*
 * Stores a communication taken from the extras of its notification intent and keeps the user's
 * read and archive actions on the row. Each action sets local_action and writes the whole row with
 * doReplace. iterateWebService then gives, for one action code, the rows of the web-service user
 * still to send, and getKeyProto gives the id sent for each.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Intent;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrobjects.dao.HRUserCompanyCommunicationDAO;
import com.renvalor.hrprotobuf.erm.HrCompanyCommunication;

/**
 * Local record of a company communication (AP005), stored when its notification arrives; its read
 * (local_action 1) and archive (local_action 2) marks are kept locally until the queued senders
 * HRwsERMMarkCompanyCommunicationsClient / HRwsERMArchiveCompanyCommunicationsClient send them.
 */
public class HRUserCompanyCommunication extends HRUserCompanyCommunicationDAO {

    /**
     * Codes of local_action; a value below 1 means no action is pending.
     */
    public static final int LOCAL_ACTION_MARK_AS_READ = 1;
    public static final int LOCAL_ACTION_ARCHIVE = 2;

    /**
     * Extra names read by createFromNotificationIntent.
     */
    public static final String NOTIFICATION_ITEM_ID_TAG = "item_id";
    public static final String NOTIFICATION_USER_ID_TAG = "user_id";
    public static final String NOTIFICATION_ITEM_TITLE_TAG = "item_title";
    public static final String NOTIFICATION_ITEM_DATE_TAG = "item_date";
    public static final String NOTIFICATION_ITEM_LINK_TAG = "item_link";

    @Override
    protected DbDao factoryNew() {
        return new HRUserCompanyCommunication();
    }

    public void setItemLevel(ErrorLevel level) {
        setItemLevel(level.getCode());
    }

    /** Same reading as HRUserPersonalDocument.createFromNotificationIntent; null without an item id. */
    public static HRUserCompanyCommunication createFromNotificationIntent(Intent intent) {
        // The item id is the only required extra; the other extras are optional.
        String itemId = intent.getStringExtra(NOTIFICATION_ITEM_ID_TAG);
        if (StringUtilities.isEmpty(itemId))
            return null;
        HRUserCompanyCommunication res = new HRUserCompanyCommunication();
        res.emptyValues();
        res.setItemId(itemId);
        // A missing user id extra gives 0.
        res.setUserId(intent.getIntExtra(NOTIFICATION_USER_ID_TAG, 0));
        String itemTitle = intent.getStringExtra(NOTIFICATION_ITEM_TITLE_TAG);
        // Missing or empty extras leave the values that emptyValues set.
        if (!StringUtilities.isEmpty(itemTitle))
            res.setItemTitle(itemTitle);
        String itemDate = intent.getStringExtra(NOTIFICATION_ITEM_DATE_TAG);
        if (!StringUtilities.isEmpty(itemDate))
            res.setItemDate(HRDateTime.parseISO8601(itemDate));
        String itemLink = intent.getStringExtra(NOTIFICATION_ITEM_LINK_TAG);
        if (!StringUtilities.isEmpty(itemLink))
            res.setItemLink(itemLink);
        return res;
    }

    /** Unread rows with no pending local action, as for user notifications. */
    public boolean canMarkAsRead() {
        // A pending read or archive action blocks a new read.
        return !is_read && local_action < 1 && super.canUpdate();
    }

    public void doMarkAsRead(errorInfo pErrh) {
        // is_read is set before doLocalAction so the replace stores it.
        is_read = true;
        doLocalAction(LOCAL_ACTION_MARK_AS_READ, pErrh);
    }

    public void doArchive(errorInfo pErrh) {
        doLocalAction(LOCAL_ACTION_ARCHIVE, pErrh);
    }

    private void doLocalAction(int action, errorInfo pErrh) {
        // The whole row is written by replace once the action is set. A later action overwrites an
        // earlier one: after a read and then an archive, local_action is 2, so only the archive
        // query selects the row.
        local_action_datetime = HRDateTime.now();
        setLocalStatusUpdate();
        local_action = action;
        doReplace(pErrh);
    }

    public HrCompanyCommunication.HRCompanyCommunicationIdent getKeyProto() {
        // The key proto carries only the item id.
        return HrCompanyCommunication.HRCompanyCommunicationIdent.newBuilder().setId(item_id).build();
    }

    /** The rows of the web-service user still to be sent with the given local action. */
    public boolean iterateWebService(int action, DbIteratorContainer iContainer, errorInfo pErrh) {
        if (!iContainer.isInitialized()) {
            // The action code binds to parameter 0 and the web-service user to parameter 1; the
            // query is built only on the first call for a container.
            iContainer.setQryString(getSelectString() + " where local_modified > 0 and local_action = ? and user_id = ?");
            DbQuery selQry = iContainer.getStmtIterate();
            selQry.setParameter(action, 0).setParameter(ws_user_id, 1);
            selQry.open(pErrh);
        }
        return iterateOnSelf(iContainer, pErrh);
    }
}
