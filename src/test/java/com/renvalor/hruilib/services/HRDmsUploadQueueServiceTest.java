package com.renvalor.hruilib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.dms.HRDmsUploadQueue;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The DMS upload queue run by HRDmsUploadQueueService: demo mode refuses the upload, which leaves
 * the queue as an error, and the end of the run is broadcast.
 */
@RunWith(AppRunner.class)
public class HRDmsUploadQueueServiceTest {

    @Test
    public void demoModeRefusesTheUpload() {
        errorInfo ec = new errorInfo();
        HRDmsUploadQueue task = new HRDmsUploadQueue();
        task.setUserName("anna");
        task.setWebApp(HRWebApplication.HAU);
        task.setTaskStatus(IZTask.TaskStatus.Pending);
        task.setDaoClassName("com.example.Link");
        task.setDaoKey("{\"row\":3}");
        task.setDmsId(-1);
        assertTrue(task.doInsert(ec));
        ZPrefsContext.get().setSiteUrl("https://demo.vendor.example/hr");

        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(HRDmsUploadQueueService.END_DEQUEUE_ACTION));
        HRDmsUploadQueueService service = Robolectric.buildService(HRDmsUploadQueueService.class).create().get();
        service.onHandleIntent(new Intent().putExtra(HRDmsUploadQueueService.RUN_IN_FOREGROUND_EXTRA, false));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new HRDmsUploadQueue().iterateTasks(new DbIteratorContainer(), ec));
        com.renvalor.dblib.DbSelect select = com.renvalor.dblib.DbSelector.get(com.renvalor.dblib.DbID.Doc).createSelect();
        select.setSqlString("select status_value from " + HRDmsUploadQueue.getTableNameSTATIC());
        assertTrue(select.select(ec));
        assertEquals(IZTask.TaskStatus.Error.getCode(), select.getValue(0, -1));
        select.close(ec);
        assertEquals(1, received.size());
        errorInfo errors = received.get(0).getParcelableExtra(HRDmsUploadQueueService.DEQUEUE_ERROR_INFO);
        assertTrue(errors.hasErrors());
    }
}
