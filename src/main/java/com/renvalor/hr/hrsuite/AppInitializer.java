/*
 * Registers the HRS flavor's GreenPass decoder at startup through androidx App Startup.
 */
package com.renvalor.hr.hrsuite;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.renvalor.hruilib.apps.application.HRPortalApplicationInitializer;
import com.renvalor.hruilib.apps.helpers.greenpass.GreenPassHelper;
import com.renvalor.zcontrolslib.application.ZControlsApplicationInitializer;

import java.util.Arrays;
import java.util.List;

/**
 * Entry-point to initialize the HRS app-flavor
 */
@SuppressWarnings("unused")
public class AppInitializer implements Initializer<Context> {

	@NonNull
	@Override
	public Context create(@NonNull Context context) {
		GreenPassHelper.setDecoder(GreenPassDecoder.INSTANCE);
		return context;
	}

	@NonNull
	@Override
	public List<Class<? extends Initializer<?>>> dependencies() {
		// App Startup runs these two initializers before create, so the HR portal and controls
		// libraries are set up before the decoder is registered.
		return Arrays.asList(HRPortalApplicationInitializer.class, ZControlsApplicationInitializer.class);
	}
}
