/*
 * Builds keyed rows from a list of field definitions: a subclass positions itself on a row and
 * reads single fields through getValueAtCurrentIndex, and fillRowValues turns that position into a
 * DynamicRowValues with every readable field, the filter fields and a key. setValueDefinitions
 * must run first, because it stores the definitions and counts the primary-key ones, and that
 * count decides the key's shape.
 */
package com.renvalor.dynamicforms2.multivalues;

import com.renvalor.dynamicforms2.customtypes.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class DynamicRowExtractor {
    protected List<DynamicItemValueDefinition> valueDefinitions;
    /**
     * Primary-key definitions counted by setValueDefinitions; 0 leaves the row key null, 1 makes
     * the key the raw value, above 1 a Tuple.
     */
    protected int primaryKeySegmentCounter = 0;

    public void setValueDefinitions(List<DynamicItemValueDefinition> defs){
        valueDefinitions = defs;
        for (DynamicItemValueDefinition def : valueDefinitions) {
            if (def.isPrimaryKey())
                primaryKeySegmentCounter++;
        }
    }

    abstract public boolean needAsyncExtraction();

    abstract public DynamicRowValues extractNextRow();

    abstract protected Object getValueAtCurrentIndex(DynamicItemValueDefinition def) throws Exception;

    abstract public DynamicRowValues extractRowByKey(DynamicItemsValueSet set);

    protected void fillRowValues(DynamicRowValues rowValues){
        Object key = null;
        for (DynamicItemValueDefinition def : valueDefinitions) {
            try {
                // A failing read skips the rest of this definition: no row entry, no filter field
                // and no key part.
                Object value = getValueAtCurrentIndex(def);
                if (primaryKeySegmentCounter == 1 && def.isPrimaryKey()){
                    //Set the primary key
                    key = value;
                }
                else if (primaryKeySegmentCounter > 1){
                    // With two key fields, the Tuple is made on the first readable definition, key
                    // or not, and each key value is added to it, so the key holds both.
                    if (key == null){
                        key = new Tuple();
                        ((Tuple)key).setItemsDefinitions(valueDefinitions);
                    }
                    if (def.isPrimaryKey()){
                        ((Tuple)key).addItem(def,value);
                    }
                }
                rowValues.put(def.getName(), value);
                if (def.isFilterTarget()){
                    rowValues.addFilterField(def.getName());
                }
            } catch (Exception e) {
                // a field that cannot be read is skipped
            }
        }
        rowValues.setKey(key);
    }

    /**
     * True when any row field matches a value of the set by name and value.
     */
    protected boolean isSameKey(DynamicRowValues rowValues, DynamicItemsValueSet excludeKey){
        boolean ret = false;
        for (Map.Entry<String, Object> entry: rowValues.entrySet())
            for (DynamicItemValue itemValue: excludeKey)
                if (entry.getKey().equals(itemValue.getName()) && Objects.equals(entry.getValue(), itemValue.getValue()))
                    ret = true;
        return ret;
    }
}
