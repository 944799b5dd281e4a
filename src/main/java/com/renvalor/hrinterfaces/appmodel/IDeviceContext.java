package com.renvalor.hrinterfaces.appmodel;

/**
 * Facts about the device the app runs on, used to decide whether the app (or a model entity) can
 * run there.
 */
public interface IDeviceContext {

    /**
     * True when the device shows signs of being rooted (su binaries, test-keys build); the app
     * refuses to run on such devices.
     */
    boolean isRooted();
}
