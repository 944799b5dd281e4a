/*
 * Base class for dashboard screens that keep an activities list, with a grand-total button, in a
 * bottom sheet. onCreateBottomSheet inflates the sheet and wires the adapter, its listeners and
 * the recycler. On start, and whenever an observed object updates, counters are recalculated after
 * a short delay. The results come back through the CountersCallback methods, which refresh the
 * list and the sheet. The manager holds this activity as its callback only between onStart and
 * onStop. Subclasses can enable multi-employee handling by overriding the hooks that hasMEH reads;
 * by default those hooks return null, so the feature stays off.
 */
package com.renvalor.hruilib.hrbase.activities;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter;
import com.renvalor.hruilib.apps.managers.ActivitiesListInfoViewManager;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.zcontrolslib.decorations.HeaderItemDecoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class DashboardActivity extends HRLoggedAppActivity implements ActivitiesListInfoViewManager.CountersCallback {
	/**
	 * Computes the list counters asynchronously and reports them to the registered callback.
	 */
	private ActivitiesListInfoViewManager activitiesListInfoViewManager = new ActivitiesListInfoViewManager();
	/**
	 * In milliseconds, as used by Handler.postDelayed.
	 */
	private static final long CALCULATE_COUNTERS_DELAY = 150;

	private RecyclerView activitiesList;
	private ActivitiesListItemsAdapter activitiesListAdapter;
	private Button activitiesListGrandTotal;

	@Override
	protected boolean shouldInflateBottomSheet() {
		return true;
	}

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected int getSingleFrameContainerId() {
        return R.layout.activity_single_refreshable_frame_no_padding;
    }

    @Override
	protected boolean onCreateBottomSheet(LayoutInflater inflater, ViewGroup container) {
		// inflate the bottom container layout
		inflater.inflate(R.layout.base_layout_activities_list, container);

		// set click listener for entire bottom sheet clickable area
		container.findViewById(R.id.clickable_peek).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expandBottomSheet();
			}
		});

		// initialize recycler view for activity list
		activitiesList = container.findViewById(R.id.activities_list);
		activitiesListGrandTotal = container.findViewById(R.id.activities_list_grand_total);
		activitiesListAdapter = new ActivitiesListItemsAdapter();
		activitiesListAdapter.setOnActivitiesListItemClickedListener(new ActivitiesListItemsAdapter.OnActivitiesListItemClickedListener() {
			@Override
			public void onActivitiesListItemClicked(ActivitiesListItemsAdapter.HighlightedItemInfo itemInfo) {
				// A click navigates only when the item has highlighted entries and its linked id
				// resolves to a menu item; otherwise it is ignored.
				if (itemInfo.getHighlightedItemsCount() > 0) {
					NavigationMenuItem menuItem = navigationListMenu.findItemById(itemInfo.getNavigationMenuItemIdLink());
					if (menuItem != null) {
						// navigate to the linked menu item and pass its click arguments
						onNavigationItemSelected(menuItem, 0, itemInfo.getOnClickArguments());
					}
				}
			}
		});
		activitiesListAdapter.setOnActivitiesListGrandTotalUpdateListener(new ActivitiesListItemsAdapter.OnActivitiesListGrandTotalUpdateListener() {
			@Override
			public void onActivitiesListGrandTotalUpdate(int grandTotal) {
				updateActivitiesListUI(grandTotal);
			}
		});
		activitiesList.setAdapter(activitiesListAdapter);
		activitiesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		activitiesList.addItemDecoration(new HeaderItemDecoration(activitiesListAdapter));
		// -1 hides the total until the first calculation reports a value.
		updateActivitiesListUI(-1);

		return true;
	}

	@Override
	public void update(IObservableTarget observedObject, List<String> arguments) {
		super.update(observedObject, arguments);
		// Any change to an observed object triggers a counter recalculation.
		invalidateActivitiesList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		activitiesListInfoViewManager.registerCallback(this);
		invalidateActivitiesList();
	}

	@Override
	protected void onStop() {
		// The callback is removed before super.onStop so results are not delivered to a stopped
		// activity.
		activitiesListInfoViewManager.removeCallback();
		super.onStop();
	}

	@Override
	protected void addTargetingObjects(Set<String> targetingObjects) {
		super.addTargetingObjects(targetingObjects);
		// Adds the manager's targeting objects so that changes to them reach update() and refresh
		// the counters.
		targetingObjects.addAll(activitiesListInfoViewManager.getTargetingObjects());
	}

	/**
	 * Counts below 1 hide the button, so 0 is hidden and 5 shows "5". If the sheet views are only
	 * partly set up, the button is hidden whenever it exists.
	 */
	private void updateActivitiesListUI(int count) {
		if(haveActivitiesList()) {
			if(count < 1) {
				activitiesListGrandTotal.setVisibility(View.GONE);
			} else {
				activitiesListGrandTotal.setVisibility(View.VISIBLE);
				activitiesListGrandTotal.setText(String.valueOf(count));
			}
		} else if (activitiesListGrandTotal != null){
			activitiesListGrandTotal.setVisibility(View.GONE);
		}
	}

	protected void invalidateActivitiesList() {
		// delay counters calculation
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activitiesListInfoViewManager.calculatesCountersAsync(DashboardActivity.this);
			}
		}, CALCULATE_COUNTERS_DELAY);
	}

	@Override
	public void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> menuItemsCounters) {
		// The counters themselves are not used here; the bottom sheet is just invalidated so it
		// redraws.
		invalidateBottomSheet();
	}

	@Override
	public void onActivitiesListItemsInfoCalculated(List<ActivitiesListItemsAdapter.HighlightedItemInfo> modifiedActivities, int grandTotal) {
		setActivitiesListItems(modifiedActivities);
		invalidateBottomSheet();
	}

	public void setActivitiesListItems(List<ActivitiesListItemsAdapter.HighlightedItemInfo> items) {
		if (items != null && haveActivitiesList()) {
			// Sorts the caller's list in place by the items' natural order. Calls that pass null,
			// or that arrive before the sheet exists, are ignored.
			Collections.sort(items);
			activitiesListAdapter.setItemsInfo(items);
			activitiesListAdapter.notifyDataSetChanged();
		}
	}

	private boolean haveActivitiesList() {
		return activitiesList != null && activitiesListAdapter != null && activitiesListGrandTotal != null;
	}

	protected void addHRBaseDownloadUnit(HRBaseDownloadUnit unit, boolean forceDownload) {
		// forceDownload makes the unit skip its cache. The unit is queued with UI priority, and
		// the activity then listens on the unit's tag.
		unit.setIgnoreCache(forceDownload);
		DownloadManager.get().addDownloadUnitUIPriority(this, unit);
		startListeningOnUnit(unit.getTag(), 1);
	}

	@Override
	public boolean onCreateActivityOptionsMenu(Menu menu) {
		// inflate the menu
		getMenuInflater().inflate(R.menu.menu_dashboard, menu);
		return super.onCreateActivityOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareActivityOptionsMenu(Menu menu) {
		// Expects this item to be in menu_dashboard. It is shown only while hasMEH returns true.
		MenuItem mehEditEmployee = menu.findItem(R.id.meh_edit_selected_employee);
		mehEditEmployee.setVisible(hasMEH());

		return super.onPrepareActivityOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.meh_edit_selected_employee) {
			return onMEHEditSelectEmployee();
		}

		return super.onOptionsItemSelected(item);
	}

    // default impl for MEH
	public boolean hasMEH() {
		// Both hooks return null by default, so this is false unless a subclass supplies a module
		// config.
		return getMEHModuleConfig() != null &&
				getMEHModuleConfig().hasMultiEmployeeHandling(getMEHSelectEmployeeDateRange());
	}

	public IHRModuleConfig getMEHModuleConfig() {
		return null;
	}

	public IHRDateRange getMEHSelectEmployeeDateRange() {
		return null;
	}

    /**
     * Returns the result of onOptionsItemSelected for the MEH item; the default false leaves the
     * selection unhandled.
     */
    public boolean onMEHEditSelectEmployee() {
		return false;
	}
}
