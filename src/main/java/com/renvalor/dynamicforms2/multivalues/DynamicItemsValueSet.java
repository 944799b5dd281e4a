package com.renvalor.dynamicforms2.multivalues;

import java.util.ArrayList;

/**
 * The named values that pick a row (its key fields).
 */
public class DynamicItemsValueSet extends ArrayList<DynamicItemValue> {
}
