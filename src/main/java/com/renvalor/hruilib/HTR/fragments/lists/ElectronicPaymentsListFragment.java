package com.renvalor.hruilib.HTR.fragments.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpenseElectronicPayments;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.ExpensesElectronicPaymentsActivity;
import com.renvalor.hruilib.HTR.activities.filters.ElectronicPaymentsFilterInfo;
import com.renvalor.hruilib.HTR.adapters.ElectronicPaymentsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Fragment used to show a filtered list of electronic payments
 */
public class ElectronicPaymentsListFragment extends HRFragment
{
    /**
     * Each listener is set only when the host context implements its interface, so any of these
     * three may stay null and every call site checks for null first.
     */
    private OnElectronicPaymentClickedListener onElectronicPaymentClickedListener;
    private OnElectronicPaymentSelectionChangedListener onElectronicPaymentSelectionChangedListener;
    private OnElectronicPaymentSelectionModeChangedListener onElectronicPaymentSelectionModeChangedListener;

    /**
     * The MODULE_TAG and LOAD_DEFAULT_DATE_RANGE_ARG keys are used only in the job's argument
     * bundle that refreshData builds.
     */
    private static final String MODULE_TAG = "module";
    private static final String LOAD_DEFAULT_DATE_RANGE_ARG = "defaultDateRangeTag";
    /**
     * The same key is used in the fragment arguments, the saved instance state and the job bundle,
     * so all three must keep it in sync.
     */
    private static final String LOAD_FILTER_INFO_ARG = "loadingDates";

    private HRSupportedEmptyRecyclerView electronicPaymentsList;
    private ElectronicPaymentsAdapter adapter;
    private HRModuleConfigHTRExpenseElectronicPayments config;
    private ElectronicPaymentsFilterInfo filterInfo;

    /**
     * This async job retrieves the electronic payments and fills the list.
     */
    private AsyncJob<List<IHTRCreditCardTrans>> electronicPaymentsLoader = new SimpleAsyncJob<List<IHTRCreditCardTrans>>()
    {
        @Override
        public List<IHTRCreditCardTrans> onExecuteInBackground(Bundle args, errorInfo ei)
        {
            // Retrieve the required arguments
            IHRDateRange defaultDateRangeTag = args.getParcelable(LOAD_DEFAULT_DATE_RANGE_ARG);
            // The module code comes from refreshData, which always passes "PAYIMP", the same
            // module whose config supplies the default range.
            String module = args.getString(MODULE_TAG);
            ElectronicPaymentsFilterInfo dates = args.getParcelable(LOAD_FILTER_INFO_ARG);

            // Without filter info no query is built and null is returned, which makes the job
            // clear the list instead of keeping stale items.
            if (dates != null)
            {
                // Use the filter date range if set, the default one otherwise
                HTRFilter filter = new HTRFilter(module, false);
                if (dates.isDateRangeFilterSet())
                {
                    filter.setDates(dates.getDateRange());
                }
                else
                {
                    filter.setDates(defaultDateRangeTag);
                }

                // Set the credit card (if there is one)
                if (dates.getCreditCardHTRWrapper() != null)
                {
                    // The filter takes a list of cards, but this fragment filters on at most one
                    // card, so it is wrapped in a single-element list.
                    filter.setCreditCards(Collections.singletonList(dates.getCreditCardHTRWrapper()));
                }
                else
                {
                    // Null is set explicitly, so a filter without a card is sent with no card
                    // restriction.
                    filter.setCreditCards(null);
                }

                // Get the list
                return HTRLister.doListCreditCardTransactions(filter, dates.isToLinkStatusFilterSet(), ei);
            }
            else
            {
                return null;
            }
        }

        @Override
        public void onJobExecuted(List<IHTRCreditCardTrans> result)
        {
            // Set the new items
            adapter.setItems(result);
        }

        @Override
        public void onNullResult()
        {
            // No result: clear the list
            super.onNullResult();
            // This runs when the background step returns null, for example when no filter info was
            // passed, and it empties the adapter.
            adapter.clearItems();
        }
    };


