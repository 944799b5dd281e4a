package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * A fragment of one module of the app model: its arguments name the module (see
 * {@link #newModuleFragmentArguments(String)}), whose configuration it works with.
 */
public class HRModuleFragment extends HRFragment {

    private static final String ARG_MODULE_CODE = "hrModuleFragmentModuleCode";

    /**
     * The configuration of the module, or null when the module has none (yet).
     */
    protected IHRModuleConfig moduleConfig;

    /**
     * The module of the fragment and its code, or null when the model has no such module.
     */
    protected IModule module;
    protected String module_code;

    /**
     * The arguments of a fragment of the module; the subclass adds its own.
     */
    public static Bundle newModuleFragmentArguments(String moduleCode) {
        final Bundle arguments = new Bundle();
        // The subclass must use this bundle as its arguments, adding its own to it, or
        // getModuleCode gives null.
        arguments.putString(ARG_MODULE_CODE, moduleCode);
        return arguments;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Resolved again at every attach from the arguments. module and moduleConfig are null when
        // there is no code or the model has no such module.
        this.module_code = this.getModuleCode();
        this.module = AppConfiguration.getModel().getModule(this.module_code);
        this.moduleConfig = module != null ? module.getModuleConfig() : null;
    }

    /**
     * The code of the module named by the arguments, or null.
     */
    public String getModuleCode() {
        return this.getArguments() != null ? this.getArguments().getString(ARG_MODULE_CODE) : null;
    }

    protected IHRModuleConfig getModuleConfig() {
        return this.moduleConfig;
    }
}
