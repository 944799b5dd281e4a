/*
 * Shows one route point's date in a date selector and its time as read-only text, and keeps the
 * bound point in step with edits. A point is bound with setRoutePointUI, which fills both fields.
 * From then on each date picked goes through the selector's listener, which writes it into the
 * point, sets the dirty flag and tells the change listener. validate, bindError and
 * resetErrorStatus let a form check the date and show or clear the error on the selector.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;

/**
 * Date and time of a route point. A date picked is written into the point at once and handed to
 * the listener.
 */
public class RoutePointView extends LinearLayout {

    public interface OnRoutePointChangeListener {
        void onDateChanged(IHRDate dateChanged);
    }

    private final MaterialDateSelector dateSelector;
    private final TextView timeText;
    private final TextView dateHint;
    private final TextView timeHint;
    private IHTRRoutePointUI routePointUI;
    private OnRoutePointChangeListener onRoutePointChangeListener;
    private boolean dataChanged;

    public RoutePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.htr_layout_route_point_view, this, true);
        dateHint = findViewById(R.id.route_point_date_hint);
        dateSelector = findViewById(R.id.route_point_date);
        timeHint = findViewById(R.id.route_point_time_hint);
        timeText = findViewById(R.id.route_point_time);
        // Picks are ignored while no point is bound or the point refuses changes, so the point,
        // the dirty flag and the listener never see them.
        dateSelector.setOnDateChangedListener(date -> {
            if (routePointUI == null || !routePointUI.canChange())
                return;
            routePointUI.setDate(date);
            // Set back into the selector after the point took it, so the selector shows the date
            // just stored in the point.
            dateSelector.setCurrentDate(date);
            dataChanged = true;
            if (onRoutePointChangeListener != null)
                onRoutePointChangeListener.onDateChanged(date);
        });
    }

    public void setDateSelectorHint(String hint) {
        dateHint.setText(hint);
    }

    public void setTimeSelectorHint(String hint) {
        timeHint.setText(hint);
    }

    public void setOnRoutePointChangeListener(OnRoutePointChangeListener listener) {
        this.onRoutePointChangeListener = listener;
    }

    public void setRoutePointUI(IHTRRoutePointUI routePointUI) {
        this.routePointUI = routePointUI;
        // The point must not be null here, because its date is read at once; a null time shows as
        // empty text. Binding leaves the dirty flag as it was.
        dateSelector.setCurrentDate(routePointUI.getDate());
        timeText.setText(routePointUI.getTime() != null ? routePointUI.getTime().toString() : "");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateSelector.setEnabled(enabled);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /** A point needs its date. */
    public boolean validate(Context context, errorInfo errInfo) {
        // With no point bound the check passes.
        if (routePointUI != null && routePointUI.getDate() == null) {
            errInfo.addError(context.getString(R.string.route_point_date_mandatory));
            return false;
        }
        return true;
    }

    public void bindError(errorInfo errInfo) {
        dateSelector.setError(errInfo.isAllOk() ? null : errInfo.toStringUI(getContext()));
    }

    public void resetErrorStatus() {
        dateSelector.setError(null);
    }
}
