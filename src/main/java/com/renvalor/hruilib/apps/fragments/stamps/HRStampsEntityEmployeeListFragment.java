/*
 * Module screen listing today's stamp activity summary per entity and employee in a vertical
 * RecyclerView. Once the view exists, an async job asks the stamps module config in the background
 * for the summary over today's one-day range. On completion it stores the list and binds a freshly
 * created adapter to it. The list is also saved to and restored from the memory bundle under a
 * fixed key.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.hrinterfaces.GTL.IHRStampsEntityEmployee;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hruilib.GTL.fragments.HRRealTimeStampMultiQuickStampReceiverFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.HRStampsEntityEmployeeAdapter;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;

import java.util.ArrayList;
import java.util.List;

public class HRStampsEntityEmployeeListFragment extends HRModuleFragment {

    /* ****************************************************************************************************************
     * Declarations.
     * ****************************************************************************************************************/

    private HRStampsEntityEmployeeAdapter entitiesEmployeesRecyclerAdapter;
    private RecyclerView recyclerView;

    /**
     * Result of the last fetch; null until a fetch completes or a memory restore sets it.
     */
    private List<IHRStampsEntityEmployee> entityEmployeeDaos;

    /**
     * The same key must be used by onSaveMemoryData and onRestoreMemoryData for the list to come
     * back.
     */
    private final String ENTITIES_EMPLOYEES_TAG = "entitiesEmployees";

    /* ****************************************************************************************************************
     * Constructor
     * ****************************************************************************************************************/

    public HRStampsEntityEmployeeListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this view
     *
     * @param moduleName the name of the module
     * @return the new instance.
     */
    public static HRStampsEntityEmployeeListFragment newInstance(String moduleName) {
        HRStampsEntityEmployeeListFragment fragment = new HRStampsEntityEmployeeListFragment();
        // The arguments come from another fragment class's static helper and are built from the
        // module name alone.
        Bundle args = HRRealTimeStampMultiQuickStampReceiverFragment.newModuleFragmentArguments(moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    /* ****************************************************************************************************************
     * Module config
     * ****************************************************************************************************************/

    /**
     * Get the current module config
     */
    protected HRModuleConfigStamps getModuleConfig() {
        // Unchecked cast of the inherited config; any other config type throws ClassCastException
        // here.
        return (HRModuleConfigStamps) moduleConfig;
    }

    /* ****************************************************************************************************************
     * Override
     * ****************************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hr_entities_employees_stampings, container, false);

        // recycler view
        recyclerView = view.findViewById(R.id.recycler_view);
        // LinearLayoutManager's default orientation gives a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view starts a fetch, so recreating the view reloads today's data.
        fetchStampings();
    }

    /* ****************************************************************************************************************
     * Save Memory Data
     * ****************************************************************************************************************/

    @Override
    protected void onSaveMemoryData(MemoryBundle bundle) {
        super.onSaveMemoryData(bundle);

        // The list is stored as it stands and is null if no fetch has finished yet.
        bundle.put(ENTITIES_EMPLOYEES_TAG, entityEmployeeDaos);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle bundle) {
        super.onRestoreMemoryData(bundle);

        // Unchecked cast back to the list type that onSaveMemoryData stored under the same key.
        entityEmployeeDaos = (List<IHRStampsEntityEmployee>) bundle.get(ENTITIES_EMPLOYEES_TAG);
    }

    /* ****************************************************************************************************************
     * Private methods
     * ****************************************************************************************************************/

    private void fetchStampings() {
        // Error holder handed to the job manager; the background step writes failures into the
        // error object it receives.
        errorInfo errorInfo = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<List<IHRStampsEntityEmployee>>() {
            @Override
            public List<IHRStampsEntityEmployee> onExecuteInBackground(Bundle jobBundle, errorInfo error) {

                List<IHRStampsEntityEmployee> daos = new ArrayList<>();
                // Without a module config the job returns an empty list rather than null, so the
                // adapter always gets a list.
                if (getModuleConfig() != null) {
                    // toOneDayRange on today limits the summary to the current day.
                    daos.addAll(getModuleConfig().listActivitySummary(HRDate.today().toOneDayRange(), error));
                }
                return daos;
            }

            @Override
            public void onJobExecuted(List<IHRStampsEntityEmployee> entityEmployees) {
                entityEmployeeDaos = entityEmployees;


                // A new adapter is built on each fetch and replaces any previous one on the
                // RecyclerView.
                entitiesEmployeesRecyclerAdapter = new HRStampsEntityEmployeeAdapter(getActivity());
                entitiesEmployeesRecyclerAdapter.setEntitesEmployees(entityEmployeeDaos);
                recyclerView.setAdapter(entitiesEmployeesRecyclerAdapter);
                // Makes the new adapter draw from the list it was just given.
                entitiesEmployeesRecyclerAdapter.notifyDataSetChanged();


            }
        }, errorInfo).execute();
    }

    /* ****************************************************************************************************************
     * Activity title override
     * ****************************************************************************************************************/

    @Override
    public String getActivityTitleOverride(Context context) {
        // The title comes from a fixed string resource, not from the module's name.
        return context.getString(R.string.ent_emp_stampings_title);
    }

}
