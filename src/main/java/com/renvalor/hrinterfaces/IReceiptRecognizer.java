package com.renvalor.hrinterfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Reads a receipt from its picture and reports what it found (or why it could not) to the listener.
 */
public interface IReceiptRecognizer {

    interface OnReceiptRecognizerListener {

        /**
         * Success can also carry an errorInfo, so check it even when a receipt is returned.
         */
        void onReceiptRecognizerSuccess(IReceiptRecognized recognizedReceipt, errorInfo error);

        void onReceiptRecognizerError(errorInfo error);
    }

    /**
     * Returns at once; the listener receives the result later.
     */
    void recognizeReceiptsAsync(Context context, Bitmap bitmap, OnReceiptRecognizerListener onReceiptRecognizerListener);
}
