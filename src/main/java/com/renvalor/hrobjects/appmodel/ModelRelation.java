package com.renvalor.hrobjects.appmodel;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;
import com.renvalor.hrinterfaces.appmodel.IModelRelation;

/**
 * Link between two model entities with its dependency type (see {@link IModelRelation}); towards
 * a web app it can also bound the server version of the web app.
 */
public class ModelRelation implements IChoiceFeature, IChoiceModule, IFeatureLicense, IFeatureModule, IFeatureWebApp {

    /**
     * One class implements every relation interface, so the same kind of instance serves the
     * license, module, web app and choice relations.
     */
    private final int dependencyType;
    private final IVersion minWebAppVersion;
    private final IVersion maxWebAppVersion;

    /**
     * This relation has no web app version bounds. Both getters return null.
     */
    public ModelRelation(@DependencyType int dependencyType) {
        this(dependencyType, null, null);
    }

    /**
     * @param minWebAppVersion lowest accepted server version of the web app, or null
     * @param maxWebAppVersion highest accepted server version of the web app, or null
     */
    public ModelRelation(@DependencyType int dependencyType, IVersion minWebAppVersion, IVersion maxWebAppVersion) {
        // The version bounds only matter for a relation towards a web app. Each bound can be null
        // on its own, leaving that side open.
        this.dependencyType = dependencyType;
        this.minWebAppVersion = minWebAppVersion;
        this.maxWebAppVersion = maxWebAppVersion;
    }

    /**
     * These factories build relations without version bounds.
     */
    public static ModelRelation necessary() {
        return new ModelRelation(DEPENDENCY_NECESSARY);
    }

    public static ModelRelation sufficient() {
        return new ModelRelation(DEPENDENCY_SUFFICIENT);
    }

    public static ModelRelation configEvaluation() {
        return new ModelRelation(DEPENDENCY_CONFIG_EVALUATION);
    }

    @Override
    public int getDependencyType() {
        return dependencyType;
    }

    @Override
    public boolean hasMinWebAppVersion() {
        return minWebAppVersion != null;
    }

    @Override
    public IVersion getMinWebAppVersion() {
        return minWebAppVersion;
    }

    @Override
    public boolean hasMaxWebAppVersion() {
        return maxWebAppVersion != null;
    }

    @Override
    public IVersion getMaxWebAppVersion() {
        return maxWebAppVersion;
    }
}
