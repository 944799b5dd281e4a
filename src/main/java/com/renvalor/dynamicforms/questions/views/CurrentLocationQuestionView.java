/*
 * Shows a current-location answer: a text line with coordinates, an icon, and either a button that
 * opens a separate map activity or an inline map that is always shown or toggled by an icon.
 * arrangeView reads the flags and map details set through the setters, so they must be set before
 * onViewInflated runs; that method also starts QuickLocationManager updates for an enabled
 * question. The value lives in geoPoint and reaches the screen through updateLocation, called from
 * setValue, resetValue or a result returned by the map activity.
 */
package com.renvalor.dynamicforms.questions.views;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.dynamicforms.R;
import com.renvalor.zcontrolslib.fonticon.FontIconTextView;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

public class CurrentLocationQuestionView extends IntentQuestionView<IGeoPoint> implements
        QuickLocationListener,
        QuickLocationManager.AccessLocationPermissionListener {

    private RelativeLayout locationTextRelativeLayout;
    private TextView locationIcon;
    private TextView currentLocationTextView;
    private Button mapButton;
    private FontIconTextView seeMapFontIcon;
    private ZMapView mapView;
    private Class<?> mapActivityClass;
    private String geoPointTag;
    private String mapEditableTag;

    /**
     * Stays null when the question is disabled; the map button and resetValue check for that.
     */
    private QuickLocationManager quickLocationManager;
    private IGeoPoint geoPoint;

    private boolean hideGeographicCoordinates;
    private boolean alwaysOpenedMap;
    private boolean showMapButton;
    private boolean lockOnCurrentLocation;


    public void setLockOnCurrentLocation(boolean lockOnCurrentLocation) {
        this.lockOnCurrentLocation = lockOnCurrentLocation;
    }

    public void setHideGeographicCoordinates(boolean hideGeographicCoordinates) {
        this.hideGeographicCoordinates = hideGeographicCoordinates;
    }

    public void setShowMapButton(boolean showMapButton) {
        this.showMapButton = showMapButton;
    }

    public void setAlwaysOpenedMap(boolean alwaysOpenedMap) {
        this.alwaysOpenedMap = alwaysOpenedMap;
    }

    public CurrentLocationQuestionView() {

    }
    @Override
    protected void onViewInflated(View view) {

        locationTextRelativeLayout = view.findViewById(R.id.location_text_relative_layout);
        locationIcon = view.findViewById(R.id.location_icon);
        currentLocationTextView = view.findViewById(R.id.location_description);
        mapButton = view.findViewById(R.id.map_button);
        seeMapFontIcon = view.findViewById(R.id.see_map);
        mapView = view.findViewById(R.id.map);

        arrangeView();

        // We'll turn on location only if the question is enabled.
        if (this.isEnabled) {
            quickLocationManager = new QuickLocationManager();
            quickLocationManager.initialize(currentLocationTextView.getContext(), this);
            quickLocationManager.setLocationListener(this);
            quickLocationManager.requestUpdates(true);
        }
    }

    private void arrangeView() {

        // The text row is hidden only when coordinates are hidden and there is no map button.
        if (showMapButton || !hideGeographicCoordinates)
            locationTextRelativeLayout.setVisibility(View.VISIBLE);
        else
            this.locationTextRelativeLayout.setVisibility(View.GONE);

        // The icon shows unless coordinates are visible alongside a map button; for example,
        // showMapButton true and hideGeographicCoordinates false give a visible row and text with
        // the icon gone.
        if (hideGeographicCoordinates || !showMapButton)
            locationIcon.setVisibility(View.VISIBLE);
        else
            locationIcon.setVisibility(View.GONE);

        if (hideGeographicCoordinates)
            currentLocationTextView.setVisibility(View.GONE);
        else
            currentLocationTextView.setVisibility(View.VISIBLE);

        // With a button, the inline map and its toggle icon are hidden; without one,
        // alwaysOpenedMap chooses a fixed inline map over a toggle icon.
        if (showMapButton) {
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no value yet, the fast location is tried so the map can open at the
                    // device position.
                    if(geoPoint == null && quickLocationManager != null) geoPoint = GeoPoint.fromLocation(quickLocationManager.getFastLocation());

                    Intent detailIntent = new Intent(context, mapActivityClass);
                    detailIntent.putExtra(geoPointTag, geoPoint);
                    // The editable extra is the inverse of the lock flag, so locking on the
                    // current location opens the map read-only.
                    detailIntent.putExtra(mapEditableTag, !lockOnCurrentLocation);
                    startActivityForResult(detailIntent);
                }
            });
            seeMapFontIcon.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        } else {
            mapButton.setVisibility(View.GONE);
            if (alwaysOpenedMap) {
                seeMapFontIcon.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            } else {
                seeMapFontIcon.setVisibility(View.VISIBLE);
                seeMapFontIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapView.setVisibility((mapView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                    }
                });

                this.mapView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void setViewDescription(String description) {
        currentLocationTextView.setHint(description);
    }

    @Override
    public boolean hasValue() {
        // A point that is not consistent counts as no value.
        return geoPoint != null && geoPoint.isConsistent();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.layout_current_location;
    }

    private void updateLocation(IGeoPoint targetGeoPoint) {
        // When the text view is not inflated yet or the point is null, only the icon colour is
        // set, and only if the icon exists.
        if (currentLocationTextView != null && targetGeoPoint != null) {
            geoPoint = targetGeoPoint;
            this.mapView.setGeoPoint(geoPoint);
            currentLocationTextView
                    .setText(String.format(context.getString(R.string.location_format),
                            android.location.Location.convert(geoPoint.getLatitude(), android.location.Location.FORMAT_DEGREES),
                            android.location.Location.convert(geoPoint.getLongitude(), android.location.Location.FORMAT_DEGREES)));
            // If the one-line format wraps, the text is redone with the two-line format.
            if (currentLocationTextView.getLineCount() > 1)
                currentLocationTextView
                        .setText(String.format(context.getString(R.string.location_format_two_lines),
                                android.location.Location.convert(geoPoint.getLatitude(), android.location.Location.FORMAT_DEGREES),
                                android.location.Location.convert(geoPoint.getLongitude(), android.location.Location.FORMAT_DEGREES)));
            locationIcon.setTextColor(ThemeColorHelper.getThemeColor(context, R.attr.colorOnSurface));
            // Listeners are notified on every update, including when setValue reapplies a point.
            notifyValueChanged(geoPoint, true);
        } else if (locationIcon != null) {
            locationIcon.setTextColor(ThemeColorHelper.getThemeColor(context, R.attr.colorOnSurface));
        }
    }

    @Override
    public IGeoPoint getValue() {
        return geoPoint;
    }

    @Override
    public void setValue(IGeoPoint value) {
        // updateLocation does nothing with null, so setting null clears the stored value while the
        // text and map keep showing the old point.
        geoPoint = value;
        bindView();
    }

    @Override
    public void resetValue() {
        // Resetting replaces the value with the fast location; for a disabled question nothing
        // changes.
        if (quickLocationManager != null)
            updateLocation(GeoPoint.fromLocation(quickLocationManager.getFastLocation()));
    }

    @Override
    protected void bindView() {
        updateLocation(geoPoint);
    }

    /**
     * The value changes only through setValue, resetValue and the map result, never here.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onAccessLocationPermissionGranted() {
        // Repeats the update request made in onViewInflated once permission arrives.
        this.quickLocationManager.requestUpdates(true);
    }

    @Override
    public void onAccessLocationPermissionDenied() {
        // ignore
    }

    @Override
    public void setErrorCondition(String errorDescription) {
        //ignore
    }

    @Override
    public void clearErrorCondition() {
        //ignore
    }

    public void setMapActivityClass(Class<?> mapActivityClass, String geoPointTag, String mapEditableTag) {
        this.mapActivityClass = mapActivityClass;
        this.geoPointTag = geoPointTag;
        this.mapEditableTag = mapEditableTag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this view's request code is taken; a null data intent throws and
        // is caught with the value unchanged, while a missing extra sets the value to null and
        // redraws nothing.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                geoPoint = (IGeoPoint) data.getParcelableExtra(geoPointTag);
                updateLocation(geoPoint);
            }catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
