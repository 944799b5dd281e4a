package com.renvalor.hrinterfaces.appmodel;

/**
 * An entity of the app model (app, web app, license, module, feature, choice), identified by its
 * code.
 */
public interface IModelEntity {

    /**
     * Unique code of the entity within its kind.
     */
    String getCode();

    /**
     * Kind of the entity ("module", "feature" ...), used in messages about the model.
     */
    String getEntityDescription();

    /**
     * True when the entity can be used now, with the current user and configuration.
     */
    boolean isEnabled();
}