    /**
     * @return a new instance of this fragment
     */
    public static ElectronicPaymentsListFragment newInstance(ElectronicPaymentsFilterInfo filterInfo)
    {
        // Save the filter info so it can be used from its arguments bundle
        Bundle args = new Bundle();
        // A null filterInfo is stored as-is, and each later load then produces an empty list until
        // setFilterInfo is called.
        args.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);

        ElectronicPaymentsListFragment fragment = new ElectronicPaymentsListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Detect listeners
        if (context instanceof OnElectronicPaymentClickedListener)
        {
            onElectronicPaymentClickedListener = (OnElectronicPaymentClickedListener) context;
        }
        if (context instanceof OnElectronicPaymentSelectionChangedListener)
        {
            onElectronicPaymentSelectionChangedListener = (OnElectronicPaymentSelectionChangedListener) context;
        }
        if (context instanceof OnElectronicPaymentSelectionModeChangedListener)
        {
            onElectronicPaymentSelectionModeChangedListener = (OnElectronicPaymentSelectionModeChangedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restore the filter info
        if (savedInstanceState != null)
        {
            // Saved state takes priority over the arguments, so a filter changed after creation
            // survives recreation even if the arguments were not updated.
            filterInfo = savedInstanceState.getParcelable(LOAD_FILTER_INFO_ARG);	
        }
        else if (getArguments() != null)
        {
            filterInfo = getArguments().getParcelable(LOAD_FILTER_INFO_ARG);
        }

        // This assumes the "PAYIMP" module is configured with this config type; otherwise the cast
        // or the lookup fails here before any view exists.
        config = (HRModuleConfigHTRExpenseElectronicPayments) AppConfiguration.getModel().getModule("PAYIMP").getModuleConfig();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Save the filter info
        outState.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.htr_fragment_electronic_payments_list, container, false);

        // Bind views
        electronicPaymentsList = root.findViewById(R.id.electronic_payments_list);

        // Prepare adapter
        adapter = new ElectronicPaymentsAdapter();
        // This assumes the hosting activity is ExpensesElectronicPaymentsActivity; any other host
        // throws ClassCastException here. Long-click selection is enabled only when deletion is
        // allowed.
        adapter.setStartSelectionWithLongClick(((ExpensesElectronicPaymentsActivity) getActivity()).isEnabledDelete());
        adapter.setSelectionTrackerListener(new SelectableRecyclerAdapter.SelectionTrackerListener<IHTRCreditCardTrans>()
        {
            @Override
            public void onItemSelected(IHTRCreditCardTrans selectedItem, int selectionCount, int position)
            {
                if (onElectronicPaymentSelectionChangedListener != null)
                {
                    onElectronicPaymentSelectionChangedListener.onItemSelected(selectedItem, position);
                }
            }

            @Override
            public void onItemDeselected(IHTRCreditCardTrans deselectedItem, int selectionCount, int position)
            {
                if (onElectronicPaymentSelectionChangedListener != null)
                {
                    onElectronicPaymentSelectionChangedListener.onItemDeselected(deselectedItem, position);
                }
            }

            @Override
            public void onSelectionChanged(List<IHTRCreditCardTrans> selectedItems)
            {
                if (onElectronicPaymentSelectionChangedListener != null)
                {
                    onElectronicPaymentSelectionChangedListener.onSelectionChanged(selectedItems);
                }
            }
        });
        adapter.setOnSelectionModeListener(new SelectableRecyclerAdapter.OnSelectionModeListener()
        {
            @Override
            public void onSelectionModeChanged(boolean selectionModeActive)
            {
                // The menu is rebuilt on every mode change so that selection actions can be shown
                // or hidden to match the new mode.
                invalidateOptionsMenu();
                if (onElectronicPaymentSelectionModeChangedListener != null)
                {
                    onElectronicPaymentSelectionModeChangedListener.onSelectionModeChanged(selectionModeActive);
                }
            }
        });

        // Prepare and set layout manager
        electronicPaymentsList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Prepare and set item decoration
        electronicPaymentsList.addItemDecoration(new InsetDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Bind UI and adapter
        electronicPaymentsList.setAdapter(adapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Set adapter listener
        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRCreditCardTrans>()
        {

            @Override
            public void onItemClick(IHTRCreditCardTrans clickedItem)
            {
                if (onElectronicPaymentClickedListener != null)
                {
                    onElectronicPaymentClickedListener.onElectronicPaymentClicked(clickedItem);
                }
            }

            @Override
            public void onItemLongClick(IHTRCreditCardTrans longClickedItem)
            {
                if (onElectronicPaymentClickedListener != null)
                {
                    onElectronicPaymentClickedListener.onElectronicPaymentLongClicked(longClickedItem);
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Load the credit card transactions
        refreshData();
    }

    /**
     * Refresh the content of the list.
     */
    public void refreshData()
    {
        // Prepare arguments needed to retrieve the electronic payments
        Bundle args = new Bundle();
        args.putString(MODULE_TAG, "PAYIMP");
        // This needs config, which is set in onCreate, so refreshData must not be called before
        // onCreate has run.
        args.putParcelable(LOAD_DEFAULT_DATE_RANGE_ARG, config.getDownloadRange());
        args.putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);

        // Execute the job to load the electronic payments
        errorInfo ei = new errorInfo();
        // A new errorInfo is created on each load, so errors from an earlier load are not carried
        // over.
        createAsyncJobManager(args, electronicPaymentsLoader, ei).execute();
    }


    /**
     * Set the filter used on the list
     * @param filterInfo the new filter info
     */
    public void setFilterInfo(ElectronicPaymentsFilterInfo filterInfo)
    {
        // The field is what onSaveInstanceState persists; updating the arguments as well keeps a
        // recreation without saved state on the new filter.
        this.filterInfo = filterInfo;

        // Update the filter info in the arguments bundle too
        if (getArguments() != null)
        {
            getArguments().putParcelable(LOAD_FILTER_INFO_ARG, filterInfo);
        }

        // The list is reloaded immediately, so this must be called only after onCreate has set
        // config.
        refreshData();
    }

    /**
     * @param selectionModeEnabled whether the selection mode should be started or ended
     */
    public void setSelectionMode(boolean selectionModeEnabled)
    {
        if (selectionModeEnabled)
        {
            // The adapter is created in onCreateView, so these calls need the view to exist.
            adapter.startSelectionMode();
        }
        else
        {
            adapter.endSelectionMode();
        }
    }

    /**
     * @return the list of selected items
     */
    public List<IHTRCreditCardTrans> getSelectedItems()
    {
        return adapter.getSelectedItems();
    }

    /**
     * Listener for electronic payment click events.
     */
    public interface OnElectronicPaymentClickedListener
    {
        /**
         * Called when an electronic payment is clicked.
         * @param electronicPaymentClicked
         */
        void onElectronicPaymentClicked(IHTRCreditCardTrans electronicPaymentClicked);

        /**
         * Called when an electronic payment is long clicked.
         * @param electronicPaymentLongClicked
         */
        void onElectronicPaymentLongClicked(IHTRCreditCardTrans electronicPaymentLongClicked);
    }

    /**
     * Listener notified when the content of the {@link SelectableRecyclerAdapter} of this fragment gets changed due to a user or programmatic action like checking
     * one item or unchecked a selected item
     */
    public interface OnElectronicPaymentSelectionChangedListener
    {
        /**
         * Called when the list of selected items is changed and an item gets selected
         * @param selectedItem item that has been selected
         * @param selectedItemPosition position of the item that has been selected
         */
        void onItemSelected(IHTRCreditCardTrans selectedItem, int selectedItemPosition);

        /**
         * Called when the list of selected items is changed and an item gets deselected
         * @param deselectedItem item that has been deselected
         * @param deselectedItemPosition position of the item that has been deselected
         */
        void onItemDeselected(IHTRCreditCardTrans deselectedItem, int deselectedItemPosition);

        /**
         * Called when the list of selected items is changed
         * @param selectedItems items that are now selected
         */
        void onSelectionChanged(List<IHTRCreditCardTrans> selectedItems);
    }

    /**
     * Listener notified when the {@link SelectableRecyclerAdapter} of this fragment starts or ends the selection mode
     */
    public interface OnElectronicPaymentSelectionModeChangedListener
    {
        /**
         * Called when the selection mode of this adapter changes, that happens when the users starts or ends the selection mode
         * @param isStarted indicates whether the selection mode has been started
         */
        void onSelectionModeChanged(boolean isStarted);
    }
}
