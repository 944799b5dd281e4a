package com.renvalor.hrinterfaces.appmodel;

/**
 * Links a feature to a choice, telling how the owner depends on it. The dependency type and its priority are those of {@link IModelRelation}.
 */
public interface IChoiceFeature extends IModelRelation {
}
