package com.renvalor.dynamicforms2.dependencies;

/**
 * Rules on the validation of an object; the objects of this version declare none.
 */
public class ValidationDependencies {
}
