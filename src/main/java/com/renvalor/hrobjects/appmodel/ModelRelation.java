package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureLicense;
import com.renvalor.hrinterfaces.appmodel.IFeatureModule;
import com.renvalor.hrinterfaces.appmodel.IFeatureWebApp;

/**
 * Link between two model entities with its dependency type (see {@link ModelDependencies}).
 */
public class ModelRelation implements IChoiceFeature, IChoiceModule, IFeatureLicense, IFeatureModule, IFeatureWebApp {

    private final int dependencyType;

    public ModelRelation(int dependencyType) {
        this.dependencyType = dependencyType;
    }

    public static ModelRelation necessary() {
        return new ModelRelation(ModelDependencies.DEPENDENCY_NECESSARY);
    }

    public static ModelRelation sufficient() {
        return new ModelRelation(ModelDependencies.DEPENDENCY_SUFFICIENT);
    }

    @Override
    public int getDependencyType() {
        return dependencyType;
    }
}
