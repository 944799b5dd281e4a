package com.renvalor.hruilib.apps.helpers.greenpass;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

/**
 * Punto di accesso alla decodifica dei green pass: the app flavor registers its decoder at start.
 */
public class GreenPassHelper {

    /**
     * Shared by all instances and null until setDecoder is called.
     */
    private static IGreenPassDecoder decoder;

    private final Context context;

    public GreenPassHelper(Context context) {
        this.context = context;
    }

    /**
     * Registers the decoder used for green pass QR codes.
     */
    public static void setDecoder(IGreenPassDecoder greenPassDecoder) {
        decoder = greenPassDecoder;
    }

    /** Reads the QR code text of an image of the green pass (zxing). */
    public void resolveBitmapContent(Bitmap bitmap, OnBitmapContentResolvedListener listener) {
        // Runs on the calling thread. Any failure, including an image with no readable code, goes
        // to onBitmapContentError. An exception thrown by onBitmapContentResolved is caught here
        // as well.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel: a 1000 × 1000 image needs 4 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            listener.onBitmapContentResolved(result.getText());
        } catch (Exception e) {
            listener.onBitmapContentError(new errorInfo().addError(new errorItem(e)));
        }
    }

    public interface OnBitmapContentResolvedListener {
        void onBitmapContentResolved(String payload);

        void onBitmapContentError(errorInfo error);
    }
}
