/*
 * Tests the receipt recognizer end to end. The device's text recognizer returns text set in
 * advance, the test portal answers a recognition request for exactly that text with the receipt
 * fields, and the result or the errors reach a listener that stores them in fields. Asynchronous
 * tests poll until the listener has set reported.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrinterfaces.IReceiptRecognizer;
import com.renvalor.hrobjects.R;
import com.renvalor.platformapis.device.DeviceTextRecognizer;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Receipts recognition: the device reads the receipt's text and the portal's recognition service
 * finds date, amount and currency in it; a picture missing or a device without text recognition
 * is reported to the listener.
 */
@RunWith(AppRunner.class)
public class ReceiptRecognizerTest {

    private HrPortalStandIn portal;
    private HrPortalHtr htr;
    /**
     * Set only by the success callback; reported, set by both callbacks, is the field that signals
     * a callback has run.
     */
    private IReceiptRecognized recognized;
    private errorInfo reported;

    /**
     * A new recognizer for each test instance, so tests share no recognizer state.
     */
    private final IReceiptRecognizer recognizer = new HTRReceiptsTextRecognitionAction.Recognizer();

    private final IReceiptRecognizer.OnReceiptRecognizerListener listener = new IReceiptRecognizer.OnReceiptRecognizerListener() {
        @Override
        public void onReceiptRecognizerSuccess(IReceiptRecognized recognizedReceipt, errorInfo error) {
            recognized = recognizedReceipt;
            // Success carries its own errorInfo, which the test still checks is all ok.
            reported = error;
        }

        @Override
        public void onReceiptRecognizerError(errorInfo error) {
            reported = error;
        }
    };

    @Before
    public void startPortal() throws Exception {
        portal = HtrLoggedUser.startPortal("EXPENSE");
        htr = new HrPortalHtr().install(portal);
        HtrLoggedUser.login(portal, "EXPENSE");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * The pixels don't matter, because the device recognizer returns the text set beforehand.
     */
    private static Bitmap picture() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void theReceiptReadByTheDeviceIsRecognisedByThePortal() throws Exception {
        DeviceTextRecognizer.get().setNextText("CAFE ROMA TOTAL 12,50 EUR 03/12/2026");
        // The portal is keyed by the exact text the device returns, so both strings must match for
        // the answer to be found.
        htr.addRecognizedReceipt("CAFE ROMA TOTAL 12,50 EUR 03/12/2026",
                new JSONObject().put("date", "2026-12-03").put("amount", 12.5).put("currency_id", "EUR"));
        recognizer.recognizeReceiptsAsync(RuntimeEnvironment.getApplication(), picture(), listener);
        // Recognition runs off the calling thread, so the test polls until the listener reports.
        HtrLoggedUser.waitFor(() -> reported != null);
        assertTrue(reported.toString(), reported.isAllOk());
        assertEquals(12.5, recognized.getAmount(), 0.001);
        assertEquals("EUR", recognized.getCurrency().getCurrencyId());
        assertEquals("2026-12-03", recognized.getDate().toISO8601());
        assertFalse(recognized.hasVat());
    }

    @Test
    public void aDeviceWithoutTextRecognitionReportsItAndTheCause() throws Exception {
        // A null next text makes the device act as one without text recognition.
        DeviceTextRecognizer.get().setNextText(null);
        recognizer.recognizeReceiptsAsync(RuntimeEnvironment.getApplication(), picture(), listener);
        HtrLoggedUser.waitFor(() -> reported != null);
        // Two errors are expected: the device-unavailable message first, then its cause.
        assertEquals(2, reported.getErrorsList().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.receipts_text_recognition__service__device_unavailable__error),
                reported.getErrorsList().get(0).toString(RuntimeEnvironment.getApplication()));
        // The failure stops on the device, so no request reaches the portal's recognition service.
        assertTrue(portal.queue.getReceived("hftr_fwsmoreceiptstextrecognition").isEmpty());
    }

    @Test
    public void noPictureIsAnInvalidDocument() {
        // There is no wait here: reported is read right after the call, so a missing picture must
        // be reported before the call returns.
        recognizer.recognizeReceiptsAsync(RuntimeEnvironment.getApplication(), null, listener);
        assertEquals(1, reported.getErrorsList().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.receipts_text_recognition__service__invalid_document__error),
                reported.getErrorsList().get(0).toString(RuntimeEnvironment.getApplication()));
    }
}
