package com.renvalor.hruilib.apps.utils;

import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;

/**
 * Regole sul dispositivo su cui l'app può essere eseguita.
 */
public final class DeviceContext {

    private DeviceContext() {
    }

    /**
     * The app does not run on rooted devices, whatever the build.
     */
    public static boolean canAppRunOnContext(IDeviceContext deviceContext, IBuildContext buildContext) {
        // A rooted device blocks the app whatever the build context, and any other device may run
        // it.
        return !deviceContext.isRooted();
    }
}
