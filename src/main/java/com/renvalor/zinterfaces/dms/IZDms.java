package com.renvalor.zinterfaces.dms;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;

import java.io.File;
import java.io.InputStream;

/**
 * A DMS document as the user sees it: the stored document (download state, file, MIME type) and
 * the user's read state.
 */
public interface IZDms {

    int getId();

    String getTitle();

    /**
     * True when the payload is stored; a stored row whose file is gone goes back to pending.
     */
    boolean checkDocumentAvailable();

    String getMimeType();

    /**
     * The file ready to open (decrypted when stored encrypted), or null when not available.
     */
    File getDocumentFile();

    /**
     * Holds the whole payload in memory; getDocumentFile avoids that for large documents.
     */
    byte[] getDocumentBytes();

    long getDocumentSize();

    boolean isRead();

    IHRDateTime getReadDatetime();

    void markDocumentAsRead(int userId, IHRDateTime readDatetime, errorInfo errors);

    /**
     * Loads the document and this user's read state; with checkDocumentAvailable the stored
     * payload is checked, which can move a row whose file is gone back to pending.
     */
    boolean get(int dmsId, int userId, boolean checkDocumentAvailable, errorInfo errors);

    boolean get(errorInfo errors);

    boolean get(boolean checkDocumentAvailable, errorInfo errors);

    boolean createKnownDmsEntry(int dmsId, String queueName, String uid, boolean checkTitleAndContentIdentity, errorInfo errors);

    /**
     * A draft entry has no server id yet; it gets one after its upload (see
     * IZDmsQueuedLinkDao.HandleWebServiceIdChange).
     */
    boolean createDraftDmsEntry(String queueName, String uid, boolean checkTitleAndContentIdentity, errorInfo errors);

    boolean createKnownDmsEntry(int dmsId, String queueName, String uid, String dmsType, boolean checkTitleAndContentIdentity, errorInfo errors);

    boolean createDraftDmsEntry(String queueName, String uid, String dmsType, boolean checkTitleAndContentIdentity, errorInfo errors);

    boolean saveDmsPayload(int dmsId, InputStream document, String extension, errorInfo errors);

    boolean saveDmsPayload(int dmsId, byte[] document, String extension, errorInfo errors);

    boolean saveDmsPayload(int dmsId, ContentResolver resolver, Uri documentUri, String extension, errorInfo errors);

    boolean canAddToContainer(IZDmsContainer container);

    boolean canRemoveFromContainer(IZDmsContainer container);

    /**
     * True while the document waits in the download queue of the given originator.
     */
    boolean isInQueue(String queueName);

    void markAsLastRecentlyUsed();

    /**
     * Puts the document at the head of the download queue.
     */
    void markToDownload();

    /**
     * Use the overload with inForeground instead.
     */
    @Deprecated
    void markToDownload(Context context);

    /**
     * Puts the document at the head of the download queue and wakes the download service.
     */
    void markToDownload(Context context, boolean inForeground);

    void invalidateDocument();

    boolean isImage();

    boolean hasValidFile();

    String getItemIdentity();

    boolean isItemTheSame(IZDms otherItem);

    boolean isContentTheSame(IZDms otherItem);

    /**
     * The file to show: the original file while it is kept, otherwise the document file.
     */
    File getViewDocumentFile();

    /**
     * The MIME type that matches getViewDocumentFile, which can differ from getMimeType while the
     * original file is kept.
     */
    String getViewMimeType();

    Drawable getMimeTypePlaceholder(Context context, Drawable mimeTypeDrawable);
}
