package com.renvalor.hruilib.GTL.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.ERM.HRduGetPositionsUnitERM;
import com.renvalor.hrobjects.downloadws.units.GTL.HRduGTLGetConfig;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hrobjects.webservices.HRWebServiceMobileQueueAble;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.GTL.fragments.HRProductionRealTimeStampSingleFragment;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.zinterfaces.IZTask;

import java.util.List;

/**
 * Base of the real-time stamping screens: shows the stamp fragment of the module as the master,
 * stamps with the main action and sends the stamps saved through the queue.
 */
public abstract class HRAbsRealTimeStampActivity extends HRLoggedAppActivity implements
        HRAbsProductionRealTimeStampFragment.MainActionStatesManager,
        HRAbsProductionRealTimeStampFragment.FavouritesStatesManager,
        HRAbsProductionRealTimeStampFragment.QrStatesManager,
        HRAbsProductionRealTimeStampFragment.SendStampsManager {

    private static final String REAL_TIME_STAMP_FRAGMENT_TAG = "realTimeStampFragment";

    protected IHRModuleConfig moduleConfig;
    protected NfcManager nfcManager;
    protected HRAbsProductionRealTimeStampFragment realTimeStampFragment;
    /**
     * False until the fragment calls setupMainAction, so the action is hidden at start.
     */
    private boolean mainActionEnabled;
    /** the favourites action: null when not available, else whether the tuple is in favourites */
    protected Boolean favouritesState;
    protected boolean favouritesActionEnabled;
    /** the QR action: null when not available, else whether several outcomes are accepted */
    protected Boolean qrState;

    /**
     * The code of the module the screen stamps for.
     */
    public abstract String getModuleCode();

    protected HRModuleConfigStamps getModuleConfig() {
        // The module's config must be an HRModuleConfigStamps or null, or the cast throws
        // ClassCastException.
        return (HRModuleConfigStamps) moduleConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IModule module = AppConfiguration.getModel().getModule(getModuleCode());
        // Null when the model has no such module; the production configuration is then never
        // downloaded.
        moduleConfig = module != null ? module.getModuleConfig() : null;
        nfcManager = new NfcManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags are dispatched to this screen only while it is resumed.
        nfcManager.enableForegroundDispatch(this);
    }

    @Override
    protected void onPause() {
        // Dispatch is disabled before super.onPause, as Android requires it to stop before the
        // pause completes.
        nfcManager.disableForegroundDispatch(this);
        super.onPause();
    }

    /** the tags read by the device while the screen is in front */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With foreground dispatch, tags arrive here as new intents rather than starting a new
        // activity.
        nfcManager.handleIntent(intent);
    }

    @Override
    protected boolean hasSingleFrameBehaviour() {
        return true;
    }

    @Override
    protected void onCreateFragments() {
        // After recreation the fragment manager has already restored the fragment. Showing a new
        // one would add a second master.
        realTimeStampFragment = getRealTimeStampFragmentOnRetrieve(REAL_TIME_STAMP_FRAGMENT_TAG);
        if (realTimeStampFragment == null) {
            realTimeStampFragment = getRealTimeStampFragmentOnCreate();
            displayMasterFragment(realTimeStampFragment, REAL_TIME_STAMP_FRAGMENT_TAG);
        }
        // The listener is set on both paths, since nfcManager is created anew in every onCreate.
        setupNfcListener(nfcManager);
    }

    /**
     * The stamp fragment shown when the screen starts: the single stamp of the module.
     */
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnCreate() {
        return HRProductionRealTimeStampSingleFragment.newInstance(getModuleCode());
    }

    /**
     * The stamp fragment kept by the fragment manager under the tag, or null.
     */
    protected HRAbsProductionRealTimeStampFragment getRealTimeStampFragmentOnRetrieve(String realTimeStampFragmentTag) {
        return (HRAbsProductionRealTimeStampFragment) getSupportFragmentManager().findFragmentByTag(realTimeStampFragmentTag);
    }

    /**
     * Gives the tags read to the stamp fragment.
     */
    protected void setupNfcListener(NfcManager p_NfcManager) {
        p_NfcManager.setListener(realTimeStampFragment);
    }

    /**
     * The stamp screens download the company's stamping positions (the unit asks for feature
     * erm_positions_download), and the production modules their configuration (the employees the
     * user stamps for, the entities, the production settings) when the screen may download data;
     * once the configuration is stored, the screen is built again on it.
     */
    @Override
    protected void onAllowedToDataDownload() {
        super.onAllowedToDataDownload();
        // Positions are downloaded for every stamp screen; the configuration only when the module
        // has production start.
        DownloadManager.get().addDownloadUnitUIPriority(this, new HRduGetPositionsUnitERM());
        if (getModuleConfig() != null && getModuleConfig().hasProductionStart()) {
            HRduGTLGetConfig unit = new HRduGTLGetConfig();
            DownloadManager.get().addDownloadUnitUIPriority(this, unit);
            // Listening on the unit's tag makes update run once it finishes.
            startListeningOnUnit(unit.getTag(), 1);
        }
    }

    @Override
    public void update(IObservableTarget observedObject, List<String> arguments) {
        super.update(observedObject, arguments);
        // Any update rebuilds the whole screen, so the fragments read the newly stored
        // configuration.
        recreate();
    }

    /* *********** *
     * MAIN ACTION *
     * *********** */

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return mainActionEnabled;
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        // The fragment is null before onCreateFragments has run.
        if (realTimeStampFragment != null)
            realTimeStampFragment.doOnStamp();
    }

    @Override
    public void setupMainAction(boolean newState) {
        mainActionEnabled = newState;
        // The bottom bar is redrawn so that shouldShowMainAction is asked again.
        invalidateBottomAppBar();
    }

    @Override
    public void setupMainActionNotAvailable() {
        setupMainAction(false);
    }

    /* ********************* *
     * FAVOURITES AND QR CODE *
     * ********************* */

    @Override
    public void setupFavourites(boolean isValid, boolean isInFavourites) {
        favouritesActionEnabled = isValid;
        favouritesState = isInFavourites;
        // Both values are read when the options menu is built again.
        invalidateOptionsMenu();
    }

    @Override
    public void setupFavouritesNotAvailable() {
        favouritesActionEnabled = false;
        favouritesState = null;
        invalidateOptionsMenu();
    }

    @Override
    public void setupQr(boolean acceptSeveralOutcomes) {
        // A non-null value makes the QR action available.
        qrState = acceptSeveralOutcomes;
        invalidateOptionsMenu();
    }

    @Override
    public void setupQrNotAvailable() {
        qrState = null;
        invalidateOptionsMenu();
    }

    /* ***** *
     * SENDS *
     * ***** */

    /**
     * Queues the send of the stamps saved and not sent yet (production stamps for the GTL
     * modules, attendance stamps for the others) and wakes the queue.
     */
    @Override
    public void sendAllStamps() {
        errorInfo ei = new errorInfo();
        String code = getModuleCode();
        // Only the two GTL stamp modules send production stamps; every other module sends
        // attendance stamps.
        HRWebServiceMobileQueueAble send = HRMobile.Module.GTL_stamp.equals(code) || HRMobile.Module.GTL_stamp_multi.equals(code)
                ? new HRWS_GTL_SendStamps() : new HRWS_ERM_SendStamps();
        send.PrepareCall(ei);
        send.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, ei);
        // Wakes the queue so the task just queued runs without waiting.
        startDequeueService();
    }
}
