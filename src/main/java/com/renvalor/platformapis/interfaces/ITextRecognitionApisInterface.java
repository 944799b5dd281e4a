package com.renvalor.platformapis.interfaces;

import android.graphics.Bitmap;

import com.renvalor.platformapis.RecognizedText;

/**
 * The device's text recognition: reads the text of a picture and reports to the listener.
 */
public interface ITextRecognitionApisInterface {

    /**
     * Reports the outcome of recognizeTextAsync: either the recognized text or the exception that
     * stopped it.
     */
    interface OnTextRecognizedListener {

        void onTextRecognitionSuccess(RecognizedText recognizedText);

        void onTextRecognitionError(Exception e);
    }

    void recognizeTextAsync(Bitmap bitmap, OnTextRecognizedListener listener);
}
