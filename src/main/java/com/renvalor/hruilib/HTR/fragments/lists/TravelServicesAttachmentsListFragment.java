/*
 * Shows the attachment info of a travel service manager as a clickable vertical list and reports
 * taps to the host context. The inherited list flow supplies the manager. initViews sets up the
 * list view and creates the adapter, and bindData fills that adapter with the manager's attachment
 * info. onViewCreated wires the click listener onto the same adapter, so it depends on the adapter
 * having been created beforehand. Clicks go only to a host activity that implements the listener
 * interface.
 */
package com.renvalor.hruilib.HTR.fragments.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.adapters.TravelServicesAttachmentsListAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

import java.util.List;

public class TravelServicesAttachmentsListFragment extends HTRListFragment<IHTRTravelServiceMgr, IHTRTravelServiceBO>
{
    /**
     * Taken from the context in onAttach. It stays null when the host does not implement the
     * interface, and clicks are then ignored.
     */
    private OnTravelServiceAttachmentClickedListener onTravelServiceAttachmentClickedListener;
    private RecyclerView servicesListView;
    private TravelServicesAttachmentsListAdapter servicesAttachmentsListAdapter;
    /**
     * True when the manager reports at least one attachment info entry; set in initViews.
     */
    private boolean hasOption = false;

    public TravelServicesAttachmentsListFragment()
    {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; setting it still makes getArguments() return a non-null
     * bundle.
     */
    public static TravelServicesAttachmentsListFragment newInstance()
    {
        // Save the required arguments
        Bundle args = new Bundle();

        // Instantiate the fragment and return it
        TravelServicesAttachmentsListFragment fragment = new TravelServicesAttachmentsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Detect listeners
        if (context instanceof OnTravelServiceAttachmentClickedListener)
        {
            onTravelServiceAttachmentClickedListener = (OnTravelServiceAttachmentClickedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.htr_fragment_travel_services_attachments_list, container, false);

        // Bind views
        servicesListView = root.findViewById(R.id.services_list);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Uses the adapter built in initViews; a tap forwards the attachment info to the host
        // listener, while long clicks do nothing.
        servicesAttachmentsListAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRTravelServiceAttachmentInfo>()
        {
            @Override
            public void onItemClick(IHTRTravelServiceAttachmentInfo attachmentInfo)
            {
                if (onTravelServiceAttachmentClickedListener != null)
                {
                    onTravelServiceAttachmentClickedListener.onTravelServiceAttachmentClicked(attachmentInfo);
                }
            }

            @Override
            public void onItemLongClick(IHTRTravelServiceAttachmentInfo attachmentInfo)
            {
            }
        });
    }


    /**
     * Supplies the inherited item list from the manager's services; the adapter in this fragment
     * is filled separately in bindData.
     */
    @Override
    protected List<? extends IHTRTravelServiceBO> getItemsFromManager(IHTRTravelServiceMgr travelServiceMgr, errorInfo ei)
    {
        return travelServiceMgr.getServices();
    }

    @Override
    protected void initViews(IHTRTravelServiceMgr travelServiceMgr)
    {
        // Prepare servicesListView
        servicesListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Instantiate the service adapter
        servicesAttachmentsListAdapter = new TravelServicesAttachmentsListAdapter();
        servicesListView.setAdapter(servicesAttachmentsListAdapter);

        // For example, two attachment info entries make this true and an empty list makes it
        // false.
        hasOption = travelServiceMgr.getServicesAttachmentsInfo().size() > 0;
    }

    @Override
    protected void bindData(IHTRTravelServiceMgr travelServiceMgr)
    {
        // Replaces the adapter items with the manager's current attachment info each time data is
        // bound.
        servicesAttachmentsListAdapter.setItems(travelServiceMgr.getServicesAttachmentsInfo());
    }

    public interface OnTravelServiceAttachmentClickedListener
    {
        void onTravelServiceAttachmentClicked(IHTRTravelServiceAttachmentInfo travelServiceAttachmentInfo);
    }
}
