/*
 * Shows two horizontally scrolling dashboard lists: expired audit surveys, and clickable items
 * built from incident reportings and audit actions. The inspection and incident module
 * configurations are resolved once in onCreate. onCreateView then uses them to decide which
 * sections are visible, and refreshData uses them to decide which data are fetched. onViewCreated
 * builds both adapters and routes their card events to the host through OnItemActionsListener, so
 * refreshData, which fills the adapters from two background jobs, depends on onViewCreated having
 * run first.
 */
package com.renvalor.hruilib.HAU.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;
import com.renvalor.hrobjects.HAU.HRAuditAction;
import com.renvalor.hrobjects.HAU.HRAuditReporting;
import com.renvalor.hrobjects.HAU.HRAuditSurvey;
import com.renvalor.hrobjects.HAU.HRAuditTimelineFilter;
import com.renvalor.hrobjects.HAU.HRAuditTimelineItemsComparator;
import com.renvalor.hrobjects.HAU.HRAuditTimelineLister;
import com.renvalor.hrobjects.HAU.HRModuleConfigHAU;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hruilib.HAU.activities.ZAuditActivity;
import com.renvalor.hruilib.HAU.adapters.ZAuditDashboardAdapter;
import com.renvalor.hruilib.HAU.adapters.ZAuditDashboardClickableItemsAdapter;
import com.renvalor.hruilib.HAU.adapters.ZAuditDashboardSurveysAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.DashboardListsFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZAuditDashboardListsFragment extends DashboardListsFragment {


    private ImageView surveysIcon;
    private TextView surveysDescription;
    private HRSupportedEmptyRecyclerView surveysList;
    private TextView surveysEmptyMessage;
    private ZAuditDashboardSurveysAdapter surveysAdapter;

    private ImageView clickableItemsIcon;
    private TextView clickableItemsDescription;
    private HRSupportedEmptyRecyclerView clickableItemsList;
    private TextView clickableItemsEmptyMessage;
    private ZAuditDashboardClickableItemsAdapter clickableItemsAdapter;

    /**
     * Resolved in onCreate. Null means that module is not available, and each field is checked
     * before sections are shown or data loaded.
     */
    HRModuleConfigHAU moduleConfigHAUInsp;
    HRModuleConfigHAU moduleConfigHAUIncident;

    /**
     * Bundle key under which refreshData passes the download range to the survey background job.
     */
    private static final String DATE_RANGE_TAG = "date";

    /**
     * Host callback, set only if the host implements the interface. Otherwise it stays null and
     * the null checks below drop every card event.
     */
    private OnItemActionsListener onItemActionsListener;

    public static ZAuditDashboardListsFragment newInstance() {
        return new ZAuditDashboardListsFragment();
    }


    /**
     * Events forwarded from both lists to the host: a survey tapped, the add-new card tapped, or
     * an existing clickable item tapped.
     */
    public interface OnItemActionsListener {
        void onSurveyClicked(HRAuditSurvey selectedSurvey);
        void onNewClickableListItemRequested();
        void onClickableListItemClicked(IHRAuditClickableListItem selectedItem);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (context instanceof OnItemActionsListener) {
            onItemActionsListener = (OnItemActionsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here rather than in onCreateView because onCreateView and refreshData both read
        // these fields.
        moduleConfigHAUInsp = HRModuleConfigHAU.resolveModuleForInsp();
        moduleConfigHAUIncident = HRModuleConfigHAU.resolveModuleForIncident();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hau_fragment_dashboard_lists, container, false);
        surveysIcon = view.findViewById(R.id.surveys_icon);
        surveysDescription = view.findViewById(R.id.surveys_description);
        surveysList = view.findViewById(R.id.surveys_list_view);
        surveysEmptyMessage = view.findViewById(R.id.surveys_empty_message);

        clickableItemsIcon = view.findViewById(R.id.clickable_items_icon);
        clickableItemsDescription = view.findViewById(R.id.clickable_items_description);
        clickableItemsList = view.findViewById(R.id.clickable_items_list_view);
        clickableItemsEmptyMessage = view.findViewById(R.id.clickable_items_empty_message);

        // The surveys section is shown only with the inspection module. When it is hidden, the
        // empty view is forced gone too, so no empty message appears.
        boolean hasInspEnabled = moduleConfigHAUInsp != null;
        int visibility = hasInspEnabled ? View.VISIBLE : View.GONE;
        surveysIcon.setVisibility(visibility);
        surveysDescription.setVisibility(visibility);
        surveysList.setVisibility(visibility);
        surveysEmptyMessage.setVisibility(visibility);
        surveysList.setForceEmptyViewVisibilityGone(!hasInspEnabled);

        boolean isIncidentEnabled = moduleConfigHAUIncident != null;
        // The clickable items section is shown if either module is present, since it mixes
        // incident reportings and inspection actions. Example: inspection null and incident set
        // gives surveys GONE and clickable items VISIBLE; both null hides everything.
        visibility = isIncidentEnabled || hasInspEnabled ? View.VISIBLE : View.GONE;
        clickableItemsIcon.setVisibility(visibility);
        clickableItemsDescription.setVisibility(visibility);
        clickableItemsList.setVisibility(visibility);
        clickableItemsEmptyMessage.setVisibility(visibility);
        clickableItemsList.setForceEmptyViewVisibilityGone(!hasInspEnabled
                && !isIncidentEnabled);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        surveysList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        surveysList.addItemDecoration(getDefaultItemDecoration());
        surveysAdapter = new ZAuditDashboardSurveysAdapter();
        // Survey cards only forward clicks, casting the card to HRAuditSurvey; the add-new
        // callback is left empty.
        surveysAdapter.setOnEventActionListener(new ZAuditDashboardAdapter.OnCardActionListener() {
            @Override
            public void onCardClick(IHRAuditDashboardCard item) {
                if (onItemActionsListener != null) {
                    onItemActionsListener.onSurveyClicked((HRAuditSurvey) item);
                }
            }

            @Override
            public void onAddNewCard() {
                // Unused
            }
        });
        surveysList.setAdapter(surveysAdapter);

        clickableItemsList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        clickableItemsList.addItemDecoration(getDefaultItemDecoration());
        clickableItemsAdapter = new ZAuditDashboardClickableItemsAdapter();
        // Tapping an existing card forwards it as IHRAuditClickableListItem. Tapping the add-new
        // card, which the adapter shows only when an incident module exists, asks the host to
        // create a new item.
        clickableItemsAdapter.setOnEventActionListener(new ZAuditDashboardClickableItemsAdapter.OnCardActionListener() {
            @Override
            public void onCardClick(IHRAuditDashboardCard item) {
                if (onItemActionsListener != null) {
                    onItemActionsListener.onClickableListItemClicked((IHRAuditClickableListItem) item);
                }
            }

            @Override
            public void onAddNewCard() {
                if (onItemActionsListener != null) {
                    onItemActionsListener.onNewClickableListItemRequested();
                }
            }
        });
        clickableItemsList.setAdapter(clickableItemsAdapter);
    }

    @Override
    public void refreshData() {
        // Both jobs below share this args bundle and errorInfo instance and run independently, so
        // either list may update first.
        Bundle args = new Bundle();
        errorInfo errorInfo = new errorInfo();
        args.putParcelable(DATE_RANGE_TAG, ZAuditActivity.DOWNLOAD_RANGE);

        createAsyncJobManager(args, new SimpleAsyncJob<List<HRAuditSurvey>>() {
            @Override
            public List<HRAuditSurvey> onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                // Starts empty so the adapter gets an empty list, not null, when the inspection
                // module is absent.
                List listItems = new ArrayList<>();

                if (moduleConfigHAUInsp != null) {
                    IHRDateRange range = (IHRDateRange) args.getParcelable(DATE_RANGE_TAG);
                    HRAuditTimelineLister maker = new HRAuditTimelineLister();

                    // Lists the logged user's timeline items within the download range, keeps only
                    // expired ones, then sorts them with the timeline comparator built with true.
                    listItems = maker.list(HRAppBasket.get().getLoggedUser().getUserId(), range,
                            HRAuditTimelineFilter.getOnlyExpiredFilter(getContext()), errorInfo);

                    Collections.sort(listItems, new HRAuditTimelineItemsComparator(true));
                }

                return listItems;
            }

            @Override
            public void onJobExecuted(List<HRAuditSurvey> result) {
                // Runs after the background work and relies on onViewCreated having already set
                // surveysAdapter.
                surveysAdapter.setItems(result);
            }
        }, errorInfo).execute();

        createAsyncJobManager(args, new SimpleAsyncJob<List<IHRAuditClickableListItem>>() {
            @Override
            public List<IHRAuditClickableListItem> onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                List<IHRAuditClickableListItem> listItems = new ArrayList<>();

                // Incident reportings are added before audit actions and neither list is sorted
                // here, so the adapter receives them in that order. Both queries pass null and
                // empty strings for every argument after the user id.
                if (moduleConfigHAUIncident != null) {
                    listItems.addAll(HRAuditReporting.list(HRAppBasket.get().getLoggedUser().getUserId(),
                            null, "", "", "", "",
                            "", "", "", errorInfo));
                }

                if (moduleConfigHAUInsp != null) {
                    listItems.addAll(HRAuditAction.list(HRAppBasket.get().getLoggedUser().getUserId(),
                            null, "", "", "", "",
                            "", "", "", errorInfo));
                }

                return listItems;
            }

            @Override
            public void onJobExecuted(List<IHRAuditClickableListItem> result) {
                clickableItemsAdapter.setItems(result);
            }
        }, errorInfo).execute();
    }

}
