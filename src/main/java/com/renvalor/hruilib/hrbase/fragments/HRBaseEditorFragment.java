package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;

/**
 * Base of the editor fragments: holds the edited item (handed by the host with setItem and kept
 * across a re-creation), sets the views up once the view and the item are there (initViews), draws
 * the item (bindViews, on every refresh), and validates and saves it for the host, which is told
 * through {@link OnEditorCallback} when the item is done.
 *
 * @param <T> the edited item
 */
public abstract class HRBaseEditorFragment<T> extends HRFragment {

    /** The host of the editor. */
    public interface OnEditorCallback<T> {
        /** The item is valid and saved (or, read-only, the user goes on). */
        void onItemCompleted(T item, boolean ignoreMissingFields);
    }

    /**
     * The item goes in the memory bundle rather than the saved state, so T does not need to be
     * parcelable.
     */
    private static final String ITEM_MEMORY_KEY = "editorItem";

    protected T item;
    /** Set by the subclasses when the user changes the item. */
    protected boolean dataChanged;
    private OnEditorCallback<T> callback;
    private boolean viewsInitialized;
    private View firstErrorView;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditorCallback)
            callback = (OnEditorCallback<T>) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        super.onRestoreMemoryData(memoryBundle);
        // An item already handed by setItem before onCreate wins over the kept one. A null kept
        // item leaves the field as it is.
        if (item == null && memoryBundle.get(ITEM_MEMORY_KEY) != null)
            item = (T) memoryBundle.get(ITEM_MEMORY_KEY);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        memoryBundle.put(ITEM_MEMORY_KEY, item);
    }

    public void setItem(T item) {
        // A different item starts as unchanged. Handing the same item again keeps the user's
        // changes flag.
        if (this.item != item)
            this.dataChanged = false;
        this.item = item;
        // Views are set up again on the next refresh even for the same item. Without a view, the
        // drawing waits for onViewCreated.
        this.viewsInitialized = false;
        if (getView() != null)
            refresh();
    }

    public T getItem() {
        return item;
    }

    /** The "isNewItem" argument of the fragment. */
    protected boolean isNewItem() {
        return getArguments() != null && getArguments().getBoolean("isNewItem", false);
    }

    public abstract boolean canChange();

    /** Whether the user changed the item since it was shown. */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /** Sets the views up for the item (listeners, pickers): once per item. */
    protected abstract void initViews();

    /** Draws the item on the views. */
    protected abstract void bindViews();

    protected boolean validateItem(Context context, T item, errorInfo errors) {
        return true;
    }

    protected void onItemNotValid(T item, errorInfo errors) {
    }

    protected boolean saveItem(T item, errorInfo errors) {
        return true;
    }

    protected void resetAllErrorConditions() {
    }

    /** Forgets the view to scroll to for the errors of the last validation. */
    protected void resetErrorScrollStatus() {
        firstErrorView = null;
    }

    /** Marks a view as holding an error: the first one is scrolled into sight. */
    protected void setErrorConditionOnView(View view) {
        // Only the first view marked since the last resetErrorScrollStatus is brought into sight,
        // so reset before each validation.
        if (firstErrorView == null && view != null) {
            firstErrorView = view;
            view.getParent().requestChildFocus(view, view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view has none of the listeners of the previous one, so initViews must run again
        // for it.
        viewsInitialized = false;
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on every start. initViews is repeated only if the view or the item changed
        // since.
        refresh();
    }

    /** Draws the item again (setting the views up first when needed). */
    protected void refresh() {
        // Both the item and the view are needed; whichever arrives second triggers the drawing.
        if (item == null || getView() == null)
            return;
        if (!viewsInitialized) {
            // Set before initViews so that a refresh started from inside initViews does not set
            // the views up twice.
            viewsInitialized = true;
            initViews();
        }
        bindViews();
    }

    /** Validates the item; a valid one is saved and handed to the host, an invalid one shows its errors. */
    public void validateItemAndCallback(boolean ignoreMissingFields) {
        // A fresh errorInfo for each attempt, so errors of an earlier validation are not reported
        // again.
        errorInfo errors = new errorInfo();
        if (validateItem(getContext(), item, errors))
            saveItemAndCallback(ignoreMissingFields);
        else
            onItemNotValid(item, errors);
    }

    /** Saves the item and hands it to the host; a failed save shows its errors. */
    protected void saveItemAndCallback(boolean ignoreMissingFields) {
        errorInfo errors = new errorInfo();
        if (saveItem(item, errors))
            goForwardAndCallback(ignoreMissingFields);
        else
            onItemNotValid(item, errors);
    }

    /** Hands the item to the host as it is. */
    public void goForwardAndCallback(boolean ignoreMissingFields) {
        // Without a host implementing OnEditorCallback, or once detached, the completed item is
        // handed to nobody.
        if (callback != null)
            callback.onItemCompleted(item, ignoreMissingFields);
    }
}
