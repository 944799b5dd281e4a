package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;

import java.util.ArrayList;
import java.util.List;

/**
 * An optional function of the app. It is enabled when its licenses, modules and web apps satisfy
 * the dependencies registered for it (see {@link ModelDependencies}).
 */
public class ModelFeature implements IFeature {

    private final String featureCode;
    private final String featureDescription;
    private final List<IModule> modules = new ArrayList<>();
    private final ModelDependencies dependencies = new ModelDependencies();

    public ModelFeature(String featureCode, String featureDescription) {
        this.featureCode = featureCode;
        this.featureDescription = featureDescription;
    }

    @Override
    public void addLicense(ILicense license, IFeatureLicense featureLicense) {
        dependencies.put(license, featureLicense.getDependencyType());
    }

    @Override
    public void addModule(IModule module, IFeatureModule featureModule) {
        modules.add(module);
        dependencies.put(module, featureModule.getDependencyType());
    }

    @Override
    public void addWebApp(IWebApp webApp, IFeatureWebApp featureWebApp) {
        dependencies.put(webApp, featureWebApp.getDependencyType());
    }

    @Override
    public String getFeatureCode() {
        return featureCode;
    }

    @Override
    public String getFeatureDescription() {
        return featureDescription;
    }

    @Override
    public List<IModule> getModules() {
        return new ArrayList<>(modules);
    }

    @Override
    public String getCode() {
        return featureCode;
    }

    @Override
    public String getEntityDescription() {
        return "feature";
    }

    @Override
    public boolean isEnabled() {
        return dependencies.isSatisfied();
    }
}
