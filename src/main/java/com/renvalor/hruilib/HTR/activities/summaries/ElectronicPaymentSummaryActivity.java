/*
 * Shows one electronic payment (credit card transaction) and offers bottom actions to link it to
 * an expense document, link it to a travel, or delete it. The transaction comes in through a
 * MemoryBundleMap key created by getIntent. Each action starts a background job or a child
 * activity, and the three request codes tell their results apart in onActivityResult. Every result
 * path ends in manageResultCode, which refreshes the fragment and menu and closes the screen on
 * RESULT_OK.
 */
package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.ws.HRwsHTRSendCredCardTransClient;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.ElectronicPaymentAttachableExpensesListActivity;
import com.renvalor.hruilib.HTR.activities.lists.ElectronicPaymentAttachableReportTravelsListActivity;
import com.renvalor.hruilib.HTR.fragments.summaries.ElectronicPaymentSummaryFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;

import java.util.List;

public class ElectronicPaymentSummaryActivity extends HTREditorActivity<ElectronicPaymentSummaryFragment, IHTRCreditCardTrans> {

	/**
	 * Request codes for the three child screens; each must stay distinct so onActivityResult can
	 * route results.
	 */
	private static final int OPEN_NEW_DOCUMENT_MANAGER_EDITOR = 7199;
	private static final int ATTACH_TO_DOCUMENT_REQUEST_CODE = 8216;
	private static final int ATTACH_TO_TRAVEL_REQUEST_CODE = 8217;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.expenses_electronic_payments);
	}

	@Override
	protected int getBottomButtonsActionsType() {
		return 0;
	}

	@Override
	protected int getBottomButtonsWithIconsType() {
		return 2;
	}

	@Override
	protected ElectronicPaymentSummaryFragment createNewFragment() {
		return ElectronicPaymentSummaryFragment.newInstance();
	}

	@Override
	protected boolean shouldInflateBottomNavigation() {
		return true;
	}

	@Override
	protected boolean shouldShowButtonsActions() {
		// The action bar is hidden entirely when the item is missing or allows none of the three
		// actions; onPrepareButtonsActions then decides each button separately.
		return item != null && (item.mayLinkedToExpense() || item.mayLinkedToTravel() || item.mayUserDelete());
	}

	@Override
	protected void onCreateButtonsActions(ActionsMenu buttonMenu) {
		super.onCreateButtonsActions(buttonMenu);

		// Both link buttons start invisible; their real visibility is set each time in
		// onPrepareButtonsActions from the current item.
		ActionMenuItem linkToDocumentMenuItem = new ActionMenuItem()
				.setId(R.id.electronic_payment_link_to_expense_action)
				.setTitleId(R.string.electronic_payment_link_to_expense)
				.setColorId(R.color.hrapp_button_action_background_color_secondary)
				.setMainActionStyle(false)
				.setVisible(false);

		ActionMenuItem linkToTravelMenuItem = new ActionMenuItem()
				.setId(R.id.electronic_payment_link_to_financial_transaction_action)
				.setTitleId(R.string.electronic_payment_link_to_financial_transaction)
				.setColorId(R.color.hrapp_button_action_background_color_secondary)
				.setMainActionStyle(false)
				.setVisible(false);

		ActionMenuItem deleteItemMenuItem = new ActionMenuItem()
				.setId(R.id.electronic_payment_delete_item)
				.setTitleId(R.string.electronic_payment_delete_financial_transaction)
				.setIconId(R.drawable.icon_bin)
				.setColorId(R.color.hrapp_text_button_text_color_red)
				.setTextColorId(R.color.color_theme_on_red);

		buttonMenu.addMenuItem(linkToTravelMenuItem);
		buttonMenu.addMenuItem(linkToDocumentMenuItem);
		buttonMenu.addMenuItem(deleteItemMenuItem);
	}

	@Override
	protected void onPrepareButtonsActions(ActionsMenu buttonMenu) {
		super.onPrepareButtonsActions(buttonMenu);

		ActionMenuItem linkToDocumentMenuItem = buttonMenu.findItemById(R.id.electronic_payment_link_to_expense_action);
		ActionMenuItem linkToTravelMenuItem = buttonMenu.findItemById(R.id.electronic_payment_link_to_financial_transaction_action);
		ActionMenuItem deleteItemMenuItem = buttonMenu.findItemById(R.id.electronic_payment_delete_item);

		// A permitted link stays visible but is disabled once the payment is already linked, e.g.
		// mayLinkedToExpense true and isLinked true gives a visible, greyed-out button.
		linkToDocumentMenuItem.setVisible(item.mayLinkedToExpense());
		linkToTravelMenuItem.setVisible(item.mayLinkedToTravel());
		deleteItemMenuItem.setVisible(item.mayUserDelete());

		linkToDocumentMenuItem.setEnabled(item.mayLinkedToExpense() && !item.isLinked());
		linkToTravelMenuItem.setEnabled(item.mayLinkedToTravel() && !item.isLinked());
		deleteItemMenuItem.setEnabled(item.canUserDelete());
	}

	@Override
	protected void onButtonActionMenuItemSelected(ActionsMenu buttonsActionsMenuObj, ActionMenuItem actionMenuItem) {

		errorInfo oError = new errorInfo();

		if (actionMenuItem.getId() == R.id.electronic_payment_link_to_expense_action) {

			createAsyncJobManager(new SimpleAsyncJob<List<IHTRDocumentManagerBO>>() {

						@Override
						public List<IHTRDocumentManagerBO> onExecuteInBackground(Bundle bundleArgs, errorInfo oError) {

							// Runs off the main thread; the list decides which screen the user
							// sees next.
							return HTRLister.doListAttachableDocumentManagerBO(item, oError);
						}

						@Override
						public void onJobExecuted(List<IHTRDocumentManagerBO> attachableDocuments) {

							// With no existing document to attach to, the user goes straight to
							// creating a new document prefilled from this transaction; otherwise
							// they pick from the list of attachable ones.
							if (attachableDocuments.size() == 0) {

								if (item.mayLinkedToExpense()) {

									Intent intentToEditor = DocumentManagerEditorActivity.getIntentForNewDocumentFromCreditCardTransaction(ElectronicPaymentSummaryActivity.this, item);

									startActivityForResult(intentToEditor, OPEN_NEW_DOCUMENT_MANAGER_EDITOR);
								}

							} else {

								Intent expensesListIntent = ElectronicPaymentAttachableExpensesListActivity.getIntent(ElectronicPaymentSummaryActivity.this, item);
								startActivityForResult(expensesListIntent, ATTACH_TO_DOCUMENT_REQUEST_CODE);
							}
						}
					}, oError).execute();


		} else if (actionMenuItem.getId() == R.id.electronic_payment_link_to_financial_transaction_action) {

			startActivityForResult(ElectronicPaymentAttachableReportTravelsListActivity.getIntent(this, item), ATTACH_TO_TRAVEL_REQUEST_CODE);

		} else if (actionMenuItem.getId() == R.id.electronic_payment_delete_item) {

			deleteEletronicPayment(item, oError);
		}
	}

	private void deleteEletronicPayment(final IHTRCreditCardTrans item, errorInfo oError) {

		createAsyncJobManager(new SimpleAsyncJob<Boolean>() {

			@Override
			public Boolean onExecuteInBackground(Bundle bundleArgs, errorInfo oError) {

				// The local delete is skipped when the user may not delete, but the send step
				// below still runs if no error was recorded.
				if (item.canUserDelete()) {
					item.doUserDelete(oError);
				}

				// After a successful delete, the transaction send web service is queued only when
				// the htrSendCreditCardTrans feature is on.
				if (oError.isAllOk() && isEnabledDelete()) {

					HRwsHTRSendCredCardTransClient wsHTRSendCredCardTrans = new HRwsHTRSendCredCardTransClient();
					wsHTRSendCredCardTrans.PrepareCall(null, oError);

					if (oError.isAllOk()) {
						wsHTRSendCredCardTrans.QueueWebserviceTask(oError);
					}
				}

				return oError.isAllOk();
			}

			@Override
			public void onJobExecuted(Boolean isOk) {

				// The screen is left once the job finishes, whatever isOk is.
				ElectronicPaymentSummaryActivity.this.onBackPressed();
			}
		}, oError).execute();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		boolean linkingDeleted = false;

		// Only the new-document editor returns a document through the memory bundle map;
		// removeBundle also drops it from the map so the entry is not kept.
		if (requestCode == OPEN_NEW_DOCUMENT_MANAGER_EDITOR && data != null) {

			int itemKey = data.getIntExtra("itemKey", 0);

			MemoryBundle linkedItem = MemoryBundleMap.getInstance().removeBundle(itemKey);

			if (linkedItem != null) {

				final IHTRDocumentManagerBO documentManagerBO = (IHTRDocumentManagerBO) linkedItem.get("item");
				// Result code 3 from the editor triggers the cleanup below; any other code goes
				// straight to manageResultCode.
				if (documentManagerBO != null && resultCode == 3) {

					if (!documentManagerBO.canDeleteManager()) {

						// A document that cannot be removed is handled as a success, so the screen
						// refreshes and closes.
						manageResultCode(RESULT_OK);

					} else {

						// Marks that manageResultCode will run from the delete job's callback, so
						// the generic call at the end must not run it a second time before the
						// deletion finishes.
						linkingDeleted = true;

						errorInfo oError = new errorInfo();
						createAsyncJobManager(new SimpleAsyncJob<Boolean>() {

							@Override
							public Boolean onExecuteInBackground(Bundle bundleArgs, errorInfo oError) {

								documentManagerBO.doDeleteManager(oError);

								return oError.isAllOk();
							}

							@Override
							public void onJobExecuted(Boolean isOk) {

								// Passes the editor's code 3 on, which is not RESULT_OK, so the
								// screen refreshes but stays open.
								manageResultCode(resultCode);
							}
						}, oError).execute();

					}
				}
			}
		}

		if (!linkingDeleted) {
			manageResultCode(resultCode);
		}
	}

	/**
	 * Reloads the fragment and re-runs the button visibility and enabled checks so link and delete
	 * states match the item; RESULT_OK also closes this screen.
	 */
	protected void manageResultCode(int resultCode) {
		refreshFragment();

		invalidateButtonsActionsMenu();

		if (resultCode == RESULT_OK) {

			onBackPressed();
		}
	}

	/**
	 * The transaction object itself is not put in the intent: it is kept in the process-wide
	 * MemoryBundleMap and only the int key travels as the itemKey extra.
	 */
	public static Intent getIntent(Context context, IHTRCreditCardTrans item) {

		Intent intent = new Intent(context, ElectronicPaymentSummaryActivity.class);

		MemoryBundle linkedItem = new MemoryBundle();
		linkedItem.put("item", item);
		intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(linkedItem));

		return intent;
	}

	/**
	 * Feature switch read from the app configuration model at each call.
	 */
	public boolean isEnabledDelete() {
		return AppConfiguration
				.getModel()
				.getFeature("htrSendCreditCardTrans")
				.isEnabled();
	}
}
