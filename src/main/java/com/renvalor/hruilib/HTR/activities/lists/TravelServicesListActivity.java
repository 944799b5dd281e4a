/*
 * Lists the services of a travel and lets the user add, open or delete them, or view their
 * attachments. New services are created in a background job and then opened in
 * TravelServiceEditorActivity. Deletions also run in background jobs, either from the list or when
 * the editor asks for one with result code 3, and each ends by refreshing the fragment data. The
 * manager comes from a MemoryBundle key built by getIntent and is passed on to the editor and to
 * the attachments list. The checkmark returns RESULT_OK with the base class's return data, and the
 * close menu item returns RESULT_CANCELED.
 */
package com.renvalor.hruilib.HTR.activities.lists;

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
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.activities.editors.TravelServiceEditorActivity;
import com.renvalor.hruilib.HTR.fragments.lists.TravelServicesListFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

/**
 * Activity used to show selected travel's service logistics.
 * Part of the HTR Package.
 */
public class TravelServicesListActivity extends HTRListActivity<TravelServicesListFragment,
        IHTRTravelServiceMgr,
        IHTRTravelServiceBO> implements TravelServicesListFragment.OnTravelServiceAttachmentListener {

    /**
     * Request codes for the attachments list and the service editor; onActivityResult handles only
     * the editor code, so returning from the attachments list triggers no refresh here.
     */
    private static final int TRAVEL_SERVICE_ATTACHMENTS_INFO_REQUEST_CODE = 7589;
    private static final int TRAVEL_SERVICE_DETAIL_REQUEST_CODE = 7588;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.travel_services);
    }

    @Override
    protected TravelServicesListFragment createNewFragment() {
        return TravelServicesListFragment.newInstance();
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
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    protected int getBottomMenuId() {
        return R.menu.menu_bottom_close_default_menu;
    }

    @Override
    protected boolean onActionSelected(Menu menu, MenuItem menuItem) {
        boolean menuItemConsumed = super.onActionSelected(menu, menuItem);

        // Close is handled only when the base class has not consumed the item, and it returns
        // RESULT_CANCELED with no data.
        if (!menuItemConsumed && menuItem.getItemId() == R.id.close_item_id){
            setResult(Activity.RESULT_CANCELED);
            finish();
            menuItemConsumed = true;
        }

        return menuItemConsumed;
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        setResult(Activity.RESULT_OK, getActivityReturnData());
        finish();
    }

    /**
     * Retrieve correct Intent to show current activity.
     */
    public static Intent getIntent(Context context, IHTRTravelServiceMgr manager){
        // The manager goes into a MemoryBundle under "manager", and only the bundle's int key is
        // put in the keyManager extra.
        Intent intent = new Intent(context, TravelServicesListActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();

        memoryBundle.put("manager", manager);
        intent.putExtra("keyManager", MemoryBundleMap.getInstance().addBundle(memoryBundle));

        return intent;
    }

    @Override
    public void onAddNewItem(final IHTRTravelServiceMgr travelServiceMgr, Object... params) {
        errorInfo errorInfo = new errorInfo();

        // A new service needs its type as the first extra parameter; with no parameters, or with a
        // first parameter of another type, nothing is added.
        if (params.length > 0 && params[0] instanceof IHRCompanyTravelServiceHTR){
            final IHRCompanyTravelServiceHTR serviceType = (IHRCompanyTravelServiceHTR) params[0];
            SimpleAsyncJob job = new SimpleAsyncJob<IHTRTravelServiceBO>(){
                @Override
                public IHTRTravelServiceBO onExecuteInBackground(Bundle extraData, errorInfo errorInfo) {
                    // The service is added through getManager() in the background, and
                    // onJobExecuted then opens the editor with travelServiceMgr, the manager this
                    // callback received. The true flag differs from the false used when an
                    // existing service is opened.
                    return getManager().doAddService(serviceType, errorInfo);
                }

                @Override
                public void onJobExecuted(IHTRTravelServiceBO result) {
                    Intent intent = TravelServiceEditorActivity.getIntent(TravelServicesListActivity.this, result, travelServiceMgr, true);
                    startActivityForResult(intent, TRAVEL_SERVICE_DETAIL_REQUEST_CODE);
                }
            };

            createAsyncJobManager(job, errorInfo).execute();
        }
    }

    @Override
    public void onOpenItemDetail(IHTRTravelServiceMgr manager, final IHTRTravelServiceBO travelServiceBO) {
        // Existing services open in the same editor with the flag set to false and share the
        // detail request code, so their result takes the same refresh path.
        startActivityForResult(TravelServiceEditorActivity.getIntent(this, travelServiceBO, manager, false), TRAVEL_SERVICE_DETAIL_REQUEST_CODE);
    }

    @Override
    public void onDeleteItem(final IHTRTravelServiceMgr travelServiceMgr, final IHTRTravelServiceBO item) {
        errorInfo errorInfo = new errorInfo();
        SimpleAsyncJob job = new SimpleAsyncJob<Boolean>(){
            @Override
            public Boolean onExecuteInBackground(Bundle extraData, errorInfo errorInfo) {
                // The boolean result is ignored, so the list is refreshed whether or not the
                // deletion succeeded.
                return travelServiceMgr.doDeleteService(item, errorInfo);
            }

            @Override
            public void onJobExecuted(Boolean result) {
                refreshFragmentData();
            }
        };

        createAsyncJobManager(job, errorInfo).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TRAVEL_SERVICE_DETAIL_REQUEST_CODE:
                // Deletion of the service requested by the editor
                if (resultCode == 3) {
                    int memoryKey = data.getIntExtra("itemKey", 0);
                    MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(memoryKey);

                    if (bundle != null) {
                        IHTRTravelServiceBO travelServiceBO = (IHTRTravelServiceBO) bundle.get("item");
                        errorInfo errorInfo = new errorInfo();
                        SimpleAsyncJob job = new SimpleAsyncJob<Boolean>() {
                            @Override
                            public Boolean onExecuteInBackground(Bundle extraData, errorInfo errorInfo) {
                                return getManager().doDeleteService(travelServiceBO, errorInfo);
                            }

                            @Override
                            public void onJobExecuted(Boolean result) {
                                // The refresh happens after the background deletion, whatever its
                                // result.
                                refreshFragmentData();
                            }
                        };

                        createAsyncJobManager(job, errorInfo).execute();
                    }
                } else {
                    refreshFragmentData();
                }
                break;
        }
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        return true;
    }

    @Override
    public void onViewAttachments() {
        // The attachments list receives this activity's current manager, the same one used for
        // adding and deleting services.
        startActivityForResult(TravelServicesAttachmentsListActivity.getIntent(this, getManager()), TRAVEL_SERVICE_ATTACHMENTS_INFO_REQUEST_CODE);
    }
}
