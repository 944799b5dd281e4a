/*
 * Holds a user's personal PDF document, keyed by user and item id in a local table, filled from
 * web-service JSON or from a notification Intent and shown to the UI through the document
 * interface. savePayload encrypts the file bytes and writes them to a cache path. getDocumentFile
 * reads that path back and decrypts it when the row records an encrypted payload. Marking as read
 * sets local fields and writes the row, after which iterateWebService returns the rows with that
 * pending action for ws_user_id. Static helpers list a user's documents newest first, optionally
 * capped by a module limit.
 */
package com.renvalor.hrobjects.ERM;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dmslib.DmsCryptoManager;
import com.renvalor.hrinterfaces.ERM.IHRDocument;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dao.HRUserPersonalDocumentDAO;
import com.renvalor.hrprotobuf.erm.HrPersonalDocument;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;

public class HRUserPersonalDocument extends HRUserPersonalDocumentDAO implements IHRDocument, IDiffUtilsTarget<HRUserPersonalDocument> {

    /**
     * Prefix of the queue id that getServiceQueueId builds when the row has no row_uid.
     */
    public static final String QUEUE_OBJECT_TAG = "ERM_USER_PERSONAL_DOCUMENT";

    public static final String JSON_ARRAY = "documenti";

    public static final String JSON_item_id = "id";
    public static final String JSON_item_title = "title";
    public static final String JSON_item_date = "data";
    public static final String JSON_item_link = "link";
    public static final String JSON_item_read = "chkread";

    /**
     * Intent extra names read by createFromNotificationIntent.
     */
    public static final java.lang.String NOTIFICATION_ITEM_ID_TAG = "item_id";
    public final static String NOTIFICATION_USER_ID_TAG = "user_id";
    public static final String NOTIFICATION_ITEM_TITLE_TAG = "item_title";
    public static final String NOTIFICATION_ITEM_DATE_TAG = "item_date";
    public static final String NOTIFICATION_ITEM_LINK_TAG = "item_link";

    /**
     * The send status is kept as its integer code, and fromCode maps it back.
     */
    public IZTask.TaskStatus getSendStatus() {
        return IZTask.TaskStatus.fromCode(send_status_value);
    }

    public void setSendStatus(IZTask.TaskStatus status) {
        send_status_value = status.getCode();
    }
    
    /**
     * Optional link to a published-document notification; null means none, which
     * hasPublishedNotificationLink checks.
     */
    protected PublishedDocumentNotificationLink publishedDocumentNotificationLink;

    @Override
    public int getLocalAction() {
        return local_action;
    }

    @Override
    public void setLocalAction(int value) {
        local_action = value;
    }

    protected String getFileName() {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Builds "<user_id>.<item_id>.<extension>" using the extension Android maps to
        // application/pdf, e.g. user 7 and item A12 give "7.A12.pdf" when the map yields pdf.
        return String.valueOf(user_id) + "." + item_id + "." + mime.getExtensionFromMimeType("application/pdf");
    }

    @Override
    protected DbDao factoryNew() {
        return new HRUserPersonalDocument();
    }

