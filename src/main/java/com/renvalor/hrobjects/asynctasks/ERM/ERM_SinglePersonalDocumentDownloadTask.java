/*
 * Downloads one personal document from a webservice in the background and hands the result to a
 * registered callback. doOnlineOperations takes the first parameter and calls the download
 * webservice for documents of payload type 3. It does so when the local copy is missing or the ERM
 * module config reports no PIN set, then reloads the record by primary key. onPostExecute adds a
 * server-unavailable error when the webservice did not run, logs failures and passes the document
 * and errors to the callback. setCallback and setPinManagement only take effect if called before
 * execution.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_HandleUserDocuments_PersonalDocument_Download;

import java.io.File;

public class ERM_SinglePersonalDocumentDownloadTask extends HRWebserviceAsyncTask<HRUserPersonalDocument> {

    private SinglePersonalDocumentDownloaderCallback callback;
    /**
     * Set in doOnlineOperations and read in onPostExecute, so the callback receives null when the
     * first parameter was null.
     */
    HRUserPersonalDocument dao;

    private boolean pin_required;
    private String pin_value;

    public ERM_SinglePersonalDocumentDownloadTask() {
        super();
    }

    public void setCallback(SinglePersonalDocumentDownloaderCallback callback) {
        this.callback = callback;
    }

    public void setPinManagement(boolean pin_required, String pin_value){
        this.pin_required = pin_required;
        this.pin_value = pin_value;
    }


    @Override
    protected boolean doOnlineOperations(errorInfo info, HRUserPersonalDocument... params) {

        dao = params[0];

        // Any other payload type, or a null document, skips the call entirely and leaves info
        // untouched.
        if (dao != null && dao.getPayloadType() == 3) {

            File localFileReference = dao.getLocalFileReference();

            HRModuleConfigERM conf = (HRModuleConfigERM) AppConfiguration.getModel().getModule("AP015").getModuleConfig();
            // True only when the module config exists and isPinSet() returns false; a null config
            // yields false, so then only a missing local file triggers the download.
            boolean is_pin_set = conf != null && !conf.isPinSet();

            if (!localFileReference.exists() || is_pin_set) {
                HRWS_ERM_HandleUserDocuments_PersonalDocument_Download wsMobile = new HRWS_ERM_HandleUserDocuments_PersonalDocument_Download();
                // The PIN flag and value come from setPinManagement; without that call they are
                // false and null. The local file path is passed as the download target.
                wsMobile.PrepareCall(dao.getItemId(), pin_required, pin_value, localFileReference.toString(), info);
                wsMobile.ExecuteWebserviceMobile(info);

                // The record is re-read only after a successful call, so a failed download leaves
                // the object as it was.
                if (info.isAllOk()) {
                    //Provo a leggere dalla cache locale
                    dao.getByPrimaryKey(info);
                }
            }
        }

        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo info, HRUserPersonalDocument... params) {
    }

    @Override
    protected void onPostExecute(errorInfo info) {
        super.onPostExecute(info);

        //In caso di problemi di comunicazione con il webservice l'errore viene notificato all'utente
        if (!isWebserviceExecuted) {
            info.addError(new errorItem(getContext().getString(R.string.server_not_available)));
        }

        if (!info.isAllOk())
            Logger.LogError("LOG_TAG_WS", this.getClass().getSimpleName() + ": " + info.toString());

        if (callback != null)
            callback.onSinglePersonalDocumentDownloaderCallback(dao, info);
    }




    public interface SinglePersonalDocumentDownloaderCallback {

        void onSinglePersonalDocumentDownloaderCallback(HRUserPersonalDocument publish_item, errorInfo info);
    }

}
