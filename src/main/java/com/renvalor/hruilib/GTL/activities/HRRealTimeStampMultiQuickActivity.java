/*
 * Runs a multi-quick stamp collection session on top of the real-time stamp screen, for production
 * or attendance stamps. The main stamp fragment raises a request, and the activity then prepares
 * the receiver fragment, switches the main action to its save state, makes the receiver the master
 * fragment and routes NFC reads to it. Pressing save asks the receiver to close the session, and
 * it answers through one of three callbacks. On a save answer, the session stamps go to a
 * GTL_StampsListSaveTask, whose response marks both fragments as saved. The master tag, stamp type
 * and NFC listener choice are shared state, kept across recreation through the Bundle.
 */
package com.renvalor.hruilib.GTL.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_StampsListSaveTask;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRProductionRealTimeStampMultiQuickFragment;
import com.renvalor.hruilib.GTL.fragments.HRRealTimeStampMultiQuickStampReceiverFragment;
import com.renvalor.hruilib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Listens to the main fragment for session requests, to the receiver fragment for save answers,
 * and to the database task for the save result.
 */
public class HRRealTimeStampMultiQuickActivity extends HRRealTimeStampMultiAbsActivity implements HRProductionRealTimeStampMultiQuickFragment.OnGlobalMultiQuickChange, HRRealTimeStampMultiQuickStampReceiverFragment.OnSessionStampsListSaveListener, GTL_StampsListSaveTask.OnDBStampsListSaveListener {

    //tag del fragment master corrente
    private String currentMasterFragmentTag;
    /**
     * Bundle key for currentMasterFragmentTag, which is either "realTimeStampFragment" or the
     * receiver tag while a session is open.
     */
    private static final String CURRENT_MASTER_FRAGMENT_TAG = "currentMasterFragmentTag";

    // tipo della timbratura corrente
    private IHRStamp.StampType currentStampType = IHRStamp.StampType.Production;
    /**
     * Bundle key for the stamp type, which is stored as its int app code and rebuilt with
     * fromAppCode.
     */
    private static final String CURRENT_STAMP_TYPE_TAG = "currentStampType";

