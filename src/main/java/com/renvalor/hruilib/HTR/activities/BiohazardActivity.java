/*
 * Shows a fixed biohazard notice for a travel item handed over through MemoryBundleMap and offers
 * one main action. Without the "sendRequest" flag, or with no item, the action just returns
 * RESULT_OK. With the flag, a background job checks and sends the travel's request, and the result
 * code tells the caller whether the errors stayed clear. onCreate removes the item bundle when it
 * reads it, and onSaveInstanceState stores a fresh one, so each key is used once per creation.
 */
package com.renvalor.hruilib.HTR.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;

/**
 * The biohazard notice of a travel to a place with a biohazard level: the user acknowledges it and,
 * when asked ("sendRequest"), the travel request is sent.
 */
public class BiohazardActivity extends HRSingleFrameActivity {

    private IHTRTravelBO item;
    private boolean sendRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the key comes from the saved state, not the intent, because the
        // intent's bundle was already removed on the first creation.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(savedInstanceState != null
                ? savedInstanceState.getInt("itemKey", 0) : getIntent().getIntExtra("itemKey", 0));
        if (bundle != null)
            item = (IHTRTravelBO) bundle.get("item");
        // Read from the intent every time, since it is a plain extra and survives recreation
        // without the saved state.
        sendRequest = getIntent().getBooleanExtra("sendRequest", false);
        setTitle(getString(R.string.htr_biohazard_title));
        TextView notice = new TextView(this);
        notice.setText(R.string.htr_biohazard_notice);
        ((ViewGroup) findViewById(R.id.hr_single_frame)).addView(notice);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put("item", item);
        outState.putInt("itemKey", MemoryBundleMap.getInstance().addBundle(memoryBundle));
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        // The icon matches what the action does: send when the request will be sent, checkmark
        // when the action only acknowledges the notice.
        return context.getDrawable(sendRequest ? R.drawable.icon_send : R.drawable.icon_checkmark);
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        if (!sendRequest || item == null) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle executionData, errorInfo errors) {
                // The send runs only when the check passes; both calls write into the same errors
                // object, whose state decides the result.
                if (item.canUserSendRequest(BiohazardActivity.this, errors))
                    item.doUserSendRequest(errors);
                return errors.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean done) {
                // RESULT_CANCELED when an error was recorded, so the caller can tell a failed send
                // from an acknowledged notice.
                setResult(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
            }
        }, new errorInfo()).execute();
    }

    /**
     * The item goes through MemoryBundleMap rather than the intent extras; onCreate removes it
     * again using the "itemKey" returned here.
     */
    public static Intent getIntent(Context context, IHTRTravelBO item, boolean sendRequest) {
        Intent intent = new Intent(context, BiohazardActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put("item", item);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(memoryBundle));
        intent.putExtra("sendRequest", sendRequest);
        return intent;
    }
}
