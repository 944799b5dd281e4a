package com.renvalor.commonobjects.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Small drawing helpers.
 */
public final class CustomDraws {

    private CustomDraws() {
    }

    /**
     * Draws a rectangle whose corners have their own radius: the two left corners (top, bottom)
     * first, then the two right ones (top, bottom).
     */
    public static void drawRoundedRectangle(Canvas canvas, RectF rect, float leftTopRadius, float leftBottomRadius,
                                            float rightTopRadius, float rightBottomRadius, Paint paint) {
        // Path.addRoundRect takes x,y radius pairs clockwise from the top-left corner: top-left,
        // top-right, bottom-right, bottom-left. This is not the parameter order.
        Path path = new Path();
        path.addRoundRect(rect, new float[]{
                leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
