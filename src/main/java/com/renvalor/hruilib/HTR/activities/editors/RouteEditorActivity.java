/*
 * Edits a route's point coordinates through RoutePointCoordinatesEditorFragment, then moves on to
 * the route's intermediate points. The arrow main action asks the fragment to validate when the
 * item can be changed, or just to go forward when it cannot. onItemCompleted then opens the route
 * point list when intermediate points exist; otherwise it first adds one in a background job and
 * opens that point's editor. onActivityResult chains the child screens: an accepted point editor
 * leads to the list, and the list's result decides whether this activity closes with RESULT_OK and
 * the item's return data or with RESULT_CANCELED.
 */
package com.renvalor.hruilib.HTR.activities.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.HTR.activities.lists.RouteListActivity;
import com.renvalor.hruilib.HTR.fragments.editors.RoutePointCoordinatesEditorFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

/**
 * Activity used to show a editor fragment.
 * Part of the HTR Package.
 */
public class RouteEditorActivity extends HTREditorActivity<RoutePointCoordinatesEditorFragment, IHTRRoutePointMgr>{
    /**
     * Request codes that let onActivityResult tell the route list child apart from the single
     * route point editor child.
     */
    private static final int ROUTE_POINTS_LIST_REQUEST_CODE = 5438;
    private static final int ROUTE_POINTS_EDITOR_REQUEST_CODE = 5439;

    @Override
    protected void onInvalidateTitle() {
        // Read-only items always get the show title; editable items get the new or the edit title
        // depending on isNewItem, so canChange true with isNewItem false gives route_edit_title.
        setTitle(getString(canChange() ? (isNewItem() ? R.string.route_new_title : R.string.route_edit_title) : R.string.route_show_title));
    }

    @Override
    protected RoutePointCoordinatesEditorFragment createNewFragment() {
        return RoutePointCoordinatesEditorFragment.newInstance(isNewItem());
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_bottom_close_default_menu;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem menuItem) {
        boolean menuItemConsumed = super.onActionSelected(menu, menuItem);

        // The close item is handled only when the base class has not consumed it, and
        // manageActivityCancel runs before finish.
        if (!menuItemConsumed && menuItem.getItemId() == R.id.close_item_id){
            manageActivityCancel();
            finish();
            menuItemConsumed = true;
        }

        return menuItemConsumed;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_arrow_right);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);

        // Editable items go through validation and read-only items only go forward; both fragment
        // calls receive false.
        if (canChange()){
            getFragment().validateItemAndCallback(false);
        } else {
            getFragment().goForwardAndCallback(false);
        }
    }

    @Override
    public void onItemCompleted(final IHTRRoutePointMgr item, final boolean ignoreMissingFields) {
        super.onItemCompleted(item, ignoreMissingFields);

        // When intermediate points already exist the list is shown directly; when there are none,
        // one is created first so the user lands straight in its editor.
        if (!item.getIntermediatePoints().isEmpty()){
            Intent intent = RouteListActivity.getIntent(this, item);
            startActivityForResult(intent, ROUTE_POINTS_LIST_REQUEST_CODE);
        } else {
            errorInfo errorInfo = new errorInfo();
            SimpleAsyncJob job = new SimpleAsyncJob<IHTRRoutePointUI>(){
                @Override
                public IHTRRoutePointUI onExecuteInBackground(Bundle extraData, errorInfo errorInfo) {
                    // Adding the point runs in the background job; onJobExecuted then opens the
                    // editor for the returned point with the flag set to true.
                    return item.doAddIntermediatePoint(errorInfo);
                }

                @Override
                public void onJobExecuted(IHTRRoutePointUI result) {
                    Intent intent = RoutePointEditorActivity.getIntent(RouteEditorActivity.this, result, true);
                    startActivityForResult(intent, ROUTE_POINTS_EDITOR_REQUEST_CODE);
                }
            };

            createAsyncJobManager(job, errorInfo).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case ROUTE_POINTS_LIST_REQUEST_CODE:
                switch (resultCode){
                    // RESULT_OK and result 2 both end this editor with success and the edited
                    // item's return data, while result 1 cancels it. Any other result code leaves
                    // this activity open.
                    case Activity.RESULT_OK:
                    case 2:
                        setResult(Activity.RESULT_OK, getActivityReturnData(item));
                        finish();
                        break;

                    case 1:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                }
                break;

            case ROUTE_POINTS_EDITOR_REQUEST_CODE:
                switch (resultCode){
                    // An accepted point editor, with RESULT_OK or result 2, leads on to the list
                    // of intermediate points.
                    case Activity.RESULT_OK:
                    case 2:
                        Intent intent = RouteListActivity.getIntent(this, item);
                        startActivityForResult(intent, ROUTE_POINTS_LIST_REQUEST_CODE);
                        break;

                    // Deletion of the route point requested by the editor
                    case 3:
                        // The editor returns the point to delete in a MemoryBundle whose key is in
                        // the itemKey extra, read as 0 when absent; a null bundle skips the
                        // deletion. After a deletion this activity stays open and no child screen
                        // is started.
                        int memoryKey = data.getIntExtra("itemKey", 0);
                        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(memoryKey);

                        if (bundle != null){
                            IHTRRoutePointUI routePointUI = (IHTRRoutePointUI) bundle.get("item");
                            item.deleteIntermediatePoint(routePointUI);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The item travels under "item" in a MemoryBundle whose int key goes into the itemKey extra,
     * while isNewItem is sent as a plain boolean extra.
     */
    public static Intent getIntentForEdit(Context context, IHTRRoutePointMgr item, boolean isNewItem) {
        Intent intent = new Intent(context, RouteEditorActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();

        memoryBundle.put("item", item);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(memoryBundle));

        intent.putExtra("isNewItem", isNewItem);

        return intent;
    }
}
