package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;

import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * A single-frame activity of a module.
 */
public abstract class HRModuleSingleFrameActivity extends HRSingleFrameActivity {

    /**
     * The configuration of the module, read once onCreate has run (the subclass may choose the
     * module from its intent); null when the module has none.
     */
    protected IHRModuleConfig moduleConfig;

    /**
     * The code of the module (HRMobile) the screen belongs to.
     */
    protected abstract String getModuleCode();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The module is looked up here rather than in onCreate, so a subclass may take its code
        // from the intent. It is set before super.onPostCreate, so code run from there already
        // sees moduleConfig.
        final IModule module = AppConfiguration.getModel().getModule(this.getModuleCode());
        this.moduleConfig = module != null ? module.getModuleConfig() : null;
        super.onPostCreate(savedInstanceState);
    }
}
