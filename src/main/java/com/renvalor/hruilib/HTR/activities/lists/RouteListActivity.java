/*
 * Shows a read-only list of a route's point titles; the checkmark action confirms the route. The
 * route manager arrives through MemoryBundleMap under "keyManager" and is taken out with
 * removeBundle in onCreate. onSaveInstanceState parks it again under a new key, so a recreated
 * screen reads it from the saved state rather than from the intent. The main action only sets
 * RESULT_OK and closes; nothing is edited here.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a route, from departure to arrival; the checkmark ends the route edit (RESULT_OK).
 */
public class RouteListActivity extends HRSingleFrameActivity {

    private IHTRRoutePointMgr manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the key comes from the saved state, because the bundle named in the
        // intent was already removed the first time.
        int key = savedInstanceState != null ? savedInstanceState.getInt("keyManager", 0) : getIntent().getIntExtra("keyManager", 0);
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(key);
        if (bundle != null)
            manager = (IHTRRoutePointMgr) bundle.get("manager");
        setTitle(R.string.route_show_title);
        // Without a manager the frame stays empty. Titles go in the order departure, each
        // intermediate point, then arrival, so two intermediate points give four rows.
        if (manager != null) {
            List<String> titles = new ArrayList<>();
            titles.add(manager.getDepartPoint().getPointTitle(this));
            for (IHTRRoutePointUI point : manager.getIntermediatePoints())
                titles.add(point.getPointTitle(this));
            titles.add(manager.getArrivalPoint().getPointTitle(this));
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
            ((ViewGroup) findViewById(R.id.hr_single_frame)).addView(list);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is parked when the manager is null, so a recreated screen falls back to key 0
        // for its lookup.
        if (manager != null) {
            MemoryBundle memoryBundle = new MemoryBundle();
            memoryBundle.put("manager", manager);
            outState.putInt("keyManager", MemoryBundleMap.getInstance().addBundle(memoryBundle));
        }
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_checkmark);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // Only the result code is returned; no intent data carries the manager back.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static Intent getIntent(Context context, IHTRRoutePointMgr manager) {
        Intent intent = new Intent(context, RouteListActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put("manager", manager);
        intent.putExtra("keyManager", MemoryBundleMap.getInstance().addBundle(memoryBundle));
        return intent;
    }
}
