package com.renvalor.zobjects.dms;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsContainer;
import com.renvalor.zinterfaces.dms.IZDmsLink;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Oggetto ZDms che racchiude i vari oggetti DAO necessari a gestire un documento al fine di renderlo visibile all'utente.
 * <p>
 * L'oggetto ZDms mette insieme i vari DAO che si occupano di gestire le diverse tipologie di informazioni di cui ha bisogno
 * l'applicazione per renderla visibile all'utente:
 * <ul>
 * <li>{@link DmsDao} - informazioni per la gestione della libreria di documenti</li>
 * <li>{@link ZUserDmsDao} - informazioni per la gestione del documento da parte dell'utente (lettura, eliminazione)</li>
 * </ul>
 * </p>
 */
public class ZDms implements IZDms {

    /**
     * doc holds the library data and usr the per-user read state. get and list replace both
     * together so they always refer to the same document.
     */
    private DmsDao doc;
    private ZUserDmsDao usr;

    public ZDms() {
        doc = new DmsDao();
        usr = new ZUserDmsDao();
    }

    @Override
    public int getId() {
        return doc.getId();
    }

    @Override
    public String getTitle() {
        return doc.getTitle();
    }

    @Override
    public boolean checkDocumentAvailable() {
        return doc.checkDocumentAvailable();
    }

    @Override
    public String getMimeType() {
        return doc.getMimeType();
    }

    @Override
    public File getDocumentFile() {
        return doc.getDocumentFile();
    }

    @Override
    public byte[] getDocumentBytes() {
        return doc.getDocumentBytes();
    }

    @Override
    public long getDocumentSize() {
        return doc.getDocSize();
    }

    @Override
    public boolean isRead() {
        return usr.isRead();
    }

    @Override
    public IHRDateTime getReadDatetime() {
        return usr.getReadDatetime();
    }

    /**
     * The user and document ids are set on usr before saving. A ZDms built by the constructor
     * alone has an id taken from an empty DmsDao.
     */
    @Override
    public void markDocumentAsRead(int iD_AREL, IHRDateTime data_lettura, errorInfo elenco_errori) {
        usr.setUserId(iD_AREL);
        usr.setDmsId(doc.getId());
        usr.markDocumentAsRead(data_lettura, elenco_errori);
    }

    @Override
    public boolean get(int idDocumento, int iD_AREL, boolean bCheckDocumentAvailable, errorInfo elenco_errori) {
        boolean retVal = false;
        List<Integer> idel0 = new ArrayList<>();
        idel0.add(idDocumento);
        List<IZDms> docs = ZDms.list(idel0, iD_AREL, bCheckDocumentAvailable, elenco_errori);
        // On failure or no match the current doc and usr are kept unchanged and false is returned.
        if (elenco_errori.isAllOk() && docs != null && docs.size() > 0) {
            doc = ((ZDms) docs.get(0)).doc;
            usr = ((ZDms) docs.get(0)).usr;
            retVal = true;
        }
        return retVal ;
    }

    @Override
    public boolean get(errorInfo elenco_errori) {
        return get(true, elenco_errori);
    }

    @Override
    public boolean get(boolean bCheckDocumentAvailable, errorInfo elenco_errori) {
        // Reloads using the ids already held, for example after markDocumentAsRead set the user
        // id.
        return get(doc.getId(), usr.getUserId(), bCheckDocumentAvailable, elenco_errori);
    }

    public boolean createKnownDmsEntry(int dmsID, String active_queue_name, String uid, errorInfo elenco_errori) {
        return createKnownDmsEntry(dmsID, active_queue_name, uid, false, elenco_errori);
    }

    @Override
    public boolean createKnownDmsEntry(int dmsID, String active_queue_name, String uid, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        // Uses the default root type from DmsConfig and an empty DMS type.
        return doc.createKnownDmsEntry(dmsID, active_queue_name, uid, DmsConfig.get().getDefaultRootType(), "", bCheckTitleAndContentIdentity, elenco_errori);
    }

    public boolean createDraftDmsEntry(String active_queue_name, String uid, errorInfo elenco_errori) {
        return createDraftDmsEntry(active_queue_name, uid, false, elenco_errori);
    }

    @Override
    public boolean createDraftDmsEntry(String active_queue_name, String uid, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        return doc.createDraftDmsEntry(active_queue_name, uid, DmsConfig.get().getDefaultRootType(), "", bCheckTitleAndContentIdentity, elenco_errori);
    }

