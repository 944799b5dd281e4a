package com.renvalor.dynamicforms2.multivalues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The values of a row by field name, with the row's key and the fields filters search.
 */
public class DynamicRowValues extends HashMap<String, Object> {

    /**
     * The key is kept apart from the map, so it is not one of the row's named values unless it is
     * also put in the map.
     */
    private Object key;
    private final List<String> filterFields = new ArrayList<>();

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    /**
     * Fields keep their order and may repeat; no entry of that name is required.
     */
    public void addFilterField(String name) {
        filterFields.add(name);
    }

    public List<String> getFilterFields() {
        return filterFields;
    }
}
