package com.renvalor.hr.hrsuite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import com.renvalor.teststubs.keystore.AndroidKeyStoreProvider;

/**
 * RobolectricTestRunner that starts the app more like Android does:
 * the manifest's ContentProviders (androidx.startup's InitializationProvider) are created
 * after Application.attachBaseContext() and before Application.onCreate().
 * Robolectric 4.18.1 has this code path (AndroidTestEnvironment.setInstallContentProviders)
 * but leaves it off by default.
 * In the host's role it also installs the device's keystore stand-in (stubs/).
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Installed once per runner, before the tests of the class run.
        AndroidKeyStoreProvider.install();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Reached by reflection since the environment is typed as Object here. It must be set
        // before super.beforeTest, which creates the Application and would otherwise skip the
        // providers.
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // Robolectric reuses the sandbox (and its statics) between tests: give every test a
        // fresh androidx.startup AppInitializer, as a new process would have.
        Field instance = Class.forName("androidx.startup.AppInitializer", true,
                sandbox.getRobolectricClassLoader()).getDeclaredField("sInstance");
        instance.setAccessible(true);
        // With sInstance null, the next AppInitializer.getInstance builds a new one and the
        // startup chain runs again.
        instance.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
