/*
 * Holds a field name and its value, both fixed at construction; DynamicItemsValueSet lists these
 * to pick a row.
 */
package com.renvalor.dynamicforms2.multivalues;

/**
 * A named value of a row.
 */
public class DynamicItemValue {

    private final String name;
    private final Object value;

    public DynamicItemValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