    @Override
    public void emptyValues() {
        // After the base class reset, fields get defaults: empty strings, zero dates, unread, no
        // local action and a Pending send status.
        super.emptyValues();
        item_title = "";
        item_date = HRDateTime.zero();
        item_link = "";
        is_read = false;
        read_datetime = HRDateTime.zero();
        local_action = 0;
        send_status_value = IZTask.TaskStatus.Pending.getCode();
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void cloneValues(DbBidirectionalDao pSourceDao) {

        throw new RuntimeException("NOT IMPLEMENTED !");

    }

    @Override
    public void fromWebServiceValues(JSONObjectExt jso) throws JSONException {
        super.fromWebServiceValues(jso);

        item_id = jso.getString(JSON_item_id);
        item_title = jso.getString(JSON_item_title);

        final IHRDateTime t_item_date = jso.getHRDateTime(JSON_item_date);
        // Dates not after the minimum date become the zero date, which getSubTitle shows as an
        // empty string.
        if (t_item_date.getDate().after(HRvalues.DateTime.getMinDate())) item_date = t_item_date;
        else item_date = HRDateTime.zero();

        item_link = jso.getString(JSON_item_link);

        // il flag di lettura locale resta solo se la marcatura dei documenti personali è disattivata
        boolean webIsRead = jso.optBoolean(JSON_item_read, false);
        // && binds tighter than ||, so this reads webIsRead || (is_read && feature off). A true
        // server flag always gives read. With a false server flag and a locally read row, the
        // result is true with the feature off and false with it on.
        is_read = webIsRead || is_read && !AppConfiguration.getModel().getFeature("erm_mark_personal_documents").isEnabled();

    }

    public HrPersonalDocument.HRPersonalDocumentIdent getHRPersonalDocumentIdent(){
        // The server key is built from item_id alone.
        return HrPersonalDocument.HRPersonalDocumentIdent.newBuilder()
                .setId(item_id)
                .build();
    }

    @Override
    public boolean canMarkAsRead() {
        // Allowed only while unread and when the base class allows updates; unlike notifications,
        // a pending local_action does not block it.
        return !is_read && super.canUpdate();
    }

    @Override
    public void doMarkAsRead(errorInfo pErrh) {
        is_read = true;
        read_datetime = HRDateTime.now();
        // local_modified 2 and local_action 1 match the filter in iterateWebService, so after
        // doReplace this row is picked up for sending.
        local_modified = 2;
        local_action = 1;
        doReplace(pErrh);
    }

    @Override
    public boolean iterateWebService(DbIteratorContainer pContainer, errorInfo pErrh) {
        if (!pContainer.isInitialized()) {
            pContainer.setQryString(getSelectString() + " where local_modified > 0 and local_action = ? and user_id = ?");
            DbQuery stmtIterate = pContainer.getStmtIterate();
            // setParameter takes the value first and the index second: value 1 at index 0 for
            // local_action, and ws_user_id at index 1.
            stmtIterate.setParameter(1,0).setParameter(ws_user_id,1);
            stmtIterate.open(pErrh);
        }
        return iterateOnSelf(pContainer, pErrh);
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
        return ErrorLevel.NONE;
    }

    @Override
    public int getPayloadType() {
        // Fixed at 3; there is no embedded text, and the content comes from getDocumentFile.
        return 3;
    }

    @Override
    public String getEmbeddedPayload() {
        return null;
    }

    @Override
    public String getExternalLink() {
        return null;
    }

    public File getLocalFileReference() {
        // The relative cache name is the table name, a trailing delimiter and getFileName,
        // resolved to a File by ZPrefsContext; getDocumentFile uses the same relative name for
        // decryption.
        String sCacheFileName = StringUtilities.AddTrailingDelimiter(getTableNameSTATIC()) + getFileName();
        return ZPrefsContext.get().resolveCacheFileName(sCacheFileName);
    }

    @Override
    public File getDocumentFile() {
        // With is_payload_encrypted set, DmsCryptoManager produces a decrypted file from the
        // cached one; otherwise the cached file is returned as is.
        if (is_payload_encrypted) {
            String sCacheFileName = StringUtilities.AddTrailingDelimiter(getTableNameSTATIC()) + getFileName();
            return DmsCryptoManager
                    .get()
                    .getDecryptedFile(sCacheFileName, getLocalFileReference());
        } else {
            return getLocalFileReference();
        }
    }

    @Override
    public String getDownloadURL() {
        return null;
    }

    @Override
    public String getMimeType() {
        return "application/pdf";
    }

    @Override
    public IZDms getDmsItem() {
        return null;
    }

    @Override
    public int getDmsId() {
        return 0;
    }

    public boolean hasPublishedNotificationLink() {
        return publishedDocumentNotificationLink != null;
    }

    public PublishedDocumentNotificationLink getPublishedNotificationLink() {
        return publishedDocumentNotificationLink;
    }

    public void setPublishedNotificationLink(PublishedDocumentNotificationLink publishedNotificationLink) {
        this.publishedDocumentNotificationLink = publishedNotificationLink;
    }

    @Override
    public boolean canMarkAsDelete() {
        return false;
    }

    @Override
    public void doMarkAsDelete(errorInfo pErrh) {

    }

    @Override
    public boolean canArchive() {
        return false;
    }

    @Override
    public void doArchive(errorInfo pErrh) {

    }

    public static List<HRUserPersonalDocument> getLastUserPersonalDocuments(HRUser user, final errorInfo pErrh) {
        // Same query as the full list, with the configured limit appended.
        return getUserPersonalDocumentsByIsRead(user, null, pErrh, true);
    }

    public static List<HRUserPersonalDocument> getUserPersonalDocuments(HRUser user, final errorInfo pErrh) {
        return getUserPersonalDocumentsByIsRead(user, null, pErrh, false);
    }

    public static List<HRUserPersonalDocument> getUserPersonalDocumentsByIsRead(final HRUser user, final Boolean isRead, final errorInfo pErrh, boolean isLimited) {

        final List<HRUserPersonalDocument> res = new ArrayList<>();

        final DbIteratorContainer iContainer = new DbIteratorContainer();

        // The is_read clause is added only for a non-null isRead, so placeholders match the bound
        // parameters; rows with the same item_date are ordered by item_id descending.
        final StringBuilder sb = new StringBuilder()
                .append(getSelectStringSTATIC())
                .append("\nwhere user_id = ?")
                .append(isRead == null ? "" : "\nand is_read = ?")
                .append("\norder by item_date desc, item_id desc");

        if (isLimited) {
            // The limit comes from the AP015 module configuration cast to HRModuleConfigERM and is
            // appended as text after the order clause, e.g. a limit of 10 adds "limit 10".
            sb.append("\nlimit ").append(((HRModuleConfigERM) AppConfiguration.getModel().getModule("AP015").getModuleConfig()).getPersonalDocumentLimit());
        }

        iContainer.setQryString(sb.toString());

        final DbQuery qry = iContainer.getStmtIterate();
        int nPar = 0;
        qry.setParameter(user.getUserId(), nPar++);
        if (isRead != null) {
            qry.setParameter(isRead.booleanValue(), nPar++);
        }

        qry.open(pErrh);

        HRUserPersonalDocument curObj = new HRUserPersonalDocument();
        // Reads until iterateOnNew returns null or pErrh records an error; on error the rows read
        // so far are returned.
        while (pErrh.isAllOk()) {
            curObj = (HRUserPersonalDocument) curObj.iterateOnNew(iContainer, pErrh);
            if (curObj == null) {
                break;
            }
            res.add(curObj);
        }

        return res;
    }

    public static HRUserPersonalDocument createFromNotificationIntent(Intent intent) {
        HRUserPersonalDocument res = new HRUserPersonalDocument();
        // emptyValues runs first, so fields the Intent does not supply keep their defaults: empty
        // title and link and the zero date.
        res.emptyValues();
        res.setItemId(intent.getStringExtra(HRUserPersonalDocument.NOTIFICATION_ITEM_ID_TAG));
        // A missing user id extra gives 0.
        res.setUserId(intent.getIntExtra(HRUserPersonalDocument.NOTIFICATION_USER_ID_TAG, 0));
        String itemTitle = intent.getStringExtra(HRUserPersonalDocument.NOTIFICATION_ITEM_TITLE_TAG);
        if (!StringUtilities.isEmpty(itemTitle)) {
            res.setItemTitle(itemTitle);
        }
        String itemDate = intent.getStringExtra(HRUserPersonalDocument.NOTIFICATION_ITEM_DATE_TAG);
        if (!StringUtilities.isEmpty(itemDate)) {
            // The date extra is parsed as ISO 8601.
            res.setItemDate(HRDateTime.parseISO8601(itemDate));
        }
        String itemLink = intent.getStringExtra(HRUserPersonalDocument.NOTIFICATION_ITEM_LINK_TAG);
        if (!StringUtilities.isEmpty(itemLink)) {
            res.setItemLink(itemLink);
        }
        return res;
    }

    @Override
    public String getFilterTarget() {
        return item_title;
    }

    @Override
    public boolean isItemTheSame(HRUserPersonalDocument item) {
        // Objects.equals lets two null item ids match; a null item never matches.
        return (item != null && user_id == item.user_id && Objects.equals(item_id, item.item_id));
    }

    @Override
    public boolean isContentTheSame(HRUserPersonalDocument item) {
        return true;
    }

    @Override
    public String getServiceQueueId() {
        // Uses row_uid when present; otherwise it joins tag, user id and item id with "/", e.g.
        // "ERM_USER_PERSONAL_DOCUMENT/7/A12".
        if (!StringUtilities.isEmpty(row_uid)) {
            return getRowUID();
        }
        return StringUtilities.join("/", Arrays.asList(QUEUE_OBJECT_TAG, Integer.toString(user_id), item_id));
    }

    public void savePayload(String path, byte[] content, errorInfo pErrh) throws Exception {

        // un contenuto vuoto non sovrascrive il documento
        if (content == null || content.length == 0) return;

        // Content is encrypted before writing, and the flag is set so that getDocumentFile
        // decrypts it on read.
        content = DmsCryptoManager.get().encryptFileBytes(content);
        is_payload_encrypted = true;

        // Parent directories of path are created first so the file can be created in a new folder.
        final File fp = new File(FilenameUtils.getFullPath(path));
        fp.mkdirs();

        final File f = new File(path);
        f.createNewFile();
        final FileOutputStream fos = new FileOutputStream(f);
        fos.write(content);
        fos.flush();
        fos.close();

        // The row is written only after the file; if writing throws, doReplace is not reached and
        // the stored row keeps its previous flag.
        doReplace(pErrh);
    }
}
