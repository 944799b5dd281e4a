/*
 * Holds an optional feature's code and description with three relation maps, one each for the
 * licenses, modules and web apps it depends on, filled through the add methods. isEnabled asks the
 * maps in that order and stops at the first that fails. isEnabledFullDiscover asks all three with
 * the same device, build and feedback objects, so each map can add its own errors. The modules are
 * also kept in a list in the order they were added, and getModules hands out a copy of it.
 */
package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.IWebApp;
import com.renvalor.hrobjects.appmodel.relations.ModelModuleConfigEvaluationRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelWebAppRelationsMap;

import java.util.ArrayList;
import java.util.List;

/**
 * An optional function of the app. It is enabled when its licenses, its modules and its web apps
 * each satisfy the relations registered for them (see the relations maps).
 */
public class ModelFeature implements IFeature {

    private final String featureCode;
    private final String featureDescription;
    /**
     * Kept beside moduleRelations so getModules can return the modules in the order they were
     * added; adding the same module twice lists it twice.
     */
    private final List<IModule> modules = new ArrayList<>();
    private final ModelRelationsMap<ILicense, IFeatureLicense> licenseRelations = new ModelRelationsMap<>();
    private final ModelModuleConfigEvaluationRelationsMap<IFeatureModule> moduleRelations = new ModelModuleConfigEvaluationRelationsMap<>();
    private final ModelWebAppRelationsMap<IFeatureWebApp> webAppRelations = new ModelWebAppRelationsMap<>();

    public ModelFeature(String featureCode, String featureDescription) {
        this.featureCode = featureCode;
        this.featureDescription = featureDescription;
    }

    @Override
    public void addLicense(ILicense license, IFeatureLicense featureLicense) {
        licenseRelations.put(license, featureLicense);
    }

    @Override
    public void addModule(IModule module, IFeatureModule featureModule) {
        modules.add(module);
        moduleRelations.put(module, featureModule);
    }

    @Override
    public void addWebApp(IWebApp webApp, IFeatureWebApp featureWebApp) {
        webAppRelations.put(webApp, featureWebApp);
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
        // Returns a fresh copy on each call, so callers can change the returned list without
        // touching the feature's own.
        return new ArrayList<>(modules);
    }

    @Override
    public String getCode() {
        // Returns the same value as getFeatureCode; both identify the feature.
        return featureCode;
    }

    @Override
    public String getEntityDescription() {
        // A fixed label for the kind of entity, as the other model entities return "license",
        // "module" or "web app".
        return "feature";
    }

    @Override
    public boolean isEnabled() {
        // Because of &&, a failing license relation skips the module and web app checks;
        // isEnabledFullDiscover is the way to collect every unmet relation.
        return licenseRelations.checkRelationsAgainstParent(this)
                && moduleRelations.checkRelationsAgainstParent(this)
                && webAppRelations.checkRelationsAgainstParent(this);
    }

    /**
     * Every map is evaluated, so the feedback lists the unmet relations of all of them.
     */
    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        boolean licenses = licenseRelations.checkRelationsAgainstParentFullDiscover(this, featureDescription, devices, db, feedback);
        boolean mods = moduleRelations.checkRelationsAgainstParentFullDiscover(this, featureDescription, devices, db, feedback);
        boolean webApps = webAppRelations.checkRelationsAgainstParentFullDiscover(this, featureDescription, devices, db, feedback);
        return licenses && mods && webApps;
    }
}
