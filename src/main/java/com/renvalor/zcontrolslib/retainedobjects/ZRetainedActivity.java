package com.renvalor.zcontrolslib.retainedobjects;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;

/**
 * An activity that keeps live objects (listeners, coordinators, loaded items ...) in memory when
 * it is recreated for a configuration change, where a saved-state Bundle could not hold them.
 * <p>
 * Subclasses put their objects in {@link #onSaveMemoryData(MemoryBundle)}; the new instance gets
 * them back in {@link #onRestoreMemoryData(MemoryBundle)}, called from onPostCreate, so after the
 * whole onCreate chain has run. The bundle travels as the retained non-configuration instance,
 * so it does not survive a process death: then nothing is restored.
 */
public class ZRetainedActivity extends AppCompatActivity {

    /**
     * The bundle handed over by the previous instance, kept until it is restored.
     */
    private MemoryBundle retainedMemoryBundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on a first start and after process death. The instanceof check also skips anything
        // that is not a MemoryBundle.
        final Object retained = this.getLastCustomNonConfigurationInstance();
        if (retained instanceof MemoryBundle) {
            this.retainedMemoryBundle = (MemoryBundle) retained;
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // restored once: a later onPostCreate of this same instance finds nothing
        if (this.retainedMemoryBundle != null) {
            final MemoryBundle memoryBundle = this.retainedMemoryBundle;
            // Cleared before the call, so the bundle is handed over at most once, even when the
            // restore throws.
            this.retainedMemoryBundle = null;
            this.onRestoreMemoryData(memoryBundle);
        }
    }

    /**
     * Collects the objects of this instance when it is destroyed to be recreated.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final Object onRetainCustomNonConfigurationInstance() {
        // A fresh bundle each time: only what onSaveMemoryData puts in now reaches the next
        // instance. A bundle received but not yet restored is not carried on.
        final MemoryBundle memoryBundle = new MemoryBundle();
        this.onSaveMemoryData(memoryBundle);
        return memoryBundle;
    }

    /**
     * Puts the objects to keep across recreation into the memory bundle.
     *
     * @param memoryBundle this Activity's memory bundle
     */
    @CallSuper
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        // nothing of its own to keep
    }

    /**
     * Gets back the objects saved by the previous instance in {@link #onSaveMemoryData}.
     *
     * @param memoryBundle the memory bundle filled by the previous instance
     */
    @CallSuper
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        // nothing of its own to restore
    }
}
