package com.renvalor.hrinterfaces.appmodel;

/**
 * Links a web app to a feature, telling how the owner depends on it.
 */
public interface IFeatureWebApp {

    /**
     * One of the dependency types of the model relations: 0 necessary, 1 sufficient, 2 config
     * evaluation, 3 super sufficient, 5 missing (see IModelRelation).
     */
    int getDependencyType();
}
