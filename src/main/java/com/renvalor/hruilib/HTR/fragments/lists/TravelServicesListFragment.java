/*
 * Shows a travel service manager's services as a vertical list, with a grid of per-type counters
 * above it, and lets the user add, delete or open services. Once the inherited list flow supplies
 * the manager, initViews creates both adapters and wires the delete, click and add-button actions
 * to inherited helpers. bindData then sizes the counter grid, fills the list and shows the add
 * button only when the manager allows adding. An options menu item for attachments forwards to the
 * host activity's listener, and attaching wakes the download queue service.
 */
package com.renvalor.hruilib.HTR.fragments.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hruilib.HTR.adapters.ServicesCounterAdapter;
import com.renvalor.hruilib.HTR.adapters.ServicesListAdapter;
import com.renvalor.hruilib.HTR.dialogs.NewTravelServiceBottomDialogFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;

import java.util.List;

public class TravelServicesListFragment extends HTRListFragment<IHTRTravelServiceMgr, IHTRTravelServiceBO>
{
    private static final String NEW_SERVICE_DIALOG_TAG = "newServiceDialog";

    /**
     * Host context cast in onAttach. It is null if the host does not implement the interface, and
     * the attachment menu item then does nothing.
     */
    private OnTravelServiceAttachmentListener onTravelServiceAttachmentListener;
    private ServicesCounterAdapter servicesCounterAdapter;
    private ServicesListAdapter servicesListAdapter;
    private RecyclerView servicesCounterView;
    private RecyclerView servicesListView;
    private Button addServiceButton;
    /**
     * Set in initViews to whether any attachment info exists; onViewCreated passes its value at
     * that moment to setHasOptionsMenu.
     */
    private boolean hasOption = false;

    public TravelServicesListFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Detect listeners
        if (context instanceof OnTravelServiceAttachmentListener)
        {
            onTravelServiceAttachmentListener = (OnTravelServiceAttachmentListener) context;
        }
        // Wake the download service
        DmsQueueService.wakeDownloadService(context, false);
    }

    public static TravelServicesListFragment newInstance()
    {
        // Save the required arguments
        Bundle args = new Bundle();

        // Instantiate the fragment and return it
        TravelServicesListFragment fragment = new TravelServicesListFragment();
        // An empty bundle, set so that getArguments() is non-null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.htr_fragment_travel_services_list, container, false);

        // Bind views
        servicesCounterView = root.findViewById(R.id.services_types_view);
        servicesListView = root.findViewById(R.id.services_list);
        addServiceButton = root.findViewById(R.id.add_service_button);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The options menu is enabled only if hasOption is already true when the view is created.
        setHasOptionsMenu(hasOption);
    }

    @Override
    protected List<? extends IHTRTravelServiceBO> getItemsFromManager(IHTRTravelServiceMgr travelServiceMgr, errorInfo ei)
    {
        return travelServiceMgr.getServices();
    }

    @Override
    protected void initViews(IHTRTravelServiceMgr travelServiceMgr)
    {
        // Prepare servicesCounterView
        servicesCounterAdapter = new ServicesCounterAdapter();
        servicesCounterView.setAdapter(servicesCounterAdapter);

        // Prepare servicesListView
        servicesListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        servicesListAdapter = new ServicesListAdapter();
        servicesListView.setAdapter(servicesListAdapter);

        // One or more attachment info entries make this true; an empty list makes it false.
        hasOption = travelServiceMgr.getServicesAttachmentsInfo().size() > 0;

        servicesListAdapter.setOnServiceItemActionListener(new ServicesListAdapter.OnServiceItemActionListener()
        {
            @Override
            public void onDeleteService(IHTRTravelServiceBO travelService)
            {
                // Removal is delegated to the inherited deleteItem.
                deleteItem(travelService);
            }
        });
        servicesListAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRTravelServiceBO>()
        {
            @Override
            public void onItemClick(IHTRTravelServiceBO item)
            {
                // Opening goes through the inherited openDetail; long clicks do nothing.
                openDetail(item);
            }

            @Override
            public void onItemLongClick(IHTRTravelServiceBO item)
            {
                // Do nothing
            }
        });

        // Prepare the bottom add service button
        addServiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new dialog is built on each tap and given the manager that was passed to
                // initViews.
                NewTravelServiceBottomDialogFragment addServiceFragment = new NewTravelServiceBottomDialogFragment();
                addServiceFragment.setServiceMgr(travelServiceMgr);
                addServiceFragment.setOnItemClickedListener(new NewTravelServiceBottomDialogFragment.OnItemClickedListener()
                {
                    // The chosen company service type is handed to the inherited addNewItem.
                    @Override
                    public void onItemClicked(IHRCompanyTravelServiceHTR serviceTypeSelected)
                    {
                        // Add the selected item as a new service
                        addNewItem(serviceTypeSelected);
                    }
                });
                // Shown through the child fragment manager under a fixed tag.
                addServiceFragment.show(getChildFragmentManager(), NEW_SERVICE_DIALOG_TAG);
            }
        });
    }

    @Override
    protected void bindData(IHTRTravelServiceMgr travelServiceMgr)
    {
        // Prepare the services count view
        GridLayoutManager servicesLayoutManager = new GridLayoutManager(getContext(), Math.max(1, travelServiceMgr.listAllowedCompanyTravelServices().size()));
        servicesCounterView.setLayoutManager(servicesLayoutManager);
        // The counter adapter receives the manager itself rather than a list of items.
        servicesCounterAdapter.setTravelServiceMgr(travelServiceMgr);

        // Populate the adapter
        servicesListAdapter.setItems(getItems());

        // Show/hide the bottom button according to the current user capabilities
        addServiceButton.setVisibility(travelServiceMgr.canAddService() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_htr_travel_user, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // The shared travel user menu is trimmed to the attachment item: cancel, reset and copy
        // are hidden.
        menu.findItem(R.id.request_user_cancel_item).setVisible(false);
        menu.findItem(R.id.request_user_reset_item).setVisible(false);
        menu.findItem(R.id.request_user_copy_item).setVisible(false);
        menu.findItem(R.id.request_attachment).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Returns true even when there is no listener, so the attachment item is always consumed
        // here; other items go to the superclass.
        if (id == R.id.request_attachment)
        {
            if (onTravelServiceAttachmentListener != null)
            {
                onTravelServiceAttachmentListener.onViewAttachments();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public interface OnTravelServiceAttachmentListener
    {
        /**
         * Called when the user picks the attachment menu item.
         */
        void onViewAttachments();
    }
}