    //tag e codice per l'ascoltatore NFC
    protected static final String MAIN_ACTION__SAVE_QUICK__STATE_ID = "SAVE_QUICK";
    /**
     * The same tag is used to open the receiver and to find it again after recreation, so the two
     * must stay equal.
     */
    private static final String MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG = HRRealTimeStampMultiQuickStampReceiverFragment.class.getSimpleName();
    private static final String CURRENT_NFC_TASK_READER_LISTENER_TAG = "currentNfcTaskReaderListener";
    /**
     * Holds one of the two NfcTaskReaderListener values, and setupNfcListener maps it to a
     * listener object.
     */
    private int currentNfcTaskReaderListener;
    private static final int NFC_TASK_READER_LISTENER___NULL = 0;
    private static final int NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT = 1;
    // valori ammessi per l'ascoltatore NFC
    @IntDef({NFC_TASK_READER_LISTENER___NULL, NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface NfcTaskReaderListener {
    }

    /**
     * Created in getRealTimeStampFragmentOnCreate or found by tag in
     * getRealTimeStampFragmentOnRetrieve.
     */
    private HRProductionRealTimeStampMultiQuickFragment realTimeStampMultiQuickFragment;
    private static final String MULTI_QUICK_ACTIVE_STATUS_TAG = "multiQuickActive";

    // pannellino in configurazione per la ricezione dei dati
    private HRRealTimeStampMultiQuickStampReceiverFragment realTimeStampMultiQuickStampReceiverFragment;


    /**
     * The same main action either saves or adds, depending on which state of mainActionMenuItem is
     * active.
     */
    @Override
    protected void onMasterMainActionSelected(boolean forceFab) {
        String id = mainActionMenuItem.getActiveStateId();
        // da avere al duplice scopo di aggiungere o salvare a seconda dello stato di mainaction
        switch (id) {
            case MAIN_ACTION__SAVE_QUICK__STATE_ID:
                if (realTimeStampMultiQuickStampReceiverFragment != null) {
                    // The outcome does not come back here. It comes later through the
                    // onSessionStampsListSave... callbacks.
                    realTimeStampMultiQuickStampReceiverFragment.saveDataStampsSession();
                }
                break;
            default:
                super.onMasterMainActionSelected(forceFab);
        }
    }

    /**
     * Android calls this after onCreate, so the values restored here replace the defaults that
     * onCreate has just set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.currentMasterFragmentTag = savedInstanceState.getString(CURRENT_MASTER_FRAGMENT_TAG, "realTimeStampFragment");
        // If the key is missing, getInt returns 0, and that value is passed to fromAppCode.
        this.currentStampType = IHRStamp.StampType.fromAppCode(savedInstanceState.getInt(CURRENT_STAMP_TYPE_TAG));
        // Defaults to no NFC listener if the key is missing.
        this.currentNfcTaskReaderListener = savedInstanceState.getInt(CURRENT_NFC_TASK_READER_LISTENER_TAG, NFC_TASK_READER_LISTENER___NULL);
    }

    /**
     * Defaults for a fresh start: the plain stamp fragment is master and NFC reads go to no
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inizializzazione delle variabili principali
        this.currentMasterFragmentTag = "realTimeStampFragment";

        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;
    }

    /**
     * Saves the three fields that onRestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //salvataggio tag fragment master corrente
        savedInstanceState.putString(CURRENT_MASTER_FRAGMENT_TAG, currentMasterFragmentTag);

        //salvataggio tipo di timbratura corrente
        savedInstanceState.putInt(CURRENT_STAMP_TYPE_TAG, currentStampType.getAppCode());

        //salvataggio del tipo di listener per NFC
        savedInstanceState.putInt(CURRENT_NFC_TASK_READER_LISTENER_TAG, currentNfcTaskReaderListener);
    }


    @Override
    protected void setupMainActionMenuItem() {
        super.setupMainActionMenuItem();
        // The save state starts disabled, and onSessionStampsListSaveCanSave enables it once the
        // receiver reports that saving is possible.
        mainActionMenuItem.configState(MAIN_ACTION__SAVE_QUICK__STATE_ID).
                setIcon(ContextCompat.getDrawable(this, R.drawable.icon_checkmark)).
                setVisible(true).
                setEnabled(false).
                setTitle(
                        getString(R.string.stamps__menu__stamp__title)
                );
        // ON_STAMP is activated here, so the add action is the initial state.
        mainActionMenuItem.configState("ON_STAMP").
                setIcon(ContextCompat.getDrawable(this, R.drawable.icon_plus)).
                setTitle(
                        getString(R.string.stamps__menu__add_people__title)
                ).activate();

    }

    @Override
    public void setupMainAction(final boolean canInsertQuickStamps) {
            // Returns the main action from the save state to ON_STAMP, enabled only when quick
            // stamps may be inserted.
            mainActionMenuItem.setActiveState("ON_STAMP").
                    setEnabled(canInsertQuickStamps).
                    setVisible(true);
        // Needed so that the visible action reflects the new state and flag.
        invalidateMainAction();
    }

    //==============================================================================================
    // FACTORY PER INSTANZIARE UNA CAMERA TIMBRATURE E DELLE RIGHE TIMBRATURE SEMPLICI
    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnCreate() {
        // Both fragments are built up front with the module code, but only the main one is
        // returned and shown. The receiver waits for a session request.
        if (realTimeStampMultiQuickFragment == null) {
            realTimeStampMultiQuickFragment = HRProductionRealTimeStampMultiQuickFragment.newInstance(getModuleCode());
        }
        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }
        return realTimeStampMultiQuickFragment;
    }

    @Override
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnRetrieve(String realTimeStampFragmentTag) {

        // After recreation, fragments are looked up by tag instead of being built again.
        if (realTimeStampMultiQuickFragment == null) {
            realTimeStampMultiQuickFragment = (HRProductionRealTimeStampMultiQuickFragment) getSupportFragmentManager().findFragmentByTag(realTimeStampFragmentTag);
        }
        if (realTimeStampMultiQuickStampReceiverFragment== null) {
            // The receiver is found by its class-name tag, the same tag openMasterFragment uses.
            realTimeStampMultiQuickStampReceiverFragment = (HRRealTimeStampMultiQuickStampReceiverFragment)getSupportFragmentManager().findFragmentByTag(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG);
            //se sono rientrato ed è da ricaricare, allora qui va fatto  il ricaricamento
            if (realTimeStampMultiQuickStampReceiverFragment!= null && realTimeStampMultiQuickStampReceiverFragment.needToBeReinitialized()) {
                // When the receiver reports that it must be reinitialized, the main fragment
                // rebuilds its stamp provider from the stored session.
                this.realTimeStampMultiQuickFragment.reinitializeStampFactoryProviderFromSession();
            }
        }
        return realTimeStampMultiQuickFragment;
    }

    /**
     * Passed to both fragments' newInstance calls.
     */
    @Override
    public String getModuleCode() {
        // codice del modulo multi quick
        return "AP401";
    }

    /**
     * Looks up the menu entry for this screen by its key in the app model.
     */
    @Override
    protected IChoice getCurrentMenuChoice() {
        // scelta di menu relativa alla timbratura
        return AppConfiguration.getModel().getChoice("productionStampsMultiQuick");
    }

    //==============================================================================================
    // GESTIONE DEL SEGNALATORE PER PARTENZA TIMBRATURA MULTIQUICK
    @Override
    public void onMultiQuickProductionStampsRequested(IHRStampProductionFactoryDataProvider stampDataProvider, boolean refreshUI) {
        // The stamp type is set first, so that onSaveInstanceState stores the kind of session that
        // is open.
        currentStampType = IHRStamp.StampType.Production;

        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }
        // The receiver gets the provider before it is opened, and it is created here if neither
        // the create path nor the retrieve path made it.
        realTimeStampMultiQuickStampReceiverFragment.initStampProductionFactoryDataProvider(stampDataProvider);
        // Switching to the save state hides the bottom menu and disables refresh through the
        // overrides below. The invalidate calls that follow apply this.
        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID);

        // With refreshUI false the receiver is not opened here, yet the tag and NFC routing below
        // still switch to it.
        if (refreshUI) {
            openMasterFragment(realTimeStampMultiQuickStampReceiverFragment, MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG, false, true);
        }
        currentMasterFragmentTag = MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG;

        // Set before setupNfcListener at the end of the method, which reads it to attach the
        // receiver.
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT;

        invalidateRefreshLayout();
        invalidateMainAction();
        invalidateBottomNavigationMenu();
        invalidateOptionsMenu();
        setupNfcListener(nfcManager);
    }

