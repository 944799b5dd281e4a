/*
 * A composite key that stores values under their definition's name and bases equality and hash
 * only on that name-to-value map. The definitions list takes no part in either.
 */
package com.renvalor.dynamicforms2.customtypes;

import com.renvalor.dynamicforms2.multivalues.DynamicItemValueDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A key made of several values (one per key definition), equal to another with the same values.
 */
public class Tuple {

    private List<DynamicItemValueDefinition> itemsDefinitions = new ArrayList<>();
    private final Map<String, Object> items = new LinkedHashMap<>();

    public void setItemsDefinitions(List<DynamicItemValueDefinition> itemsDefinitions) {
        this.itemsDefinitions = itemsDefinitions;
    }

    public void addItem(DynamicItemValueDefinition definition, Object value) {
        // A second item under the same definition name replaces the first.
        items.put(definition.getName(), value);
    }

    @Override
    public boolean equals(Object other) {
        // Map equality compares entries, not insertion order, so tuples built in different orders
        // are equal.
        return other instanceof Tuple && items.equals(((Tuple) other).items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
