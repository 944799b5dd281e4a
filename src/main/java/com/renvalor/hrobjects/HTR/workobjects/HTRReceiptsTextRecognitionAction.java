/*
 * Runs receipt recognition on the picture of a viewed document and hands the result to an expense
 * document's manager. execute decodes the document's file into a bitmap and starts the
 * asynchronous recognition with the nested Recognizer, which builds its request from the text the
 * device read. On success the manager takes the recognized values and the viewer listener is told
 * the action succeeded; on error only the listener is called, with false.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrinterfaces.IReceiptRecognizer;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.restservices.receiptstextrecognition.ReceiptRecognizerAbs;
import com.renvalor.hrobjects.restservices.receiptstextrecognition.ReceiptsTextRecognitionParameters;
import com.renvalor.platformapis.RecognizedText;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The viewer's action on a receipt attached to an expense document: the receipt is recognised
 * and what is found on it (date, amount, currency, VAT number) is set on the document.
 */
class HTRReceiptsTextRecognitionAction implements IViewerCustomAction
{
    /** Sends the text the device read on the receipt to the portal's recognition. */
    static class Recognizer extends ReceiptRecognizerAbs
    {
        /**
         * Builds the request from the plain recognized text only; nothing else in RecognizedText
         * is passed on.
         */
        @Override
        protected ReceiptsTextRecognitionParameters newParameter(RecognizedText recognizedText)
        {
            return new ReceiptsTextRecognitionParameters(recognizedText.getText());
        }
    }

    /**
     * The document manager that receives the recognized receipt; fixed at construction.
     */
    private final IHTRDocumentManagerBO manager;

    HTRReceiptsTextRecognitionAction(IHTRDocumentManagerBO manager)
    {
        this.manager = manager;
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.htr_receipts_text_recognition_action);
    }

    @Override
    public void execute(Context context, IZDms document, final OnViewerCustomActionDoneListener listener)
    {
        // A document without a valid file is passed to the recognizer as a null bitmap.
        new Recognizer().recognizeReceiptsAsync(context,
                document.hasValidFile() ? BitmapFactory.decodeFile(document.getViewDocumentFile().getAbsolutePath()) : null,
                new IReceiptRecognizer.OnReceiptRecognizerListener()
                {
                    @Override
                    public void onReceiptRecognizerSuccess(IReceiptRecognized recognizedReceipt, errorInfo error)
                    {
                        // The manager is updated before the listener runs, so the viewer's done
                        // callback sees the document already changed; both calls share one
                        // errorInfo, so anything set while applying reaches the listener, which
                        // still gets true.
                        manager.doSetFromReceiptRecognized(recognizedReceipt, error);
                        listener.onViewerCustomActionDone(true, error);
                    }

                    @Override
                    public void onReceiptRecognizerError(errorInfo error)
                    {
                        // The manager is not touched on error.
                        listener.onViewerCustomActionDone(false, error);
                    }
                });
    }
}
