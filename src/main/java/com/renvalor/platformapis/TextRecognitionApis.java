/*
 * Keeps a process-wide singleton that creates its recognition interface on first request; each
 * recognition call runs on its own thread and hands either the text or the exception to the
 * listener.
 */
package com.renvalor.platformapis;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.platformapis.device.DeviceTextRecognizer;
import com.renvalor.platformapis.interfaces.ITextRecognitionApisInterface;

/**
 * Entry point of the text recognition layer: hands the picture to the device's on-device
 * recogniser (DeviceTextRecognizer) off the main thread and reports on the main thread.
 */
public class TextRecognitionApis {

    private static TextRecognitionApis instance = null;

    private ITextRecognitionApisInterface apisInterface = null;

    private TextRecognitionApis() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized TextRecognitionApis get() {
        if (instance == null)
            instance = new TextRecognitionApis();
        return instance;
    }

    /**
     * The context is unused; the first call creates the interface and every later call returns the
     * same object.
     */
    public synchronized ITextRecognitionApisInterface ensureApisInterface(Context context) {
        if (apisInterface == null)
            apisInterface = new DeviceTextRecognitionApis();
        return apisInterface;
    }

    private static class DeviceTextRecognitionApis implements ITextRecognitionApisInterface {

        @Override
        public void recognizeTextAsync(final Bitmap bitmap, final OnTextRecognizedListener listener) {
            // Bound to the main looper when the call is made, so callbacks reach the main thread
            // whatever thread called.
            final Handler handler = new Handler(Looper.getMainLooper());
            // A new thread per call, with no pool: calls do not wait for each other here, so
            // results may arrive in any order.
            new Thread(() -> {
                try {
                    final String text = DeviceTextRecognizer.get().recognize(bitmap);
                    handler.post(() -> listener.onTextRecognitionSuccess(new RecognizedText(text)));
                } catch (final Exception e) {
                    handler.post(() -> listener.onTextRecognitionError(e));
                }
            }).start();
        }
    }
}
