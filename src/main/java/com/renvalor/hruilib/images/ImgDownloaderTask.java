package com.renvalor.hruilib.images;

import android.os.AsyncTask;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

/**
 * Scarica in background le immagini che hanno un percorso remoto ma non ancora il file locale.
 * Errors go into the errorInfo given at creation, which is handed to the callback when the task
 * ends; images already on the device are not downloaded again.
 */
public class ImgDownloaderTask extends AsyncTask<IImgLoaderItem, Void, errorInfo> {

    private final errorInfo imgLoaderErrorInfo;
    private ImgDownloaderCallback callback;

    public ImgDownloaderTask(errorInfo imgLoaderErrorInfo) {
        // A null errorInfo is replaced by a fresh one, so errors can always be added to it.
        this.imgLoaderErrorInfo = imgLoaderErrorInfo != null ? imgLoaderErrorInfo : new errorInfo();
    }

    public void setCallback(ImgDownloaderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected errorInfo doInBackground(IImgLoaderItem... items) {
        for (IImgLoaderItem item : items) {
            // Cancellation is checked only between items, so a download already started finishes.
            if (isCancelled()) {
                break;
            }
            try {
                if (item != null && item.havePath() && !item.existLocalFile()) {
                    item.downloadImage(imgLoaderErrorInfo);
                }
            } catch (Exception e) {
                Logger.Log(e);
                imgLoaderErrorInfo.addError(e);
            }
        }
        return imgLoaderErrorInfo;
    }

    @Override
    protected void onPostExecute(errorInfo result) {
        // AsyncTask skips onPostExecute for a cancelled task, so the callback is not invoked then.
        if (callback != null) {
            callback.onImgDownloaderCallback(result);
        }
    }

    public interface ImgDownloaderCallback {
        void onImgDownloaderCallback(errorInfo imgLoaderErrorInfo);
    }
}