    public boolean createKnownDmsEntry(int dmsID, String active_queue_name, String uid, String szDmsType, errorInfo elenco_errori) {
        return createKnownDmsEntry(dmsID, active_queue_name, uid, szDmsType, false, elenco_errori);
    }

    @Override
    public boolean createKnownDmsEntry(int dmsID, String active_queue_name, String uid, String szDmsType, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        return doc.createKnownDmsEntry(dmsID, active_queue_name, uid, DmsConfig.get().getDefaultRootType(), szDmsType, bCheckTitleAndContentIdentity, elenco_errori);
    }

    @Override
    public boolean createDraftDmsEntry(String active_queue_name, String uid, String szDmsType, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        return doc.createDraftDmsEntry(active_queue_name, uid, DmsConfig.get().getDefaultRootType(), szDmsType, bCheckTitleAndContentIdentity, elenco_errori);
    }

    @Override
    public boolean saveDmsPayload(int documentID, InputStream sDocument, String szOriginalName, errorInfo elenco_errori) {
        return doc.saveDmsPayload(documentID, sDocument, szOriginalName, elenco_errori);
    }

    public boolean saveOriginalPayload(InputStream sDocument, String szOriginalName, errorInfo elenco_errori) {
        return doc.saveOriginalPayload(sDocument, szOriginalName, elenco_errori);
    }

    @Override
    public boolean saveDmsPayload(int documentID, byte[] szDocument, String szOriginalName, errorInfo elenco_errori) {
        return doc.saveDmsPayload(documentID, szDocument, szOriginalName, elenco_errori);
    }

    @Override
    public boolean saveDmsPayload(int documentID, ContentResolver resolver, Uri filePickerURI, String szOriginalName, errorInfo elenco_errori) {
        return doc.saveDmsPayload(documentID, resolver, filePickerURI, szOriginalName, elenco_errori);
    }

    @Override
    public boolean canAddToContainer(IZDmsContainer container) {
        // Only the container decides. Document state does not affect whether it can be added.
        return container.canAddDocument();
    }

    @Override
    public boolean canRemoveFromContainer(IZDmsContainer container) {
        return container.canRemoveDocument(getId());
    }

    @Override
    public boolean isInQueue(String active_queue_name) {
        return doc.isInQueue(active_queue_name);
    }

    @Override
    public void markAsLastRecentlyUsed() {
        doc.setDocLru(HRDateTime.now());
        // The error list is discarded, so a failed save of the last-used time goes unreported.
        doc.doReplace(new errorInfo());
    }

    @Override
    public void markToDownload() {
        doc.markToDownload();
    }

    @Deprecated
    @Override
    public void markToDownload(Context context) {
        markToDownload(context, true);
    }

    @Override
    public void markToDownload(Context context, boolean isTickle) {
        markToDownload();
        // Marks the document first, then wakes the download service so it sees the mark.
        DmsQueueService.wakeDownloadService(context, isTickle);
    }

    @Override
    public void invalidateDocument() {
        doc.invalidateDocument();
    }

    @Override
    public boolean isImage() {
        // A missing file always means not an image, whatever the MIME type says.
        return hasValidFile() && MimeTypesUtils.isImageMimeType(getMimeType());
    }

    @Override
    public boolean hasValidFile() {
        return getDocumentFile() != null;
    }

    public String getDocumentExtension() {
        return doc.getDocumentExtension();
    }

    /**
     * Crea un ZDms relativo ad un documento gi&agrave; conosciuto all&acute;applicativo.
     *
     * @param iD_DMS                identificativo del documento nel database sorgente
     * @param szQueue               nome della coda documenti verso cui inviare il documento
     * @param szUID                 identificativo univoco del documento
     * @param dtExpirationTimestamp data di scadenza del documento
     * @return un valore booleano che indica se l&acute;operarazione ha avuto successo o meno
     */
    public boolean createKnownDmsEntry(int iD_DMS, String szQueue, String szUID, IHRDateTime dtExpirationTimestamp, errorInfo elenco_errori) {
        return createKnownDmsEntry(iD_DMS, szQueue, szUID, dtExpirationTimestamp, false, elenco_errori);
    }

