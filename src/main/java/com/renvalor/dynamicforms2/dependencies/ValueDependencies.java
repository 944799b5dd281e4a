package com.renvalor.dynamicforms2.dependencies;

/**
 * Rules on the value of an object; the objects of this version declare none.
 */
public class ValueDependencies {
}
