package com.renvalor.dynamicforms2.multivalues;

/**
 * Definition of a field of the rows of a list of values: its name, whether it is part of the
 * row's key and whether filters search it.
 */
public class DynamicItemValueDefinition {

    private final String name;
    private final boolean primaryKey;
    private final boolean filterTarget;

    /**
     * The two flags are independent: a field may be part of the key, searched by filters, both or
     * neither.
     */
    public DynamicItemValueDefinition(String name, boolean primaryKey, boolean filterTarget) {
        this.name = name;
        this.primaryKey = primaryKey;
        this.filterTarget = filterTarget;
    }

    public String getName() {
        return name;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isFilterTarget() {
        return filterTarget;
    }
}
