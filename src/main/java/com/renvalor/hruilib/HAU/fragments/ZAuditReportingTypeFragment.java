/*
 * Lets the user pick a company and then a reporting type for a new local audit reporting draft,
 * and hands the draft to the host once both are set. onViewCreated creates the draft, loads
 * companies in the background, wires up the company picker and may preselect the company from the
 * incident module configuration. Choosing a company stores its id, clears the type and reloads the
 * type list. Tapping a type stores its id and calls saveReportType, which validates both ids
 * before a background task marks the reporting for insertion and notifies
 * OnReportingTypeSavedListener.
 */
package com.renvalor.hruilib.HAU.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HAU.IHRAuditBottomBarButtonsHolder;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditReportingType;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hruilib.HAU.adapters.ZAuditReportingTypeAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.List;

/**
 * (Z Audit HAU)<br>
 * Fragment for reporting type selection
 */
public class ZAuditReportingTypeFragment extends HRFragment implements IHRAuditBottomBarButtonsHolder {

    /**
     * Bundle keys: the user id for the company loading job, and the pending-changes flag in the
     * saved instance state.
     */
    private static final String USER_ID_TAG = "userIdTag";
    private static final String PENDING_CHANGES_TAG = "hasPendingChanges";

    private SectionView companySectionView;
    private SectionView reportingTypeSectionView;
    private SearchablePickerView reportingCompanyView;
    private RecyclerView listView;
    private ZAuditReportingTypeAdapter reportingTypeAdapter;

    private HRAuditReporting reporting;

    private OnReportingTypeSavedListener onReportingTypeSavedListener;

    /**
     * True once the company or type has been changed since onViewCreated. A company preselected
     * from configuration does not count, because onViewCreated clears the flag afterward.
     */
    private boolean hasPendingChanges;

    /**
     * Default constructor
     */
    public ZAuditReportingTypeFragment() {
        this.hasPendingChanges = false;
        // Created in the constructor so it already exists when onCreateView attaches it to the
        // list.
        this.reportingTypeAdapter = new ZAuditReportingTypeAdapter();
    }

    /**
     * Callback interface called by this fragment
     */
    public interface OnReportingTypeSavedListener {

        /**
         * Callback method invoked after a reporting header has been saved
         *
         * @param reporting newly inserted reporting
         */
        void onReportingTypeSaved(HRAuditReporting reporting);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Assigned only when the host implements the interface, yet continueFillingReportingFields
        // calls it unconditionally, so the host must implement OnReportingTypeSavedListener.
        if (context instanceof OnReportingTypeSavedListener) {
            this.onReportingTypeSavedListener = (OnReportingTypeSavedListener) context;
        }
    }

    /**
     * Saves the reporting header
     */
    public void saveReportType() {
        // Nothing happens when validation fails; if the company is missing, the company picker is
        // then marked with an error.
        if (validateRequiredFields()) {
            continueFillingReportingFields();
        }
    }

    /**
     * Marks the reporting for insertion and notifies the listener
     */
    private void continueFillingReportingFields() {
        @SuppressLint("StaticFieldLeak") AsyncObservableTask<Void, Void, HRAuditReporting> asyncObservableTask;

        asyncObservableTask = new AsyncObservableTask<Void, Void, HRAuditReporting>() {

            @Override
            protected HRAuditReporting doInBackground(Void... params) {
                // Marks the fragment's own reporting instance for insertion and returns that same
                // instance, so the listener receives the object this fragment keeps editing.
                reporting.setLocalStatusInsert();
                return reporting;
            }

            @Override
            protected void onPostExecute(HRAuditReporting result) {
                super.onPostExecute(result);
                onReportingTypeSavedListener.onReportingTypeSaved(result);
            }
        };
        registerAsyncTask(asyncObservableTask);
        asyncObservableTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hau_fragment_reporting_type, container, false);

        this.companySectionView = view.findViewById(R.id.company_section);
        this.reportingTypeSectionView = view.findViewById(R.id.reporting_type_section);
        reportingCompanyView = view.findViewById(R.id.reporting_company);

