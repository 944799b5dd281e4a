package com.renvalor.hrinterfaces.appmodel;

/**
 * Links a module to a choice, telling how the owner depends on it.
 */
public interface IChoiceModule {

    /**
     * One of the dependency types of the model relations: 0 necessary, 1 sufficient, 2 config
     * evaluation, 3 super sufficient, 5 missing (see IModelRelation).
     */
    int getDependencyType();
}