    /**
     * Crea un ZDms relativo ad un documento gi&agrave; conosciuto all&acute;applicativo.
     *
     * @param iD_DMS                identificativo del documento nel database sorgente
     * @param szQueue               nome della coda documenti verso cui inviare il documento
     * @param szUID                 identificativo univoco del documento
     * @param dtExpirationTimestamp data di scadenza del documento
     * @return un valore booleano che indica se l&acute;operarazione ha avuto successo o meno
     */
    public boolean createKnownDmsEntry(int iD_DMS, String szQueue, String szUID, IHRDateTime dtExpirationTimestamp, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        return doc.createKnownDmsEntry(iD_DMS, szQueue, szUID, DmsConfig.get().getDefaultRootType(), dtExpirationTimestamp, "", bCheckTitleAndContentIdentity, elenco_errori);
    }

    /**
     * Lista di oggetti {@link ZDms} associati ad un {@link IZDmsContainer IZDmsContainer}.
     *
     * @param oContainer una classe che implementa l&acute;interfaccia {@link IZDmsContainer IZDmsContainer}
     * @param iD_AREL    identificativo utente
     * @param avoidEmpty salta i documenti {@link DmsDao} non disponibili
     * @return lista di oggetti ZDms associati al container
     */
    public static List<IZDms> list(IZDmsContainer oContainer, int iD_AREL, boolean avoidEmpty, errorInfo elenco_errori) {
        List<IZDms> retVal = null;
        // The error list is tested both before and after, and null is returned whenever any error
        // is present, including errors already there before the call.
        if (elenco_errori.isAllOk()) {
            List<Integer> idel = new ArrayList<>();
            for(IZDmsLink oLink : oContainer.getLinks()) {
                idel.add(oLink.getDmsId());
            }
            if (elenco_errori.isAllOk()) {
                retVal = list(idel, iD_AREL, avoidEmpty, elenco_errori);
            }
        }
        return elenco_errori.isAllOk()? retVal : null;
    }

    /**
     * Lista di oggetti {@link ZDms} legati ad un container che implementa l&acute;interfaccia {@link IZDmsContainer IZDmsContainer}.
     * Fornisce una vista del documento coerente con l&acute;utente.
     *
     * @param idDocuments lista degli identificativi dei documenti
     * @param iD_AREL     identificativo utente
     * @return lista di oggetti ZDms associati al container
     */
    public static List<IZDms> list(List<Integer> idDocuments, int iD_AREL, boolean onlyAvailable, errorInfo elenco_errori) {
        List<IZDms> retVal = null;
        if (elenco_errori.isAllOk()) {
            List<DmsDao> docs = DmsDao.list(idDocuments, elenco_errori);
            if (elenco_errori.isAllOk()) {
                List<ZUserDmsDao> usrs = ZUserDmsDao.list(idDocuments, iD_AREL, elenco_errori);
                if (elenco_errori.isAllOk()) {
                    retVal = new ArrayList<>();
                    // Result order follows DmsDao.list, not idDocuments. Ids with no DmsDao entry
                    // are left out.
                    for(DmsDao doc : docs) {
                        if (!onlyAvailable || doc.checkDocumentAvailable()) {
                            ZDms thisDms = new ZDms();
                            thisDms.doc = doc;
                            boolean foundUsr = false;
                            // Linear search for each document, so the cost is documents times user
                            // rows. The first matching user row wins.
                            for(ZUserDmsDao usr : usrs) {
                                if (usr.getDmsId() == doc.getId()) {
                                    thisDms.usr = usr;
                                    foundUsr = true;
                                    break;
                                }
                            }
                            // A document the user never opened gets a placeholder user row with
                            // empty values. isRead and getReadDatetime then come from emptyValues
                            // rather than from stored data.
                            if (!foundUsr) {
                                ZUserDmsDao tmpusr = new ZUserDmsDao();
                                tmpusr.setDmsId(doc.getId());
                                tmpusr.setUserId(iD_AREL);
                                tmpusr.emptyValues();
                                thisDms.usr = tmpusr;
                            }
                            retVal.add(thisDms);
                        }
                    }
                }
            }
        }
        return elenco_errori.isAllOk()? retVal : null;
    }

    /**
     * Legge l&acute;oggetto <u><i>IZDms</i></u>, ossia l&acute;oggetto documento
     * collegato ad un id, tramite {@link ZDms#list(List, int, boolean, errorInfo)}
     * passando una lista di un singolo identificativo.
     *
     * @param iD_DMS documento di cui si vuole conoscere l&acute;oggetto
     * @return un oggetto {@link IZDms}
     */
    public static IZDms load(int iD_DMS, int iD_AREL, boolean onlyAvailable, errorInfo elenco_errori) {
        IZDms retVal = null;
        List<IZDms> retlst = list(Collections.singletonList(iD_DMS), iD_AREL, onlyAvailable, elenco_errori);
        // list returns null when errors exist. The isAllOk check comes first, so size() is never
        // called on null.
        if (elenco_errori.isAllOk() && retlst.size() > 0) {
            retVal = retlst.get(0);
        }
        return retVal;
    }

