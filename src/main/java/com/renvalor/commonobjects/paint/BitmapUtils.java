package com.renvalor.commonobjects.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * Utility sulle bitmap.
 */
public final class BitmapUtils {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private BitmapUtils() {
    }

    /**
     * Ritaglia i bordi vuoti dell'immagine: le righe e colonne esterne completamente trasparenti o,
     * per immagini opache, dello stesso colore del pixel in alto a sinistra.
     *
     * @return l'immagine ritagliata, la stessa se non c'è nulla da togliere, null se null
     */
    @Nullable
    public static Bitmap trimBitmap(@Nullable Bitmap source) {
        if (source == null)
            return null;
        final int width = source.getWidth();
        final int height = source.getHeight();
        if (width == 0 || height == 0)
            return source;

        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The top-left pixel defines the border colour. A transparent one switches to an
        // alpha-only test, where any colour with alpha 0 counts as empty.
        final int background = pixels[0];
        final boolean transparentBackground = Color.alpha(background) == 0;

        int top = 0, bottom = height - 1, left = 0, right = width - 1;
        while (top <= bottom && isEmptyRow(pixels, width, top, background, transparentBackground))
            top++;
        // Every row is empty, so there is no content to keep and the image comes back unchanged.
        if (top > bottom)
            return source; // all empty: nothing sensible to crop to
        // The scan stops at top, so at least one row always survives.
        while (bottom > top && isEmptyRow(pixels, width, bottom, background, transparentBackground))
            bottom--;
        // Columns are tested only within rows top..bottom. For example, a 10x10 image with content
        // in rows 2..4 and columns 3..6 gives createBitmap(source, 3, 2, 4, 3).
        while (left < right && isEmptyColumn(pixels, width, left, top, bottom, background, transparentBackground))
            left++;
        while (right > left && isEmptyColumn(pixels, width, right, top, bottom, background, transparentBackground))
            right--;

        // Nothing was trimmed, so no copy is made.
        if (top == 0 && left == 0 && bottom == height - 1 && right == width - 1)
            return source;
        return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
    }

    private static boolean isEmptyPixel(int pixel, int background, boolean transparentBackground) {
        return transparentBackground ? Color.alpha(pixel) == 0 : pixel == background;
    }

    private static boolean isEmptyRow(int[] pixels, int width, int row, int background, boolean transparentBackground) {
        for (int x = 0; x < width; x++)
            if (!isEmptyPixel(pixels[row * width + x], background, transparentBackground))
                return false;
        return true;
    }

    private static boolean isEmptyColumn(int[] pixels, int width, int column, int top, int bottom, int background, boolean transparentBackground) {
        for (int y = top; y <= bottom; y++)
            if (!isEmptyPixel(pixels[y * width + column], background, transparentBackground))
                return false;
        return true;
    }

    /** The image as base64 PNG text; empty for no image. */
    public static String toBase64(@Nullable Bitmap bitmap) {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. The decoded image keeps every pixel
        // and the alpha.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The image of base64 text written by toBase64; null when it is not an image. */
    @Nullable
    public static Bitmap fromBase64(@Nullable String text) {
        if (text == null || text.isEmpty())
            return null;
        // DEFAULT also reads NO_WRAP text. decodeByteArray gives null when the bytes are not an
        // image.
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
