package com.renvalor.hruilib.dynamics;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

/**
 * Mostra la posizione di una domanda "posizione" di un modulo dinamico. The position comes in the
 * extra registered with {@link DynamicForm#registerMapActivity}; when the form allows changing it,
 * confirming returns it to the form in the same extra. The map view itself is not here yet: the
 * coordinates are shown as text.
 */
public class HRDynamicMapActivity extends HRToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.map_position_title);

        final String geoPointKey = DynamicForm.getMapGeoPointExtraKey();
        final String editableKey = DynamicForm.getMapEditableExtraKey();
        final Bundle extras = getIntent().getExtras();
        final Object extra = (extras != null && geoPointKey != null) ? extras.get(geoPointKey) : null;
        final IGeoPoint geoPoint = extra instanceof IGeoPoint ? (IGeoPoint) extra : null;
        final boolean editable = editableKey != null && getIntent().getBooleanExtra(editableKey, false);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        TextView positionView = new TextView(this);
        if (geoPoint != null) {
            positionView.setText(String.valueOf(geoPoint.getLatitude()) + ", " + String.valueOf(geoPoint.getLongitude()));
        } else {
            positionView.setText(R.string.map_position_not_available);
        }
        content.addView(positionView);

        if (editable && geoPoint != null) {
            Button confirmButton = new Button(this);
            confirmButton.setText(android.R.string.ok);
            confirmButton.setOnClickListener(v -> {
                Intent result = new Intent();
                result.putExtras(extras);
                setResult(RESULT_OK, result);
                finish();
            });
            content.addView(confirmButton);
        }

        setContentView(content);
    }
}
