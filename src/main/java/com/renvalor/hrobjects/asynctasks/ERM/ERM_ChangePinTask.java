/*
 * Sends the old and new PIN to the server in the background through
 * HRWS_ERM_HandleUserDocuments_ChangePin. When the task ends, it turns the collected errorInfo
 * into a success or an error call on the callback. The pins and the callback must be set before
 * the task runs, since the call and onPostExecute read them.
 */
package com.renvalor.hrobjects.asynctasks.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_HandleUserDocuments_ChangePin;

/**
 * Changes the PIN of the personal documents on the server and tells the outcome to the callback.
 */
public class ERM_ChangePinTask extends HRWebserviceAsyncTask<Void> {

    private PinChangeCallback callback;
    private String oldPin;
    private String newPin;

    public void setCallback(PinChangeCallback callback) {
        this.callback = callback;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    @Override
    protected boolean doOnlineOperations(errorInfo info, Void... params) {
        HRWS_ERM_HandleUserDocuments_ChangePin wsMobile = new HRWS_ERM_HandleUserDocuments_ChangePin();
        // Preparing and executing share one errorInfo, which reaches onPostExecute and decides the
        // outcome.
        wsMobile.PrepareCall(oldPin, newPin, info);
        wsMobile.ExecuteWebserviceMobile(info);
        return false;
    }

    @Override
    protected void doLocalOperations(errorInfo info, Void... params) {
    }

    @Override
    protected void onPostExecute(errorInfo info) {
        super.onPostExecute(info);

        // the change needs the server
        if (!isWebserviceExecuted && getContext() != null) {
            // The message text comes from the app resources, which is why a context is needed
            // here.
            info.addError(new errorItem(getContext().getString(R.string.server_not_available)));
        }

        if (!info.isAllOk())
            Logger.LogError("LOG_TAG_WS", this.getClass().getSimpleName() + ": " + info.toString());

        // With no callback, any error is still logged above; the error text for the callback is
        // built by toStringUI with the task's context.
        if (callback != null) {
            if (info.isAllOk())
                callback.onPinChangeSuccess();
            else
                callback.onPinChangeError(info.toStringUI(getContext()));
        }
    }

    public interface PinChangeCallback {

        void onPinChangeSuccess();

        void onPinChangeError(String errorMessage);
    }
}
