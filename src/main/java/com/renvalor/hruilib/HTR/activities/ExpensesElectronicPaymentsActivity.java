/*
 * Shows electronic card payment transactions in a master-detail screen and lets the user filter,
 * link and delete them. The list fragment shows transactions that match filterInfo. Clicking one
 * opens the summary fragment in the detail pane, and that fragment's item decides which link and
 * delete action buttons appear. Two download units are queued together, and when either reports
 * through update, or a send task dequeues, the list is asked to refresh. The isSelectionMode flag
 * is shared by the options menu, bottom sheet, action buttons and list fragment, so every change
 * to it invalidates all of them. Link and delete results come back through async jobs and child
 * activities, then through onActivityResult and manageResultCode.
 */
package com.renvalor.hruilib.HTR.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpenseElectronicPayments;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetCreditCardTransactions;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hrobjects.ws.HRwsHTRSendCredCardTransClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.filters.ElectronicPaymentsFilterInfo;
import com.renvalor.hruilib.HTR.activities.lists.ElectronicPaymentAttachableExpensesListActivity;
import com.renvalor.hruilib.HTR.activities.lists.ElectronicPaymentAttachableReportTravelsListActivity;
import com.renvalor.hruilib.HTR.fragments.lists.ElectronicPaymentsListFragment;
import com.renvalor.hruilib.HTR.fragments.summaries.ElectronicPaymentSummaryFragment;
import com.renvalor.hruilib.HTR.views.ElectronicPaymentsFilterView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExpensesElectronicPaymentsActivity extends HRLoggedAppActivity implements
	ElectronicPaymentsListFragment.OnElectronicPaymentClickedListener,
	ElectronicPaymentsListFragment.OnElectronicPaymentSelectionChangedListener,
	ElectronicPaymentsListFragment.OnElectronicPaymentSelectionModeChangedListener {

	/**
	 * Fragment tags and state keys. FILTER_INFO_TAG is used both as the launching intent's extra
	 * name and as the saved-state key.
	 */
	private static final String ELECTRONIC_PAYMENT_SUMMARY_FRAGMENT_TAG = "electronicPaymentSummaryFragment";

	private static final String ELECTRONIC_PAYMENTS_LIST_FRAGMENT_TAG = "electronicPaymentsListFragment";

	private static final String SELECTION_MODE_TAG = "selectionMode";

	private static final String FILTER_INFO_TAG = "filterInfo";

	/**
	 * Request codes for the three child activities. In onActivityResult only
	 * OPEN_NEW_DOCUMENT_MANAGER_EDITOR gets special handling; the other two go straight to
	 * manageResultCode.
	 */
	private static final int OPEN_NEW_DOCUMENT_MANAGER_EDITOR = 7199;

	private static final int ATTACH_TO_DOCUMENT_REQUEST_CODE = 9232;

	private static final int ATTACH_TO_TRAVEL_REQUEST_CODE = 9233;

	/**
	 * Configuration of the "PAYIMP" module, read in onCreate; its download range bounds both
	 * download units.
	 */
	private HRModuleConfigHTRExpenseElectronicPayments config;

	/**
	 * Multi-select state; it drives the master action buttons, detail buttons, bottom sheet
	 * contents, icon type and options menu items.
	 */
	private boolean isSelectionMode;

	/**
	 * Current filter, shared with the list fragment and the filter view; onCreate replaces a null
	 * value with the default.
	 */
	private ElectronicPaymentsFilterInfo filterInfo;

	/**
	 * Bottom sheet views bound in onCreateBottomSheet. invalidateBottomSheet dereferences them
	 * without null checks, so it relies on that binding having happened.
	 */
	private MaterialButton activeFilterButton;

	private Button removeFiltersButton;

	private ElectronicPaymentsFilterView electronicPaymentsFilterView;

	private TextView selectionHint;

	/**
	 * The list fragment is created in onCreateFragments. The summary fragment is created there
	 * too, and also lazily in onElectronicPaymentClicked if it is still null.
	 */
	private ElectronicPaymentsListFragment electronicPaymentsListFragment;

	private ElectronicPaymentSummaryFragment electronicPaymentSummaryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity reads mode and filter from saved state; a fresh launch starts
		// outside selection mode and takes the filter from the intent extra.
		if (savedInstanceState != null) {
			isSelectionMode = savedInstanceState.getBoolean(SELECTION_MODE_TAG, false);
			filterInfo = savedInstanceState.getParcelable(FILTER_INFO_TAG);
		} else {
			isSelectionMode = false;
			filterInfo = getIntent().getParcelableExtra(FILTER_INFO_TAG);
		}
		// The cast assumes the module's config is this type; any other config type throws
		// ClassCastException here.
		this.config = (HRModuleConfigHTRExpenseElectronicPayments) AppConfiguration.getModel().getModule("PAYIMP").getModuleConfig();
		// This covers both a saved state without a filter and a launch without the extra, so later
		// code can use filterInfo.
		if (this.filterInfo == null) {
			this.filterInfo = ElectronicPaymentsFilterInfo.getDefault(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable(FILTER_INFO_TAG, filterInfo);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onStart, so the filter read here replaces the one onCreate chose.
		filterInfo = savedInstanceState.getParcelable(FILTER_INFO_TAG);
	}

	@Override
	protected boolean shouldInflateBottomSheet() {
		return true;
	}

	@Override
	protected boolean checkCanRefreshAsync() {
		return true;
	}

	@Override
	protected void onCreateFragments() {
		super.onCreateFragments();
		// The list fragment gets the filter at creation, and later changes are pushed with
		// setFilterInfo. The summary fragment is only displayed once an item is clicked.
		electronicPaymentsListFragment = ElectronicPaymentsListFragment.newInstance(filterInfo);
		electronicPaymentSummaryFragment = ElectronicPaymentSummaryFragment.newInstance();
		displayMasterFragment(electronicPaymentsListFragment, ELECTRONIC_PAYMENTS_LIST_FRAGMENT_TAG);
	}

	@Override
	protected void onAllowedToDataDownload() {
		super.onAllowedToDataDownload();
		// The first load passes forceReload false, so it may be served from cache; a user refresh
		// passes true and bypasses it.
		downloadData(false);
	}

	@Override
	protected boolean onRefreshDataRequested() {
		super.onRefreshDataRequested();
		downloadData(true);
		return true;
	}

	@Override
	protected boolean canRefreshDataAsync(errorInfo Errors) {
		HRwsHTRSendDataExpenseClient client = new HRwsHTRSendDataExpenseClient();
		return client.countSendPendingObjects(Errors) == 0 && Errors.isAllOk();
	}

	@Override
	protected void sendDataAsync(errorInfo Errors) {
		HRwsHTRSendDataExpenseClient client = new HRwsHTRSendDataExpenseClient();
		client.PrepareCall(null, Errors);
		if (Errors.isAllOk()) {
			client.QueueWebserviceTask(Errors);
		}
	}

	/**
	 * Queues the expense unit and the credit card unit over the same range, both at UI priority,
	 * and listens on each by tag. forceReload turns on ignore-cache for both.
	 */
	private void downloadData(boolean forceReload) {
		HRduHTRGetDataExpense downloadUnit = new HRduHTRGetDataExpense(config.getDownloadRange());
		downloadUnit.setIgnoreCache(forceReload);
		DownloadManager.get().addDownloadUnitUIPriority(this, downloadUnit);
		startListeningOnUnit(downloadUnit.getTag(), 1);
		HRduHTRGetCreditCardTransactions creditCardUnit = new HRduHTRGetCreditCardTransactions(config.getDownloadRange());
		creditCardUnit.setIgnoreCache(forceReload);
		DownloadManager.get().addDownloadUnitUIPriority(this, creditCardUnit);
		startListeningOnUnit(creditCardUnit.getTag(), 1);
	}

	@Override
	protected void addTargetingObjects(Set<String> targetingObjects) {
		super.addTargetingObjects(targetingObjects);
		targetingObjects.add(HRduHTRGetDataExpense.class.getName());
		if (AppConfiguration.getModel().getModule("PAYIMP").isEnabled()) {
			targetingObjects.add(HRduHTRGetCreditCardTransactions.class.getName());
		}
	}

	@Override
	public void update(IObservableTarget target, List<String> observableTransitory) {
		super.update(target, observableTransitory);
		// A finish from either unit reloads the list; the null guard skips this while the list
		// fragment has not been created.
		if (observableTransitory.contains(HRduHTRGetDataExpense.class.getName()) ||
				observableTransitory.contains(HRduHTRGetCreditCardTransactions.class.getName())) {
			if (electronicPaymentsListFragment != null) {
				electronicPaymentsListFragment.refreshData();
			}
		}
	}

	@Override
	protected void onSendTaskEndDequeue() {
		// After a queued send finishes, the list is reloaded so it reflects the post-send state.
		super.onSendTaskEndDequeue();
		if (electronicPaymentsListFragment != null) {
			electronicPaymentsListFragment.refreshData();
		}
	}

	@Override
	protected boolean shouldMasterShowButtonsActions() {
		return isSelectionMode;
	}

	@Override
	protected boolean shouldDetailShowButtonsActions() {
		return (electronicPaymentSummaryFragment != null && electronicPaymentSummaryFragment.getItem() != null &&
				(electronicPaymentSummaryFragment.getItem().mayLinkedToTravel() || electronicPaymentSummaryFragment.getItem().mayLinkedToExpense())) ||
				isSelectionMode;
	}

	@Override
	protected int getBottomButtonsActionsType() {
		return 0;
	}

	@Override
	protected int getBottomButtonsWithIconsType() {
		return isSelectionMode ? 1 : 2;
	}

	@Override
	protected boolean needDetailNestedScrollingBehavior() {
		return true;
	}

	@Override
	protected void onCreateButtonsActions(ActionsMenu actionsMenu) {
		super.onCreateButtonsActions(actionsMenu);
		ActionMenuItem linkToExpenseMenuItem =
				new ActionMenuItem()
						.setId(R.id.electronic_payment_link_to_expense_action)
						.setTitleId(R.string.electronic_payment_link_to_expense)
						.setColorId(R.color.hrapp_button_action_background_color_secondary)
						.setMainActionStyle(false)
						.setVisible(false);
		ActionMenuItem linkToTransactionMenuItem =
				new ActionMenuItem()
						.setId(R.id.electronic_payment_link_to_financial_transaction_action)
						.setTitleId(R.string.electronic_payment_link_to_financial_transaction)
						.setColorId(R.color.hrapp_button_action_background_color_secondary)
						.setMainActionStyle(false)
						.setVisible(false);
		ActionMenuItem deleteMenuItem =
				new ActionMenuItem()
						.setId(R.id.electronic_payment_delete_item)
						.setTitleId(R.string.electronic_payment_delete_financial_transaction)
						.setIconId(R.drawable.icon_bin)
						.setColorId(R.color.hrapp_text_button_text_color_red)
						.setTextColorId(R.color.color_theme_on_red);
		actionsMenu.addMenuItem(linkToTransactionMenuItem);
		actionsMenu.addMenuItem(linkToExpenseMenuItem);
		actionsMenu.addMenuItem(deleteMenuItem);
	}

	@Override
	protected void onPrepareButtonsActions(ActionsMenu actionsMenu) {
		super.onPrepareButtonsActions(actionsMenu);
		ActionMenuItem linkToExpenseMenuItem =
				actionsMenu.findItemById(R.id.electronic_payment_link_to_expense_action);
		ActionMenuItem linkToTransactionMenuItem =
				actionsMenu.findItemById(R.id.electronic_payment_link_to_financial_transaction_action);
		ActionMenuItem deleteMenuItem = actionsMenu.findItemById(R.id.electronic_payment_delete_item);
		// Outside selection mode, visibility comes from the item's may* flags and enablement from
		// the summary fragment or canUserDelete. For example, an item that may link to an expense
		// but cannot yet shows the button disabled.
		if (electronicPaymentSummaryFragment != null && electronicPaymentSummaryFragment.getItem() != null && !isSelectionMode) {
			linkToExpenseMenuItem.setVisible(electronicPaymentSummaryFragment.getItem().mayLinkedToExpense());
			linkToTransactionMenuItem.setVisible(electronicPaymentSummaryFragment.getItem().mayLinkedToTravel());
			deleteMenuItem.setVisible(electronicPaymentSummaryFragment.getItem().mayUserDelete());
			linkToExpenseMenuItem.setEnabled(electronicPaymentSummaryFragment.canLinkToExpense());
			linkToTransactionMenuItem.setEnabled(electronicPaymentSummaryFragment.canLinkToFinancialTransaction());
			deleteMenuItem.setEnabled(electronicPaymentSummaryFragment.getItem().canUserDelete());
		} else {
			linkToExpenseMenuItem.setVisible(false);
			linkToTransactionMenuItem.setVisible(false);
		}
		// Selection mode forces delete visible, whatever item is shown in detail.
		if (isSelectionMode) {
			deleteMenuItem.setVisible(true);
		}
		// Delete stays enabled only if every selected item canUserDelete; an empty selection
		// leaves it enabled because the loop never runs. With 3 selected and the second not
		// deletable, it is disabled. When the list fragment exists, this overrides the enablement
		// set above.
		List<IHTRCreditCardTrans> selectedItems =
				electronicPaymentsListFragment != null ? electronicPaymentsListFragment.getSelectedItems() : null;
		if (selectedItems != null) {
			boolean enableDeleteButton = true;
			for (IHTRCreditCardTrans selected : selectedItems) {
				if (!selected.canUserDelete()) {
					enableDeleteButton = false;
					break;
				}
			}
			deleteMenuItem.setEnabled(enableDeleteButton);
		}
	}

	@Override
	protected void onMasterButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem menuItem) {
		// An empty selection only shows a toast. Delete passes refresh true, so when it finishes
		// the list reloads instead of navigating back.
		List<IHTRCreditCardTrans> selectedItems = electronicPaymentsListFragment.getSelectedItems();
		if (selectedItems.size() == 0) {
			Toast.makeText(this, R.string.select_an_expense, Toast.LENGTH_SHORT).show();
			return;
		}
		if (menuItem.getId() == R.id.electronic_payment_delete_item) {
			deleteEletronicPayment(selectedItems, true, new errorInfo());
		}
	}

	@Override
	protected void onPrepareBottomMenu(Menu menu) {
		super.onPrepareBottomMenu(menu);
		if (electronicPaymentSummaryFragment != null) {
			// Whenever a summary fragment exists, the bottom menu's delete item is re-enabled.
			menu.findItem(R.id.electronic_payment_delete_item).setEnabled(true);
		}
	}

	@Override
	protected void onDetailButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem menuItem) {
		errorInfo Errors = new errorInfo();
		// Link to expense first lists, in the background, the document managers the shown item can
		// attach to. If there are none and linking is allowed, it opens the editor to create a new
		// document from the transaction; otherwise it opens the picker list.
		if (menuItem.getId() == R.id.electronic_payment_link_to_expense_action) {
			createAsyncJobManager(new SimpleAsyncJob<List<IHTRDocumentManagerBO>>() {
				@Override
				public List<IHTRDocumentManagerBO> onExecuteInBackground(Bundle executionData, errorInfo Errors) {
					return HTRLister.doListAttachableDocumentManagerBO(
							electronicPaymentSummaryFragment.getItem(), Errors);
				}

				@Override
				public void onJobExecuted(List<IHTRDocumentManagerBO> IHTRDocumentManagerBOList) {
					if (IHTRDocumentManagerBOList.size() == 0) {
						if (electronicPaymentSummaryFragment.canLinkToExpense()) {
							Intent intent = DocumentManagerEditorActivity.getIntentForNewDocumentFromCreditCardTransaction(
									ExpensesElectronicPaymentsActivity.this, electronicPaymentSummaryFragment.getItem());
							startActivityForResult(intent, OPEN_NEW_DOCUMENT_MANAGER_EDITOR);
						}
					} else {
						Intent intent = ElectronicPaymentAttachableExpensesListActivity.getIntent(
								ExpensesElectronicPaymentsActivity.this, electronicPaymentSummaryFragment.getItem());
						startActivityForResult(intent, ATTACH_TO_DOCUMENT_REQUEST_CODE);
					}
				}
			}, Errors).execute();
		} else if(menuItem.getId() == R.id.electronic_payment_link_to_financial_transaction_action) {
			// Link to travel opens the picker directly, with no background check.
			Intent intent = ElectronicPaymentAttachableReportTravelsListActivity.getIntent(this, electronicPaymentSummaryFragment.getItem());
			startActivityForResult(intent, ATTACH_TO_TRAVEL_REQUEST_CODE);
		} else if(menuItem.getId() == R.id.electronic_payment_delete_item) {
			// Detail delete wraps the single shown item in a list and passes refresh false, so
			// when it finishes it navigates back from the detail.
			List<IHTRCreditCardTrans> toDelete = new ArrayList<>();
			toDelete.add(electronicPaymentSummaryFragment.getItem());
			deleteEletronicPayment(toDelete, false, Errors);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Records whether the editor result was consumed by the background delete; if not, the
		// result code goes to manageResultCode.
		boolean handled = false;
		if (requestCode == OPEN_NEW_DOCUMENT_MANAGER_EDITOR && data != null) {
			final errorInfo Errors = new errorInfo();
			// The editor's result carries an integer key (0 if missing); the MemoryBundle under
			// that key holds the edited document manager as "item".
			int key = data.getIntExtra("itemKey", 0);
			MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(key);
			if (bundle != null) {
				final IHTRDocumentManagerBO documentManagerBO = (IHTRDocumentManagerBO) bundle.get("item");
				// For result code 3: if the document manager cannot be deleted, -1
				// (Activity.RESULT_OK) is passed on so the list refreshes. Otherwise it is deleted
				// in the background, and the list refreshes whether or not that succeeded.
				if (documentManagerBO != null && resultCode == 3) {
					if (!documentManagerBO.canDeleteManager()) {
						manageResultCode(-1);
					} else {
						handled = true;
						createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
							@Override
							public Boolean onExecuteInBackground(Bundle executionData, errorInfo Errors) {
								documentManagerBO.doDeleteManager(Errors);
								return Errors.isAllOk();
							}

							@Override
							public void onJobExecuted(Boolean success) {
								if (electronicPaymentsListFragment != null) {
									electronicPaymentsListFragment.refreshData();
								}
							}
						}, Errors).execute();
					}
				}
			}
		}
		if (!handled) {
			manageResultCode(resultCode);
		}
	}

	/**
	 * Only RESULT_OK acts here: it reloads the list and, if the detail pane is showing, goes back
	 * to the master. Other codes such as RESULT_CANCELED do nothing.
	 */
	protected void manageResultCode(int resultCode) {
		if (resultCode == RESULT_OK) {
			if (electronicPaymentsListFragment != null) {
				electronicPaymentsListFragment.refreshData();
			}
			if (isOnDetail()) {
				onBackPressed();
			}
		}
	}

	@Override
	protected IChoice getCurrentMenuChoice() {
		return AppConfiguration.getModel().getChoice("htrExpenseElectronicPayments");
	}

	@Override
	protected boolean onCreateBottomSheet(LayoutInflater inflater, ViewGroup parent) {
		// Inflates into parent and then finds the bottom sheet views through parent, so the ids
		// must belong to this layout.
		inflater.inflate(R.layout.htr_layout_electronic_payments_filter_bottom_sheet, parent);
		activeFilterButton = parent.findViewById(R.id.active_filters_button);
		removeFiltersButton = parent.findViewById(R.id.remove_filters_button);
		electronicPaymentsFilterView = parent.findViewById(R.id.electronic_payments_filter_view);
		selectionHint = parent.findViewById(R.id.items_selected_hint);
		return true;
	}

	@Override
	protected void invalidateBottomSheet() {
		super.invalidateBottomSheet();
		activeFilterButton.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
		removeFiltersButton.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
		electronicPaymentsFilterView.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
		selectionHint.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
		if (isSelectionMode) {
			int selectedSize = (electronicPaymentsListFragment != null ? electronicPaymentsListFragment.getSelectedItems().size() : 0);
			String selectionHintStr =
					getResources().getQuantityString(R.plurals.htr_report_selected_eletronic_payment_items, selectedSize, selectedSize);
			selectionHint.setText(selectionHintStr);
		}
		// Filter controls are bound only outside selection mode.
		if (filterInfo != null && !isSelectionMode) {
			electronicPaymentsFilterView.setFilterInfo(filterInfo);
			activeFilterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click re-derives the checked state from the active filter count, then
					// expands the sheet.
					activeFilterButton.setChecked(filterInfo.getNumberOfActiveFilters() > 0);
					expandBottomSheet();
				}
			});
			if (filterInfo != null) {
				int activeFilters = filterInfo.getNumberOfActiveFilters();
				activeFilterButton.setChecked(activeFilters > 0);
				// With 3 active filters the button shows the plural text for 3; with none it shows
				// the no-filter string. The remove button turns INVISIBLE, so it keeps its layout
				// space.
				if (activeFilters > 0) {
					activeFilterButton.setText(getResources().getQuantityString(
							R.plurals.number_of_active_filters, activeFilters, activeFilters));
				} else {
					activeFilterButton.setText(R.string.no_active_filter);
				}
				removeFiltersButton.setVisibility(activeFilters > 0 ? View.VISIBLE : View.INVISIBLE);
				removeFiltersButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resetting mutates the shared filterInfo in place, then pushes it to the
						// list and redraws the sheet with the new count.
						filterInfo.resetFilter();
						electronicPaymentsListFragment.setFilterInfo(filterInfo);
						invalidateBottomSheet();
					}
				});
			} else {
				removeFiltersButton.setVisibility(View.INVISIBLE);
				activeFilterButton.setChecked(false);
			}
		}
		// This listener is bound even in selection mode. It swaps in the filter object the view
		// reports, then updates the list and the sheet.
		electronicPaymentsFilterView.setOnFilterChangedListener(new ElectronicPaymentsFilterView.OnFilterChangedListener() {
			@Override
			public void onFilterChanged(ElectronicPaymentsFilterInfo filterInfo) {
				ExpensesElectronicPaymentsActivity.this.filterInfo = filterInfo;
				electronicPaymentsListFragment.setFilterInfo(filterInfo);
				invalidateBottomSheet();
			}
		});
	}

	@Override
	public boolean onCreateActivityOptionsMenu(Menu menu) {
		super.onCreateActivityOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_options_generic_selection_mode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActivityOptionsMenu(Menu menu) {
		super.onPrepareActivityOptionsMenu(menu);
		// The start and end items are mutually exclusive by mode. Both are hidden when the delete
		// feature is off, so the menu then cannot enter selection mode.
		menu.findItem(R.id.start_selection_mode_menu_item).setVisible(!isSelectionMode && isEnabledDelete());
		menu.findItem(R.id.end_selection_mode_menu_item).setVisible(isSelectionMode && isEnabledDelete());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.start_selection_mode_menu_item) {
			setSelectionMode(true);
			return true;
		}
		if (item.getItemId() == R.id.end_selection_mode_menu_item) {
			setSelectionMode(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A menu-driven mode change updates all chrome and also tells the list fragment.
	 * onSelectionModeChanged, called by the fragment, does the same without calling back into it.
	 */
	private void setSelectionMode(boolean isSelectionMode) {
		this.isSelectionMode = isSelectionMode;
		invalidateOptionsMenu();
		invalidateBottomAppBar();
		invalidateBottomSheet();
		electronicPaymentsListFragment.setSelectionMode(isSelectionMode);
	}

	/**
	 * In the background, deletes each deletable transaction in order, skips non-deletable ones and
	 * stops at the first error. If all succeeded and the feature is on, it queues an upload of
	 * card transactions. onJobExecuted ignores success and either refreshes or goes back according
	 * to refresh.
	 */
	private void deleteEletronicPayment(final List<IHTRCreditCardTrans> creditCardTransList, boolean refresh, errorInfo Errors) {
		createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
			@Override
			public Boolean onExecuteInBackground(Bundle executionData, errorInfo Errors) {
				for (IHTRCreditCardTrans transaction : creditCardTransList) {
					if (transaction.canUserDelete()) {
						transaction.doUserDelete(Errors);
					}
					if (!Errors.isAllOk()) {
						break;
					}
				}
				if (Errors.isAllOk() && isEnabledDelete()) {
					HRwsHTRSendCredCardTransClient client = new HRwsHTRSendCredCardTransClient();
					client.PrepareCall(null, Errors);
					if (Errors.isAllOk()) {
						client.QueueWebserviceTask(Errors);
					}
				}
				return Errors.isAllOk();
			}

			@Override
			public void onJobExecuted(Boolean success) {
				if (refresh)
					electronicPaymentsListFragment.refreshData();
				else
					onBackPressed();
			}
		}, Errors).execute();
	}

	@Override
	public void onElectronicPaymentClicked(IHTRCreditCardTrans item) {
		if (electronicPaymentSummaryFragment == null) {
			electronicPaymentSummaryFragment = ElectronicPaymentSummaryFragment.newInstance();
		}
		electronicPaymentSummaryFragment.setItem(item);
		openDetailFragment(electronicPaymentSummaryFragment, ELECTRONIC_PAYMENT_SUMMARY_FRAGMENT_TAG);
		resetDetailScrollingState();
	}

	@Override
	public void onElectronicPaymentLongClicked(IHTRCreditCardTrans item) {

	}

	@Override
	public void onItemSelected(IHTRCreditCardTrans item, int selectedCount) {
		String selectionHintStr =
				getResources().getQuantityString(R.plurals.htr_report_selected_eletronic_payment_items, selectedCount, selectedCount);
		this.selectionHint.setText(selectionHintStr);
	}

	@Override
	public void onItemDeselected(IHTRCreditCardTrans item, int selectedCount) {
		String selectionHintStr =
				getResources().getQuantityString(R.plurals.htr_report_selected_eletronic_payment_items, selectedCount, selectedCount);
		this.selectionHint.setText(selectionHintStr);
	}

	@Override
	public void onSelectionChanged(List<IHTRCreditCardTrans> selectedItems) {
		invalidateButtonsActionsMenu();
	}

	@Override
	public void onSelectionModeChanged(boolean isOnSelectionMode) {
		this.isSelectionMode = isOnSelectionMode;
		invalidateOptionsMenu();
		invalidateBottomAppBar();
		invalidateBottomSheet();
	}

	/**
	 * The "htrSendCreditCardTrans" feature flag gates the selection-mode menu items and the upload
	 * queued after a delete.
	 */
	public boolean isEnabledDelete() {
		return AppConfiguration.getModel().getFeature("htrSendCreditCardTrans").isEnabled();
	}

}
