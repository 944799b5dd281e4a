/*
 * Lists the attachments of a travel service and opens each one in TravelServiceAttachmentActivity.
 * The manager arrives through a MemoryBundle key that getIntent builds. The fragment reports taps
 * through onTravelServiceAttachmentClicked, and the add, open-detail and delete callbacks of the
 * list base class do nothing here. The checkmark action returns RESULT_OK with the base class's
 * return data.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.activities.TravelServiceAttachmentActivity;
import com.renvalor.hruilib.HTR.fragments.lists.TravelServicesAttachmentsListFragment;
import com.renvalor.hruilib.R;

/**
 * Activity used to show selected travel's service attachments
 * Part of the HTR Package.
 */
public class TravelServicesAttachmentsListActivity extends HTRListActivity<TravelServicesAttachmentsListFragment,
        IHTRTravelServiceMgr,
        IHTRTravelServiceBO> implements TravelServicesAttachmentsListFragment.OnTravelServiceAttachmentClickedListener {

    /**
     * Request code for the attachment viewer; this class adds no handling of that viewer's result.
     */
    private final static int OPEN_TRAVEL_SERVICE_ATTACHMENT = 2838;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.attachments);
    }

    @Override
    protected TravelServicesAttachmentsListFragment createNewFragment() {
        return TravelServicesAttachmentsListFragment.newInstance();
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
        setResult(Activity.RESULT_OK, getActivityReturnData());
        finish();
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    /**
     * Retrieve correct Intent to show current activity.
     */
    public static Intent getIntent(Context context, IHTRTravelServiceMgr manager) {
        // The manager is stored under "manager" in a MemoryBundle, and only the bundle's int key
        // goes into the keyManager extra.
        Intent intent = new Intent(context, TravelServicesAttachmentsListActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();

        memoryBundle.put("manager", manager);
        intent.putExtra("keyManager", MemoryBundleMap.getInstance().addBundle(memoryBundle));

        return intent;
    }

    /**
     * This list only shows attachments, so adding, opening details and deleting are ignored.
     */
    @Override
    public void onAddNewItem(IHTRTravelServiceMgr manager, Object... params) {
        // Do nothing
    }

    @Override
    public void onOpenItemDetail(IHTRTravelServiceMgr manager, final IHTRTravelServiceBO travelServiceBO) {
        // Do Nothing
    }

    @Override
    public void onDeleteItem(IHTRTravelServiceMgr manager, final IHTRTravelServiceBO item) {
        // Do nothing
    }

    @Override
    public void onTravelServiceAttachmentClicked(IHTRTravelServiceAttachmentInfo attachmentInfo) {
        // Every attachment opens with markedRead set to true.
        startActivityForResult(TravelServiceAttachmentActivity.getIntent(this, attachmentInfo, true), OPEN_TRAVEL_SERVICE_ATTACHMENT);
    }
}
