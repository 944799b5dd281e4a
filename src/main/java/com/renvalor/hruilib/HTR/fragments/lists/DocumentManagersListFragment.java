/*
 * Lists expense document managers in a RecyclerView, loads them on a background job and forwards
 * clicks, empty-view taps and selection events to the hosting context. refreshData puts the
 * expense module's download range and the current filterInfo into a Bundle and runs
 * expensesLoader. In the background, documents are fetched with HTRLister and then narrowed by
 * their resolved status. On completion, the adapter receives the list and applies the expense-type
 * and payment-type filters. filterInfo comes from saved state or the arguments in onCreate, is
 * saved in onSaveInstanceState, and is replaced by setFilterInfo, which also reloads. Data is
 * reloaded on every onStart.
 */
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
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.adapters.ExpensesDetailedListAdapter;
import com.renvalor.hruilib.HTR.helpers.DraftStatusResolver;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.decorations.InsetDividerItemDecoration;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DocumentManagersListFragment extends HRFragment {

    public interface OnDocumentClickedListener {

        void onDocumentClicked( IHTRDocumentManagerBO item );

        void onDocumentLongClicked( IHTRDocumentManagerBO item );
    }

    public interface OnNewExpensesRequestedListener {

        void onNewExpenseRequested();

    }

    public interface OnSelectionModeChangedListener {

        void onSelectionModeChanged( boolean isSelectionMode );

    }

    /**
     * The position passed to onItemSelected is the adapter's current selection index. For
     * onItemDeselected it is the adapter's new selected index.
     */
    public interface OnSelectionChangedListener {

        void onItemDeselected( IHTRDocumentManagerBO deselectedExpense, int position );

        void onSelectionChanged( List<IHTRDocumentManagerBO> selectedItems );

        void onItemSelected( IHTRDocumentManagerBO selectedItem, int position );

    }

    /**
     * Key used only in the loader bundle, for the fallback date range.
     */
    private static final String LOAD_DEFAULT_DATE_RANGE_ARG = "defaultDateRangeTag";
    /**
     * Key shared by the arguments, the saved state and the loader bundle for the current
     * DraftsFilterInfo.
     */
    private static final String LOAD_FILTER_INFO_ARG = "loadingDates";

    private HRSupportedEmptyRecyclerView expensesList;


    private DraftsFilterInfo filterInfo;

    private ExpensesDetailedListAdapter adapter;


    private OnNewExpensesRequestedListener onNewExpensesRequestedListener;

    private OnDocumentClickedListener onDocumentClickedListener;

    private OnSelectionModeChangedListener onSelectionModeChangedListener;

    private OnSelectionChangedListener onSelectionChangedListener;


    /**
     * Background loader. Its result is shown through onJobExecuted, and onNullResult clears the
     * list.
     */
    private AsyncJob<List<IHTRDocumentManagerBO>> expensesLoader = new SimpleAsyncJob<List<IHTRDocumentManagerBO>>() {
        @Override
        public List<IHTRDocumentManagerBO> onExecuteInBackground(Bundle loaderParams, errorInfo err ) {
            IHRDateRange defaultDateRange = loaderParams.getParcelable( LOAD_DEFAULT_DATE_RANGE_ARG );
            DraftsFilterInfo filterInfo = loaderParams.getParcelable( LOAD_FILTER_INFO_ARG );

            // Without filter info no listing is attempted and null is returned.
            if( filterInfo != null ) {
                // The filter's date range is used when set, otherwise the module download range.
                // The first flag is true when no status filter is set or any of statuses 0 to 3 is
                // active. The second flag is true when no status filter is set or status 4 is
                // active. Example: only status 4 active gives false and true.
                List<IHTRDocumentManagerBO> expenses = HTRLister.doListConcreteDocumentManagerBO(
                        filterInfo.isDateRangeFilterSet() ? filterInfo.getDateRange() : defaultDateRange,
                        !filterInfo.isStatusFilterSet() || filterInfo.isStatusActive( 0 )
                                || filterInfo.isStatusActive( 2 ) || filterInfo.isStatusActive( 1 )
                                || filterInfo.isStatusActive( 3 ),
                        !filterInfo.isStatusFilterSet() || filterInfo.isStatusActive( 4 ),
                        err );

                // The flags above only choose which groups to fetch. With a status filter set,
                // each document's status is resolved through DraftStatusResolver, and the document
                // is kept only if that exact status is active. A null list is returned as is.
                if( expenses != null && filterInfo.isStatusFilterSet() ){
                    List<IHTRDocumentManagerBO> filteredExpenses = new ArrayList<>();

                    for( IHTRDocumentManagerBO documentMgr : expenses ) {
                        if( filterInfo.isStatusActive( DraftStatusResolver.resolveAttributes( DocumentManagersListFragment.this.getContext(), documentMgr ).getStatus() ) ) {
                            filteredExpenses.add( documentMgr );
                        }
                    }

                    return filteredExpenses;
                }else{
                    return expenses;
                }
            }else{
                return null;
            }
        }

        @Override
        public void onJobExecuted(List<IHTRDocumentManagerBO> resultValue) {
            // The type filters are applied after every load, so they stay in force across
            // refreshes.
            adapter.setItems( resultValue );

            adapter.filterByExpenseType( filterInfo.getExpenseTypeFilter() );
            adapter.filterByPaymentType( filterInfo.getPaymentTypeFilter() );
        }

        @Override
        public void onNullResult() {
            super.onNullResult();

            adapter.clearItems();
        }
    };




    /**
     * The default filter goes into the arguments, and onCreate reads it from there unless saved
     * state exists.
     */
    public static DocumentManagersListFragment newInstance( DraftsFilterInfo defaultFilterInfo ){
        Bundle extras = new Bundle();
        extras.putParcelable( LOAD_FILTER_INFO_ARG, defaultFilterInfo );

        DocumentManagersListFragment fragment = new DocumentManagersListFragment();
        fragment.setArguments( extras );
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is optional. Only interfaces the host context implements get wired up; the
        // rest stay null and their events are dropped.
        if( context instanceof OnNewExpensesRequestedListener ){
            onNewExpensesRequestedListener = (OnNewExpensesRequestedListener) context;
        }

        if( context instanceof OnDocumentClickedListener ){
            onDocumentClickedListener = (OnDocumentClickedListener) context;
        }

        if( context instanceof OnSelectionModeChangedListener ){
            this.onSelectionModeChangedListener = (OnSelectionModeChangedListener) context;
        }

        if( context instanceof OnSelectionChangedListener ) {
            onSelectionChangedListener = (OnSelectionChangedListener) context;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so a filter chosen later through setFilterInfo survives
        // recreation.
        if( savedInstanceState != null ) {
            filterInfo = savedInstanceState.getParcelable( LOAD_FILTER_INFO_ARG );
        }else if( getArguments() != null ){
            filterInfo = getArguments().getParcelable( LOAD_FILTER_INFO_ARG );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable( LOAD_FILTER_INFO_ARG, filterInfo );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.htr_fragment_expense_drafts_list, container, false );

        expensesList = v.findViewById( R.id.expenses_drafts_list );

        adapter = new ExpensesDetailedListAdapter();
        // Maps the adapter's three-index callbacks onto the two-argument listener. A selection
        // passes actualSelection, and a deselection passes newSelectedItemIdx.
        adapter.setSelectionTrackerListener(new SelectableRecyclerAdapter.SelectionTrackerListener<IHTRDocumentManagerBO>() {
            @Override
            public void onItemSelected( IHTRDocumentManagerBO selectedItem, int previousSelectedItemIdx, int actualSelection) {
                if( onSelectionChangedListener != null ){
                    onSelectionChangedListener.onItemSelected( selectedItem, actualSelection );
                }
            }

            @Override
            public void onItemDeselected( IHTRDocumentManagerBO deselectedItem, int actualSelectionIdx, int newSelectedItemIdx) {
                if( onSelectionChangedListener != null ){
                    onSelectionChangedListener.onItemDeselected( deselectedItem, newSelectedItemIdx );
                }
            }

            @Override
            public void onSelectionChanged( List<IHTRDocumentManagerBO> selectedItems) {
                if( onSelectionChangedListener != null ){
                    onSelectionChangedListener.onSelectionChanged( selectedItems );
                }
            }
        });
        adapter.setOnSelectionModeListener(new SelectableRecyclerAdapter.OnSelectionModeListener() {
            @Override
            public void onSelectionModeChanged(boolean isSelectionMode) {
                // The options menu is rebuilt on every switch into or out of selection mode.
                invalidateOptionsMenu();

                if( onSelectionModeChangedListener != null ){
                    onSelectionModeChangedListener.onSelectionModeChanged( isSelectionMode );
                }
            }
        });

        expensesList.setLayoutManager( new LinearLayoutManager( getContext() ) );
        expensesList.addItemDecoration( new InsetDividerItemDecoration( getContext(), DividerItemDecoration.VERTICAL ) );
        expensesList.setAdapter( adapter );

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping the empty list asks the host to start a new expense.
        expensesList.setOnEmptyViewClickedListener(new HRSupportedEmptyRecyclerView.OnEmptyViewClickedListener() {
            @Override
            public void onEmptyViewClicked() {
                if( DocumentManagersListFragment.this.onNewExpensesRequestedListener != null ){
                    DocumentManagersListFragment.this.onNewExpensesRequestedListener.onNewExpenseRequested();
                }
            }
        });
        // A short click opens a document and a long click is forwarded separately; both are
        // dropped if the host lacks the listener.
        adapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRDocumentManagerBO>() {
            @Override
            public void onItemClick(IHTRDocumentManagerBO itemClicked) {
                if( DocumentManagersListFragment.this.onDocumentClickedListener != null ){
                    DocumentManagersListFragment.this.onDocumentClickedListener.onDocumentClicked( itemClicked );
                }
            }

            @Override
            public void onItemLongClick(IHTRDocumentManagerBO itemClicked) {
                if( DocumentManagersListFragment.this.onDocumentClickedListener != null ){
                    DocumentManagersListFragment.this.onDocumentClickedListener.onDocumentLongClicked( itemClicked );
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the fragment starts, so returning from another screen shows fresh data.
        refreshData();
    }



    public void refreshData() {
        Bundle loaderParams = new Bundle();
        // The expense module config is cast to HRModuleConfigHTRExpense, and its download range is
        // the fallback used when the filter has no date range of its own.
        loaderParams.putParcelable( LOAD_DEFAULT_DATE_RANGE_ARG, ((HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule( "EXPENSE" ).getModuleConfig()).getDownloadRange() );
        loaderParams.putParcelable( LOAD_FILTER_INFO_ARG, filterInfo );

        errorInfo err = new errorInfo();
        // A new errorInfo is created for each refresh and handed to the job manager together with
        // the loader.
        createAsyncJobManager( loaderParams, expensesLoader, err ).execute();
    }

    public List<IHTRDocumentManagerBO> getSelectedItems( ){
        // Relies on onCreateView having run, since the adapter is created there.
        return adapter.getSelectedItems();
    }

    /**
     * Needs the adapter, so it can only be called after onCreateView.
     */
    public void setSelectionMode( boolean enableSelectionMode ) {
        if( enableSelectionMode ) {
            adapter.startSelectionMode();
        }else {
            adapter.endSelectionMode();
        }
    }

    /**
     * Also writes the filter into the arguments, then reloads at once.
     */
    public void setFilterInfo( DraftsFilterInfo filterInfo) {
        this.filterInfo = filterInfo;

        // The arguments are null when the fragment was built without newInstance; in that case
        // only the field and saved state carry the filter.
        if( getArguments() != null ){
            getArguments().putParcelable( LOAD_FILTER_INFO_ARG, filterInfo );
        }

        refreshData();
    }


}
