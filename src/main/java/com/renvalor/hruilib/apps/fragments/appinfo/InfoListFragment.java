/*
 * Shows the app's support and information menu as a vertical list and forwards the type code of a
 * tapped entry to the host context when it implements OnInfoItemSelectedListener. onCreateView
 * creates the adapter and the click wiring, and onViewCreated then fills it in a fixed order. Some
 * entries depend on boolean resources, and the virtual assistant also needs a runtime preference.
 * Hardware info and credits always appear, and the green pass entry appears only when
 * HealthCheckGreenPassCoordinator reports a key download. The adapter field is shared between
 * these callbacks, so onViewCreated relies on onCreateView having run first.
 */
package com.renvalor.hruilib.apps.fragments.appinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.ERM.HealthCheckGreenPassCoordinator;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public class InfoListFragment extends HRFragment {

    /**
     * Supported Support Entry types
     */
    public static final int SUPPORT_ENTRY_APP_SITE = 0;
    /**
     * These codes are what onInfoItemSelected receives, not list positions; display order follows
     * onViewCreated, so for example code 28 appears after credits (25).
     */
    public static final int SUPPORT_ENTRY_APP_FAQ = 5;
    public static final int SUPPORT_ENTRY_APP_VIRTUAL_ASSISTANT = 6;
    public static final int SUPPORT_ENTRY_APP_TUTORIAL_VIDEO = 10;
    public static final int SUPPORT_ENTRY_APP_SEND_FEEDBACK = 15;
    public static final int SUPPORT_ENTRY_APP_HARDWARE_INFO = 20;
    public static final int SUPPORT_ENTRY_APP_CREDITS = 25;
    public static final int SUPPORT_ENTRY_DEBUG = 30;
    public static final int SUPPORT_ENTRY_GREEN_PASS_SDK = 28;

    private OnInfoItemSelectedListener infoItemSelectedListener;

    private SupportEntryAdapter supportEntryAdapter;

    public InfoListFragment() {
        /* NO-OP */
    }

    public static InfoListFragment newInstance() {
        return new InfoListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host doesn't implement the listener, the field stays null and taps on entries are
        // ignored.
        if(context instanceof OnInfoItemSelectedListener)
            this.infoItemSelectedListener = (OnInfoItemSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_fragment_info_list, container, false);
        
        // SETUP LIST
        RecyclerView supportEntryList = ((RecyclerView) view.findViewById(R.id.support_entry_list));
        supportEntryAdapter = new SupportEntryAdapter();
        supportEntryList.setAdapter(supportEntryAdapter);
        supportEntryList.addItemDecoration(new InsetDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        supportEntryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Taps report only the entry's type code; long presses do nothing.
        supportEntryAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<SupportEntry>() {
            @Override
            public void onItemClick(SupportEntry item) {
                if(infoItemSelectedListener != null)
                    infoItemSelectedListener.onInfoItemSelected(item.type);
            }

            @Override
            public void onItemLongClick(SupportEntry item) { /* NO-OP */ }
        });
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each onCreateView builds a fresh empty adapter, so appending here on every view creation
        // does not duplicate entries when the view is recreated.
        super.onViewCreated(view, savedInstanceState);

        // ADD ITEMS
        if(getResources().getBoolean(R.bool.display_app_site))
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_SITE, R.string.support_app_site));

        if(getResources().getBoolean(R.bool.display_app_faq))
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_FAQ, R.string.support_faq));

        // This entry needs both the resource flag and the virtual assistant preference to be true.
        if(getResources().getBoolean(R.bool.display_app_virtual_assistant) && HRPrefsContext.get().isVirtualAssistantEnabled())
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_VIRTUAL_ASSISTANT, R.string.support_virtual_assistant));

        if(getResources().getBoolean(R.bool.display_app_tutorial_video))
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_TUTORIAL_VIDEO, R.string.support_tutorial_video));

        if(getResources().getBoolean(R.bool.display_app_send_feedback))
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_SEND_FEEDBACK, R.string.support_send_feedback));

        // Hardware info and credits have no condition and are present in every list.
        supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_HARDWARE_INFO, R.string.support_hardware_info));
        supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_APP_CREDITS, R.string.support_credits));

        if(HealthCheckGreenPassCoordinator.get().hasGreenPassValidationKeysDownload())
            supportEntryAdapter.addItem(new SupportEntry(SUPPORT_ENTRY_GREEN_PASS_SDK, R.string.green_pass_sdk_info));
    }

    /**
     * Holds either a string resource id or literal text; each constructor sets only one of them,
     * and this fragment uses only the resource-id form.
     */
    private static class SupportEntry {

        int type;
        int descriptionId;
        String description;

        SupportEntry(int type, int descriptionId) {
            this.type = type;
            this.descriptionId = descriptionId;
        }

        SupportEntry(int type, String description) {
            this.type = type;
            this.description = description;
        }

    }

    private static class SupportEntryViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        SupportEntryViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.entry_text_id);
        }

    }

    /**
     * This is an inner class rather than a static one, so it can use the fragment's getContext()
     * to inflate rows.
     */
    private class SupportEntryAdapter extends ClickableListRecyclerAdapter<SupportEntry, SupportEntryViewHolder> {

        @Override
        public SupportEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.apps_layout_support_entry, parent, false);
            return new SupportEntryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SupportEntryViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SupportEntry supportEntry = getItemAt(position);
            if(supportEntry != null) {
                // Literal text takes precedence when present; otherwise descriptionId goes to
                // setText(int), which reads it as a string resource. A null item leaves the row's
                // text unchanged.
                if(supportEntry.description != null)
                    holder.textView.setText(supportEntry.description);
                else
                    holder.textView.setText(supportEntry.descriptionId);
            }
        }

    }

    public interface OnInfoItemSelectedListener {

        void onInfoItemSelected(int infoItemType);

    }
}
