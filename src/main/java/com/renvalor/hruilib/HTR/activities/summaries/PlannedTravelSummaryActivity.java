/*
 * Shows a planned travel and drives its single main action, which saves a draft when the fragment
 * allows it and otherwise sends the request. Sending asks for confirmation in a dialog, unless the
 * travel has a biohazard level, in which case a biohazard screen opens and this screen closes when
 * it returns. While the activity is started, a local broadcast receiver listens for finished DMS
 * document downloads and tells the fragment when the travel's main document is among them.
 */
package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hruilib.HTR.activities.BiohazardActivity;
import com.renvalor.hruilib.HTR.fragments.summaries.PlannedTravelSummaryFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;

public class PlannedTravelSummaryActivity extends AbsTravelSummaryActivity<PlannedTravelSummaryFragment, IHTRTravelBO> {

	private static final String SEND_REQUEST_QUESTION_DIALOG = "sendRequest";
	private static final int OPEN_TRAVEL_BIOHAZARD_LEVEL = 2838;

	protected BroadcastReceiver endDmsDocumentsDownloadBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		endDmsDocumentsDownloadBroadcastReceiver = new EndDmsDocumentsDownloadBroadcastReceiver();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Registered in onStart and removed in onStop so broadcasts are only handled while the
		// activity is visible; the pair must stay balanced.
		LocalBroadcastManager.getInstance(this).registerReceiver(endDmsDocumentsDownloadBroadcastReceiver, new IntentFilter("com.renvalor.dmslib.END_DEQUEUE_DMS"));
	}

	@Override
	protected void onStop() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(endDmsDocumentsDownloadBroadcastReceiver);

		super.onStop();
	}

	@Override
	protected PlannedTravelSummaryFragment createNewFragment() {
		return PlannedTravelSummaryFragment.newInstance();
	}

	@Override
	protected boolean shouldShowMainAction() {
		// Save draft and send request share one main action; whichever is allowed decides icon,
		// text and behaviour, with save draft checked first.
		return getFragment() != null && (getFragment().canUserSaveDraft() || getFragment().canUserSendRequest());
	}

	@Override
	protected Drawable getMainActionIcon(Context context) {
		if (getFragment() != null) {
			if (getFragment().canUserSaveDraft()) {
				return context.getDrawable(R.drawable.icon_save);
			} else if (getFragment().canUserSendRequest()) {
				return context.getDrawable(R.drawable.icon_send);
			}
		}

		return null;
	}

	@Override
	protected String getMainActionDescription(Context context) {
		if (getFragment() != null) {
			if (getFragment().canUserSaveDraft()) {
				return context.getString(R.string.save_report_draft);
			} else if (getFragment().canUserSendRequest()) {
				return context.getString(R.string.send_report_request);
			}
		}

		return null;
	}

	@Override
	protected boolean getMainActionEnabled() {
		return getFragment().canUserSaveDraft() || getFragment().canUserSendRequest();
	}

	@Override
	protected void onMainActionSelected(boolean ready) {
		if (getFragment() != null) {
			if (getFragment().canUserSaveDraft()) {
				getFragment().userSaveDraft();
			} else if (getFragment().canUserSendRequest()) {

				// Travels without a biohazard level only need a yes/no confirmation; a negative
				// answer does nothing.
				if (!getFragment().getItem().hasBiohazardLevel()) {
					PositiveNegativeGenericMessageDialogFragment positiveNegativeGenericMessageDialogFragment = PositiveNegativeGenericMessageDialogFragment
							.newInstance(0, R.string.send_travel_request_question, 1, false);


					positiveNegativeGenericMessageDialogFragment.setOnButtonPressedListener(
							new PositiveNegativeGenericMessageDialogFragment
									.OnButtonPressedListener() {

								@Override
								public void onPositiveResponse() {

									((PlannedTravelSummaryFragment) getFragment()).userSendRequest();
								}

								@Override
								public void onNegativeResponse() {

								}
							});

					positiveNegativeGenericMessageDialogFragment.show(getSupportFragmentManager(), SEND_REQUEST_QUESTION_DIALOG);
				} else {

					// Sending with a biohazard level is handed to the biohazard screen, opened in
					// a mode selected by the true flag.
					startActivityForResult(BiohazardActivity.getIntent(this, getFragment().getItem(), true), OPEN_TRAVEL_BIOHAZARD_LEVEL);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any result from the biohazard screen, including cancel, closes this summary.
		if (requestCode == OPEN_TRAVEL_BIOHAZARD_LEVEL) {

			onBackPressed();
		}
	}

	/**
	 * Like the other summaries, the travel is parked in MemoryBundleMap and only its key travels
	 * in the intent, with isNewItem alongside.
	 */
	public static Intent getIntent(Context context, IHTRTravelBO item, boolean newItem) {

		Intent intent = new Intent(context, PlannedTravelSummaryActivity.class);

		MemoryBundle linkedItem = new MemoryBundle();
		linkedItem.put("item", item);
		intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(linkedItem));
		intent.putExtra("isNewItem", newItem);

		return intent;
	}

	private class EndDmsDocumentsDownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent receivedIntent) {

			int[] downloadedDocumentsIds = receivedIntent.getIntArrayExtra("downloadedDocumentsIds");

			// Ignores empty broadcasts and any state where there is no fragment, item or main DMS
			// document to compare against.
			if (downloadedDocumentsIds == null || downloadedDocumentsIds.length <= 0 || getFragment() == null || getFragment().getItem() == null || getFragment().getItem().getSummary().getDmsDocument() == null) {

				return;
			}

			boolean mainDocumentDownloaded = false;
			// Scans the downloaded ids for the main document's id, e.g. ids {4, 9} with main
			// document 9 leads to a notification, while {4} returns without one.
			for (int downloadedDocumentId : downloadedDocumentsIds) {

				if (downloadedDocumentId == getFragment().getItem().getSummary().getDmsDocument().getId()) {

					mainDocumentDownloaded = true;
					break;
				}
			}

			if (!mainDocumentDownloaded) {

				return;
			}

			getFragment().notifyAttachmentDownloaded();
		}
	}
}
