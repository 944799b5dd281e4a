/*
 * Opens a map on the position passed in the intent extras and shows its coordinates under the map.
 * Only when the editable extra is set does it offer a confirm button. Every change of the map
 * point goes through showPosition, which rewrites the text and enables the button only for a
 * consistent point. Confirming puts the map's current point back under the same extra key with
 * RESULT_OK; leaving any other way returns RESULT_CANCELED.
 */
package com.renvalor.hruilib.dynamics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.zcontrolslib.views.mapviews.ZMapView;

/**
 * Mostra la posizione di una domanda "posizione" di un modulo dinamico. The position comes in the
 * extra registered with {@link DynamicForm#registerMapActivity} and is shown on a ZMapView; when
 * the form allows changing it, a tap on the map moves it and confirming returns it to the form in
 * the same extra.
 */
public class HRDynamicMapActivity extends HRToolbarActivity {

    private ZMapView mapView;
    private TextView positionView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.map_position_title);

        // Either key may be null, which leaves no position and a read-only map.
        final String geoPointKey = DynamicForm.getMapGeoPointExtraKey();
        final String editableKey = DynamicForm.getMapEditableExtraKey();
        final Bundle extras = getIntent().getExtras();
        // The extra is read untyped and kept only if it is an IGeoPoint; anything else counts as
        // no position.
        final Object extra = (extras != null && geoPointKey != null) ? extras.get(geoPointKey) : null;
        final IGeoPoint geoPoint = extra instanceof IGeoPoint ? (IGeoPoint) extra : null;
        final boolean editable = editableKey != null && getIntent().getBooleanExtra(editableKey, false);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        mapView = new ZMapView(this);
        mapView.setGeoPoint(geoPoint);
        mapView.setEditable(editable);
        mapView.setOnGeoPointChangedListener(this::showPosition);
        content.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        positionView = new TextView(this);
        positionView.setPadding(padding, padding, padding, padding);
        content.addView(positionView);

        // Without editing, confirmButton stays null, which showPosition checks.
        if (editable) {
            confirmButton = new Button(this);
            confirmButton.setText(android.R.string.ok);
            confirmButton.setOnClickListener(v -> {
                Intent result = new Intent();
                result.putExtra(geoPointKey, mapView.getGeoPoint());
                setResult(RESULT_OK, result);
                finish();
            });
            content.addView(confirmButton);
        }
        // Sets the initial text and disables the button when there is no valid point.
        showPosition(geoPoint);
        // Cancelled by default, so going back returns no position.
        setResult(RESULT_CANCELED);
        setContentView(content);
    }

    /** Shows the coordinates; confirming needs a valid position. */
    private void showPosition(IGeoPoint geoPoint) {
        boolean valid = geoPoint != null && geoPoint.isConsistent();
        if (valid)
            positionView.setText(getString(R.string.location_format, String.valueOf(geoPoint.getLatitude()), String.valueOf(geoPoint.getLongitude())));
        else
            positionView.setText(R.string.map_position_not_available);
        if (confirmButton != null) confirmButton.setEnabled(valid);
    }
}
