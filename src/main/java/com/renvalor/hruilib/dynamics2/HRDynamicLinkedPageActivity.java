/*
 * Shows one linked page of a dynamic form in a recycler view and closes when the checkmark main
 * action is chosen. The page's tree node arrives in an in-memory bundle whose integer key is
 * passed as an intent extra. onCreate takes that bundle and prepares the node's answer, and
 * onSaveMemoryData and onRestoreMemoryData carry the node across recreation. onStart then builds
 * an engine that renders the node into the list.
 */
package com.renvalor.hruilib.dynamics2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.dynamicforms2.DynamicLinkedPageEngine;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRBottomComponentsActivity;

public class HRDynamicLinkedPageActivity extends HRBottomComponentsActivity {
    private RecyclerView linkedPageRecyclerView;
    private LinkedPageTreeNode linkedPageTreeNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamics_activity_linked_object);
        setDisplayHomeAsUpEnabled(true);
        linkedPageRecyclerView = findViewById(R.id.linked_object_recycler_view);

        // -1 means no key was passed. removeBundle takes the bundle out of the shared map, so a
        // given key can be consumed only once.
        int bundleKey = getIntent().getIntExtra("linkedPageKey", -1);
        if (bundleKey >= 0) {
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(bundleKey);
            if (bundle != null) {
                linkedPageTreeNode = (LinkedPageTreeNode) bundle.get("linkedPage");
                // The answer has to be initialized first, because the next call links the children
                // to the object returned by getLinkedPageAnswer.
                linkedPageTreeNode.initializeAnswer();
                linkedPageTreeNode.linkChildrenAnswersToParent(linkedPageTreeNode.getLinkedPageAnswer());
            }
        }
    }

    @Override
    protected boolean shouldInflateBottomNavigation () {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app bar up navigation -> like onBackPressed()
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);
        bundle.put("linkedPage", linkedPageTreeNode);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);
        linkedPageTreeNode = (LinkedPageTreeNode) bundle.get("linkedPage");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on linkedPageTreeNode having been set by onCreate or by onRestoreMemoryData.
        setTitle(linkedPageTreeNode.getLinkTitle());
        // A new engine is created on every start, so returning to this screen rebuilds the list
        // from the current node state.
        DynamicLinkedPageEngine engine = new DynamicLinkedPageEngine();
        engine.initialize(linkedPageTreeNode);
        engine.initializeCoordinator(this);
        engine.showObjectsContainer(linkedPageRecyclerView);
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_checkmark);
    }

    @Override
    protected void onMainActionSelected(boolean walkingQuestion) {
        // The main action only finishes the activity; walkingQuestion is not used.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
