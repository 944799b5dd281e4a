package com.renvalor.dynamicforms2.engine;

/**
 * State of a form as a whole (the engine returns none yet).
 */
public class DynamicFormState {
}