        listView = view.findViewById(R.id.reporting_type_items_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(reportingTypeAdapter);
        // A tapped type is saved at once: its id is stored and saveReportType runs, with no
        // separate confirm step. If the company id is empty, validation fails and nothing is
        // passed on.
        reportingTypeAdapter.setOnItemClickListener(new ZAuditReportingTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IFilterableItem item, int position) {
                HRAuditReportingType reportingType = (HRAuditReportingType) item;
                reporting.setReportingTypeId(reportingType.getReportingTypeId());
                hasPendingChanges = true;
                saveReportType();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reportingCompanyView.setText("");
        reportingCompanyView.setTitle(R.string.reporting_type_company);
        companySectionView.setTitle(HRAuditReporting.getCompanyDescriptionSTATIC());
        reportingTypeSectionView.setTitle(HRAuditReporting.getReportingTypeDescriptionSTATIC());

        // Order matters here. The draft must exist before initCompanyFromConfig writes the company
        // into it, and hasPendingChanges is reset last so a configured default company is not
        // treated as a user change.
        initReporting();
        loadCompaniesAsync();
        addViewsListeners();
        initCompanyFromConfig();
        hasPendingChanges = false;
    }

    @Override
    public String getActivityTitleOverride(Context context) {
        return context.getString(R.string.audit_reporting);
    }

    /**
     * Initializes the current Reporting object
     */
    private void initReporting() {
        errorInfo errorInfo = new errorInfo();
        reporting = new HRAuditReporting();
        // Clears the new object's values, then creates its local draft.
        reporting.emptyValues();
        reporting.CreateLocalDraft(errorInfo);
    }

    /**
     * Creates button views listeners that aren't defined in the associated XML
     */
    private void addViewsListeners() {

        reportingCompanyView.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem item, TextView selectedItemView) {
                // The picker is filled from zoomCompanies, so a selected item is expected to be an
                // HRCompany; any other type makes the cast fail.
                HRCompany company = (HRCompany) item;
                selectedItemView.setText(company.getDescription());
                updateDepVarsFromCompany(company);
            }

            @Override
            public void onNoSelection(TextView selectedItemView) {
                // Do nothing
            }
        });
    }

    /**
     * @param company current selected company object
     */
    private void updateDepVarsFromCompany(HRCompany company) {
        reporting.setReportingCompanyId(company.getCompanyId());
        // Types are listed per company, so the type is cleared; otherwise a type chosen for the
        // previous company would survive a company change.
        reporting.setReportingTypeId("");
        hasPendingChanges = true;
        errorInfo errorInfo = new errorInfo();
        // Fetches the types valid today on the calling thread rather than in an async job, then
        // replaces the adapter contents.
        List<IFilterableItem> reportingTypes = HRAuditReporting.zoomReportingTypes(
                HRAppBasket.get().getLoggedUser().getUserId(),
                HRDate.today(), company, errorInfo);
        reportingTypeAdapter.setItems(reportingTypes);
    }

    /**
     * Loads the items list for company selection
     */
    private void loadCompaniesAsync() {
        Bundle args = new Bundle();
        // The user id travels in the bundle so that the background job reads it from args.
        args.putInt(USER_ID_TAG, HRAppBasket.get().getLoggedUser().getUserId());
        errorInfo errorInfo = new errorInfo();
        createAsyncJobManager(args, new SimpleAsyncJob<List<IFilterableItem>>() {
            @Override
            public List<IFilterableItem> onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                return HRAuditReporting.zoomCompanies(args.getInt(USER_ID_TAG), errorInfo);
            }

            @Override
            public void onJobExecuted(List<IFilterableItem> result) {
                // Gives the picker the loaded companies together with an intent for the generic
                // search activity tied to this picker.
                reportingCompanyView.setSearchableData(result, SearchGenericFilterableItemsActivity.getIntent(getContext(),
                        reportingCompanyView));
            }
        }, errorInfo).execute();
    }

    /**
     * Preselects the company from the incident module's user configuration. Nothing happens when
     * there is no incident module, no configured company id, or the primary-key lookup reports an
     * error. Otherwise the picker shows the company and its types are loaded just as if the user
     * had chosen it.
     */
    private void initCompanyFromConfig() {
        HRModuleConfigHAU hau = HRModuleConfigHAU.resolveModuleForIncident();
        if (hau != null) {
            String companyId = hau.getUserConfig().getCompanyId();
            if (companyId != null) {
                errorInfo info = new errorInfo();
                HRCompany company = new HRCompany();
                company.emptyValues();
                company.setCompany_id(companyId);
                company.getByPrimaryKey(info);
                if (info.isAllOk()) {
                    reportingCompanyView.setSelectedItem(company);
                    updateDepVarsFromCompany(company);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the flag goes into the saved state; the reporting itself is kept in the memory
        // bundle below.
        savedInstanceState.putBoolean(PENDING_CHANGES_TAG, hasPendingChanges);
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        // Stored and read back under the same "reporting" key, so save and restore must change
        // together.
        memoryBundle.put("reporting", reporting);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
        super.onRestoreMemoryData(savedInstanceState);
        reporting = (HRAuditReporting) savedInstanceState.get("reporting");
    }

    /**
     * Simple utility method for view status check
     *
     * @param valueCheck check result
     * @param view       current view
     * @return true if check is ok, false otherwise
     */
    private boolean checkView(boolean valueCheck, View view) {
        // Example: an empty company id with a visible picker gives valueCheck true, so the view is
        // marked with an error and false is returned. A hidden or null view always passes.
        boolean result = true;
        if (view != null && view.getVisibility() == View.VISIBLE && valueCheck) {
            result = false;
            setErrorConditionOnView(view);
        }
        return result;
    }

    /**
     * Validates all the required fields in this form
     *
     * @return true if all the fields have been filled, false otherwise
     */
    private boolean validateRequiredFields() {

        //Reset scroll motion
        resetErrorScrollStatus();

        // The company check marks the picker on failure, while the type check below only affects
        // the result and marks no view. Example: company set and type empty gives true & false, so
        // the result is false.
        boolean result =
                checkView(StringUtilities.isEmpty(reporting.getReportingCompanyId()), reportingCompanyView);

        // Controls error for reporting type
        result = result & !StringUtilities.isEmpty(reporting.getReportingTypeId());

        return result;
    }

    @Override
    public String getActionDescription(IHRAuditBottomBarButtonsHolder.ButtonType type, Context caller) {
        // Contributes no bottom bar actions: no description or icon, never visible or enabled, and
        // execAction does nothing.
        return null;
    }

    @Override
    public Drawable getActionIcon(IHRAuditBottomBarButtonsHolder.ButtonType type, Context caller) {
        return null;
    }

    @Override
    public boolean isVisibleAction(IHRAuditBottomBarButtonsHolder.ButtonType type) {
        return false;
    }

    @Override
    public boolean isEnabledAction(IHRAuditBottomBarButtonsHolder.ButtonType type) {
        return false;
    }

    @Override
    public void execAction(IHRAuditBottomBarButtonsHolder.ButtonType type) {

    }
}
