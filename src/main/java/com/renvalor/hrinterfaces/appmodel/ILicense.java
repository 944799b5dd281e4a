package com.renvalor.hrinterfaces.appmodel;

/**
 * A license code the server grants to the user; features can depend on it.
 */
public interface ILicense extends IModelEntity {
}
