package com.renvalor.hruilib.HTR.fragments.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the HTR lists of the items of a manager (e.g. the services of a travel): the host gives
 * the manager and is told of the add / open / delete requests; the subclass sets its views up once
 * (initViews) and draws the manager's items (bindData) on every refresh.
 *
 * @param <M> the manager
 * @param <I> the listed item
 */
public abstract class HTRListFragment<M, I> extends HRFragment {

    /** The host of the list. */
    public interface OnListItemsListener<M, I> {
        M getManager();

        void onAddNewItem(M manager, Object... params);

        void onOpenItemDetail(M manager, I item);

        void onDeleteItem(M manager, I item);
    }

    /**
     * The host activity is the listener only if it implements OnListItemsListener. Otherwise the
     * listener is null, there is no manager, and every request is dropped.
     */
    private OnListItemsListener<M, I> listener;
    private List<? extends I> items = new ArrayList<>();

    protected abstract List<? extends I> getItemsFromManager(M manager, errorInfo ei);

    protected abstract void initViews(M manager);

    protected abstract void bindData(M manager);

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListItemsListener)
            listener = (OnListItemsListener<M, I>) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the fragment reports no manager and sends no requests to the old host.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs once per created view, before the first bindData.
        if (getManager() != null) {
            initViews(getManager());
            refreshData();
        }
    }

    /** Reads the items from the manager again and draws them. */
    public void refreshData() {
        M manager = getManager();
        // Does nothing before the view exists, after it is gone, or without a manager.
        if (manager == null || getView() == null)
            return;
        // The load errors are not shown. A null list becomes an empty one, so getItems never
        // returns null.
        errorInfo ei = new errorInfo();
        List<? extends I> loaded = getItemsFromManager(manager, ei);
        // Items are replaced before bindData so the subclass reads the new ones through getItems.
        items = loaded != null ? loaded : new ArrayList<I>();
        bindData(manager);
    }

    protected M getManager() {
        // The manager is asked of the host on every call, never kept here.
        return listener != null ? listener.getManager() : null;
    }

    protected List<? extends I> getItems() {
        return items;
    }

    protected void addNewItem(Object... params) {
        if (listener != null)
            listener.onAddNewItem(getManager(), params);
    }

    protected void openDetail(I item) {
        if (listener != null)
            listener.onOpenItemDetail(getManager(), item);
    }

    protected void deleteItem(I item) {
        if (listener != null)
            listener.onDeleteItem(getManager(), item);
    }
}
