/*
 * Robolectric tests of the expense drafts screen against an HrPortalStandIn portal extended by
 * HrPortalHtr. Each test opens the screen from the home menu with openExpenses, which waits until
 * the download has stored the document types and the valid employee identities. Drafts are either
 * completed through the editor or saved directly with the document manager objects. They reach the
 * portal only when runQueue walks the queued tasks, so assertions on received drafts always follow
 * a runQueue call. Rows are read through the list adapter, or through statusOfFirstRow, which lays
 * the list out to read the first row's badge.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.adapters.ExpensesDetailedListAdapter;
import com.renvalor.hruilib.HTR.helpers.DraftStatusResolver;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.lists.ExpenseDraftsActivity;
import com.renvalor.hruilib.HTR.fragments.lists.DocumentManagersListFragment;
import com.renvalor.hrobjects.HTR.workobjects.HtrLoggedUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import com.renvalor.platformapis.device.DeviceTextRecognizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * After a login with the expenses licensed, the expenses choice opens the list of the user's
 * expense documents; a new one, completed in its editor, is saved and sent to the portal, and the
 * list shows it as sent.
 */
@RunWith(AppRunner.class)
public class ExpenseDraftsScreenTest {

    /**
     * Started for each test with a login for the EXPENSE module and closed after it.
     */
    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = HtrLoggedUser.startPortal("EXPENSE");
        htr = new HrPortalHtr().install(portal);
        // Company C1 gets exactly one document type and one payment type, so each is the only
        // choice the editor's pickers can preselect.
        htr.addDocumentType("C1", "RIC", "Receipt");
        htr.addPaymentType("C1", "CASH", "Cash");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** Runs the queued sends as HRQueueService does. */
    private static void runQueue() {
        // One errorInfo gathers the errors of every task and is checked once, after the loop.
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // iterateTasks moves task to the next queued entry and returns false once there are no
        // more.
        while (task.iterateTasks(tasks, ei)) {
            // The task's type picks its sender. The calls that follow must run in this order: load
            // the parameters, attach a new sync context, call the web service, then process its
            // answer.
            IHRQueuableSendHelper sender = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
            sender.LoadWebserviceParameters(task, ei);
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        // On failure, the message is the collected errors.
        assertTrue(ei.toString(), ei.isAllOk());
    }

    /** Opens the expenses screen from the menu, once its data download has stored the document types. */
    static ExpenseDraftsActivity openExpenses(HrPortalStandIn portal) throws Exception {
        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        shadowOf(home).clearNextStartedActivities();
        // The menu item is found by its tag's id; performIdentifierAction returns true only when
        // an item with that id handled the action.
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.HTR_EXPENSE_DRAFTS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpenseDraftsActivity.class.getName(), choice.getComponent().getClassName());
        // The intent started by the menu is built into the activity here, since it is not launched
        // by itself.
        ExpenseDraftsActivity screen = Robolectric.buildActivity(ExpenseDraftsActivity.class, choice).setup().get();
        // Polls until company C1 has document types and the module has valid employee identities;
        // the module config is read again on each poll.
        ScreenSteps.waitFor(() -> !((HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig()).listDocumentTypes("C1").isEmpty()
                && !((HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig()).getValidEmpIdents().isEmpty());
        return screen;
    }

    /** The status badge of the list's first row, once the list is laid out. */
    static String statusOfFirstRow(HRSupportedEmptyRecyclerView list) {
        RecyclerView rows = list.getRecyclerView();
        // Exact 1080x1920 specs give the list a size, so its visible rows get view holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        // Returns an empty string while the first row is not bound yet, which lets callers poll
        // with waitFor until it is not empty.
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.status_text)).getText().toString();
    }

