/*
 * Start-up initializer run by androidx.startup after VersionChangesInitializer. It registers
 * HRDmsService with the DMS queue under id 1 and applies the stored night mode. It also registers
 * the activities DynamicForm uses for linked sections, signatures and maps, then returns the
 * context it was given.
 */
package com.renvalor.hruilib.apps.application;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.hrobjects.HRDmsService;
import com.renvalor.hruilib.dynamics.HRDynamicLinkedSectionActivity;
import com.renvalor.hruilib.dynamics.HRDynamicMapActivity;
import com.renvalor.hruilib.dynamics.HRDynamicSignatureActivity;
import com.renvalor.hruilib.preferences.NightModeHelper;

import java.util.Collections;
import java.util.List;

public class HRPortalApplicationInitializer implements Initializer<Context> {

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Declaring this dependency makes androidx.startup run the version-change initializer
        // first.
        return Collections.singletonList(VersionChangesInitializer.class);
    }

    @NonNull
    @Override
    public Context create(@NonNull Context context) {
        DmsQueueService.registerService(1, new HRDmsService());
        NightModeHelper.applyApplicationNightMode();

        DynamicForm.registerLinkedSectionActivity(HRDynamicLinkedSectionActivity.class);
        DynamicForm.registerSignatureActivity(HRDynamicSignatureActivity.class);
        DynamicForm.registerMapActivity(HRDynamicMapActivity.class, "geoPoint", "mapEditable");

        return context;
    }
}
