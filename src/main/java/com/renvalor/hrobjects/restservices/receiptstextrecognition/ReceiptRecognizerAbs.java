/*
 * Checks that the app supports receipt text recognition and that a bitmap was given, then runs
 * text recognition on the bitmap and posts the result to a receipts web service. The request for
 * that service comes from the subclass's newParameter. A single errorInfo is captured by every
 * nested callback, so validation, recognition and service errors all reach the listener in one
 * object. Each failure branch in this method calls the listener's error method. After a service
 * result, an analytics event is logged only when an analytics interface could be obtained.
 */
package com.renvalor.hrobjects.restservices.receiptstextrecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrinterfaces.IReceiptRecognizer;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.platformapis.RecognizedText;
import com.renvalor.platformapis.TextRecognitionApis;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.platformapis.interfaces.ITextRecognitionApisInterface;

/**
 * Subclasses only decide how recognized text becomes request parameters; the validation,
 * recognition, web-service and analytics sequence is fixed here.
 */
public abstract class ReceiptRecognizerAbs implements IReceiptRecognizer
{
    /**
     * Analytics event name logged after the service reports success, following the listener call.
     */
    private static final String OCR_TASK_RUN_SUCCESS = "ocrTaskTextRecognizedSuccess";
    /**
     * Analytics event name logged after a service error, with the error text in its bundle.
     */
    private static final String OCR_TASK_RUN_ERROR = "ocrTaskTextRecognizedError";

    /**
     * Called once per successful recognition, inside the recognition callback, to build the
     * payload for the web-service task.
     */
    protected abstract ReceiptsTextRecognitionParameters newParameter(RecognizedText recognizedText);

    @Override
    public void recognizeReceiptsAsync(final Context context, final Bitmap bitmap,
                                       final OnReceiptRecognizerListener onReceiptRecognizerListener)
    {
        // Shared accumulator for this one request; every path adds to it before handing it to the
        // listener.
        final errorInfo ei = new errorInfo();

        // The app-level check comes first, so when the feature is off the bitmap is never
        // inspected and no recognition starts.
        if (!HRPrefsContext.get().isReceiptsTextRecognitionSupportedByApp())
        {
            errorItem ei_ = new errorItem();
            ei_.setErrorType(IErrorItem.errorType.Validation);
            ei_.setNativeErrorMessageId(R.string.receipts_text_recognition__service__not_available_by_app__error);
            ei.addError(ei_);

            // In both validation branches the listener is called synchronously, before
            // recognizeReceiptsAsync returns.
            onReceiptRecognizerListener.onReceiptRecognizerError(ei);
        } else if (bitmap == null)
        {
            errorItem ei_ = new errorItem();
            ei_.setErrorType(IErrorItem.errorType.Validation);
            ei_.setNativeErrorMessageId(R.string.receipts_text_recognition__service__invalid_document__error);
            ei.addError(ei_);

            onReceiptRecognizerListener.onReceiptRecognizerError(ei);
        } else
        {
            // May be null; both service callbacks test it before logging, so a missing analytics
            // backend does not stop result delivery.
            final IAnalyticsApisInterface apisInterface = AnalyticsApis.get().ensureApisInterface(context);

            ITextRecognitionApisInterface textRecognitionApisInterface = TextRecognitionApis.get().ensureApisInterface(context);

            // The outcome arrives later through one of the two callbacks below.
            textRecognitionApisInterface.recognizeTextAsync(bitmap, new ITextRecognitionApisInterface.OnTextRecognizedListener()
            {
                @Override
                public void onTextRecognitionSuccess(RecognizedText recognizedText)
                {

                    // Now we recognized Text and we have the ReceiptsTextRecognitionParameter to send to the URLService -->
                    ReceiptsTextRecognitionWebServiceAsyncTask wsReceiptsTextRecognition = new ReceiptsTextRecognitionWebServiceAsyncTask(newParameter(recognizedText), new ReceiptsTextRecognitionWebServiceAsyncTask.OnReceiptsTextRecognitionListener()
                    {
                        @Override
                        public void onReceiptsTextRecognitionSuccess(IReceiptRecognized recogniceReceipt, errorInfo wsEi)
                        {
                            // Service messages are merged into the shared errorInfo even on
                            // success, so the success callback can still carry them.
                            ei.add(wsEi);

                            // The listener is notified before analytics is logged, so an analytics
                            // failure cannot hold back the result.
                            onReceiptRecognizerListener.onReceiptRecognizerSuccess(recogniceReceipt, ei);

                            // Send Analytics
                            // Send the analytics event that OCR has been used successfully
                            if (null != apisInterface)
                            {
                                apisInterface.logEvent(OCR_TASK_RUN_SUCCESS, null);
                            }
                        }

                        @Override
                        public void onReceiptsTextRecognitionError(errorInfo wsEi)
                        {
                            // The listener gets the merged errorInfo, while the analytics bundle
                            // below uses only the service's own errors.
                            ei.add(wsEi);
                            onReceiptRecognizerListener.onReceiptRecognizerError(ei);

                            // Send the analytics error event that OCR has thrown an error
                            if (null != apisInterface)
                            {
                                Bundle messageError = new Bundle();
                                // The service error is rendered as text with the caller's context
                                // and stored under the key "error".
                                messageError.putString("error",wsEi.toString(context));
                                apisInterface.logEvent(OCR_TASK_RUN_ERROR, messageError);
                            }
                        }
                    });

                    // Starts the service call; its success or error callback runs later and
                    // finishes this request.
                    wsReceiptsTextRecognition.execute();
                    // Now we recognized Text and we have the ReceiptsTextRecognitionParameter to send to the URLService <--
                }

                @Override
                public void onTextRecognitionError(Exception e)
                {
                    // The exception is logged, and both a localized device-unavailable item and
                    // the exception itself are added, so the listener sees the user message and
                    // the cause.
                    Logger.Log(e);
                    errorItem ei_ = new errorItem();
                    ei_.setErrorType(IErrorItem.errorType.Validation);
                    ei_.setNativeErrorMessageId(R.string.receipts_text_recognition__service__device_unavailable__error);
                    ei.addError(ei_);
                    ei.addError(e);

                    onReceiptRecognizerListener.onReceiptRecognizerError(ei);
                }
            });
        }
    }
}