    /**
     * Costruisce un nuovo oggetto {@link ZDms} collegato ad un documento
     * gi&agrave; conosciuto all&acute;applicativo accodandolo alla coda di nome
     * <u><i>active_queue_name</i></u>.
     *
     * @param iD_DMS            identificativo DMS dell&acute;oggetto
     * @param active_queue_name nome della lista di download
     * @param uid               identificativo aggiuntivo
     * @param elenco_errori     elenco degli errori avvenuti durante l&acute;esecuzione del metodo
     * @return ZDms              oggetto ZDms relativo al documento
     */
    public static ZDms factoryKnownDmsEntry(int iD_DMS, String active_queue_name, String uid, errorInfo elenco_errori) {
        return factoryKnownDmsEntry(iD_DMS, active_queue_name, uid, false, elenco_errori);
    }

    /**
     * Costruisce un nuovo oggetto {@link ZDms} collegato ad un documento
     * gi&agrave; conosciuto all&acute;applicativo accodandolo alla coda di nome
     * <u><i>active_queue_name</i></u>.
     *
     * @param iD_DMS                        identificativo DMS dell&acute;oggetto
     * @param active_queue_name             nome della lista di download
     * @param uid                           identificativo aggiuntivo
     * @param bCheckTitleAndContentIdentity flag che indica se si vuole verificare l'identita di un elemento
     * @param elenco_errori                 elenco degli errori avvenuti durante l'esecuzione del metodo
     * @return ZDms              oggetto ZDms relativo al documento, null se non valido o in caso di errore
     */
    public static ZDms factoryKnownDmsEntry(int iD_DMS, String active_queue_name, String uid, boolean bCheckTitleAndContentIdentity, errorInfo elenco_errori) {
        ZDms zd = null;
        // An id of zero or below returns null without touching elenco_errori.
        if (iD_DMS > 0) {
            zd = new ZDms();
            boolean isOk = zd.createKnownDmsEntry(iD_DMS, active_queue_name, uid, bCheckTitleAndContentIdentity, elenco_errori);
            // Even when creation succeeds, errors already in elenco_errori make this return null.
            if (!isOk || !elenco_errori.isAllOk()) {
                zd = null;
            }
        }
        return zd;
    }

    /**
     * Variante di {@link #factoryKnownDmsEntry(int, String, String, errorInfo)} senza coda.
     *
     * @param iD_DMS            identificativo DMS dell&acute;oggetto
     * @param uid               identificativo aggiuntivo
     * @param elenco_errori     elenco degli errori avvenuti durante l&acute;esecuzione del metodo
     * @return ZDms              oggetto ZDms relativo al documento
     */
    public static ZDms createKnownDmsEntry(int iD_DMS, String uid, errorInfo elenco_errori) {
        // A null queue means the entry is not placed in any queue.
        return factoryKnownDmsEntry(iD_DMS, null, uid, elenco_errori);
    }

    @Override
    public String getItemIdentity() {
        return String.valueOf(getId());
    }

    @Override
    public boolean isItemTheSame(IZDms otherItem) {
        return getId() == otherItem.getId();
    }

    @Override
    public boolean isContentTheSame(IZDms otherItem) {
        // Content counts as the same when both items have a file or both lack one. Title and read
        // state are not compared.
        return hasValidFile() == otherItem.hasValidFile();
    }

    @Override
    public File getViewDocumentFile() {
        File currentDocumentFile = doc.getOriginalFile();
        // Prefers the original file when it exists on disk. Otherwise it falls back to the
        // converted document file, which may itself be null.
        if (currentDocumentFile == null || !currentDocumentFile.exists()) {
            currentDocumentFile = getDocumentFile();
        }
        return currentDocumentFile;
    }

    @Override
    public String getViewMimeType() {
        String originalDocumentMimeType = doc.getOriginalMimeType();
        // Only null triggers the fallback. An empty original MIME type is returned as is.
        if (originalDocumentMimeType == null) {
            originalDocumentMimeType = getMimeType();
        }
        return originalDocumentMimeType;
    }

    @Override
    public Drawable getMimeTypePlaceholder(Context context, Drawable mimeTypeDrawable) {
        // Returns the given drawable; context is not used.
        return mimeTypeDrawable;
    }

}
