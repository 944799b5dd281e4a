package com.renvalor.hrinterfaces.appmodel;

/**
 * Marks a model entity whose enabled state is not fixed but is evaluated at every request against
 * the current context (the logged user's modules and the current app), so it is never cached.
 */
public interface IContextDependentEntity {
}
