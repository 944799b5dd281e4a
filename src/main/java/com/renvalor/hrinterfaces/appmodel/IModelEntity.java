package com.renvalor.hrinterfaces.appmodel;

import com.renvalor.commonobjects.error.errorInfo;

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

    /**
     * Same answer as {@link #isEnabled()}, but every reason that keeps the entity disabled is
     * added to feedback (used to tell the user why a screen or the app is not available).
     *
     * @param devices  the device the app runs on
     * @param db       the build of the running app
     * @param feedback receives one error per unmet condition
     */
    boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback);
}
