package com.renvalor.hrinterfaces.appmodel;

/**
 * Links a license to a feature, telling how the owner depends on it.
 */
public interface IFeatureLicense {

    /**
     * One of the dependency types of the model relations: 0 necessary, 1 sufficient, 2 config
     * evaluation, 3 super sufficient, 5 missing (see IModelRelation).
     */
    int getDependencyType();
}
