/*
 * Shows a dialog with a search field above a list. The list is rebuilt by filter after each edit
 * of the search text. The shown list mirrors the list rows one for one, so a clicked row's
 * position picks its item directly. A click reports the item to the listener and dismisses the
 * dialog, and the dismissal then also calls onDialogDismissed. The items and the no-selection
 * settings are read only when filter runs. Set them before the dialog is created, or they appear
 * only after the next edit.
 */
package com.renvalor.zcontrolslib.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dialog that lists items, filtered by the text typed over them (their filter target), and
 * tells the listener the item picked; when no selection is allowed, a first entry with its label
 * picks the given item (or none). The items and the listener are not kept across a recreation.
 */
public class FilterableItemSearchDialogFragment extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelected(IFilterableItem item);

        void onDialogDismissed();
    }

    private static final String TITLE_ARG = "title";

    /**
     * The full item list, never filtered; filter reads from it.
     */
    private final List<IFilterableItem> items = new ArrayList<>();
    /**
     * Parallel to the adapter's rows: row i shows the title of shown.get(i). Keep both in step, or
     * clicks report the wrong item.
     */
    private final List<IFilterableItem> shown = new ArrayList<>();
    private boolean allowNoSelection;
    private String noSelectionLabel;
    /**
     * May be null; picking the no-selection row then reports null to the listener.
     */
    private IFilterableItem noSelectionItem;
    private OnItemSelectedListener itemSelectedListener;

    public static FilterableItemSearchDialogFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        FilterableItemSearchDialogFragment fragment = new FilterableItemSearchDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAllowNoSelection(boolean allowNoSelection, String noSelectionLabel, IFilterableItem noSelectionItem) {
        this.allowNoSelection = allowNoSelection;
        this.noSelectionLabel = noSelectionLabel;
        this.noSelectionItem = noSelectionItem;
    }

    /**
     * Copies the given elements into this fragment's own list. Null just leaves the list empty.
     */
    public void setFilterableItems(List<? extends IFilterableItem> filterableItems) {
        items.clear();
        if (filterableItems != null)
            items.addAll(filterableItems);
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        ListView list = new ListView(requireContext());
        list.setId(android.R.id.list);
        content.addView(search);
        content.addView(list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // An empty filter text lets every item through, so the list opens complete.
        filter("", adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), adapter);
            }
        });
        // Position indexes shown, which filter keeps aligned with the adapter rows.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (itemSelectedListener != null)
                itemSelectedListener.onItemSelected(shown.get(position));
            dismiss();
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE_ARG))
                .setView(content)
                .create();
    }

    /**
     * Rebuilds shown and the adapter together. When no selection is allowed, its row always comes
     * first, whatever the text. Example: typing "Ab" becomes "ab", which matches a target "CAB"
     * but not "AC".
     */
    private void filter(String text, ArrayAdapter<String> adapter) {
        shown.clear();
        adapter.clear();
        if (allowNoSelection) {
            shown.add(noSelectionItem);
            adapter.add(noSelectionLabel);
        }
        // Locale.ROOT keeps case folding the same on any device language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (IFilterableItem item : items)
            if (lower.isEmpty() || String.valueOf(item.getFilterTarget()).toLowerCase(Locale.ROOT).contains(lower)) {
                shown.add(item);
                adapter.add(item.getItemViewTitle(requireContext()));
            }
        // Both lists are complete here, so one refresh of the adapter is enough.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a pick, because a click ends in dismiss().
        if (itemSelectedListener != null)
            itemSelectedListener.onDialogDismissed();
    }
}
