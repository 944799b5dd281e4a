package com.renvalor.hrinterfaces.appmodel;

/**
 * Links a module to a choice, telling how the owner depends on it. The dependency type and its priority are those of {@link IModelRelation}.
 */
public interface IChoiceModule extends IModelRelation {
}
