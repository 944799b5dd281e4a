/*
 * Draws one text string of the icon font, centred horizontally and vertically in its bounds. Size,
 * colour, alpha and colour filter all live on one Paint. The setters redraw through
 * invalidateSelf. The intrinsic size is measured from the current text and font metrics.
 */
package com.renvalor.zcontrolslib.fonticon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A glyph of the icon font (see {@link FontIconTypefaceHolder}) drawn as a drawable, centred in
 * its bounds.
 */
public class FontIconDrawable extends Drawable {

    /**
     * Carries the typeface, size, colour, alpha and filter; both drawing and measuring read from
     * it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public FontIconDrawable() {
        // getTypeface throws IllegalStateException before FontIconTypefaceHolder.init, so this
        // drawable must be created after init.
        paint.setTypeface(FontIconTypefaceHolder.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null is stored as empty text, so draw and measureText never receive null.
        this.text = text != null ? text : "";
        invalidateSelf();
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Ascent is negative, so this moves the baseline down to centre the glyph box. Example:
        // ascent -20, descent 5 gives y = centerY + 7.5.
        float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, b.exactCenterX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the whole advance width of the text fits.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        // Full line box from ascent to descent, rounded up; it matches the box that draw centres.
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
