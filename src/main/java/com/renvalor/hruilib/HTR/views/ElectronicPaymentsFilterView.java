/*
 * Wraps one switch that shows and changes the "to link only" flag of an electronic payments
 * filter. setFilterInfo stores the filter and sets the switch from it. When the user toggles the
 * switch, the stored filter is copied and the flag is changed on the copy. That copy becomes the
 * current filter and is passed to the listener, so the object given to setFilterInfo is not
 * modified.
 */
package com.renvalor.hruilib.HTR.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renvalor.hruilib.HTR.activities.filters.ElectronicPaymentsFilterInfo;
import com.renvalor.hruilib.R;

/**
 * The filter controls of the electronic payments list (the bottom sheet): "to link only". A change
 * hands a changed copy of the filter to the listener.
 */
public class ElectronicPaymentsFilterView extends LinearLayout {

    public interface OnFilterChangedListener {
        void onFilterChanged(ElectronicPaymentsFilterInfo filterInfo);
    }

    private final CompoundButton toLinkOnlySwitch;
    private ElectronicPaymentsFilterInfo filterInfo;
    private OnFilterChangedListener onFilterChangedListener;

    public ElectronicPaymentsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.htr_layout_electronic_payments_filter_view, this, true);
        toLinkOnlySwitch = findViewById(R.id.electronic_payments_to_link_filter);
        toLinkOnlySwitch.setOnCheckedChangeListener((button, checked) -> {
            // Returns early when no filter is set, or when the switch already matches the filter.
            // The second case covers setChecked in setFilterInfo, which also fires this listener,
            // so loading a filter is never reported as a change.
            if (filterInfo == null || filterInfo.isToLinkStatusFilterSet() == checked)
                return;
            ElectronicPaymentsFilterInfo changed = new ElectronicPaymentsFilterInfo(filterInfo);
            changed.setToLinkStatusFilter(checked);
            filterInfo = changed;
            if (onFilterChangedListener != null)
                onFilterChangedListener.onFilterChanged(changed);
        });
    }

    public void setFilterInfo(ElectronicPaymentsFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
        // A null filter shows the switch off.
        toLinkOnlySwitch.setChecked(filterInfo != null && filterInfo.isToLinkStatusFilterSet());
    }

    public void setOnFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        this.onFilterChangedListener = onFilterChangedListener;
    }
}