    /** The empty list offers a new expense: the intent that opens its editor. */
    private static Intent newExpenseFromTheEmptyList(ExpenseDraftsActivity screen, HRSupportedEmptyRecyclerView list) throws Exception {
        // Waits for the adapter to be set and the empty view to show, because its message is what
        // starts a new expense.
        ScreenSteps.waitFor(() -> list.getAdapter() != null && list.isEmptyViewShown());
        shadowOf(screen).clearNextStartedActivities();
        // Clicking the empty list's message starts the editor for a new document.
        screen.findViewById(R.id.hr_empty_supported_list_message).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DocumentManagerEditorActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void aNewExpenseIsCompletedInItsEditorSavedAndSent() throws Exception {
        ExpenseDraftsActivity screen = openExpenses(portal);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        Intent open = newExpenseFromTheEmptyList(screen, list);
        DocumentManagerEditorActivity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class, open).setup().get();
        // the company's only document type and payment type are already picked
        assertEquals("Receipt", ((SearchablePickerView) editor.findViewById(R.id.document_type_spinner)).getSelectedItem().getItemViewTitle(editor));
        assertEquals("Cash", ((SearchablePickerView) editor.findViewById(R.id.payment_type_spinner)).getSelectedItem().getItemViewTitle(editor));
        ((EditText) editor.findViewById(R.id.amount_block_value_text)).setText("42.5");
        ((EditText) editor.findViewById(R.id.amount_block_currency_text)).setText("EUR");
        // The main action completes the document; that the editor then finishes with RESULT_OK is
        // checked next.
        editor.findViewById(R.id.hr_main_action).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // the list saves and queues the completed document; the queue sends it
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The editor's result is delivered to the list screen here; one row appears once the list
        // has saved the document.
        ScreenSteps.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Nothing is sent to the portal until the queue runs.
        runQueue();
        List<HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation> received = htr.getReceivedDrafts();
        assertEquals(1, received.size());
        assertEquals("RIC", received.get(0).getRecord().getData().getDocument().getDocTypeId().getTypeId());
        assertEquals("CASH", received.get(0).getRecord().getData().getDocument().getPaymentTypeId().getTypeId());
        // The typed "42.5" arrives as the amount, within 0.001.
        assertEquals(42.5, received.get(0).getRecord().getData().getDocument().getAmount().getAmount().getAmount(), 0.001);

        // the list, loaded again, shows the document as sent
        DocumentManagersListFragment fragment = (DocumentManagersListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Reloads the list so the first row's status reflects the send that just ran.
        fragment.refreshData();
        ScreenSteps.waitFor(() -> statusOfFirstRow(list).equals(screen.getString(R.string.htr_draft_status_sent)));
    }

    /**
     * A receipt picked on the device is attached to a new expense; read in the viewer, it fills
     * the document's amount, and it goes to the portal with its document.
     */
    @Test
    public void aReceiptAttachedAndReadInTheEditorIsSentWithItsDocument() throws Exception {
        // Turns on receipt reading for company C1 and registers the answer the portal gives for
        // this recognised text: amount 12.5 in EUR.
        htr.addCompanyConfig(new JSONObject().put("company_id", "C1").put("has_ocr", true));
        htr.addRecognizedReceipt("CAFE ROMA 12,50 EUR", new JSONObject().put("amount", 12.5).put("currency_id", "EUR"));
        // The device recognizer returns this same text next, so it matches the receipt registered
        // above.
        DeviceTextRecognizer.get().setNextText("CAFE ROMA 12,50 EUR");
        ExpenseDraftsActivity screen = openExpenses(portal);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        Intent open = newExpenseFromTheEmptyList(screen, list);
        DocumentManagerEditorActivity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class, open).setup().get();

        // the picture picked on the device is attached
        File picture = new File(editor.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 JPEG is written to the cache, so there is a real picture file to attach.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        editor.findViewById(R.id.attachments_add_button).performClick();
        // The add button starts an activity for result; that request is answered with the file's
        // Uri.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ViewGroup attachments = editor.findViewById(R.id.attachments_view);
        // The attached picture shows as the first child of the attachments view.
        assertTrue(attachments.getChildAt(0) instanceof ImageView);

        // read in the viewer, the receipt gives the amount
        attachments.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText amount = editor.findViewById(R.id.amount_block_value_text);
        // The amount is filled asynchronously after the dialog is confirmed; the check needs only
        // the leading "12", whatever decimal form the field uses.
        ScreenSteps.waitFor(() -> amount.getText().toString().startsWith("12"));
        editor.findViewById(R.id.hr_main_action).performClick();
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ScreenSteps.waitFor(() -> list.getAdapter().getItemCount() == 1);
        runQueue();
        HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation sent = htr.getReceivedDrafts().get(0);
        // 12.5 is the amount the portal returned for the recognised text.
        assertEquals(12.5, sent.getRecord().getData().getDocument().getAmount().getAmount().getAmount(), 0.001);
        assertEquals(1, sent.getAttachmentsCount());
        // The attachment is sent byte for byte as written to the file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), sent.getAttachments(0).getData().toByteArray());
    }

    /** A draft of the logged employee, with its amount, saved on the device. */
    private static IHTRDocumentManagerBO draft(double amount) {
        errorInfo ei = new errorInfo();
        // A new draft from HTRLister with only its amount set, saved on the device before it is
        // returned.
        IHTRDocumentManagerBO draft = HTRLister.factoryNewDraft(ei);
        draft.getDocument().AmountBlock().setAmountValue(amount);
        draft.doSaveManager(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return draft;
    }

    private static List<IHTRDocumentManagerBO> listed(DocumentManagersListFragment fragment, HRSupportedEmptyRecyclerView list, int... statuses) throws Exception {
        // Activates the given statuses; when none are given, all drafts are listed, as the first
        // assertion of the status test shows with a count of 3.
        DraftsFilterInfo filter = new DraftsFilterInfo();
        for (int status : statuses)
            filter.setStatusActive(status, true);
        ExpensesDetailedListAdapter adapter = (ExpensesDetailedListAdapter) list.getAdapter();
        // Emptying the adapter first means the wait below ends only after the new filter's load
        // has filled it.
        adapter.clearItems();
        fragment.setFilterInfo(filter);
        ScreenSteps.waitFor(() -> adapter.getItemCount() > 0);
        return adapter.getItems();
    }

    /**
     * The list holds the user's drafts, not the favourites; a status filter keeps the drafts of
     * the statuses asked: never sent, sent, refused by the portal.
     */
    @Test
    public void theStatusFilterKeepsTheDraftsOfItsStatusesAndNoFavourite() throws Exception {
        ExpenseDraftsActivity screen = openExpenses(portal);
        errorInfo ei = new errorInfo();
        IHTRDocumentManagerBO kept = draft(10);
        IHTRDocumentManagerBO refused = draft(20);
        IHTRDocumentManagerBO local = draft(30);
        // The portal will refuse the row of this draft when it arrives.
        htr.refuseDraftDocument(((HTRDraftDocument) refused.getDocument()).getRowUID());
        // Only kept and refused are saved as user drafts; local stays a new, never-sent draft.
        kept.doUserSaveDraft(ei);
        refused.doUserSaveDraft(ei);
        // kept is also copied as the favourite "Taxi", which the list must not show.
        assertTrue(kept.doCopyAsTemplate("Taxi", true, ei) != null);
        // Sends the two drafts and the favourite, so the portal's refusal and the sent status are
        // in place before listing.
        runQueue();

        DocumentManagersListFragment fragment = (DocumentManagersListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        // Three drafts with no status active, and the favourite is not among them.
        assertEquals(3, listed(fragment, list).size());
        assertEquals(Arrays.asList(refused), listed(fragment, list, DraftStatusResolver.STATUS_REFUSED));
        // kept was sent and local is new, so these two statuses together match exactly those two
        // drafts.
        List<IHTRDocumentManagerBO> sentOrNew = listed(fragment, list, DraftStatusResolver.STATUS_SENT, DraftStatusResolver.STATUS_NEW);
        assertEquals(2, sentOrNew.size());
        assertTrue(sentOrNew.contains(kept) && sentOrNew.contains(local));
    }

    /** With no date filter the list keeps to the expenses' download range: a draft of two years ago is left out. */
    @Test
    public void withoutADateFilterTheListLeavesOutADraftOlderThanTheExpensesRange() throws Exception {
        ExpenseDraftsActivity screen = openExpenses(portal);
        errorInfo ei = new errorInfo();
        IHTRDocumentManagerBO old = HTRLister.factoryNewDraft(ei);
        // Dated 24 months before today, outside the range that the list keeps when no date filter
        // is set.
        old.getDocument().doSetDate(HRDate.today().addMonths(-24), ei);
        old.getDocument().AmountBlock().setAmountValue(10);
        old.doSaveManager(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        IHTRDocumentManagerBO recent = draft(20);

        DocumentManagersListFragment fragment = (DocumentManagersListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        // Only the recent draft is listed.
        assertEquals(Arrays.asList(recent), listed(fragment, list));
    }

    /** A draft tapped in the list opens in its editor with its amount and its currency. */
    @Test
    public void aTappedDraftOpensInItsEditorWithItsAmountAndCurrency() throws Exception {
        ExpenseDraftsActivity screen = openExpenses(portal);
        errorInfo ei = new errorInfo();
        IHTRDocumentManagerBO saved = HTRLister.factoryNewDraft(ei);
        saved.getDocument().AmountBlock().setAmountValue(18);
        // The currency goes through the same setter that AmountBlockView.validate calls.
        saved.getDocument().AmountBlock().doSetAmountCurrencyId("CHF", ei);
        saved.doSaveManager(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        DocumentManagersListFragment fragment = (DocumentManagersListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        fragment.refreshData();
        // Polling the status badge waits until the refreshed list has bound its first row.
        ScreenSteps.waitFor(() -> !statusOfFirstRow(list).isEmpty());

        shadowOf(screen).clearNextStartedActivities();
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        DocumentManagerEditorActivity editor = Robolectric.buildActivity(DocumentManagerEditorActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The amount 18 shows as "18.0", its string form as a double.
        assertEquals("18.0", ((EditText) editor.findViewById(R.id.amount_block_value_text)).getText().toString());
        assertEquals("CHF", ((EditText) editor.findViewById(R.id.amount_block_currency_text)).getText().toString());
    }

    /** A long tap saves the expense as a favourite without its amount when asked; the favourite is sent too. */
    @Test
    public void aLongTapSavesTheExpenseAsAFavouriteWithoutItsAmount() throws Exception {
        ExpenseDraftsActivity screen = openExpenses(portal);
        draft(55);
        DocumentManagersListFragment fragment = (DocumentManagersListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        HRSupportedEmptyRecyclerView list = screen.findViewById(R.id.expenses_drafts_list);
        fragment.refreshData();
        ScreenSteps.waitFor(() -> !statusOfFirstRow(list).isEmpty());

        // A long click on the first row; the favourite dialog shows only after the main looper has
        // run its pending work.
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_nickname)).setText("Lunch");
        ((CompoundButton) dialog.findViewById(R.id.save_amount)).setChecked(false);
        // Confirms the nickname "Lunch" with the save-amount option unchecked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runQueue();

        // the send carries the favourite (and the draft, not sent yet)
        HrHtrDataExpense.HTRDraftDocumentData favourite = null;
        // The draft travels in the same send, so the favourite is picked out by its template flag.
        for (HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation operation : htr.getReceivedDrafts())
            if (operation.getRecord().getData().getIsTemplate())
                favourite = operation.getRecord().getData();
        assertEquals("Lunch", favourite.getNickname());
        // The favourite's amount is zero, although the draft it came from had 55.
        assertEquals(0, favourite.getDocument().getAmount().getAmount().getAmount(), 0.001);
    }
}
