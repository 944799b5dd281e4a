package com.renvalor.zcontrolslib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IFilterableItemsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A picker of one item of a list, searched in the screen its search intent opens. It is the
 * items provider of that screen; the item picked is set with {@link #setSelectedItem} and handed
 * to the item selected listener.
 */
public class SearchablePickerView extends AbsPickerView implements IFilterableItemsProvider {

    public interface OnItemSelectedListener {
        void onItemSelected(IFilterableItem item, TextView selectedItemView);

        void onNoSelection(TextView selectedItemView);
    }

    /**
     * Request code of the search screen started by {@link #showDataList()}.
     */
    public static final int SEARCH_REQUEST_CODE = 7301;

    /**
     * Holds its own copy of the items, so later changes to the caller's list are not seen. The
     * search screen's picked positions index this list.
     */
    private final List<IFilterableItem> searchableData = new ArrayList<>();
    private Intent searchIntent;
    private IFilterableItem selectedItem;
    private OnItemSelectedListener onItemSelectedListener;
    private CharSequence title;

    public SearchablePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitle(int titleResId) {
        setTitle(getContext().getText(titleResId));
    }

    /** The text shown as the picked value. */
    public void setText(String text) {
        valueView.setText(text);
    }

    public void setSearchableData(List<? extends IFilterableItem> data, Intent searchIntent) {
        this.searchableData.clear();
        // Null data leaves the list empty.
        if (data != null)
            this.searchableData.addAll(data);
        this.searchIntent = searchIntent;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public IFilterableItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Shows the item as the picked one; the listener is told of the user's picks only (the
     * screens set their item's value here while binding it).
     */
    public void setSelectedItem(IFilterableItem item) {
        this.selectedItem = item;
        valueView.setText(item != null ? item.getItemViewTitle(getContext()) : "");
    }

    /**
     * The user picked the item in the search screen: it is shown and the listener told.
     */
    private void onItemPicked(IFilterableItem item) {
        // Shown before the listener is told, so the listener already reads the new value through
        // getSelectedItem.
        setSelectedItem(item);
        if (onItemSelectedListener != null) {
            // A null item is reported as no selection.
            if (item != null)
                onItemSelectedListener.onItemSelected(item, valueView);
            else
                onItemSelectedListener.onNoSelection(valueView);
        }
    }

    /**
     * Clears the picked item.
     */
    public void reset() {
        // Clears without telling the listener.
        this.selectedItem = null;
        valueView.setText("");
    }

    /**
     * Opens the search screen of the items.
     */
    public void showDataList() {
        // Without a search intent a click does nothing.
        if (searchIntent == null)
            return;
        // The registry key holds this view's identity hash, so each picker has its own slot.
        // Registering again under the same key replaces its callback.
        if (getContext() instanceof ComponentActivity)
            // the search screen's picked positions ("selectedPositions") come back through the
            // activity's result registry, so the hosting screen does not have to forward them
            ((ComponentActivity) getContext()).getActivityResultRegistry().register("searchablePicker" + System.identityHashCode(this),
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        // Only the first picked position is used, as one item is picked. A
                        // cancelled screen or one without positions changes nothing, the listener
                        // included.
                        int[] picked = result.getData() != null ? result.getData().getIntArrayExtra("selectedPositions") : null;
                        if (result.getResultCode() == Activity.RESULT_OK && picked != null && picked.length > 0)
                            onItemPicked(searchableData.get(picked[0]));
                    }).launch(searchIntent);
        else if (getContext() instanceof Activity)
            ((Activity) getContext()).startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
        else
            getContext().startActivity(searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onPickerClick() {
        showDataList();
    }

    @Override
    public String getProviderTitle(Context context) {
        // Empty when no title was set.
        return title != null ? title.toString() : "";
    }

    @Override
    public List<? extends IFilterableItem> getFilterableItems() {
        // This is the list itself, not a copy, since the search screen's positions must index it.
        return searchableData;
    }

    @Override
    public List<? extends IFilterableItem> getSelectedItems() {
        // At most one item: the search screen sees the current pick as its selection.
        return selectedItem != null ? Collections.singletonList(selectedItem) : Collections.emptyList();
    }
}