    @Override
    public void onMultiQuickAttendanceStampsRequested(IHRStampAttendanceFactoryDataProvider stampDataProvider, boolean refreshUI) {
        currentStampType = IHRStamp.StampType.Attendance;

        if (realTimeStampMultiQuickStampReceiverFragment == null) {
            realTimeStampMultiQuickStampReceiverFragment = HRRealTimeStampMultiQuickStampReceiverFragment.newInstance(getModuleCode());
        }
        realTimeStampMultiQuickStampReceiverFragment.initStampAttendanceFactoryDataProvider(stampDataProvider);
        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID);

        if (refreshUI) {
            openMasterFragment(realTimeStampMultiQuickStampReceiverFragment, MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG, false, true);
        }
        currentMasterFragmentTag = MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG;

        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT;

        invalidateRefreshLayout();
        invalidateMainAction();
        invalidateBottomNavigationMenu();
        invalidateOptionsMenu();
        setupNfcListener(nfcManager);
    }

    //==============================================================================================
    // GESTIONE ASCOLTATORE NFC
    @Override
    protected void setupNfcListener(NfcManager p_NfcManager) {
        // Any value other than the receiver constant clears the listener, so NFC reads are ignored
        // outside a session.
        switch (currentNfcTaskReaderListener) {
            case NFC_TASK_READER_LISTENER__STAMP_RECEIVER_FRAGMENT:
                p_NfcManager.setListener(realTimeStampMultiQuickStampReceiverFragment);
                break;
            case NFC_TASK_READER_LISTENER___NULL:
            default:
                p_NfcManager.setListener(null);
                break;
        }
    }

    //==============================================================================================
    // GESTIONE DEL BACK

    private boolean isMultiQuickStampsActive() {
        // True only while the receiver exists and is the master fragment. This is the same test
        // onBackPressed makes.
        return (realTimeStampMultiQuickStampReceiverFragment != null && currentMasterFragmentTag.equals(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG));
    }

    @Override
    public void onBackPressed() {
        // During a session, the receiver's unsaved-session check decides whether back proceeds. If
        // the check returns false, the press is consumed and the panel stays open.
        if (realTimeStampMultiQuickStampReceiverFragment != null && currentMasterFragmentTag.equals(MULTI_QUICK_STAMP_RECEIVER_FRAGMENT_TAG)) {
            if (realTimeStampMultiQuickStampReceiverFragment.checkUnsavedStampsSession()) {
                super.onBackPressed();
                //forzato il riaggiornamento
                currentMasterFragmentTag = "realTimeStampFragment";
            }
        } else {
            super.onBackPressed();
            // Refreshes the options menu after leaving any other master fragment.
            invalidateOptionsMenu();
        }
    }

    //==============================================================================================
    // GESTIONE DELLA SESSIONE

    /**
     * Nessuna timbratura da salvare: si torna al fragment principale e si rimuove l'ascoltatore NFC.
     */
    @Override
    public void onSessionStampsListSaveNoStampsToSave() {
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;
        invalidateOptionsMenu();
        // Detaches NFC now that the session panel is no longer the target.
        setupNfcListener(nfcManager);
    }

    @Override
    public void onSessionStampsListSaveUserResponseSaveStamps() {
        // The state is reset before onBackPressed. Because the tag is no longer the receiver tag,
        // the call takes the plain branch and closes the panel without asking the unsaved-session
        // check again.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;
        invalidateOptionsMenu();
        setupNfcListener(nfcManager);
        // chiudo subito il pannello
        onBackPressed();
        // e li salvo
        saveListOfStampsWithTask(HRMultiQuickStampsSession.get().getStamps());
    }

    @Override
    public void onSessionStampsListSaveUserResponseDeleteStamps() {
        // Same reset and close as the save answer, but the session stamps are not passed to the
        // save task.
        currentMasterFragmentTag = "realTimeStampFragment";
        currentNfcTaskReaderListener = NFC_TASK_READER_LISTENER___NULL;
        invalidateOptionsMenu();
        setupNfcListener(nfcManager);
        onBackPressed();
    }

    //==============================================================================================
    // GESTIONE DEL PROVIDER E GESTORE DELLA LISTA DI STAMPS
    public void saveListOfStampsWithTask(List<HRStampData> hrStampDataList) {

        // The main fragment is told that saving has started before the task runs.
        if (realTimeStampMultiQuickFragment!= null) realTimeStampMultiQuickFragment.setSessionStampsSaving();

        GTL_StampsListSaveTask stampsListSaveTask = new GTL_StampsListSaveTask(hrStampDataList);
        // The task is registered with the activity before it starts.
        registerAsyncTask(stampsListSaveTask);
        stampsListSaveTask.setShowWait(this, R.string.generic_saving_in_progress);
        // The listener is set before execute, so the result reaches onDBSaveStampsListResponse.
        stampsListSaveTask.setStampSaveListener(this);
        stampsListSaveTask.execute();
    }

    @Override
    public void onDBSaveStampsListResponse(List<HRStampData> stampsListList, errorInfo errorInfo) {
        // On success, the receiver is told the session is saved, the main fragment gets the saved
        // list, and sendAllStamps then runs. On failure, only a toast is shown and neither
        // fragment is updated.
        if (errorInfo.isAllOk()) {

            //avviso il pannello della situazione
            if (realTimeStampMultiQuickStampReceiverFragment != null) {
                realTimeStampMultiQuickStampReceiverFragment.setSessionSaved();
            }
            if (realTimeStampMultiQuickFragment != null) {
                realTimeStampMultiQuickFragment.setSessionStampsSaved(stampsListList);
            }
            sendAllStamps();

        } else {
            // salvataggio fallito
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSessionStampsListSaveCanSave(boolean canSave) {
        // The receiver reports whether its session holds something savable. The save state is
        // reactivated with that flag as its enabled state.
        mainActionMenuItem.setActiveState(MAIN_ACTION__SAVE_QUICK__STATE_ID).setEnabled(canSave).setVisible(true);
        invalidateMainAction();
    }


    //==============================================================================================
    // MODIFICHE PER BOTTOMMENU: nascosto durante la raccolta dati
    @Override
    protected boolean shouldShowBottomMenu(){
        // The bottom menu stays hidden for as long as the save state is active, that is, while
        // data is being collected.
        if (mainActionMenuItem.getActiveStateId().equals(MAIN_ACTION__SAVE_QUICK__STATE_ID)){
            return false;
        }
        return super.shouldShowBottomMenu();
    }

    //==============================================================================================
    // CONTROLLO DEL REFRESH per bloccarlo in fase di raccolta dati
    @Override
    protected boolean isRefreshEnabled() {
        // Pull-to-refresh is disabled under the same condition, so a refresh cannot run during
        // data collection.
        if (mainActionMenuItem.getActiveStateId().equals(MAIN_ACTION__SAVE_QUICK__STATE_ID)){
            return false;
        }
        return super.isRefreshEnabled();
    }
}
