/*
 * Shows the user's expense drafts in a single list fragment and routes taps to the editor. A new
 * draft (from the menu item or a fragment request) or a tapped draft is parked in MemoryBundleMap
 * and opened in DocumentManagerEditorActivity. onActivityResult takes the document back by the key
 * in the result data. A background job then saves it as a user draft on RESULT_OK, or deletes it
 * on RESULT_DELETE_NEW_DOCUMENT, and refreshes the list afterwards. The list is also refreshed
 * when the expense data download reports back and when the send queue finishes a task.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hruilib.HTR.activities.editors.DocumentManagerEditorActivity;
import com.renvalor.hruilib.HTR.activities.filters.DraftsFilterInfo;
import com.renvalor.hruilib.HTR.dialogs.SaveFavoritesExpenseDialogFragment;
import com.renvalor.hruilib.HTR.fragments.lists.DocumentManagersListFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;

import java.util.List;
import java.util.Set;

/**
 * The expense documents of the logged user (DocumentManagersListFragment): a new one or a tapped
 * one opens in DocumentManagerEditorActivity, whose completed document is saved and sent; a long
 * tap saves the document as a favourite (SaveFavoritesExpenseDialogFragment).
 */
public class ExpenseDraftsActivity extends HRLoggedAppActivity implements
        DocumentManagersListFragment.OnDocumentClickedListener,
        DocumentManagersListFragment.OnNewExpensesRequestedListener {

    private static final String LIST_FRAGMENT_TAG = "documentManagersListFragment";
    private static final String FAVOURITE_DIALOG_TAG = "saveFavouriteDialog";
    /**
     * Checked in onActivityResult to tell editor results apart from any other result.
     */
    private static final int EDIT_DOCUMENT_REQUEST_CODE = 1;
    /** The editor's result asking to delete the new document left unsaved. */
    private static final int RESULT_DELETE_NEW_DOCUMENT = 3;

    private DocumentManagersListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.htr_expense_drafts_title);
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        // After recreation the fragment manager already holds the fragment, so it is looked up by
        // tag first and created only when absent. This avoids adding a second list.
        listFragment = (DocumentManagersListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        if (listFragment == null) {
            listFragment = DocumentManagersListFragment.newInstance(new DraftsFilterInfo());
            displayMasterFragment(listFragment, LIST_FRAGMENT_TAG);
        }
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.HTR_EXPENSE_DRAFTS);
    }

    /** The expense data (types, configuration) the editor picks from. */
    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // The module is looked up by the "EXPENSE" key and its config cast to the expense config,
        // whose download range is passed to the unit.
        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        HRduHTRGetDataExpense unit = new HRduHTRGetDataExpense(config.getDownloadRange());
        DownloadManager.get().addDownloadUnitUIPriority(this, unit);
        startListeningOnUnit(unit.getTag(), 1);
    }

    @Override
    protected void addTargetingObjects(Set<String> targetingObjects) {
        super.addTargetingObjects(targetingObjects);
        // Registering the unit's class name goes with update, which refreshes the list only when
        // that name appears in observableTransitory.
        targetingObjects.add(HRduHTRGetDataExpense.class.getName());
    }

    @Override
    public void update(IObservableTarget target, List<String> observableTransitory) {
        super.update(target, observableTransitory);
        if (observableTransitory.contains(HRduHTRGetDataExpense.class.getName()))
            refreshList();
    }

    @Override
    protected void onSendTaskEndDequeue() {
        super.onSendTaskEndDequeue();
        refreshList();
    }

    private void refreshList() {
        // Skipped while the fragment is missing or not added, since download updates and job
        // completions can arrive at any time.
        if (listFragment != null && listFragment.isAdded())
            listFragment.refreshData();
    }

    @Override
    public boolean onCreateActivityOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.htr_new_expense_draft_item, Menu.NONE, R.string.htr_new_expense_draft);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.htr_new_expense_draft_item) {
            onNewExpenseRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewExpenseRequested() {
        errorInfo errors = new errorInfo();
        // factoryNewDraft may return null without an error. That case shows the "not allowed"
        // text, while a reported error shows its own text.
        IHTRDocumentManagerBO document = HTRLister.factoryNewDraft(errors);
        if (document == null || !errors.isAllOk()) {
            Toast.makeText(this, errors.isAllOk() ? getString(R.string.htr_expense_draft_not_allowed) : errors.toStringUI(this), Toast.LENGTH_LONG).show();
            return;
        }
        openEditor(document, true);
    }

    @Override
    public void onDocumentClicked(IHTRDocumentManagerBO item) {
        openEditor(item, false);
    }

    /** A long tap saves the document as a favourite, under the name the user gives. */
    @Override
    public void onDocumentLongClicked(final IHTRDocumentManagerBO item) {
        // A long tap on a document that cannot be copied as a template is ignored, with no
        // message.
        if (!item.canCopyAsTemplate())
            return;
        SaveFavoritesExpenseDialogFragment dialog = SaveFavoritesExpenseDialogFragment.newInstance();
        dialog.setOnSaveNickNameListener(new SaveFavoritesExpenseDialogFragment.OnSaveNickName() {
            @Override
            public void onSaveNicknameEvent(String nickname, boolean dontSaveAmount) {
                saveFavourite(item, nickname, dontSaveAmount);
            }
        });
        dialog.show(getSupportFragmentManager(), FAVOURITE_DIALOG_TAG);
    }

    private void saveFavourite(IHTRDocumentManagerBO item, String nickname, boolean dontSaveAmount) {
        errorInfo errors = new errorInfo();
        // The copy is made first. When the user asked not to keep the amount, the copy's amount is
        // set to 0 and saved before the final draft save.
        IHTRDocumentManagerBO favourite = item.doCopyAsTemplate(nickname, true, errors);
        if (favourite != null && errors.isAllOk() && dontSaveAmount) {
            favourite.getDocument().AmountBlock().setAmountValue(0);
            favourite.doSave(errors);
        }
        // The draft save runs only if the copy exists and no earlier step reported an error. The
        // toast then shows either the success text or the accumulated errors.
        if (favourite != null && errors.isAllOk())
            favourite.doUserSaveDraft(errors);
        Toast.makeText(this, errors.isAllOk() ? getString(R.string.htr_favourite_saved) : errors.toStringUI(this), Toast.LENGTH_LONG).show();
    }

    private void openEditor(IHTRDocumentManagerBO document, boolean isNew) {
        Intent intent = new Intent(this, DocumentManagerEditorActivity.class);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put("item", document);
        intent.putExtra("itemKey", MemoryBundleMap.getInstance().addBundle(bundle));
        // Tells the editor whether the document was just created, which pairs with the
        // RESULT_DELETE_NEW_DOCUMENT result on return.
        intent.putExtra("isNewItem", isNew);
        startActivityForResult(intent, EDIT_DOCUMENT_REQUEST_CODE);
    }

    /**
     * The completed document is saved and sent; a new one left unsaved is deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results without data, are ignored here.
        if (requestCode != EDIT_DOCUMENT_REQUEST_CODE || data == null)
            return;
        // The editor returns a bundle key in data; removeBundle both fetches the bundle and
        // releases it from the map.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("itemKey", 0));
        final IHTRDocumentManagerBO document = bundle != null ? (IHTRDocumentManagerBO) bundle.get("item") : null;
        if (document == null)
            return;
        // RESULT_OK means save. Any other code goes on only when it is RESULT_DELETE_NEW_DOCUMENT
        // and the document allows deletion. For example, RESULT_CANCELED (0) returns here with
        // nothing saved or deleted.
        final boolean send = resultCode == RESULT_OK;
        if (!send && (resultCode != RESULT_DELETE_NEW_DOCUMENT || !document.canDeleteManager()))
            return;
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle executionData, errorInfo errors) {
                // Runs in the background. On the save path the draft is saved only if the document
                // may and can be saved; otherwise the job just reports whether errors stayed
                // clear.
                if (!send)
                    document.doDeleteManager(errors);
                else if (document.mayUserSaveDraft() && document.canUserSaveDraft(ExpenseDraftsActivity.this, errors))
                    document.doUserSaveDraft(errors);
                return errors.isAllOk();
            }

            @Override
            public void onJobExecuted(Boolean done) {
                // The list is refreshed whether or not the job succeeded, and the Boolean result
                // is not shown to the user.
                refreshList();
            }
        }, new errorInfo()).execute();
    }
}
