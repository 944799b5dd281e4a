package com.renvalor.dynamicforms2.dependencies;

/**
 * Rule that enables the object while it holds.
 */
public class EnabledDependencies extends DependencyRule {
}
