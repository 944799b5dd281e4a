package com.renvalor.dynamicforms2.dependencies;

/**
 * Rule that shows the object while it holds.
 */
public class VisibilityDependencies extends DependencyRule {
}
