/*
 * Collects a batch of quick stamps for several people, saved as a session. Each NFC badge read or
 * scanned QR code is looked up as a person, validated in the background against the stamps already
 * collected, and added to the shared HRMultiQuickStampsSession. One of the two init methods must
 * run first. It copies the caller's stamp settings into a TempFactory, starts and saves a session,
 * and sets stampType. onCreate instead restores a saved session and flags needToBeReinitialized
 * when no TempFactory was recovered. Outcomes flow back through the adding listener, which clears
 * lastPersonInfo on failure, and through the host's save listener.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commoninterfaces.location.QuickLocationListener;
import com.renvalor.commonobjects.asynctask.NfcReaderTask;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampAttendanceMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionMultiPersonInfoFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HRBadgeResolver;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRAttendanceStampMultiFactory;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRProductionStampMultiFactory;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_QrPersonLoadTask;
import com.renvalor.hruilib.GTL.adapters.HRMultiQuickStampsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

public class HRRealTimeStampMultiQuickStampReceiverFragment
    extends HRModuleFragment
    implements
    NfcReaderTask.OnNfcReaderTaskListener,
    IHRStampProductionMultiPersonInfoFactoryDataProvider,
    IHRStampAttendanceMultiPersonInfoFactoryDataProvider,
    QuickLocationListener
{
    //region Private Members
    //----------------------

    private static final String         LOG_TAG                             ="xxx-xxx";
    private static final String         LOG_HEADER_TAG                      ="  FRG Receiver : ";

    /**
     * Set once the user chose to save. While it is true, checkUnsavedStampsSession lets the caller
     * go on without prompting. Only setSessionSaved clears it again.
     */
    private boolean                     savingSession                       = false;
    private SectionView                 currentStampRequestInfo;

    private TextView                    attendanceTextView;
    private SwitchMaterial              attendanceSwitch;

    private TextView                    qrText;
    private ImageView                   qrImage;

    /**
     * Copied from the session in initFromSession. Every switch on it handles only Production and
     * Attendance; any other value leaves the title, the switch and the factory untouched, and
     * makes the lookup date null.
     */
    private  IHRStamp.StampType         stampType;

    /**
     * Person of the read in progress. It is set before validation starts, and the multi factories
     * read it through getAttendancePersonInfo and getProductionPersonInfo. It is reset to null on
     * a failed lookup, a rejected validation or a declined warning.
     */
    private IHRPersonInfo               lastPersonInfo;

    private HRSupportedEmptyRecyclerView                    mqsPersonRecyclerView;
    private HRMultiQuickStampsAdapter                       mqsAdapter;
    private NestedScrollView                                mqsDataListScroller;
    /**
     * Latest processed location reading, null until the first onLocationChanged. It is kept here
     * so it can be pushed into tempFactory once one exists.
     */
    private IGeoPoint                                       geoPoint = null;
    /**
     * True when the fragment came back from saved state without a TempFactory. The host reads it
     * through needToBeReinitialized(), and either init method clears it.
     */
    private boolean                                         needToBeReinitialized;

    private static final String                              TEMP_FACTORY_TAG = "tempFactory";
    /**
     * Holds the stamp settings given to the init method. It is saved and restored through the
     * memory bundle, and stays null until an init method or a restore sets it.
     */
    private                TempFactory                       tempFactory;
    protected              QuickLocationManager              quickLocationManager;
    /**
     * Casts the base class module config, so a config of another type throws ClassCastException
     * here.
     */
    protected              HRModuleConfigStamps         getModuleConfig(){
        return (HRModuleConfigStamps) moduleConfig;
    }

    //----------------------
    //endregion

    //region Activity Events
    //----------------------

    @Override
    public void onAttach(Context context) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onAttach");
        // The save listener is set only when the host context implements it, so every use of it is
        // null-checked.
        if (context instanceof OnSessionStampsListSaveListener) {
            onSessionStampsListSaveListener =
                (OnSessionStampsListSaveListener) context;
        }

        // On a rejected or cancelled addition, this forgets the person, so the next factory call
        // cannot pick up a rejected one.
        onAddingSessionStampListener = new OnAddingSessionStampListener(){
            @Override
            public void onAddingSessionStampValidationEnded(boolean addingSuccess)
            {
                if (false==addingSuccess){
                    lastPersonInfo = null;
                }
            }
        };


        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate");
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreate AFTER SUPER");
        // Evaluated after super.onCreate. It is true only for a recreation, where saved state is
        // present, and tempFactory is still null at this point.
        needToBeReinitialized = ((null != savedInstanceState) && (null==tempFactory));

        // A session saved by an earlier run is reloaded, so its stamps appear in the list again.
        if(HRMultiQuickStampsSession.get().hasSavedSession(getContext()))
        {
            Log.d(LOG_TAG, LOG_HEADER_TAG+"RESTORE SESSION!!!");
            HRMultiQuickStampsSession.get().restoreSession(getContext());
        }
        else{
            Log.d(LOG_TAG, LOG_HEADER_TAG+"NO PENDING SESSION");
        }

        initFromSession();
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle data) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onRestoreMemoryData");
        super.onRestoreMemoryData(data);
        // Casts back whatever onSaveMemoryData stored, and gives null if nothing was stored under
        // the tag.
        tempFactory = (TempFactory) data.get(TEMP_FACTORY_TAG);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {

        Log.d(LOG_TAG, LOG_HEADER_TAG + "onCreateView");

        View view = inflater.inflate(
            R.layout.fragment_hr_real_time_multi_quick_stamp_receiver,
            container,
            false);

        currentStampRequestInfo =
            (SectionView) view.findViewById(R.id.mqsCurrentStampRequestInfo);
        attendanceTextView = (TextView) view.findViewById(R.id.mqsAttendanceLabel);
        attendanceSwitch = (SwitchMaterial) view.findViewById(R.id.mqsAttendanceSwitch);
        // The switch only shows the attendance state derived from tempFactory; the user cannot
        // toggle it.
        attendanceSwitch.setEnabled(false);
        attendanceSwitch.setClickable(false);

        qrText = (TextView) view.findViewById(R.id.mqsAddPerson);
        qrImage = (ImageView) view.findViewById(R.id.mqsAddPersonImg);

        mqsPersonRecyclerView =
                view.findViewById(R.id.mqsList);

        // Vertical list with a divider drawn between rows.
        mqsPersonRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecor =
                new DividerItemDecoration(mqsPersonRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mqsPersonRecyclerView.addItemDecoration(itemDecor);

        mqsDataListScroller = view.findViewById(R.id.mqsDataListScroller);


        setupDebugTest(view);

        return view;
    }

    /**
     * Hides the NFC and QR test views. It is protected, so a subclass can override it to keep
     * them.
     */
    protected void setupDebugTest(View view){
        View testNfc =
                view.findViewById(R.id.mqsNfcTestTextView);
        View testQr =
                view.findViewById(R.id.mqsQrTestTextView);

        testNfc.setVisibility(View.GONE);
        testQr.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG+"onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        mqsAdapter = new HRMultiQuickStampsAdapter();

        // The adapter is bound to the list returned by getStamps(). addSessionStamp later calls
        // notifyDataSetChanged after each addition to the session.
        mqsAdapter.setData(HRMultiQuickStampsSession.get().getStamps());
        mqsPersonRecyclerView.setAdapter(mqsAdapter);

        scrollDown();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStart");
        super.onStart();

        // The NTP provider runs only between onStart and onStop.
        NTPTimeProvider.get().start();

        // A new manager is created on every start. Updates are requested only once location
        // permission is granted; on denial no reading arrives, so geoPoint keeps its last value.
        quickLocationManager = new QuickLocationManager();
        quickLocationManager.initialize(getContext(), new QuickLocationManager.AccessLocationPermissionListener()
        {
            @Override
            public void onAccessLocationPermissionGranted()
            {
                quickLocationManager.requestUpdates(true);
            }

            @Override
            public void onAccessLocationPermissionDenied()
            {
            }
        });
        // Location readings come back to onLocationChanged on this fragment.
        quickLocationManager.setLocationListener(this);
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onResume");
        super.onResume();
        // Title, switch, save state and QR button are redrawn on every resume from stampType,
        // tempFactory and the module config, so stampType and tempFactory must be set by then.
        configureUI();
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + ".......");
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onPause");
        super.onPause();
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle data) {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onSaveMemoryData");
        super.onSaveMemoryData(data);
        // Keeps tempFactory across recreation; onRestoreMemoryData reads it back under the same
        // tag.
        data.put(TEMP_FACTORY_TAG, tempFactory);
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "onStop");

        NTPTimeProvider.get().stop();

        // Stops the location updates that were requested when permission was granted in onStart.
        if (null!=quickLocationManager) quickLocationManager.requestUpdates(false);
        super.onStop();
    }

    //----------------------
    //endregion

    //region Local Functions
    //----------------------

    public static HRRealTimeStampMultiQuickStampReceiverFragment newInstance(
            String parModuleID
    )
    {
        HRRealTimeStampMultiQuickStampReceiverFragment    frg =
                new HRRealTimeStampMultiQuickStampReceiverFragment();
        // The module id goes into the arguments built by the base class.
        frg.setArguments(newModuleFragmentArguments(parModuleID));
        return frg;
    }

    public boolean needToBeReinitialized() {
        return needToBeReinitialized;
    }

    /**
     * Aligns fragment state with the current session. It takes the session's stamp type, drops any
     * pending person, and pushes a known location reading into tempFactory. It is called from
     * onCreate and at the end of both init methods.
     */
    private void initFromSession()
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "initFromSession...");
        stampType = HRMultiQuickStampsSession.get().getSessionType();
        lastPersonInfo = null;
        updateTempFactoryGeoPoint();
    }

    /**
     * Production entry point. It copies the provider into a TempFactory, starts a session from it
     * and saves that at once, then reloads stampType from the session. It also clears
     * needToBeReinitialized.
     */
    public void initStampProductionFactoryDataProvider(
        IHRStampProductionFactoryDataProvider parDataProvider)
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG + "initStampProductionFactoryDataProvider");
        needToBeReinitialized = false;
        tempFactory = TempFactory.create(null, parDataProvider);
        HRMultiQuickStampsSession.get().initSession(parDataProvider);
        HRMultiQuickStampsSession.get().saveSession(getContext());

        initFromSession();
    }

    /**
     * Attendance counterpart of the production init. It runs the same steps, with the provider
     * passed as the attendance argument of TempFactory.create.
     */
    public void initStampAttendanceFactoryDataProvider(
            IHRStampAttendanceFactoryDataProvider parDataProvider
        )
    {
        Log.d(LOG_TAG, LOG_HEADER_TAG+"initStampAttendanceFactoryDataProvider");
        needToBeReinitialized = false;
        tempFactory = TempFactory.create(parDataProvider,null);
        HRMultiQuickStampsSession.get().initSession(parDataProvider);
        HRMultiQuickStampsSession.get().saveSession(getContext());
        initFromSession();
    }

    private void configureUI()
    {
        updateUIStampMode();
        updateUIAttendanceSwitch();
        updateUISaveButton();
        updateUIScanQRButton();
    }

    /**
     * The QR entry shows only when the module config allows multi QR codes. Otherwise the click
     * listeners are removed too, so the hidden views do nothing.
     */
    private void updateUIScanQRButton() {
        if( !getModuleConfig().allowMultiQrCode() ){

            qrText.setVisibility(View.GONE);
            qrImage.setVisibility(View.GONE);
            qrText.setOnClickListener(null);
            qrImage.setOnClickListener(null);

        } else {

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the ZXing scanner for this fragment; its result returns through
                    // onActivityResult with IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator.forSupportFragment(HRRealTimeStampMultiQuickStampReceiverFragment.this).initiateScan();
                }
            };
            qrText.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.VISIBLE);

            qrText.setOnClickListener(onClickListener);
            qrImage.setOnClickListener(onClickListener);

        }
    }

    /**
     * Builds the header title from the stamp type. Production checks begin, then end, then generic
     * end, so the first true flag wins. Attendance follows the direction copied at init.
     */
    private void updateUIStampMode()
    {
        // Cleared first, so a case without a match leaves no stale title. Examples are a
        // production stamp that is none of the three kinds, or a direction other than Enter or
        // Exit.
        currentStampRequestInfo.setTitle("");

        switch (stampType)
        {
            case Production:
                if (tempFactory.isBeginStamp())
                {
                    currentStampRequestInfo.setTitle(
                        getString(
                                R.string.stamps__multi_quick__stamp_type,
                                getString(R.string.stamps__production__begin__title)));
                }
                else if(tempFactory.isEndStamp()){
                    currentStampRequestInfo.setTitle(
                            getString(
                                    R.string.stamps__multi_quick__stamp_type,
                                    getString(R.string.stamps__production__end__title)));
                }
                else if(tempFactory.isGenericEndStamp()){
                    currentStampRequestInfo.setTitle(
                            getString(
                                    R.string.stamps__multi_quick__stamp_type,
                                    getString(R.string.stamps__production__generic_end__title)));
                }
                break;
            case Attendance:
                switch (tempFactory.getDirection())
                {
                    case Enter:
                        currentStampRequestInfo.setTitle(
                                getString(
                                        R.string.stamps__multi_quick__stamp_type,
                                        getString(R.string.stamps__attendance_only__enter__title)));
                        break;
                    case Exit:
                        currentStampRequestInfo.setTitle(
                                getString(
                                        R.string.stamps__multi_quick__stamp_type,
                                        getString(R.string.stamps__attendance_only__exit__title)));
                        break;
                }
                break;
        }
    }

    /**
     * Production begin/end and generic end show the switch with the matching validity flag. Any
     * other production stamp hides it unchecked. Attendance keeps it hidden but checked.
     */
    private void updateUIAttendanceSwitch()
    {
        switch (stampType)
        {
            case Production:
                if(tempFactory.isBeginStamp()||tempFactory.isEndStamp()){
                    // Riferimento alla presenza solo quando siamo in inizio/fine attivita'
                    setUIAttendanceSwitch(true, tempFactory.isValidForAttendanceBeginEnd());
                } else if(tempFactory.isGenericEndStamp()){
                    // Riferimento alla presenza solo quando siamo in fine generica
                    setUIAttendanceSwitch(true, tempFactory.isValidForAttendanceGenericEnd());
                } else{
                    setUIAttendanceSwitch(false, false);
                }
                break;
            case Attendance:
                setUIAttendanceSwitch(false, true);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the label and the switch in the layout.
     */
    private void setUIAttendanceSwitch(boolean parSwitchVisibility, boolean parIsChecked)
    {
        attendanceTextView.setVisibility(parSwitchVisibility ? View.VISIBLE : View.INVISIBLE );
        attendanceSwitch.setVisibility(parSwitchVisibility ? View.VISIBLE : View.INVISIBLE );
        attendanceSwitch.setChecked(parIsChecked);
    }

    /**
     * Tells the host whether saving is possible: 0 stamps gives false, 3 stamps gives true.
     */
    private void updateUISaveButton()
    {
        if (null != onSessionStampsListSaveListener)
        {
            onSessionStampsListSaveListener.onSessionStampsListSaveCanSave(
                HRMultiQuickStampsSession.get().getStamps().size() > 0);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ZXing request is handled here; any other request code goes to the base class.
        if( requestCode == IntentIntegrator.REQUEST_CODE ){
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if ( result != null ){
                // Null contents means the scan returned nothing, which is shown as cancelled.
                if (result.getContents() == null) {
                    Toast.makeText(HRRealTimeStampMultiQuickStampReceiverFragment.this.getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
                } else {
                    manageQrResult(result.getContents());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Blank or whitespace-only content gets an invalid-code toast. Otherwise tempFactory's time
     * and location are refreshed first, so both the person lookup and the later stamp use the
     * moment of this scan. The person is then loaded by the background task.
     */
    private void manageQrResult(String parQRData)
    {
        if (!StringUtilities.isEmpty(StringUtilities.emptyOrTrim(parQRData)))
        {
            refreshCurrentFactoryDataProviderStampsInfo();
            GTL_QrPersonLoadTask task = new GTL_QrPersonLoadTask(parQRData, getCurrentFactoryDataProviderDateTime());
            task.setCallback(new GTL_QrPersonLoadTask.Callback(){

                @Override
                public void onGTLQrPersonLoadSuccess(IHRPersonInfo parPersonInfo)
                {
                    // On success, the person becomes current and is validated as a stamp right
                    // away.
                    lastPersonInfo = parPersonInfo;
                    manageCurrentPersonInfo();
                }

                @Override
                public void onGTLQrPersonLoadError(errorInfo parValidationError)
                {
                    // A failed QR load clears the person and shows the same toast as blank input.
                    lastPersonInfo = null;
                    Toast.makeText(getContext(),R.string.multi_quick__invalid_qr_code, Toast.LENGTH_LONG).show();
                }
            });
            task.execute();

        } else {
            Toast.makeText(getContext(),R.string.multi_quick__invalid_qr_code, Toast.LENGTH_LONG).show();
            lastPersonInfo = null;
        }
    }

    //region NFC MANAGEMENT
    @Override
    public void manageNfcResult(String parNfcTagUid, NfcManager.NfcInfoToRead parNfcInfoToRead)
    {
        // Resolves the tag uid to a person for the current time, logged user and module. The
        // person is accepted only when both the person check and the returned error info are
        // clean.
        errorInfo lErrorInfo = new errorInfo();

        // Refreshed before resolving, so the lookup date is the moment of this read.
        refreshCurrentFactoryDataProviderStampsInfo();
        HRPersonInfo lPersonInfo =
                HRBadgeResolver.getPersonInfoByManagerGTL(
                        parNfcTagUid,
                        getCurrentFactoryDataProviderDateTime(),
                        HRAppBasket.get().getLoggedUser().getUserId(),
                        module,
                        lErrorInfo);

        if (HRPersonInfo.isSbjEmpAllOk(lPersonInfo, true) && lErrorInfo.isAllOk())
        {
            lastPersonInfo = lPersonInfo;
            manageCurrentPersonInfo();
        }
        else
        {
            lastPersonInfo = null;
            // On failure, a not-existing-token error is appended, and the toast shows the message
            // of the last error item.
            lErrorInfo.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_token_uid)));
            Toast.makeText(getContext(), lErrorInfo.getLastErrorItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    private void refreshCurrentFactoryDataProviderStampsInfo()
    {
        // Only Production and Attendance refresh; other types leave tempFactory as it is.
        switch (stampType){
            case Attendance:
            case Production:
                tempFactory.refreshFactoryDataProviderStampsInfo();
                break;
        }
    }

    private IHRDateTime getCurrentFactoryDataProviderDateTime()
    {
        switch (stampType){
            case Attendance:
            case Production:
                return tempFactory.getDateTime();
        }
        // Reached for any other stamp type, so a lookup then receives a null date.
        return null;
    }

    //region IHRStampAttendanceMultiPersonInfoFactoryDataProvider
    //-----------------------------------------------------------

    @Override
    public IHRPersonInfo getAttendancePersonInfo()
    {
        // The multi factories get this fragment as provider, so they read the person of the
        // current read here.
        return lastPersonInfo;
    }

    //endregion

    //region IHRStampProductionMultiPersonInfoFactoryDataProvider
    //-----------------------------------------------------------

    @Override
    public IHRPersonInfo getProductionPersonInfo() {
        return lastPersonInfo;
    }
    //endregion

    private void manageCurrentPersonInfo()
    {
        // Hands over to the validator for the session type. Other types add nothing and fire no
        // listener, so lastPersonInfo stays set.
        switch (stampType){
            case Attendance:
                addSessionAttendanceStampLastPersonInfo();
                break;
            case Production:
                addSessionProductionStampLastPersonInfo();
                break;
        }
    }

    /**
     * Validates the current person as a production stamp in a background job, then adds it, asks
     * for confirmation on a warning, or shows the first error.
     */
    protected void addSessionProductionStampLastPersonInfo()
    {
        // The factory reads stamp settings from tempFactory, the person from this fragment and the
        // rules from the module config.
        final HRProductionStampMultiFactory factory = new HRProductionStampMultiFactory(tempFactory, this, getModuleConfig());
        // Copied into a final local so the anonymous job can read it.
        final IHRStamp.StampType stampType = this.stampType;

        errorInfo lValidationError = new errorInfo();
        SimpleAsyncJob<errorInfo> job =
            new SimpleAsyncJob<errorInfo>(){
                @Override
                public errorInfo onExecuteInBackground(Bundle savedJobData, errorInfo errorInfo){
                    errorInfo lErr = new errorInfo();
                    // The session stamps are passed only when the type is Production, otherwise
                    // null.
                    factory.validateStamp(
                            stampType== IHRStamp.StampType.Production ?  HRMultiQuickStampsSession.get().getStamps() : null,
                            lErr, errorInfo);
                    return lErr;
                }

                @Override
                public void onJobExecuted(errorInfo result)
                {
                    // Stays true on errors, and on a clean result without a validated stamp. Both
                    // end with a failure notice that clears lastPersonInfo.
                    boolean lHasToCancel = true;
                    if (result.hasErrors())
                    {
                        // The alert title takes the person's name here, before the failure notice
                        // below clears lastPersonInfo.
                        showAlertWithPersonInfo(R.string.error,
                                result.getFirstErrorItem().getNativeErrorMessageId(),
                                lastPersonInfo);
                    }
                    else
                    {
                        HRStampData s = factory.getValidatedStamp();
                        if (s != null)
                        {
                            // With warnings, the outcome is left to the dialog buttons, so no
                            // notice is fired here.
                            if (result.hasWarnings())
                            {
                                addSessionStampWithWarning(
                                        s,
                                        result.getFirstWarningItem().getNativeErrorMessageId(),
                                        lastPersonInfo);
                            }
                            else
                            {
                                // Success is reported before adding; the success notice leaves
                                // lastPersonInfo as it is.
                                raiseOnAddingSessionStampValidationEnded(true);
                                addSessionStamp(s);
                            }
                            lHasToCancel = false;
                        }
                    }
                    if (lHasToCancel) raiseOnAddingSessionStampValidationEnded(false);
                }

                @Override
                public void onJobError(errorInfo errorInfo)
                {
                    super.onJobError(errorInfo);
                    // A failed job counts as a rejected addition.
                    raiseOnAddingSessionStampValidationEnded(false);
                }
            };
        // lValidationError goes to the job manager with the job. The validation result itself is
        // the fresh lErr returned from the background step.
        this.createAsyncJobManager(job, lValidationError).execute();
    }

    /**
     * Attendance twin of the production path. Here the session stamps are always passed to
     * validation.
     */
    protected void addSessionAttendanceStampLastPersonInfo()
    {
        final HRAttendanceStampMultiFactory factory = new HRAttendanceStampMultiFactory(tempFactory, this, getModuleConfig());

        errorInfo lValidationError = new errorInfo();
        SimpleAsyncJob<errorInfo> job =
                new SimpleAsyncJob<errorInfo>(){

                    @Override
                    public errorInfo onExecuteInBackground(Bundle savedJobData, errorInfo errorInfo){
                        errorInfo lErr = new errorInfo();
                        factory.validateStamp(HRMultiQuickStampsSession.get().getStamps(), lErr, errorInfo);
                        return lErr;
                    }

                    @Override
                    public void onJobExecuted(errorInfo result)
                    {
                        boolean lHasToCancel = true;
                        if (result.hasErrors())
                        {
                            showAlertWithPersonInfo(R.string.error,
                                    result.getFirstErrorItem().getNativeErrorMessageId(),
                                    lastPersonInfo);
                        }
                        else
                        {
                            HRStampData s = factory.getValidatedStamp();
                            if (s != null)
                            {
                                if (result.hasWarnings())
                                {
                                    addSessionStampWithWarning(
                                            s,
                                            result.getFirstWarningItem().getNativeErrorMessageId(),
                                            lastPersonInfo);
                                }
                                else
                                {
                                    raiseOnAddingSessionStampValidationEnded(true);
                                    addSessionStamp(s);
                                }
                                lHasToCancel = false;
                            }
                        }
                        if (lHasToCancel) raiseOnAddingSessionStampValidationEnded(false);
                    }

                    @Override
                    public void onJobError(errorInfo errorInfo) {
                        super.onJobError(errorInfo);
                        raiseOnAddingSessionStampValidationEnded(false);
                    }
                };

        this.createAsyncJobManager(job, lValidationError).execute();

    }

    /**
     * Forwards to the listener created in onAttach; it is null-checked because only onAttach sets
     * it.
     */
    private void raiseOnAddingSessionStampValidationEnded(boolean parValidationResult){
        if (onAddingSessionStampListener!=null){
            onAddingSessionStampListener.onAddingSessionStampValidationEnded(parValidationResult);
        }
    }

    /**
     * Returns lastPersonInfo only when it passes HRPersonInfo.isSbjEmpAllOk, otherwise null.
     */
    private IHRPersonInfo getStampPersonInfo(){
        return (HRPersonInfo.isSbjEmpAllOk(lastPersonInfo))
                ? lastPersonInfo
                : null;
    }

    /**
     * Asks whether to keep a stamp that validated with a warning. Yes adds it and reports success.
     * Cancel, or dismissing the dialog, reports failure, which clears lastPersonInfo.
     */
    private void addSessionStampWithWarning(final HRStampData stampToSave, final int message, final IHRPersonInfo personInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.warning);
        builder.setMessage(message);
        if(personInfo == null)
        {
            builder.setTitle(R.string.warning);
        }
        else
        {
            // With a person, the title gets the person's friendly full name after a dash.
            builder.setTitle(getString(R.string.warning) + " - "+ personInfo.getSbjInfo().getFriendlyFullName(getContext()) );
        }
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                raiseOnAddingSessionStampValidationEnded(true);
                addSessionStamp(stampToSave);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                raiseOnAddingSessionStampValidationEnded(false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                raiseOnAddingSessionStampValidationEnded(false);
            }
        });
        builder.show();
    }

    /**
     * Appends the stamp and saves the session at once, so a later onCreate finds it through
     * hasSavedSession and can restore it.
     */
    private void addSessionStamp(HRStampData stampToSave)
    {
        HRMultiQuickStampsSession.get().addStamp(stampToSave);

        HRMultiQuickStampsSession.get().saveSession(getContext());
        updateUISaveButton();

        // The whole list is redrawn, then scrolled to the bottom.
        mqsAdapter.notifyDataSetChanged();
        scrollDown();
    }

    private void scrollDown(){
        // Scrolls the NestedScrollView found as mqsDataListScroller to its bottom.
        mqsDataListScroller.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Marks saving as in progress and asks the host to save. savingSession stays true until
     * setSessionSaved.
     */
    public void saveDataStampsSession()
    {
        savingSession = true;
        if (onSessionStampsListSaveListener != null){
            onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseSaveStamps();
        }
    }

    /**
     * Called once saving is done, so a later check prompts again when stamps remain.
     */
    public void setSessionSaved(){
        savingSession = false;
    }

    //region DialogFragmentHandler (Interface impl)
    //---------------------------------------------

    private static final String STAMPS_LIST_SAVE_DIALOG_TAG = "StampsListSaveDialog";

    /**
     * A save dialog found again under STAMPS_LIST_SAVE_DIALOG_TAG gets onSaveButtonPressedListener
     * re-attached, so its answer reaches this fragment.
     */
    @Override
    protected void onDialogFragmentRetrieved(DialogFragment  parDialogFrg, String parTAG)
    {
        super.onDialogFragmentRetrieved(parDialogFrg, parTAG);
        if (parTAG.equals(STAMPS_LIST_SAVE_DIALOG_TAG))
        {
            // The instanceof check skips a dialog of another type that uses the same tag.
            if ((parDialogFrg instanceof PositiveNegativeGenericMessageDialogFragment))
            {
                ((PositiveNegativeGenericMessageDialogFragment)parDialogFrg)
                   .setOnButtonPressedListener(onSaveButtonPressedListener);
            }
        }
    }

    //---------------------------------------------
    //endregion
    private PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener
            onSaveButtonPressedListener = new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener()
    {
        @Override
        public void onPositiveResponse()
        {
            // Same steps as saveDataStampsSession: mark saving, then let the host store the
            // stamps.
            savingSession = true;
            if (onSessionStampsListSaveListener != null)
            {
                onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseSaveStamps();
            }
        }

        @Override
        public void onNegativeResponse()
        {
            if (onSessionStampsListSaveListener != null)
            {
                // The session is closed only when a host listener exists to be told that the
                // stamps were dropped.
                HRMultiQuickStampsSession.get().closeSession(getContext());
                onSessionStampsListSaveListener.onSessionStampsListSaveUserResponseDeleteStamps();
            }
        }
    };

    /**
     * Returns true when the caller may go on. It returns false when the save prompt was shown, and
     * the answer then comes later through onSaveButtonPressedListener. Example: not saving with 2
     * stamps shows the dialog and returns false. With 0 stamps, the host gets
     * onSessionStampsListSaveNoStampsToSave and true is returned. While saving, true is returned
     * without a prompt.
     */
    public boolean checkUnsavedStampsSession()
    {
        if (!savingSession)
        {
            if(HRMultiQuickStampsSession.get().getStamps().size() > 0)
            {
                PositiveNegativeGenericMessageDialogFragment confirmDialog = PositiveNegativeGenericMessageDialogFragment.newInstance(
                    R.string.multi_quick_stamps__save_session_title,
                    R.string.multi_quick_stamps__save_session_stamps_message,
                    1);
                confirmDialog.setOnButtonPressedListener(onSaveButtonPressedListener);
                // Shown with the child fragment manager, under the tag that
                // onDialogFragmentRetrieved looks for.
                confirmDialog.show(getChildFragmentManager(), STAMPS_LIST_SAVE_DIALOG_TAG);
                return false;
            }
            else
            {
                if (onSessionStampsListSaveListener != null)
                {
                    onSessionStampsListSaveListener.onSessionStampsListSaveNoStampsToSave();
                }
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    protected void showAlertWithPersonInfo(
            @StringRes int titleStringId,
            @StringRes int messageStringId,
            IHRPersonInfo personInfo
    )
    {
        // Single-button alert; with a person, the name is appended to the title as in the warning
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleStringId);
        if(personInfo == null)
        {
            builder.setTitle(titleStringId);
        }
        else
        {
            builder.setTitle(getString(titleStringId) + " - " + personInfo.getSbjInfo().getFriendlyFullName(getContext()));
        }
        builder.setMessage(messageStringId);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same alert, without a person name in the title.
     */
    protected void showAlert(@StringRes int titleStringId, @StringRes int messageStringId)
    {
        showAlertWithPersonInfo(titleStringId, messageStringId, null);
    }

    //region QuickLocationListener
    //----------------------------

    @Override
    public void onLocationChanged(Location location)
    {
        // Each reading is processed by HRModuleConfigStamps.process_location before it is kept.
        geoPoint = HRModuleConfigStamps.process_location(location);
        updateTempFactoryGeoPoint();
    }

    private void updateTempFactoryGeoPoint()
    {
        // Before one of the init methods runs, tempFactory can be null. The fix is then only kept
        // in geoPoint.
        // Without any fix yet, the factory keeps its current position.
        if (tempFactory != null && geoPoint != null)
        {
            tempFactory.setLastGeoPoint(geoPoint);
        }
    }

    //----------------------------
    //endregion

    private static class TempFactory implements
        IHRStampProductionFactoryDataProvider,
        IHRStampAttendanceFactoryDataProvider
    {
        /**
         * TempFactory holds the values read from the init provider at creation. Afterwards only
         * the date time, the timezone offset and the location change, through
         * refreshFactoryDataProviderStampsInfo.
         */
        protected IHREntitiesTuple tuple;

        protected String notes;
        private boolean isBegin;
        private boolean isEnd;
        private boolean isGenericEnd;
        private boolean isValidForAttendanceBeginEnd;
        private boolean isValidForAttendanceGenericEnd;

        private float workedQuantity;
        private float discardedQuantity;

        private String stampCauseId;
        private IHRStamp.Direction direction;
        private IModule module;
        /**
         * Position used for the next stamp; each refresh replaces it with lastGeoPoint.
         */
        private IGeoPoint geoPoint;

        /**
         * Needed by LOCATION Callback
         */
        private IGeoPoint lastGeoPoint;

        private IHRDateTime dateTime;
        private String timezoneOffset;

        /**
         * One provider is expected. The attendance branch zeroes the production fields; the
         * production branch blanks the cause and sets direction Unspecified. If both were given,
         * the production values would remain, because that branch runs second.
         */
        public static TempFactory create(
            IHRStampAttendanceFactoryDataProvider parAttdDataProvider,
            IHRStampProductionFactoryDataProvider parProdDataProvider)
        {
            TempFactory t = new TempFactory();
            if (null!=parAttdDataProvider)
            {
                t.isBegin = false;
                t.isEnd = false;
                t.isGenericEnd = false;
                t.isValidForAttendanceBeginEnd = false;
                t.isValidForAttendanceGenericEnd = false;
                t.tuple = null;
                t.notes = null;
                t.workedQuantity = 0f;
                t.discardedQuantity = 0f;
                t.stampCauseId = parAttdDataProvider.getCauseId();
                t.direction = parAttdDataProvider.getDirection();
                t.module = parAttdDataProvider.getModule();
                t.geoPoint = parAttdDataProvider.getGeoPoint();
                t.dateTime = parAttdDataProvider.getDateTime();
                t.timezoneOffset = parAttdDataProvider.getTimezoneOffset();
            }
            if (null!=parProdDataProvider)
            {
                t.isBegin = parProdDataProvider.isBeginStamp();
                t.isEnd = parProdDataProvider.isEndStamp();
                t.isGenericEnd = parProdDataProvider.isGenericEndStamp();
                t.isValidForAttendanceBeginEnd = parProdDataProvider.isValidForAttendanceBeginEnd();
                t.isValidForAttendanceGenericEnd = parProdDataProvider.isValidForAttendanceGenericEnd();
                t.tuple = parProdDataProvider.getTuple();
                t.notes = parProdDataProvider.getNotes();
                t.workedQuantity = parProdDataProvider.getWorkedQuantity();
                t.discardedQuantity = parProdDataProvider.getDiscardedQuantity();
                t.stampCauseId = "";
                t.direction = IHRStamp.Direction.Unspecified;
                t.module = parProdDataProvider.getModule();
                t.geoPoint = parProdDataProvider.getGeoPoint();
                t.dateTime = parProdDataProvider.getDateTime();
                t.timezoneOffset = parProdDataProvider.getTimezoneOffset();
            }
            // Starting lastGeoPoint from the provider's point means a refresh before any location
            // reading keeps that point.
            t.lastGeoPoint = t.geoPoint;
            return t;
        }

        /**
         * This provider supplies no NFC tag position and no geo point position.
         */
        @Override
        public IHRStamp_Position getNfcTagPosition() {
            return null;
        }

        @Override
        public IHRStamp_Position getGeoPointPosition() {
            return null;
        }

        //region IHRStampAttendanceFactoryDataProvider
        //--------------------------------------------

        @Override
        public String getCauseId()
        {
            return stampCauseId;
        }

        @Override
        public IHRStamp.Direction getDirection()
        {
            return direction;
        }

        //endregion

        //region IHRStampProductionFactoryDataProvider
        //--------------------------------------------

        @Override
        public IHREntitiesTuple getTuple()
        {
            return tuple;
        }

        @Override
        public float getWorkedQuantity()
        {
            return workedQuantity;
        }

        @Override
        public float getDiscardedQuantity()
        {
            return discardedQuantity;
        }

        @Override
        public String getNotes()
        {
            return notes;
        }

        @Override
        public boolean isValidForAttendanceBeginEnd()
        {
            return isValidForAttendanceBeginEnd;
        }

        @Override
        public boolean isValidForAttendanceGenericEnd()
        {
            return isValidForAttendanceGenericEnd;
        }

        @Override
        public boolean isBeginStamp()
        {
            return isBegin;
        }

        @Override
        public boolean isEndStamp()
        {
            return isEnd;
        }

        @Override
        public boolean isGenericEndStamp()
        {
            return isGenericEnd;
        }

        @Override
        public String getDecodedNfcTag() {
            return null; // No NFC
        }

        //endregion

        //region IHRStampFactoryDataProvider
        //----------------------------------

        @Override
        public IModule getModule()
        {
            return module;
        }

        @Override
        public IGeoPoint getGeoPoint()
        {
            return geoPoint;
        }

        @Override
        public IHRDateTime getDateTime()
        {
            return dateTime;
        }

        @Override
        public String getTimezoneOffset()
        {
            return timezoneOffset;
        }

        /**
         * Runs before each person lookup. It sets the stamp time to now with the current timezone
         * offset, and takes the latest known location.
         */
        public void refreshFactoryDataProviderStampsInfo()
        {
            refreshDateTime();
            refreshLocation();
        }

        private void refreshDateTime(){
            dateTime = HRDateTime.now();
            timezoneOffset = HRDate.getCurrentTimeZoneOffset();
        }

        private void refreshLocation(){
            geoPoint = lastGeoPoint;
        }

        /**
         * Stores point.clone() rather than the given reference. point must not be null, which
         * updateTempFactoryGeoPoint checks.
         */
        public void setLastGeoPoint(IGeoPoint point) {
            lastGeoPoint = point.clone();
        }
        //----------------------------------
        //endregion
    }
    //endregion

    //region Listeners
    //----------------

    private OnAddingSessionStampListener onAddingSessionStampListener;

    /**
     * Reports whether an attempted addition ended accepted or rejected. The fragment's own
     * instance clears lastPersonInfo on rejection.
     */
    protected interface OnAddingSessionStampListener
    {
        void onAddingSessionStampValidationEnded(boolean addingSuccess);
    }

    /**
     * Implemented by the host context. It is told whether saving is possible, that there is
     * nothing to save, or whether the user chose to save or to delete the session stamps.
     */
    public interface OnSessionStampsListSaveListener
    {
        void onSessionStampsListSaveCanSave(boolean parCanSave);
        void onSessionStampsListSaveNoStampsToSave();
        void onSessionStampsListSaveUserResponseSaveStamps();
        void onSessionStampsListSaveUserResponseDeleteStamps();
    }

    private OnSessionStampsListSaveListener onSessionStampsListSaveListener;

    //----------------
    //endregion
}
