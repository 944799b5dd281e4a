/*
 * Draws a light background with a grid. When the point is set and consistent, it adds a red dot at
 * the centre and the coordinates at the bottom left. pointAt maps pixels to positions with the
 * point at the centre. An editable, enabled view makes each finger lift the new point, redraws,
 * and hands that point to the listener.
 */
package com.renvalor.zcontrolslib.views.mapviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.geopoint.GeoPoint;

import java.util.Locale;

/**
 * Map stand-in: no map renderer (Google Maps) is available to the app, so this view draws a plain
 * grid centred on the point, with a marker and the coordinates. The area shown spans SPAN_DEGREES
 * around the point (the whole world when there is no point). When editable, a tap moves the point
 * to the tapped position and recentres the view on it.
 */
public class ZMapView extends View {

    /**
     * Receives the point set by a tap.
     */
    public interface OnGeoPointChangedListener {
        void onGeoPointChanged(IGeoPoint geoPoint);
    }

    /**
     * The same number of degrees spans the height and the width, so on a non-square view a pixel
     * covers different distances across and down.
     */
    private static final double SPAN_DEGREES = 0.02;
    private static final int GRID_LINES = 4;

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IGeoPoint geoPoint;
    private boolean editable;
    private OnGeoPointChangedListener onGeoPointChangedListener;

    public ZMapView(Context context) {
        this(context, null);
    }

    public ZMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density: a 1dp grid stroke, 12dp text and a 200dp minimum
        // height.
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
        markerPaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        setMinimumHeight(Math.round(200 * density));
    }

    public void setGeoPoint(@Nullable IGeoPoint geoPoint) {
        this.geoPoint = geoPoint;
        invalidate();
    }

    @Nullable
    public IGeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnGeoPointChangedListener(OnGeoPointChangedListener listener) {
        this.onGeoPointChangedListener = listener;
    }

    private boolean hasPoint() {
        // A point that fails isConsistent counts as none: there is no marker, and pointAt spans
        // the whole world around 0,0.
        return geoPoint != null && geoPoint.isConsistent();
    }

    private double centerLatitude() {
        return hasPoint() ? geoPoint.getLatitude() : 0;
    }

    private double centerLongitude() {
        return hasPoint() ? geoPoint.getLongitude() : 0;
    }

    private double latitudeSpan() {
        return hasPoint() ? SPAN_DEGREES : 180;
    }

    private double longitudeSpan() {
        return hasPoint() ? SPAN_DEGREES : 360;
    }

    /**
     * @return the position drawn at the given pixel of the view
     */
    public IGeoPoint pointAt(float x, float y) {
        // Screen y grows downward, so the offset is subtracted. With centre 45, height 400 and y
        // 100: 45 + (0.5 - 0.25) * 0.02 = 45.005. Math.max(..., 1) avoids dividing by a zero size
        // before layout.
        double lat = centerLatitude() + (0.5 - y / Math.max(getHeight(), 1)) * latitudeSpan();
        double lon = centerLongitude() + (x / Math.max(getWidth(), 1) - 0.5) * longitudeSpan();
        // Latitude is clamped at the poles rather than wrapped.
        lat = Math.max(-90, Math.min(90, lat));
        // Wraps longitude into -180 to under 180. For example, 190 gives (730 % 360) - 180 = -170,
        // and 180 gives -180. The +540 keeps the left operand positive for any lon of -540 or
        // more, which the spans here never go below.
        lon = ((lon + 540) % 360) - 180;
        return new GeoPoint(lat, lon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // GRID_LINES divisions need only the inner lines, so 3 are drawn each way.
        for (int i = 1; i < GRID_LINES; i++) {
            canvas.drawLine(w * i / (float) GRID_LINES, 0, w * i / (float) GRID_LINES, h, gridPaint);
            canvas.drawLine(0, h * i / (float) GRID_LINES, w, h * i / (float) GRID_LINES, gridPaint);
        }
        if (hasPoint()) {
            // The marker radius is half the text size, i.e. 6dp.
            canvas.drawCircle(w / 2f, h / 2f, textPaint.getTextSize() / 2, markerPaint);
            // Locale.ROOT keeps a dot as the decimal separator whatever the device locale.
            canvas.drawText(String.format(Locale.ROOT, "%.6f, %.6f", geoPoint.getLatitude(), geoPoint.getLongitude()),
                    textPaint.getTextSize(), h - textPaint.getTextSize(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || !isEnabled()) return super.onTouchEvent(event);
        // Returning true for every event, including ACTION_DOWN, keeps the gesture's later events
        // coming, so its ACTION_UP arrives.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setGeoPoint(pointAt(event.getX(), event.getY()));
            if (onGeoPointChangedListener != null) onGeoPointChangedListener.onGeoPointChanged(geoPoint);
            // Runs any click listener and sends the accessibility click event for the tap.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
