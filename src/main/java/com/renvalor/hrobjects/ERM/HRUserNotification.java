/*
 * Holds a user notification in a local table, filled either from a web-service JSON object or from
 * a protobuf record, and shows it to the UI through the document interface as HTML text. Marking
 * it as read or deleted changes local state fields and writes the row with doReplace.
 * iterateWebService then walks rows with local_modified above zero for ws_user_id so the pending
 * changes can be sent, and getDocumentActionProto turns local_action into the protobuf action.
 * Static helpers list a user's notifications newest first and mark all of a user's rows as read or
 * deleted in one update.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.enums.ErrorLevelParserHR;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dao.HRUserNotificationDAO;
import com.renvalor.hrprotobuf.erm.HrUserNotification;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HRUserNotification extends HRUserNotificationDAO implements IHRDocument, IDiffUtilsTarget<HRUserNotification> {

    public static final String JSON_ARRAY = "notifiche";

    public static final String JSON_item_nr = "id";
    public static final String JSON_item_title = "title";
    public static final String JSON_item_date = "data";
    public static final String JSON_item_text = "text";
    public static final String JSON_item_level = "level";

    @Override
    protected DbDao factoryNew() {
        return new HRUserNotification();
    }
    
    @Override
    public int getLocalAction() {

        return super.getLocalAction();
    }

    /**
     * Unlike fromProto, this leaves is_read untouched and keeps the " |HTML| " markers in
     * item_text; getEmbeddedPayload converts them when the text is shown.
     */
    @Override
    public void fromWebServiceValues(JSONObjectExt jso) throws JSONException {

        item_nr = jso.getInt(JSON_item_nr);
        item_title = jso.getString(JSON_item_title);

        final IHRDateTime t_item_date = jso.getHRDateTime(JSON_item_date);
        // Dates not after the minimum date are stored as the zero date, so getSubTitle later
        // returns an empty string instead of a published-on label.
        if (t_item_date.getDate().after(HRvalues.DateTime.getMinDate())) item_date = t_item_date;
        else item_date = HRDateTime.zero();

        item_text = jso.getString(JSON_item_text);
        // The level string is parsed to an ErrorLevel and stored as its integer code;
        // getErrorLevel turns it back with ErrorLevel.fromCode.
        item_level = ErrorLevelParserHR.parseHRUserNotification(jso.getString(JSON_item_level)).getCode();
    }
    
    @Override
    public void fromProto(GeneratedMessageV3 msg) {
        super.fromProto(msg);

        // The base class handles its part first; the cast requires msg to be an
        // HRUserNotificationRecord, otherwise a ClassCastException is thrown.
        HrUserNotification.HRUserNotificationRecord rec = (HrUserNotification.HRUserNotificationRecord) msg;

        setKeyFromProto(rec.getKey());
        setDataFromProto(rec.getData());
    }


    private void setDataFromProto(HrUserNotification.HRUserNotificationData data) {
        item_title = data.getTitle().trim();
        // Title and body are trimmed and each " |HTML| " marker becomes a line break tag, e.g. "A
        // |HTML| B" becomes "A<br>B".
        item_text = data.getBody().trim().replace(" |HTML| ", "<br>");
        item_date = ProtobufConverters.parse(data.getPublishDateTime());
        item_level = ProtobufConverters.parse(data.getLevel()).getCode();
        is_read = data.getIsRead();
    }

    private void setKeyFromProto(HrUserNotification.HRUserNotificationIdent key) {
        item_nr = key.getId();
    }

    /**
     * The server key is built from item_nr alone; user_id is not part of it.
     */
    public HrUserNotification.HRUserNotificationIdent getKeyProto(){
        return HrUserNotification.HRUserNotificationIdent.newBuilder()
                .setId(item_nr)
                .build();
    }

    /**
     * Maps local_action to the server action: 1, which doMarkAsRead and markAllAsRead set, gives
     * MarkAsRead, 2 gives Archive, and any other value, 0 included, gives Unchanged.
     */
    public CommonEnums.DocumentAction getDocumentActionProto(){
        switch (getLocalAction()){
            case 1:
                return CommonEnums.DocumentAction.DocumentActionMarkAsRead;
            case 2:
                return CommonEnums.DocumentAction.DocumentActionArchive;
            default:
                return CommonEnums.DocumentAction.DocumentActionUnchanged;
        }
    }


    @Override
    public String getTitle(Context context) {
        return item_title;
    }

    @Override
    public String getSubTitle(Context context) {
        return item_date.isZero() ? "" : context.getString(R.string.published_on, item_date.getDate().toShortString());
    }

    @Override
    public boolean isRead() {
        return is_read;
    }

    @Override
    public ErrorLevel getErrorLevel() {
        return ErrorLevel.fromCode(item_level);
    }

    @Override
    public int getPayloadType() {
        // Returns 1 when there is text to show and 0 for empty text.
        if (item_text.length() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public String getEmbeddedPayload() {
        // Repeats the marker replacement so text loaded through fromWebServiceValues, which keeps
        // the markers, also shows line breaks; proto-loaded text is already converted.
        return item_text.replace(" |HTML| ", "<br>");
    }

    @Override
    public String getExternalLink() {
        return null;
    }

    @Override
    public File getDocumentFile() {
        return getLocalFileReference();
    }

    public File getLocalFileReference() {
        return null;
    }

    @Override
    public String getDownloadURL() {
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/html";
    }

    @Override
    public IZDms getDmsItem() {
        return null;
    }

    @Override
    public int getDmsId() {
        return 0;
    }

    @Override
    public boolean canMarkAsDelete() {
        // Deleting needs both the erm_mark_user_notifications feature and the base class
        // permission.
        return AppConfiguration.getModel().getFeature("erm_mark_user_notifications").isEnabled() && super.canDelete();
    }

    @Override
    public void doMarkAsDelete(errorInfo pErrh) {
        // The timestamp is set before the status change so doReplace writes both to the row.
        local_action_datetime = HRDateTime.now();
        setLocalStatusDelete();
        doReplace(pErrh);
    }

    @Override
    public boolean canMarkAsRead() {
        // Allowed only for unread rows with no pending local action (local_action below 1), and
        // only when the base class allows updates; after doMarkAsRead local_action is 1, so a
        // second call is refused.
        return !is_read && this.local_action < 1 && super.canUpdate();
    }

    @Override
    public void doMarkAsRead(errorInfo pErrh) {
        is_read = true;
        local_action_datetime = HRDateTime.now();
        setLocalStatusUpdate();
        // local_action 1 makes getDocumentActionProto report MarkAsRead when the row is sent.
        local_action = 1;
        doReplace(pErrh);
    }

    @Override
    public boolean canArchive() {
        return false;
    }

    @Override
    public void doArchive(errorInfo pErrh) {}

    public static List<HRUserNotification> getUserNotifications(final HRUser user, final errorInfo pErrh) {

        // A null isRead means no is_read filter, so read and unread rows are both returned.
        return getUserNotificationsByIsRead(user, null, pErrh);

    }

    public static List<HRUserNotification> getUserNotificationsByIsRead(final HRUser user, final Boolean isRead, final errorInfo pErrh) {

        final List<HRUserNotification> res = new ArrayList<>();

        // The is_read clause is appended only for a non-null isRead, so the placeholders match the
        // parameters bound below. Rows with local_modified 3 or -8 are left out; markAllAsDeleted
        // sets local_modified to 3, so the rows it touches drop out of this list.
        final StringBuilder sb = new StringBuilder(getSelectStringSTATIC())
                .append("\nwhere user_id = ?")
                .append(isRead == null ? "" : "\nand is_read = ?")
                .append("\nand not local_modified in (3,-8)")
                .append("\norder by item_date desc, item_nr");

        final DbIteratorContainer iContainer = new DbIteratorContainer();
        iContainer.setQryString(sb.toString());

        final DbQuery qry = iContainer.getStmtIterate();
        // Query parameters are indexed from 0: the user id goes at 0 and is_read at 1 when
        // present.
        int nPar = 0;
        qry.setParameter(user.getUserId(), nPar++);
        if (isRead != null) {
            qry.setParameter(isRead.booleanValue(), nPar++);
        }

        qry.open(pErrh);

        HRUserNotification curObj = new HRUserNotification();
        // Reads until iterateOnNew returns null or pErrh records an error; on error the rows read
        // so far are returned.
        while (pErrh.isAllOk()) {
            curObj = (HRUserNotification) curObj.iterateOnNew(iContainer, pErrh);
            if (curObj == null) {
                break;
            }
            res.add(curObj);
        }

        return res;
    }

    public static void markAllAsDeleted(HRUser user, final errorInfo pErrh) {

        final DbStatement st = DbSelector.get().createStatement();
        // Stamps the time and sets local_modified to 3 on the user's rows whose local_modified is
        // one of 0, 2, 5, -2, -3 or -5.
        st.setSqlString("update " + getTableNameSTATIC() + " set "
                + "  local_action_datetime = ?"
                + " ,local_modified = ?"
                + " where user_id = ?"
                + " " + " and not local_modified in (3,-8)"
                + " and local_modified in "
                + "(0,2,5,-2,-3,-5)"
        );
        // Statement parameters are indexed from 1, in the order time, new local_modified, user id.
        st.bind(HRDateTime.now(), 1, pErrh)
                .bind((short) 3, 2, pErrh)
                .bind(user.getUserId(), 3, pErrh);
        st.executeUpdateDelete(pErrh);
    }

    public static void markAllAsRead(HRUser user, final errorInfo pErrh) {

        // Changes only rows that are unread, have local_modified at or below 0 and have
        // local_action below 1. Each such row gets is_read 1, the current time, local_modified 2
        // and local_action 1, the same local_action that doMarkAsRead sets.
        final String sql = "update " + getTableNameSTATIC() + " set"
                + " is_read = 1"
                + " ,local_action_datetime = ?"
                + " ,local_modified = ?"
                + " ,local_action = ?"
                + " where user_id = ?"
                + " and local_modified <= 0"
                + " and is_read = 0"
                + " and local_action < ?";

        final DbStatement stUpdate = DbSelector.get().createStatement();

        stUpdate.setSqlString(sql);

        int nPar = 1;

        // Bind order follows the placeholders: time, local_modified 2, local_action 1, user id,
        // and then 1 as the bound for local_action.
        stUpdate.bind(HRDateTime.now(), nPar++, pErrh);
        stUpdate.bind((short) 2, nPar++, pErrh);
        stUpdate.bind(1, nPar++, pErrh);

        stUpdate.bind(user.getUserId(), nPar++, pErrh);
        stUpdate.bind(1, nPar++, pErrh);

        stUpdate.executeUpdateDelete(pErrh);

    }

    @Override
    public boolean iterateWebService(DbIteratorContainer iContainer, errorInfo pErrh) {
        // The query is opened only on the first call for a container, and later calls just advance
        // it, so the same container must be passed each time.
        if (!iContainer.isInitialized()) {
            iContainer.setQryString(getSelectString() + " where local_modified > 0 and user_id = ?");
            DbQuery selQry = iContainer.getStmtIterate();
            int nPar = 0;
            selQry.setParameter(ws_user_id, nPar++);
            selQry.open(pErrh);
        }

        return iterateOnSelf(iContainer, pErrh);
    }

    @Override
    public String getFilterTarget() {
        return item_title;
    }

    @Override
    public boolean isItemTheSame(HRUserNotification item) {
        // Two items match when both user_id and item_nr are equal; a null item never matches.
        return (item != null && user_id == item.user_id && item_nr == item.item_nr);
    }

    @Override
    public boolean isContentTheSame(HRUserNotification item) {
        // Every pair counts as having equal content, so list updates rely on isItemTheSame alone.
        return true;
    }
}
