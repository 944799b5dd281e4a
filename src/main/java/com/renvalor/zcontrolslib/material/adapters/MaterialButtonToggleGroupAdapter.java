/*
 * Creates one MaterialButton per item inside a toggle group and maps check events back to items.
 * bindToToggleGroup must run before setButtonsItems or setCheckedItem, because both use the group.
 * Buttons are added in item order, so child index i is always items.get(i). The group listener
 * relies on that to turn a checked view id into its item.
 */
package com.renvalor.zcontrolslib.material.adapters;

import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a MaterialButtonToggleGroup with one button per item and reports the checked item.
 */
public abstract class MaterialButtonToggleGroupAdapter<T> {

    /**
     * Told when another item is checked.
     */
    public interface OnButtonCheckedChangedListener<T> {
        void onButtonCheckedChanged(T checkedItem);
    }

    private MaterialButtonToggleGroup group;
    private final List<T> items = new ArrayList<>();
    private OnButtonCheckedChangedListener<T> listener;

    /**
     * Only checks are reported; unchecks are ignored. The bounds test skips child views that have
     * no item.
     */
    private final MaterialButtonToggleGroup.OnButtonCheckedListener groupListener = (toggleGroup, checkedId, isChecked) -> {
        if (isChecked && listener != null) {
            // Turns the checked view id into a child position, which is the item index.
            int index = toggleGroup.indexOfChild(toggleGroup.findViewById(checkedId));
            if (index >= 0 && index < items.size())
                listener.onButtonCheckedChanged(items.get(index));
        }
    };

    protected abstract void onBindItem(Button viewHolder, T item);

    public void bindToToggleGroup(MaterialButtonToggleGroup group) {
        this.group = group;
        group.addOnButtonCheckedListener(groupListener);
    }

    public void setOnButtonCheckedChangedListener(OnButtonCheckedChangedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Replaces every button. Each one gets a generated id so the group can check it by id.
     */
    public void setButtonsItems(List<T> buttonsItems) {
        items.clear();
        items.addAll(buttonsItems);
        group.removeAllViews();
        for (T item : items) {
            MaterialButton button = new MaterialButton(group.getContext());
            button.setId(android.view.View.generateViewId());
            onBindItem(button, item);
            group.addView(button);
        }
    }

    /**
     * indexOf uses equals and takes the first match. An unknown item does nothing.
     */
    public void setCheckedItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0)
            group.check(group.getChildAt(index).getId());
    }
}
