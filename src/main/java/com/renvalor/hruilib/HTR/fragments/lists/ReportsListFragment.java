/*
 * Shows the expense reports and, below them, the travels of the report last tapped. On each
 * onStart, refreshData runs reportsLoader in the background. The loader reads the expense module's
 * configuration, builds a filter over its download range and lists the reports. When the job ends,
 * the reports list is replaced and the travels list is cleared. Tapping a report fills the lower
 * list with that report's travels.
 */
package com.renvalor.hruilib.HTR.fragments.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.workobjects.HTRFilter;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HTR.adapters.ReportTravelsAdapter;
import com.renvalor.hruilib.HTR.adapters.ReportsListAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

import java.util.List;

/**
 * The expense reports of the logged employee over the expense module's download range
 * (ReportsListAdapter); the tapped report's travels are listed below it (ReportTravelsAdapter).
 */
public class ReportsListFragment extends HRFragment
{
    private ReportsListAdapter reportsAdapter;
    private ReportTravelsAdapter travelsAdapter;

    /**
     * The same job instance is reused by every refresh. Its result callback uses both adapters,
     * which exist from onCreateView onward.
     */
    private final AsyncJob<List<IHTRReportBO>> reportsLoader = new SimpleAsyncJob<List<IHTRReportBO>>()
    {
        @Override
        public List<IHTRReportBO> onExecuteInBackground(Bundle args, errorInfo ei)
        {
            // The "EXPENSE" module's configuration is read as the expense configuration, to get
            // the download range that the filter covers.
            HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
            HTRFilter filter = new HTRFilter("EXPENSE", false);
            filter.setDates(config.getDownloadRange());
            return HTRLister.doListReportBO(filter, ei);
        }

        @Override
        public void onJobExecuted(List<IHTRReportBO> result)
        {
            reportsAdapter.setItems(result);
            // Travels of a report from the previous load are cleared, so they are not shown under
            // a list that may no longer contain that report.
            travelsAdapter.clearItems();
        }
    };

    public static ReportsListFragment newInstance()
    {
        return new ReportsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.htr_fragment_reports_list, container, false);

        reportsAdapter = new ReportsListAdapter();
        reportsAdapter.setOnItemClickListener(new ClickableListRecyclerAdapter.OnItemClickListener<IHTRReportBO>()
        {
            @Override
            public void onItemClick(IHTRReportBO clickedItem)
            {
                // Each tap replaces the lower list; it is not merged with the travels shown
                // before.
                travelsAdapter.setItems(clickedItem.getTravels());
            }

            @Override
            public void onItemLongClick(IHTRReportBO longClickedItem)
            {
            }
        });
        RecyclerView reportsList = root.findViewById(R.id.reports_list);
        reportsList.setLayoutManager(new LinearLayoutManager(getContext()));
        reportsList.setAdapter(reportsAdapter);

        travelsAdapter = new ReportTravelsAdapter();
        RecyclerView travelsList = root.findViewById(R.id.report_travels_list);
        travelsList.setLayoutManager(new LinearLayoutManager(getContext()));
        travelsList.setAdapter(travelsAdapter);
        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every onStart, so returning to the screen reloads the reports.
        refreshData();
    }

    public void refreshData()
    {
        // Each call makes a new job manager with a fresh errorInfo.
        createAsyncJobManager(reportsLoader, new errorInfo()).execute();
    }
}
