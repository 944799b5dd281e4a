package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commoninterfaces.geopoint.IGeoFence;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.asynctask.NfcReaderTask;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.nfc.NfcBroadcastReceiver;
import com.renvalor.commonobjects.nfc.NfcManager;
import com.renvalor.commonobjects.nfc.NfcUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrobjects.GTL.HREntitiesIdTag;
import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.GTL.HRQrCodeTupleResolverGTL;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.TandA.HRStampCause;
import com.renvalor.hruilib.GTL.activities.FavouritesSelectionActivity;
import com.renvalor.hruilib.GTL.views.HREntityGTLTupleView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SelectStampCauseActivity;
import com.renvalor.hruilib.apps.dialogs.HRSaveFavoritesNicknameDialogFragment;
import com.renvalor.hruilib.apps.fragments.stamps.HRAbsRealtimeStampsFragment;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.zcontrolslib.layouts.TabLayoutHelper;
import com.renvalor.zcontrolslib.material.adapters.MaterialButtonToggleGroupAdapter;
import com.renvalor.zcontrolslib.material.layouts.SectionView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the production stamp screen: it receives NFC reads, tuple-view selection
 * events and NFC on/off changes, and it talks back to its host only through the nested interfaces,
 * each of which the host may or may not implement.
 */
@SuppressWarnings("unused")
public abstract class HRAbsProductionRealTimeStampFragment extends HRAbsRealtimeStampsFragment
        implements NfcReaderTask.OnNfcReaderTaskListener,  HREntityTupleView.OnEntityTupleViewSelectionListener, NfcBroadcastReceiver.OnNfcStateChangedListener {
    public static final int SCAN_QR_REQUEST_CODE = 1;
    /**
     * Request codes that onActivityResult tells apart; QR scan results are matched on
     * IntentIntegrator.REQUEST_CODE there, not on SCAN_QR_REQUEST_CODE.
     */
    private static final int FAVOURITES_SELECTION_REQUEST_CODE = 2;
    private static final int SELECT_CAUSE_REQUEST_CODE = 8272;
    protected static final String SAVE_FAVOURITE_FRAGMENT_TAG = "saveFavouriteDialog";
    /**
     * Keys for the values written by onSaveInstanceState and read back in onCreate; each key has
     * to match between the two methods or the value silently falls back to its default.
     */
    private static final String IS_TUPLE_VALID_TAG = "isTupleValid";
    private static final String IS_BEGIN_TAG = "isBegin";
    private static final String IS_END_TAG = "isEnd";
    private static final String IS_GENERIC_END_TAG = "isGenericEnd";
    private static final String IS_ATTENDANCE_ONLY_ENTER_TAG = "isAttendanceOnlyEnter";
    private static final String IS_ATTENDANCE_ONLY_EXIT_TAG = "isAttendanceOnlyExit";
    private static final String IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG = "isValidForAttendanceBeginEnd";
    private static final String IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG = "isValidForAttendanceGenericEnd";
    protected static final String STAMP_PRODUCTION_NOTES_TAG = "stampProductionNotes";
    private static final String STAMP_PRODUCTION_QTY_WORKED_TAG = "stampProductionQtyWorked";
    private static final String STAMP_PRODUCTION_QTY_DISCARDED_TAG = "stampProductionQtyDiscarded";
    /**
     * Key in the MemoryBundle, not the saved Bundle: the tuple object itself is handed over
     * through onSaveMemoryData and onRestoreMemoryData.
     */
    protected static final String STAMP_PRODUCTION_TUPLE_TAG = "stampProductionTuple";
    private static final String STAMP_CAUSE_ID_TAG = "stampCauseId";
    private static final String STAMP_CAUSE_LABEL_DESCRIPTION_TAG = "stampCauseLabelDesc";
    protected static final String LOG_TAG = "LogStamp";

    /**
     * These tags serve twice: the three production and two attendance-only ones are StampTypeItem
     * keys, and the two *_CATEGORY_TAB ones are tags of the category tabs; getCategoryByStampType
     * maps the first kind onto the second.
     */
    protected static final String TAG_PRODUCTION_CATEGORY_TAB = "ProductionCategoryTab";
    protected static final String TAG_PRODUCTION_BEGIN_TAB = "ProductionBeginTab";
    protected static final String TAG_PRODUCTION_END_TAB = "ProductionEndTab";
    protected static final String TAG_PRODUCTION_GENERIC_END_TAB = "ProductionGenericEndTab";

    protected static final String TAG_ATTENDANCE_ONLY_CATEGORY_TAB = "AttendanceOnlyCategoryTab";
    protected static final String TAG_ATTENDANCE_ONLY_ENTER_TAB = "AttendanceOnlyEnterTab";
    protected static final String TAG_ATTENDANCE_ONLY_EXIT_TAB = "AttendanceOnlyExitTab";
    /**
     * Keys for the last stamp type chosen in each category, so switching category or recreating
     * the fragment returns to the same toggle button.
     */
    protected static final String PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG = "productionLastStampTypeSelected";
    protected static final String ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG = "attendanceOnlyLastStampTypeSelected";
    private static final String STAMP_CAUSE_CONFIG_TAG = "stampCauseConfig";

    /**
     * States of the stamp cause lookup run by stampCauseAsyncConfig: UNKNOWN starts a background
     * load, RESOLVING waits for it, and HIDE or SHOW is the outcome depending on whether any cause
     * exists.
     */
    private static final int STAMP_CAUSE_CONFIG__UNKNOWN_STATUS = 0;
    private static final int STAMP_CAUSE_CONFIG__RESOLVING_STATUS = 1;
    private static final int STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE = 20;
    private static final int STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE = 21;


    protected TextView dateText;
    protected TextView dateTimezoneText;
    protected TextView timeText;
    protected Button timeReliabilityStatus;
    protected TextView geoPointInfo;
    protected ImageView geoPointInfoImg;
    /**
     * Empty string means no cause chosen; emptyValuesOfStampCause resets both id and label
     * together.
     */
    protected String stampCauseId = "";
    protected String stampCauseLabelDescription = "";
    private TextInputLayout stampCauseTitle;
    private TextInputEditText stampCauseValue;
    /**
     * Starts UNKNOWN so the first attendance-only view triggers the cause lookup; onCreate may
     * restore a resolved value so the lookup is not repeated.
     */
    private int stampCauseConfig = STAMP_CAUSE_CONFIG__UNKNOWN_STATUS;
    protected HREntityGTLTupleView tupleView;
    protected View switchAttendanceBeginEndContainer;
    protected SwitchMaterial switchAttendanceBeginEnd;
    protected View switchAttendanceGenericEndContainer;
    protected SwitchMaterial switchAttendanceGenericEnd;
    protected View switchAttendanceOnlyPlaceholderContainer;
    protected SwitchMaterial switchAttendanceOnlyPlaceholder;
    protected View switchLockUnlockContainer;
    protected SwitchMaterial switchLockUnlock;
    protected TextView switchLockUnlockText;
    protected TextInputLayout qtLabel;
    protected TextInputLayout qtLabelDiscarded;
    protected TextInputEditText qtEditTextWorked;
    protected TextInputEditText qtEditTextDiscarded;
    protected TextInputLayout prodNotesLabel;
    protected TextInputEditText prodNotesView;
    protected View beginEndView;
    protected View genericEndView;
    protected View onlyAttendanceView;
    /**
     * Flags naming the selected stamp type. After a fresh onCreate every enabled type is true at
     * once; setupTabs and onStampTypeSelected then narrow them down so that one flag stays set.
     */
    protected boolean clickBegin = false;
    protected boolean clickEnd = false;
    protected boolean clickGenericEnd = false;
    protected boolean clickAttendanceOnlyEnter = false;
    protected boolean clickAttendanceOnlyExit = false;
    /**
     * Cached result of areAllMandatorySet, refreshed by setControlsState and kept across
     * recreation.
     */
    protected boolean isTupleValid = false;
    /**
     * Mirrors of the module config switches, read in onCreate; they decide which stamp types,
     * quantity fields and notes field exist.
     */
    protected boolean enterTabEnabled = true;
    protected boolean exitTabEnabled = true;
    protected boolean genericEndTabEnabled = true;
    protected boolean quantityProdEnabled = true;
    protected boolean quantityDiscEnabled = true;
    protected boolean prodNotesEnabled = false;
    protected boolean enterAttendanceOnlyEnabled = true;
    protected boolean exitAttendanceOnlyEnabled = true;
    /**
     * Follow the attendance switches through their change listeners; setSwitchConfig presets the
     * switch and so also these values.
     */
    protected boolean isValidForAttendanceBeginEnd = true;
    protected boolean isValidForAttendanceGenericEnd = true;
    /**
     * Kept in step with the quantity fields by their text watchers; any text that does not parse
     * as a float stores 0.
     */
    protected float workedQuantity;
    protected float discardedQuantity;
    protected String notes;
    protected IHRStamp.Direction direction;
    protected IHREntitiesTuple tuple;
    /**
     * Replaced by each location update; bindGeoPosition and the map methods only use it when
     * isConsistent() holds.
     */
    protected IGeoPoint geoPoint = new GeoPoint();
    protected IHRStamp_Position geoPositionResolved;
    /**
     * One of the NFC_POSITION_READER__ constants; it chooses which NFC card bindNfcPosition shows
     * and how onManageNfcResult reads a tag.
     */
    protected int nfcPositionReaderStatus;
    protected String decodedNfcTag;
    protected IHRStamp_Position nfcPositionResolved;
    protected OnMapRequestedListener onMapRequestedListener;
    /**
     * Host callbacks assigned in onAttach when the host activity implements them; they stay null
     * otherwise.
     */
    protected MainActionStatesManager mainActionStatesManager;
    protected FavouritesStatesManager favouritesStatesManager;
    protected QrStatesManager qrStatesManager;
    private SendStampsManager sendStampsManager;
    private ActivityTitleOverride activityTitleOverride;
    private SectionView beginEndDataAndFavouritesContainer;
    protected View nfcPositionContainer;
    protected Button nfcPositionResetButton;
    protected View nfcPositionStartView;
    protected TextView nfcPositionStartText;
    protected View nfcPositionReadingView;
    protected View nfcPositionResolvedView;
    protected TextView nfcPositionResolvedText;
    protected TabLayoutHelper categoryTabSelector;
    protected TabLayout.OnTabSelectedListener onCategorySelectorListener;
    protected MaterialButtonToggleGroup productionStampTypeTabSelector;
    protected TextView productionStampTypeTabSubTitle;
    private MaterialButtonToggleGroupAdapter<StampTypeItem> productionStampTypeItemsAdapter;
    protected MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem> onProductionStampTypeSelectorListener;
    protected MaterialButtonToggleGroup attendanceOnlyStampTypeTabSelector;
    protected TextView attendanceOnlyStampTypeTabSubTitle;
    private MaterialButtonToggleGroupAdapter<StampTypeItem> attendanceOnlyStampTypeItemsAdapter;
    protected MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem> onAttendanceOnlyStampTypeSelectorListener;

    /**
     * Last stamp type key chosen in each category; empty string means none yet, and
     * configureTabView then picks the category's first item.
     */
    private String productionLastStampTypeSelected;
    private String attendanceOnlyLastStampTypeSelected;

    /**
     * Union of the production and attendance-only items, rebuilt by configureTabView; used to look
     * items up by key and to clear every flag but the selected one.
     */
    private List<StampTypeItem> allStampTypeItems;

    /**
     * Source-retained annotation with no members; it adds no check at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    protected @interface NfcPositionReader {

    }

    /**
     * Source-retained annotation with no members, grouping the stamp cause config states by name
     * only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StampCauseConfig {

    }

    /**
     * STOPPED shows the start card, READING waits for a tag to be read as a position, RESOLVED
     * shows the outcome with a reset button.
     */
    protected final static int NFC_POSITION_READER__STOPPED = 0;
    protected final static int NFC_POSITION_READER__READING = 1;
    protected final static int NFC_POSITION_READER__RESOLVED = 2;

    /**
     * Adds an error only when all five stamp types are switched off; because it returns
     * eiError.isAllOk(), any error already in eiError also blocks opening.
     */
    private boolean canOpenFragment(errorInfo eiError) {
        boolean allTabsDisabled = !enterTabEnabled && !exitTabEnabled && !genericEndTabEnabled && !enterAttendanceOnlyEnabled && !exitAttendanceOnlyEnabled;
        if (allTabsDisabled) {
            eiError.addError(new errorItem().setNativeErrorMessageId(R.string.gtl_error_no_stamps_type_enabled));
        }
        return eiError.isAllOk();
    }

    /**
     * Reads the module config on every creation, then either starts fresh or restores the user's
     * choices from the saved Bundle, and finally closes the activity when no stamp type is
     * enabled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a tuple for today only when none is set and the module uses entities; a tuple
        // already present is kept.
        if ((tuple == null) && getModuleConfig().hasGTLEntities())
            tuple = getModuleConfig().factoryEntitiesTuple(HRDate.today());
        enterTabEnabled = getModuleConfig().hasProductionStart();
        exitTabEnabled = getModuleConfig().hasProductionEnd();
        genericEndTabEnabled = getModuleConfig().hasProductionGenericEnd();
        quantityProdEnabled = getModuleConfig().hasProductionQtyWorked();
        quantityDiscEnabled = getModuleConfig().hasProductionQtyDiscarded();
        prodNotesEnabled = getModuleConfig().hasProductionNotes();
        enterAttendanceOnlyEnabled = getModuleConfig().hasAttendanceEnter();
        exitAttendanceOnlyEnabled = getModuleConfig().hasAttendanceExit();

        // On a fresh start every enabled stamp type flag is set; for example with begin and enter
        // enabled, clickBegin and clickAttendanceOnlyEnter are both true until setupTabs keeps
        // only the first one by priority.
        if (savedInstanceState == null) {
            clickBegin = enterTabEnabled;
            clickEnd = exitTabEnabled;
            clickGenericEnd = genericEndTabEnabled;
            clickAttendanceOnlyEnter = enterAttendanceOnlyEnabled;
            clickAttendanceOnlyExit = exitAttendanceOnlyEnabled;
            productionLastStampTypeSelected = "";
            attendanceOnlyLastStampTypeSelected = "";
        } else {
            isTupleValid = savedInstanceState.getBoolean(IS_TUPLE_VALID_TAG);
            clickBegin = savedInstanceState.getBoolean(IS_BEGIN_TAG);
            clickEnd = savedInstanceState.getBoolean(IS_END_TAG);
            clickGenericEnd = savedInstanceState.getBoolean(IS_GENERIC_END_TAG);
            clickAttendanceOnlyEnter = savedInstanceState.getBoolean(IS_ATTENDANCE_ONLY_ENTER_TAG);
            clickAttendanceOnlyExit = savedInstanceState.getBoolean(IS_ATTENDANCE_ONLY_EXIT_TAG);
            productionLastStampTypeSelected = savedInstanceState.getString(PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG, "");
            attendanceOnlyLastStampTypeSelected = savedInstanceState.getString(ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG, "");
            // Bundle.getString without a default returns null when the key is absent, unlike the
            // two calls just above.
            stampCauseId = savedInstanceState.getString(STAMP_CAUSE_ID_TAG);
            stampCauseLabelDescription = savedInstanceState.getString(STAMP_CAUSE_LABEL_DESCRIPTION_TAG);
            isValidForAttendanceBeginEnd = savedInstanceState.getBoolean(IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG);
            isValidForAttendanceGenericEnd = savedInstanceState.getBoolean(IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG);
            // Quantities default to 0, which onViewCreated shows as an empty field.
            workedQuantity = savedInstanceState.getFloat(STAMP_PRODUCTION_QTY_WORKED_TAG, 0);
            discardedQuantity = savedInstanceState.getFloat(STAMP_PRODUCTION_QTY_DISCARDED_TAG, 0);
            notes = savedInstanceState.getString(STAMP_PRODUCTION_NOTES_TAG, "");
            stampCauseConfig = savedInstanceState.getInt(STAMP_CAUSE_CONFIG_TAG, STAMP_CAUSE_CONFIG__UNKNOWN_STATUS);
        }
        // The NFC position reader always restarts as STOPPED, so a reading or a resolved position
        // is not carried over a recreation.
        nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
        emptyValuesOfNfcPosition();
        emptyValuesOfGeoPosition();
        errorInfo eiError = new errorInfo();
        // On failure the first error is shown and the activity is finished, but onCreate still
        // returns normally and the fragment goes on with its lifecycle.
        if(!canOpenFragment(eiError)) {
            Toast.makeText(getContext(), eiError.getFirstErrorItem().getNativeErrorMessage(getContext()), Toast.LENGTH_LONG).show();
            if (getActivity() != null ) {
                getActivity().finish();
            }
        }
    }

    /**
     * Inflates the layout, binds all views, builds both toggle adapters and the tab bar, and wires
     * the text and switch listeners. The selection listeners are only created here; onStart
     * registers them, so the initial setupTabs at the end runs without them firing.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hr_real_time_stamp, container, false);
        dateText = rootView.findViewById(R.id.date);
        dateTimezoneText = rootView.findViewById(R.id.gmt);
        timeText = rootView.findViewById(R.id.time);
        timeReliabilityStatus = rootView.findViewById(R.id.time_reliability_status);
        geoPointInfoImg = rootView.findViewById(R.id.geoPointInfoImg);
        geoPointInfo = rootView.findViewById(R.id.geoPointInfo);
        beginEndView = rootView.findViewById(R.id.real_time_beginEnd);
        genericEndView = rootView.findViewById(R.id.real_time_genericEnd);
        onlyAttendanceView = rootView.findViewById(R.id.real_time_onlyAttendance);
        tupleView = rootView.findViewById(R.id.tuple_view);
        switchAttendanceBeginEndContainer = rootView.findViewById(R.id.switchAttendanceBeginEndContainer);
        switchAttendanceBeginEnd = rootView.findViewById(R.id.switchAttendance_1);
        switchAttendanceGenericEndContainer = rootView.findViewById(R.id.switchAttendanceGenericEndContainer);
        switchAttendanceGenericEnd = rootView.findViewById(R.id.switchAttendance_2);
        switchAttendanceOnlyPlaceholderContainer = rootView.findViewById(R.id.switchAttendanceOnlyPlaceholderContainer);
        switchAttendanceOnlyPlaceholder = rootView.findViewById(R.id.switchAttendanceOnlyPlaceholder);
        switchLockUnlockContainer = rootView.findViewById(R.id.switchLockUnlockContainer);
        switchLockUnlock = rootView.findViewById(R.id.switchLockUnlock);
        switchLockUnlockText = rootView.findViewById(R.id.switchLockUnlockText);
        qtLabel = rootView.findViewById(R.id.qtLabel);
        qtEditTextWorked = rootView.findViewById(R.id.qtValue);
        qtLabelDiscarded = rootView.findViewById(R.id.qtLabel_discarded);
        qtEditTextDiscarded = rootView.findViewById(R.id.qtValue_discarded);
        prodNotesLabel = rootView.findViewById(R.id.prod_notes_label);
        prodNotesView = rootView.findViewById(R.id.prod_notes_value);
        stampCauseTitle  = rootView.findViewById(R.id.stamp_cause_label);
        stampCauseValue = rootView.findViewById(R.id.stamp_cause_value);
        nfcPositionContainer = rootView.findViewById(R.id.nfc_position_container);
        nfcPositionResetButton = rootView.findViewById(R.id.nfc_position_reset_button);
        nfcPositionStartView = rootView.findViewById(R.id.nfc_position_start_card);
        nfcPositionStartText = rootView.findViewById(R.id.nfc_position_nfc_start_title);
        nfcPositionReadingView = rootView.findViewById(R.id.nfc_position_reading_card);
        nfcPositionResolvedView = rootView.findViewById(R.id.nfc_position_resolved_card);
        nfcPositionResolvedText = rootView.findViewById(R.id.nfc_position_resolved_text);
        // Needs the NFC views found just above; it shows or hides the NFC card depending on the
        // position validation setting.
        bindNfcPosition();
        categoryTabSelector = new TabLayoutHelper(rootView.findViewById(R.id.masterTab));
        productionStampTypeTabSelector = rootView.findViewById(R.id.productionToggle);
        productionStampTypeTabSelector.setSingleSelection(true);
        productionStampTypeTabSubTitle = rootView.findViewById(R.id.productionToggleSubTitle);
        // Each StampTypeItem is bound to a toggle button by its own bind method, which also stores
        // the item as the button's tag.
        productionStampTypeItemsAdapter = new MaterialButtonToggleGroupAdapter<StampTypeItem>() {
            @Override
            protected void onBindItem(Button viewHolder, StampTypeItem item) {
                Log.d(LOG_TAG, "Production: " + item.getKey());
                item.bind(viewHolder);
            }
        };
        productionStampTypeItemsAdapter.bindToToggleGroup(productionStampTypeTabSelector);
        attendanceOnlyStampTypeTabSelector = rootView.findViewById(R.id.attendanceOnlyToggle);
        attendanceOnlyStampTypeTabSubTitle = rootView.findViewById(R.id.attendanceOnlyToggleSubTitle);
        attendanceOnlyStampTypeItemsAdapter = new MaterialButtonToggleGroupAdapter<StampTypeItem>() {
            @Override
            protected void onBindItem(Button viewHolder, StampTypeItem item) {
                Log.d(LOG_TAG, "AttendanceOnly: " + item.getKey());
                item.bind(viewHolder);
            }
        };
        attendanceOnlyStampTypeItemsAdapter.bindToToggleGroup(attendanceOnlyStampTypeTabSelector);
        // Must run after both adapters exist because it fills them with the enabled stamp types.
        configureTabView();
        onCategorySelectorListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(LOG_TAG, "Category!!!!!!: Selected tab: " + tab.getTag());
                onCategoryTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        onProductionStampTypeSelectorListener = new MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem>() {
            @Override
            public void onButtonCheckedChanged(StampTypeItem checkedItem) {
                Log.d(LOG_TAG, "PRODUCTION: Selected item: " + checkedItem.getKey());
                onProductionStampTypeSelected(checkedItem.getKey());
            }
        };
        onAttendanceOnlyStampTypeSelectorListener = new MaterialButtonToggleGroupAdapter.OnButtonCheckedChangedListener<StampTypeItem>() {
            @Override
            public void onButtonCheckedChanged(StampTypeItem checkedItem) {
                Log.d(LOG_TAG, "ATTENDANCE ONLY: Selected item: " + checkedItem.getKey());
                onAttendanceOnlyStampTypeSelected(checkedItem.getKey());
            }
        };
        geoPointInfoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doOpenMapAtCurrentGeoPosition();
            };
        });
        geoPointInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doOpenMapAtCurrentGeoPosition();
            };
        });
        beginEndDataAndFavouritesContainer = rootView.findViewById(R.id.begin_end_data_and_favourites_container);
        // The section's main action opens the favourites picker; its result comes back to
        // onActivityResult under FAVOURITES_SELECTION_REQUEST_CODE. Nothing happens when there is
        // no entities manager.
        beginEndDataAndFavouritesContainer.setOnMainActionClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModuleConfig().getEntitiesManager() != null) {
                    Intent searchFavouriteIntent = FavouritesSelectionActivity.getSearchFavouriteIntent(getContext(), getModuleConfig().getEntitiesManager());
                    startActivityForResult(searchFavouriteIntent, FAVOURITES_SELECTION_REQUEST_CODE);
                }
            }
        });
        // For example "2.5" stores 2.5, while "" or "1,5" make Float.parseFloat throw and store 0.
        qtEditTextWorked.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    workedQuantity = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    workedQuantity = 0;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        qtEditTextDiscarded.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    discardedQuantity = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    discardedQuantity = 0;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Notes mirror the field text as typed, including an empty string.
        prodNotesView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                notes = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Each attendance switch writes its state straight to the matching isValidFor* field that
        // is saved with the instance state.
        switchAttendanceBeginEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isValidForAttendanceBeginEnd = isChecked;
            }
        });
        switchAttendanceGenericEnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isValidForAttendanceGenericEnd = isChecked;
            }
        });

        // Applies the initial stamp type selection; it runs last so all views and adapters above
        // are ready.
        setViewSettings(rootView);
        return rootView;
    }

    /**
     * Pushes the tuple and the saved quantities and notes into the new view; all of it is skipped
     * when the module has no entities or no tuple.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getModuleConfig().hasGTLEntities()) {
            if (tuple != null) {
                // With QR-only entry, a tuple that has no locked entities yet gets all entities
                // locked so the user cannot pick them by hand.
                if (getModuleConfig().allowProductionEntitiesOnlyByQrCode() && (tuple.getLockedEntities() == null)) {
                    tuple.lockAllEntities();
                }
                tupleView.setTuple(tuple);
                tupleView.setOnEntityTupleViewSelectionListener(this);
                tupleView.getAdapter().notifyDataSetChanged();
                prodNotesView.setText(notes);
                // A quantity of 0 is shown as an empty field rather than "0.0"; for example 3.0 is
                // shown as "3.0".
                if (workedQuantity != 0)
                    qtEditTextWorked.setText(String.valueOf(workedQuantity));
                else
                    qtEditTextWorked.setText("");
                if (discardedQuantity != 0)
                    qtEditTextDiscarded.setText(String.valueOf(discardedQuantity));
                else
                    qtEditTextDiscarded.setText("");
                if (hasDetailBehaviour()) {
                    doOpenMapAtCurrentGeoPosition();
                }
            }
        }
    }

    /**
     * Each host interface is checked on its own, so a host may implement any subset; the fields
     * are set before super.onAttach runs.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        if (context instanceof ActivityTitleOverride) {
            activityTitleOverride = (ActivityTitleOverride)context;
        }
        if (context instanceof OnMapRequestedListener) {
            onMapRequestedListener = (OnMapRequestedListener) context;
        }
        if (context instanceof MainActionStatesManager) {
            mainActionStatesManager = (MainActionStatesManager) context;
        }
        if (context instanceof FavouritesStatesManager) {
            favouritesStatesManager = (FavouritesStatesManager) context;
        }
        if (context instanceof QrStatesManager) {
            qrStatesManager = (QrStatesManager) context;
        }
        if (context instanceof SendStampsManager) {
            sendStampsManager = (SendStampsManager) context;
        }
        super.onAttach(context);
    }

    /**
     * Converts the platform location and, when geo validation is on, resolves a configured
     * position for it; otherwise geoPositionResolved keeps its previous value, which is null after
     * onCreate. The display is only updated while the fragment is added, otherwise the event is
     * only logged.
     */
    @Override
    public void onLocationChanged(Location location) {
        geoPoint = HRModuleConfigStamps.process_location(location);
        if ((getModuleConfig().hasPositionValidationGeoPoint())) {
            geoPositionResolved = getModuleConfig().getPositionFor(geoPoint);
        }
        if (isAdded()) {
            bindGeoPosition();
        } else {
            Logger.LogError("LOG_TAG_UI", "onLocationChanged without getContext occurred in " + this.getClass().getName());
        }
    }

    /**
     * Registers the tab and toggle listeners; onStop removes them again, so selection events are
     * handled only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        categoryTabSelector.addOnTabSelectedListener(onCategorySelectorListener);
        productionStampTypeItemsAdapter.setOnButtonCheckedChangedListener(onProductionStampTypeSelectorListener);
        attendanceOnlyStampTypeItemsAdapter.setOnButtonCheckedChangedListener(onAttendanceOnlyStampTypeSelectorListener);
    }

    @Override
    public void onStop() {
        categoryTabSelector.removeOnTabSelectedListener(onCategorySelectorListener);
        productionStampTypeItemsAdapter.setOnButtonCheckedChangedListener(null);
        attendanceOnlyStampTypeItemsAdapter.setOnButtonCheckedChangedListener(null);
        // Leaving the screen abandons an unfinished NFC position read; a resolved position is
        // kept.
        stopNfcPositionReadingIfNotResolved();
        super.onStop();
    }

    /**
     * When the subclass asks for it, coming back to the screen clears the stamp cause, re-applies
     * the tab selection and empties the entities. The reset is skipped when returning from the
     * favourites picker, which would otherwise wipe the favourite just applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (invalidateStampsOnResume() && (getActivityStartedFromResult() != FAVOURITES_SELECTION_REQUEST_CODE)) {
            Log.d("xxx", "CLEAR!!!");
            emptyValuesOfStampCause();
            setupTabs();
            refreshValues();
        }
    }

    /**
     * Opens the cause picker; its choice comes back to onActivityResult under
     * SELECT_CAUSE_REQUEST_CODE.
     */
    private void showStampCausesDialog() {
        Intent intent = SelectStampCauseActivity.getIntent(getContext());
        startActivityForResult(intent, SELECT_CAUSE_REQUEST_CODE);
    }

    /**
     * Stores the cause id for the stamp and its display title, and shows the title in the cause
     * field.
     */
    public void onTandAStampCauseSelected(HRStampCause ttStampCause){
        stampCauseId = ttStampCause.getCauseId();
        stampCauseLabelDescription = ttStampCause.getItemViewTitle(getActivity());
        stampCauseValue.setText(stampCauseLabelDescription);
    }

    public void onNoTandAStampCauseSelected(){
        emptyValuesOfStampCause();
    }

    /**
     * Clears id, label and field together so the three never disagree.
     */
    protected void emptyValuesOfStampCause(){
        stampCauseId = "";
        stampCauseLabelDescription = "";
        stampCauseValue.setText("");
    }

    /**
     * Re-applies the tuple after the framework has restored view state, so the tuple view and the
     * main action follow the model rather than stale widget state.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadTupleView();
    }

    /**
     * Also recomputes validity through setControlsState, which updates the main action and
     * favourites buttons.
     */
    private void loadTupleView() {
        if (getModuleConfig().hasGTLEntities() ) {
            if (tuple != null) {
                tupleView.setTuple(tuple);
                setControlsState();
            }
        }
    }

    /**
     * Favourites only apply to the production begin and end types; in other types the buttons are
     * left as the switchTo* methods set them.
     */
    private void loadFavouritesButton() {
        if (isInBeginTab() || isInEndTab()) {
            if (tuple != null && favouritesStatesManager != null) {
                favouritesStatesManager.setupFavourites(tuple.areAllMandatorySet(), tuple.isInFavourites());
            }
        }
    }

    /**
     * Rebuilds the category tabs and both toggle groups from the enabled stamp types. For example
     * with begin and end on, generic end off and only attendance enter on: production gets two
     * buttons and stays visible, attendance gets one button so its toggle group is hidden, both
     * categories get a tab, and with two tabs the tab bar stays visible.
     */
    private void configureTabView() {
        categoryTabSelector.removeAllTabs();
        allStampTypeItems = new ArrayList();

        List<StampTypeItem> productionTabItems = new ArrayList<>();
        if (enterTabEnabled) {
            productionTabItems.add(StampTypeItem.factoryNew(getString(R.string.stamps__production__begin__title), getString(R.string.stamps__production__begin__sub_title), TAG_PRODUCTION_BEGIN_TAB));
        }
        if (exitTabEnabled) {
            productionTabItems.add(StampTypeItem.factoryNew(getString(R.string.stamps__production__end__title), getString(R.string.stamps__production__end__sub_title), TAG_PRODUCTION_END_TAB));
        }
        if (genericEndTabEnabled) {
            productionTabItems.add(StampTypeItem.factoryNew(getString(R.string.stamps__production__generic_end__title), getString(R.string.stamps__production__generic_end__sub_title), TAG_PRODUCTION_GENERIC_END_TAB));
        }
        allStampTypeItems.addAll(productionTabItems);
        // A category with one item or none needs no toggle group, since there is nothing to choose
        // between.
        if (productionTabItems.size() <= 1) {
            productionStampTypeTabSelector.setVisibility(View.GONE);
        }
        productionStampTypeItemsAdapter.setButtonsItems(productionTabItems);
        // A category gets a tab only when it has at least one item, and an empty last selection
        // falls back to the category's first key.
        if (productionTabItems.size() > 0) {
            if (StringUtilities.isEmpty(productionLastStampTypeSelected)) {
                productionLastStampTypeSelected = productionTabItems.get(0).getKey();
            }
            categoryTabSelector.addNewTab(R.string.stamps__production__title, TAG_PRODUCTION_CATEGORY_TAB);
        }

        List<StampTypeItem> attendanceTabItems = new ArrayList<>();
        if (enterAttendanceOnlyEnabled) {
            attendanceTabItems.add(StampTypeItem.factoryNew(getString(R.string.stamps__attendance_only__enter__title), getString(R.string.stamps__attendance_only__enter__sub_title),  TAG_ATTENDANCE_ONLY_ENTER_TAB));
        }
        if (exitAttendanceOnlyEnabled) {
            attendanceTabItems.add(StampTypeItem.factoryNew(getString(R.string.stamps__attendance_only__exit__title), getString(R.string.stamps__attendance_only__exit__sub_title),  TAG_ATTENDANCE_ONLY_EXIT_TAB));
        }
        allStampTypeItems.addAll(attendanceTabItems);
        if (attendanceTabItems.size() <= 1) {
            attendanceOnlyStampTypeTabSelector.setVisibility(View.GONE);
        }
        attendanceOnlyStampTypeItemsAdapter.setButtonsItems(attendanceTabItems);
        if (attendanceTabItems.size() > 0) {
            if (StringUtilities.isEmpty(attendanceOnlyLastStampTypeSelected)) {
                attendanceOnlyLastStampTypeSelected = attendanceTabItems.get(0).getKey();
            }
            categoryTabSelector.addNewTab(R.string.stamps__attendance_only__title, TAG_ATTENDANCE_ONLY_CATEGORY_TAB);
        }

        // With a single category there is nothing to switch, so the tab bar is hidden.
        if (categoryTabSelector.getTabCount() <= 1) {
            categoryTabSelector.setVisibility(View.GONE);
        }

    }

    private void setViewSettings(View rootView) {
        setupTabs();
    }

    /**
     * Re-applies the selection state. It captures the current type first, copies each category's
     * current type into its last-selected key, clears every flag with a key that matches no item,
     * enables the last type of each category (checking its toggle button and building its views),
     * and finally reselects the captured type so only that flag remains. Example: flags begin and
     * enter set gives current type begin; after the last call clickBegin is the only true flag and
     * the begin views are showing.
     */
    protected void setupTabs() {
        final String currentStampType = getCurrentStampType();
        if (!StringUtilities.isEmpty(getCurrentProductionStampType())) {
            productionLastStampTypeSelected = getCurrentProductionStampType();
        }
        if (!StringUtilities.isEmpty(getCurrentAttendanceStampType())) {
            attendanceOnlyLastStampTypeSelected = getCurrentAttendanceStampType();
        }
        onStampTypeSelected("");
        if (productionLastStampTypeSelected.length() > 0) {
            productionStampTypeItemsAdapter.setCheckedItem(getStampTypeItemByKey(productionLastStampTypeSelected));
            enableTab(productionLastStampTypeSelected);
        }
        if (attendanceOnlyLastStampTypeSelected.length() > 0) {
            attendanceOnlyStampTypeItemsAdapter.setCheckedItem(getStampTypeItemByKey(attendanceOnlyLastStampTypeSelected));
            enableTab(attendanceOnlyLastStampTypeSelected);
        }
        onStampTypeSelected(currentStampType);
    }

    /**
     * Shows the time reliability notice when date-time validation is on, then formats the date and
     * time when the time was read successfully.
     */
    @Override
    protected void updateUI(boolean time_get_ok) {
        if (!getModuleConfig().hasDateTimeValidation()) {
            timeReliabilityStatus.setVisibility(View.GONE);
        } else {
            // The checker is given the current time first, so hasNotice, colours, caption and
            // description below all reflect this update.
            getModuleConfig().getTimeReliabilityChecker().checkTime(currentDateTime);
            if (!getModuleConfig().getTimeReliabilityChecker().hasNotice()) {
                timeReliabilityStatus.setVisibility(View.GONE);
            } else {
                timeReliabilityStatus.setVisibility(View.VISIBLE);
                timeReliabilityStatus.setBackgroundColor(getModuleConfig().getTimeReliabilityChecker().getColor(getContext(), ContextCompat.getColor(requireContext(), R.color.color_surface)));
                timeReliabilityStatus.setTextColor(getModuleConfig().getTimeReliabilityChecker().getOnColor(getContext(), ContextCompat.getColor(requireContext(), R.color.color_on_surface)));
                final String title = getModuleConfig().getTimeReliabilityChecker().getCaption(getContext());
                final String description = getModuleConfig().getTimeReliabilityChecker().getDescription(getContext());
                timeReliabilityStatus.setText(title);
                // Show the time reliability details in a dialog
                timeReliabilityStatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(title)
                                .setMessage(description)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });

            }
        }
        // The last two characters of the short time decide the layout: for a short time such as
        // "9:05 AM" the suffix "AM" moves next to the timezone and "9:05 " stays in the time
        // field; for "14:05" the suffix is "05", so the whole time is shown and the timezone
        // stands alone.
        if (time_get_ok) {
            String dayName = currentDateTime.toString("EEEE");
            String day = currentDateTime.getDayOfMonth() + " " + currentDateTime.toString("MMMM");
            String time = currentDateTime.getTime().toShortString();
            String timeSufx = time.substring(time.length() - 2).toUpperCase();
            dateText.setText(getString(R.string.stamps_timer_date, dayName, day));
            if (timeSufx.equals("AM") || timeSufx.equals("PM")) {
                dateTimezoneText.setText(getString(R.string.stamps_timer_time, timezoneOffset, timeSufx));
                time = time.substring(0, time.length() - 2);
            } else {
                dateTimezoneText.setText(timezoneOffset);
            }
            timeText.setText(time);
        }
    }

    /**
     * A change in the location provider only needs the position display redrawn.
     */
    @Override
    protected void refreshLocationProviderStatus()
    {
        bindGeoPosition();
    }

    /**
     * False when no location manager is set.
     */
    final protected boolean isLocationEnabled() {
        return ((quickLocationManager != null) && quickLocationManager.isLocationEnabled());
    }

    /**
     * Switching category restores that category's last chosen type; tabs whose tag is null or
     * unknown are ignored.
     */
    private void onCategoryTabSelected(TabLayout.Tab tab) {
        Object tag = tab.getTag();
        if (tag != null) {
            String selectedCategoryTab = tag.toString();
            switch (selectedCategoryTab) {
                case TAG_PRODUCTION_CATEGORY_TAB: {
                    onStampTypeSelected(productionLastStampTypeSelected);
                    break;
                }
                case TAG_ATTENDANCE_ONLY_CATEGORY_TAB: {
                    onStampTypeSelected(attendanceOnlyLastStampTypeSelected);
                    break;
                }
            }
        }
    }

    /**
     * Returns the category tag for a stamp type key, or "" for any other string.
     */
    private String getCategoryByStampType(String stampType) {
        switch (stampType) {
            case TAG_PRODUCTION_BEGIN_TAB:
            case TAG_PRODUCTION_END_TAB:
            case TAG_PRODUCTION_GENERIC_END_TAB:
                return TAG_PRODUCTION_CATEGORY_TAB;
            case TAG_ATTENDANCE_ONLY_ENTER_TAB:
            case TAG_ATTENDANCE_ONLY_EXIT_TAB:
                return TAG_ATTENDANCE_ONLY_CATEGORY_TAB;
        }
        return "";
    }

    /**
     * Linear search over the enabled items; returns null when the key belongs to no enabled stamp
     * type.
     */
    private StampTypeItem getStampTypeItemByKey(String stampTypeKey) {
        for (StampTypeItem stampTypeItem : allStampTypeItems) {
            if (stampTypeItem.getKey().equals(stampTypeKey)) {
                return stampTypeItem;
            }
        }
        return null;
    }


    /**
     * When several flags are true, as right after a fresh onCreate, begin wins over end and end
     * over generic end; "" means none.
     */
    private String getCurrentProductionStampType() {
        if (clickBegin) {
            return TAG_PRODUCTION_BEGIN_TAB;
        }
        if (clickEnd) {
            return TAG_PRODUCTION_END_TAB;
        }
        if (clickGenericEnd) {
            return TAG_PRODUCTION_GENERIC_END_TAB;
        }
        return "";
    }

    private String getCurrentAttendanceStampType() {
        if (clickAttendanceOnlyEnter) {
            return TAG_ATTENDANCE_ONLY_ENTER_TAB;
        }
        if (clickAttendanceOnlyExit) {
            return TAG_ATTENDANCE_ONLY_EXIT_TAB;
        }
        return "";
    }

    /**
     * Production wins over attendance only when both categories have a flag set.
     */
    private String getCurrentStampType() {
        String stampType = getCurrentProductionStampType();
        if (StringUtilities.isEmpty(stampType)) {
            stampType = getCurrentAttendanceStampType();
        }
        return stampType;
    }

    /**
     * Remembers the choice for this category before applying it, so a later category switch
     * returns to it.
     */
    private void onProductionStampTypeSelected(String stampType) {
        productionLastStampTypeSelected = stampType;
        onStampTypeSelected(productionLastStampTypeSelected);
    }

    private void onAttendanceOnlyStampTypeSelected(String stampType) {
        attendanceOnlyLastStampTypeSelected = stampType;
        onStampTypeSelected(attendanceOnlyLastStampTypeSelected);
    }

    /**
     * Clears the flag of every item whose key differs from stampType, then enables stampType only
     * if it matched an item. For example "" or a disabled type's key clears all flags and switches
     * no view. The favourites buttons are refreshed at the end in every case.
     */
    protected void onStampTypeSelected(String stampType) {
        boolean checked = false;
        for (StampTypeItem stampTypeItem : allStampTypeItems) {
            if (stampTypeItem.getKey().equals(stampType)) {
                checked = true;
                continue;
            }
            disableTab(stampTypeItem.getKey());
        }
        if (checked) {
            enableTab(stampType);
        }
        loadFavouritesButton();
    }

    /**
     * Only clears the flag; the views are changed by whichever type is enabled next.
     */
    private void disableTab(String stampType) {
        switch (stampType) {
            case TAG_PRODUCTION_BEGIN_TAB: {
                clickBegin = false;
                break;
            }
            case TAG_PRODUCTION_END_TAB: {
                clickEnd = false;
                break;
            }
            case TAG_PRODUCTION_GENERIC_END_TAB: {
                clickGenericEnd = false;
                break;
            }
            case TAG_ATTENDANCE_ONLY_ENTER_TAB: {
                clickAttendanceOnlyEnter = false;
                break;
            }
            case TAG_ATTENDANCE_ONLY_EXIT_TAB: {
                clickAttendanceOnlyExit = false;
                break;
            }
        }
    }

    /**
     * Sets the flag before switching the view because switchToBeginEndStamp reads clickBegin to
     * choose between the begin and end layouts; an unknown key does nothing.
     */
    private void enableTab(String stampType) {
        switch (stampType) {
            case TAG_PRODUCTION_BEGIN_TAB: {
                clickBegin = true;
                switchToBeginEndStamp();
                break;
            }
            case TAG_PRODUCTION_END_TAB: {
                clickEnd = true;
                switchToBeginEndStamp();
                break;
            }
            case TAG_PRODUCTION_GENERIC_END_TAB: {
                clickGenericEnd = true;
                switchToGenericEndStamp();
                break;
            }
            case TAG_ATTENDANCE_ONLY_ENTER_TAB: {
                clickAttendanceOnlyEnter = true;
                switchToAttendanceOnlyEnterStamp();
                break;
            }
            case TAG_ATTENDANCE_ONLY_EXIT_TAB: {
                clickAttendanceOnlyExit = true;
                switchToAttendanceOnlyExitStamp();
                break;
            }
        }
    }

    /**
     * These getters expose the selection flags to the host and to subclasses.
     */
    public boolean isInBeginTab() {
        return clickBegin;
    }

    public boolean isInEndTab() {
        return clickEnd;
    }

    public boolean isInGenericEndTab() {
        return clickGenericEnd;
    }

    public boolean isInAttendanceOnlyEnterTab() {
        return clickAttendanceOnlyEnter;
    }

    public boolean isInAttendanceOnlyExitTab() {
        return clickAttendanceOnlyExit;
    }

    /**
     * Hides every mixed control so each switchTo* method starts from the same state and shows only
     * what its stamp type needs.
     */
    private void hideAllMixed() {
        switchAttendanceBeginEndContainer.setVisibility(View.GONE);
        switchAttendanceGenericEndContainer.setVisibility(View.GONE);
        switchAttendanceOnlyPlaceholderContainer.setVisibility(View.GONE);
        productionStampTypeTabSelector.setVisibility(View.GONE);
        productionStampTypeTabSubTitle.setVisibility(View.GONE);
        attendanceOnlyStampTypeTabSelector.setVisibility(View.GONE);
        attendanceOnlyStampTypeTabSubTitle.setVisibility(View.GONE);
    }

    /**
     * Shows the production begin or end layout, chosen by clickBegin, which callers such as
     * onStampTypeSelected have already cleared for the end type. Both paths then make QR entry
     * available, reset the NFC reader, redraw the position, select the production tab and hide the
     * keyboard.
     */
    private void switchToBeginEndStamp() {
        beginEndView.setVisibility(View.VISIBLE);
        genericEndView.setVisibility(View.GONE);
        onlyAttendanceView.setVisibility(View.GONE);
        beginEndDataAndFavouritesContainer.setVisibility(View.VISIBLE);
        hideAllMixed();
        productionStampTypeTabSelector.setVisibility(View.VISIBLE);
        productionStampTypeTabSubTitle.setVisibility(View.VISIBLE);
        // Begin has no quantities or notes; entities are cleared and the attendance switch appears
        // only when the config allows attendance on production start.
        if (clickBegin) {
            productionStampTypeTabSubTitle.setText(R.string.stamps__production__begin__sub_title);
            qtEditTextWorked.setVisibility(View.GONE);
            qtEditTextDiscarded.setVisibility(View.GONE);
            qtLabel.setVisibility(View.GONE);
            qtLabelDiscarded.setVisibility(View.GONE);
            prodNotesLabel.setVisibility(View.GONE);
            prodNotesView.setVisibility(View.GONE);
            refreshValues();
            if (getModuleConfig().allowProductionStartAttendance()) {
                switchAttendanceBeginEndContainer.setVisibility(View.VISIBLE);
                setSwitchConfig(switchAttendanceBeginEnd);
            } else {
                switchAttendanceBeginEndContainer.setVisibility(View.GONE);
                switchAttendanceBeginEnd.setChecked(false);
            }
        } else {
            // End shows the worked and discarded quantities and the notes only when each is
            // enabled in the config; the visibilities set first are overwritten by those checks.
            productionStampTypeTabSubTitle.setText(R.string.stamps__production__end__sub_title);
            qtEditTextWorked.setVisibility(View.VISIBLE);
            qtEditTextDiscarded.setVisibility(View.VISIBLE);
            if (quantityProdEnabled) {
                qtLabel.setVisibility(View.VISIBLE);
                qtEditTextWorked.setVisibility(View.VISIBLE);
            } else {
                qtLabel.setVisibility(View.GONE);
                qtEditTextWorked.setVisibility(View.GONE);
            }
            if (quantityDiscEnabled) {
                qtLabelDiscarded.setVisibility(View.VISIBLE);
                qtEditTextDiscarded.setVisibility(View.VISIBLE);
            } else {
                qtLabelDiscarded.setVisibility(View.GONE);
                qtEditTextDiscarded.setVisibility(View.GONE);
            }
            if (prodNotesEnabled) {
                prodNotesLabel.setVisibility(View.VISIBLE);
                prodNotesView.setVisibility(View.VISIBLE);
            } else {
                prodNotesLabel.setVisibility(View.GONE);
                prodNotesView.setVisibility(View.GONE);
            }
            if (getModuleConfig().allowProductionEndAttendance()) {
                switchAttendanceBeginEndContainer.setVisibility(View.VISIBLE);
                setSwitchConfig(switchAttendanceBeginEnd);
            } else {
                switchAttendanceBeginEndContainer.setVisibility(View.GONE);
                switchAttendanceBeginEnd.setChecked(false);
            }
            // Either the subclass fills the entities from the last stamp or they are cleared for a
            // fresh entry.
            if (getModuleConfig().shouldProductionEndFillEntities()) {
                setTupleViewFromLastStamp();
            } else {
                refreshValues();
            }
        }
        qrStatesManager.setupQr(true);
        nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
        emptyValuesOfNfcPosition();
        bindNfcPosition();
        bindGeoPosition();
        // Keeps the category tab in step when the stamp type was changed from code rather than by
        // the tab.
        categoryTabSelector.selectTabByTag(TAG_PRODUCTION_CATEGORY_TAB);
        hideSoftwareInput();
    }

    /**
     * Generic end has no entities, favourites, QR or stamp cause, so its main action is enabled
     * straight away and only the attendance switch depends on the config.
     */
    private void switchToGenericEndStamp() {
        hideAllMixed();
        productionStampTypeTabSelector.setVisibility(View.VISIBLE);
        productionStampTypeTabSubTitle.setVisibility(View.VISIBLE);
        productionStampTypeTabSubTitle.setText(R.string.stamps__production__generic_end__sub_title);
        beginEndView.setVisibility(View.GONE);
        genericEndView.setVisibility(View.VISIBLE);
        onlyAttendanceView.setVisibility(View.GONE);
        beginEndDataAndFavouritesContainer.setVisibility(View.GONE);
        if (getModuleConfig().allowProductionGenericEndAttendance()) {
            switchAttendanceGenericEndContainer.setVisibility(View.VISIBLE);
            setSwitchConfig(switchAttendanceGenericEnd);
        } else {
            switchAttendanceGenericEndContainer.setVisibility(View.GONE);
            switchAttendanceGenericEnd.setChecked(false);
        }
        mainActionStatesManager.setupMainAction(true);
        emptyValuesOfStampCause();
        favouritesStatesManager.setupFavouritesNotAvailable();
        qrStatesManager.setupQrNotAvailable();
        nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
        emptyValuesOfNfcPosition();
        bindNfcPosition();
        bindGeoPosition();
        categoryTabSelector.selectTabByTag(TAG_PRODUCTION_CATEGORY_TAB);
        hideSoftwareInput();
    }

    private void switchToAttendanceOnlyEnterStamp() {
        switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction.Enter);
    }

    private void switchToAttendanceOnlyExitStamp() {
        switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction.Exit);
    }

    /**
     * Shows the attendance-only section for the given direction. A stored cause label is shown
     * again, otherwise the cause is cleared; the cause lookup is advanced, favourites and QR are
     * turned off, the subtitle follows the direction, and the main action waits for the cause
     * lookup to finish.
     */
    private void switchToAttendanceOnlyWithStampDirection(IHRStamp.Direction direction) {
        beginEndView.setVisibility(View.GONE);
        genericEndView.setVisibility(View.GONE);
        onlyAttendanceView.setVisibility(View.VISIBLE);
        beginEndDataAndFavouritesContainer.setVisibility(View.GONE);
        hideAllMixed();
        switchAttendanceOnlyPlaceholderContainer.setVisibility(View.GONE);
        attendanceOnlyStampTypeTabSelector.setVisibility(View.VISIBLE);
        attendanceOnlyStampTypeTabSubTitle.setVisibility(View.VISIBLE);
        if (!StringUtilities.isEmpty(stampCauseLabelDescription)) {
            stampCauseValue.setText(stampCauseLabelDescription);
        } else {
            emptyValuesOfStampCause();
        }
        stampCauseAsyncConfig();
        favouritesStatesManager.setupFavouritesNotAvailable();
        qrStatesManager.setupQrNotAvailable();
        switch (direction) {
            case Enter:
                attendanceOnlyStampTypeTabSubTitle.setText(R.string.stamps__attendance_only__enter__sub_title);
                categoryTabSelector.selectTabByTag(TAG_ATTENDANCE_ONLY_CATEGORY_TAB);
                break;
            case Exit:
                attendanceOnlyStampTypeTabSubTitle.setText(R.string.stamps__attendance_only__exit__sub_title);
                categoryTabSelector.selectTabByTag(TAG_ATTENDANCE_ONLY_CATEGORY_TAB);
                break;
            // Any direction other than Enter or Exit gets an empty subtitle and leaves the
            // category tab as it is.
            default:
                attendanceOnlyStampTypeTabSubTitle.setText("");
                break;
        }
        // An unresolved NFC read is stopped, which already redraws the NFC card; a resolved
        // position is only redrawn.
        if (!stopNfcPositionReadingIfNotResolved()) {
            bindNfcPosition();
        }
        bindGeoPosition();
        attendanceOnlySetupMainAction();
        hideSoftwareInput();
    }

    /**
     * Advances the cause lookup state. UNKNOWN moves to RESOLVING, disables the main action and
     * loads the causes in the background; the result moves to SHOW if at least one cause exists,
     * for example three causes, or HIDE if the list is empty, and then calls this method again to
     * apply it. In RESOLVING nothing matches, so repeated calls during the load start no second
     * job.
     */
    private void stampCauseAsyncConfig() {
        switch (stampCauseConfig) {
            case STAMP_CAUSE_CONFIG__UNKNOWN_STATUS: {
                // load all stamp cause
                stampCauseConfig = STAMP_CAUSE_CONFIG__RESOLVING_STATUS;
                attendanceOnlySetupMainAction();
                SimpleAsyncJob<List<HRStampCause>> job = new SimpleAsyncJob<List<HRStampCause>>() {
                    @Override
                    public List<HRStampCause> onExecuteInBackground(Bundle parameters, errorInfo ei) {
                        return SelectStampCauseActivity.getItemsListSTATIC(ei);
                    }

                    @Override
                    public void onJobExecuted(List<HRStampCause> causeList) {
                        stampCauseConfig = (causeList.size() > 0) ? (STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE) : (STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE);
                        stampCauseAsyncConfig();
                    }
                };
                createAsyncJobManager(new Bundle(), job, new errorInfo()).execute();
            } break;
            case STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE:
            case STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE: {
                // SHOW makes the cause field visible and lets its end icon open the picker; HIDE
                // removes both and clears the icon listener. Either way the main action is
                // re-evaluated.
                boolean showButton = stampCauseConfig == STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE;
                stampCauseTitle.setVisibility(showButton ? View.VISIBLE : View.GONE);
                stampCauseValue.setVisibility(showButton ? View.VISIBLE : View.GONE);
                if (showButton) {
                    stampCauseTitle.setEndIconOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showStampCausesDialog();
                        }
                    });
                } else {
                    stampCauseTitle.setEndIconOnClickListener(null);
                }
                attendanceOnlySetupMainAction();
            } break;
        }
    }

    /**
     * Acts only while an attendance-only type is selected; the main action is enabled once the
     * lookup reached SHOW or HIDE, so it stays off in UNKNOWN and RESOLVING.
     */
    private void attendanceOnlySetupMainAction() {
        if (isInAttendanceOnlyEnterTab() || isInAttendanceOnlyExitTab()) {
            mainActionStatesManager.setupMainAction((stampCauseConfig == STAMP_CAUSE_CONFIG__HIDE_STAMP_CAUSE) || (stampCauseConfig == STAMP_CAUSE_CONFIG__SHOW_STAMP_CAUSE));
        }
    }

    /**
     * Favourites need a tuple with every mandatory entity set before it can be saved.
     */
    public boolean isAddToFavoritesEnabled() {
        return (tuple != null) && tuple.areAllMandatorySet();
    }

    public boolean canAddToFavorites() {
        return (tuple != null) && !tuple.isInFavourites();
    }

    public boolean canRemoveFromFavorites() {
        return (tuple != null) && tuple.isInFavourites();
    }

    /**
     * Toggles the tuple's favourite status. Adding goes through a nickname dialog whose validator
     * rejects a nickname that already exists with a toast; saving adds it and refreshes the
     * buttons. Removing refreshes the buttons and notifies only when removeFromFavourites reports
     * success.
     */
    public void doFavourites() {
        if ( ! getModuleConfig().hasGTLEntities() || tuple == null )
            return;

        if (!tuple.isInFavourites()) {
            final HRSaveFavoritesNicknameDialogFragment fragment = new HRSaveFavoritesNicknameDialogFragment();
            fragment.setValidator(new HRSaveFavoritesNicknameDialogFragment.INicknameValidator() {
                @Override
                public boolean validate(Context context, String nickname) {
                    if (getModuleConfig().getEntitiesManager() != null && getModuleConfig().getEntitiesManager().existsFavouriteNickname(nickname)) {
                        Toast.makeText(context, R.string.existing_favourite_nickname, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                }
            });
            fragment.setOnSaveNickNameListener(new HRSaveFavoritesNicknameDialogFragment.OnSaveNickName() {
                @Override
                public void onSaveNicknameEvent(String nickName) {
                    tuple.addToFavourites(nickName);
                    loadFavouritesButton();
                    Toast.makeText(getContext(), R.string.event_added_to_favorites, Toast.LENGTH_SHORT).show();
                }
            });
            fragment.show(getChildFragmentManager(), SAVE_FAVOURITE_FRAGMENT_TAG);
        } else if (tuple.removeFromFavourites()) {
            loadFavouritesButton();
            Toast.makeText(getContext(), R.string.event_removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cause and favourite pickers return a memory bundle id and an object key in the extras;
        // removeBundle takes the bundle out of the shared map, so a result can be read once. A
        // missing bundle leaves the cause unchanged, while a bundle without the object clears the
        // cause.
        if (requestCode == SELECT_CAUSE_REQUEST_CODE) {
            if(data != null) {
                int memoryId = data.getIntExtra("selectedItemsDataKey", 0);
                MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(memoryId);
                if (bundle != null) {
                    String stampCauseKey = data.getStringExtra("selectedItemsObjectKey");
                    HRStampCause selectedStampCause = bundle.get(stampCauseKey);
                    if (selectedStampCause != null) {
                        onTandAStampCauseSelected(selectedStampCause);
                    } else {
                        onNoTandAStampCauseSelected();
                    }
                }
            }
        } else if (requestCode == FAVOURITES_SELECTION_REQUEST_CODE) {
            if(data != null) {
                int memoryId = data.getIntExtra("selectedItemsDataKey", 0);
                MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(memoryId);
                if (bundle != null) {
                    String favouriteKey = data.getStringExtra("selectedItemsObjectKey");
                    HREntitiesMgr.FavouriteItem favouriteItem = bundle.get(favouriteKey);
                    if (favouriteItem != null) {
                        if (tuple != null) {
                            tuple.setIdentsList(favouriteItem);
                            loadTupleView();
                        }
                    }
                }
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    Toast.makeText(getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
                } else {
                    int readResult = readQR(scanResult.getContents());
                    switch (readResult) {
                        case -2:
                            Toast.makeText(getContext(), R.string.qr_scan_error_entity_not_found, Toast.LENGTH_LONG).show();
                            break;
                        case -1:
                            Toast.makeText(getContext(), R.string.qr_scan_error, Toast.LENGTH_LONG).show();
                            break;
                        case 0:
                            Toast.makeText(getContext(), R.string.qr_scan_success, Toast.LENGTH_LONG).show();
                            onAllMandatorySet();
                            break;
                        case 1:
                            Toast.makeText(getContext(), R.string.qr_scan_cancelled, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //  -2 : Not found entity in database
    //  -1 : Invalid qr code
    //  0 : Success -  Full set of entities
    //  1 : Exit
    private int readQR(String code) {
        // Starting at 1 makes a module without entities report the same outcome as a cancelled
        // scan.
        int result = 1;
        if(getModuleConfig().hasGTLEntities() ) {
            // The resolver fills the tuple held by the tuple view directly; the list is redrawn
            // only on full success.
            result = HRQrCodeTupleResolverGTL.fillTupleFromQrCode(code, module, tupleView.getTuple());
            if (result == 0)
                tupleView.getAdapter().notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Each NFC read gets a fresh errorInfo, is processed, and then reported through
     * onManageNfcResultNotify.
     */
    @Override
    public void manageNfcResult(String tag, NfcManager.NfcInfoToRead what) {
        errorInfo ei = new errorInfo();
        onManageNfcResult(tag, what, ei);
        onManageNfcResultNotify(ei);
    }

    /**
     * While the position reader is READING, the tag is taken as a position tag; in any other
     * reader state it is taken as an entities id tag. Subclasses may override this, and ei is
     * reset first so it can be reused.
     */
    protected void onManageNfcResult(String tag, NfcManager.NfcInfoToRead what, errorInfo ei) {
        ei.reset();
        switch (nfcPositionReaderStatus) {
            case NFC_POSITION_READER__READING: {
                emptyValuesOfNfcPosition();
                // An empty decoded UID stops the reader with an error. Otherwise the reader
                // becomes RESOLVED even when the UID matches no position, so the decoded UID can
                // be shown; it counts as success when NFC validation is off or a position was
                // found.
                decodedNfcTag = getModuleConfig().decodeUID(tag);
                if (StringUtilities.isEmpty(decodedNfcTag)) {
                    ei.addError(new errorItem(getResources().getString(R.string.invalid_nfc_uid)));
                    nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
                } else {
                    nfcPositionResolved = getModuleConfig().getPositionFor(decodedNfcTag);
                    if (!getModuleConfig().hasPositionValidationNfcTag() || (nfcPositionResolved != null)) {
                        ei.addInfo(new errorItem(getResources().getString(R.string.nfc_scan_success)));
                    } else {
                        ei.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
                    }
                    nfcPositionReaderStatus = NFC_POSITION_READER__RESOLVED;
                }
                bindNfcPosition();
                break;
            }
            default:
                // Entities are filled from the tag only when the module uses entities and both an
                // employee identity and an entities manager exist; otherwise ei stays empty and
                // nothing is reported.
                if (getModuleConfig().hasGTLEntities()) {
                    HREmpIdent empIdent = getEmpIdentForEntities();
                    boolean result = (empIdent != null) && (getModuleConfig().getEntitiesManager() != null);
                    if (result) {
                        if (!StringUtilities.isEmpty(tag)) {
                            // A valid id tag clears the tuple and then, for each entity index,
                            // looks up the entity of that index's type whose value the tag
                            // carries, under the employee's company first and the alternate
                            // company id second. Indexes with no value in the tag, or with no
                            // entity found, stay empty.
                            HREntitiesIdTag idTag = HREntitiesIdTag.getValidIdTag(tag, IHRIdTag.TokenType.NFC, empIdent, new HRDate(), new errorInfo());
                            if ( idTag != null ) {
                                refreshValues();
                                for (int i = 0; i < getModuleConfig().getEntitiesManager().getEntityCount(); i++) {
                                    HREntity entity = new HREntity();
                                    IHREntity.EntityType entityType = getModuleConfig().getEntitiesManager().getEntities().get(i).getType();
                                    entity.setCompanyId(empIdent.getCompanyId());
                                    entity.setEntityType(entityType);
                                    entity.setEntityValue(idTag.getEntityByType(entityType));
                                    if (!StringUtilities.isEmpty(entity.getEntityValue())) {
                                        if (entity.getByPrimaryKey(new errorInfo())) {
                                            tupleView.getTuple().setEntityByIndex(i, entity.getHREntityIdent(module_code));
                                        } else {
                                            // retry with company id "000000"
                                            entity.setCompanyId("000000");
                                            if (entity.getByPrimaryKey(new errorInfo())) {
                                                tupleView.getTuple().setEntityByIndex(i, entity.getHREntityIdent(module_code));
                                            }
                                        }
                                    }
                                }
                            } else {
                                // An id tag that fails validation is reported as unknown when it
                                // does not exist for the employee and as invalid when it exists.
                                boolean idExists = HREntitiesIdTag.existsIdTag(tag, IHRIdTag.TokenType.NFC, empIdent, new errorInfo());
                                if (!idExists) {
                                    if (getModuleConfig().allowProductionUnknownNfc()) {
                                        ei.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
                                        result = false;
                                    } else {
                                        ei.addError(new errorItem(getResources().getString(R.string.not_exist_nfc_uid)));
                                        result = false;
                                    }
                                } else {
                                    ei.addError(new errorItem(getResources().getString(R.string.invalid_nfc_uid)));
                                    result = false;
                                }
                            }
                        } else {
                            // An empty tag counts as a cancelled read.
                            ei.addError(new errorItem(getResources().getString(R.string.nfc_scan_cancelled)));
                            result = false;
                        }
                        // On success any earlier message is dropped and the success info is the
                        // one shown.
                        if ( result ) {
                            tupleView.getAdapter().notifyDataSetChanged();
                            ei.reset();
                            ei.addInfo(new errorItem(getResources().getString(R.string.nfc_scan_success)));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Identity whose company and id tags are used for NFC entity lookup; subclasses may override
     * it.
     */
    protected HREmpIdent getEmpIdentForEntities()
    {
        return (HREmpIdent) getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent();
    }

    /**
     * Errors take priority and the last one is shown; otherwise, when there is information, the
     * controls are re-evaluated before the last info message is shown, and an empty ei shows
     * nothing.
     */
    protected void onManageNfcResultNotify(errorInfo ei) {
        if (!ei.isAllOk()) {
            Toast.makeText(getContext(), ei.getLastErrorItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (ei.hasInformation()) {
                setControlsState();
                Toast.makeText(getContext(), ei.getLastInfoItem().getNativeErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears every entity slot of the tuple view, unlocking first when canUnlockTupleView allows
     * it, and re-evaluates the controls. In the end type it also empties quantities and notes,
     * which through the text watchers resets them to 0 and "". With QR-only entry the tuple is
     * locked again last, so that rule still holds after the reset.
     */
    public void refreshValues() {
        if (getModuleConfig().hasGTLEntities()) {
            if(getModuleConfig().getEntitiesManager() != null) {
                if ((tupleView != null) && (tupleView.getTuple() != null)) {
                    if (canUnlockTupleView()) {
                        tupleView.getTuple().unlockAllEntities();
                    }
                    for (int i = 0; i < getModuleConfig().getEntitiesManager().getEntityCount(); i++) {
                        tupleView.getTuple().setEntityByIndex(i, null);
                    }
                    tupleView.getAdapter().notifyDataSetChanged();
                    setControlsState();
                }
            }
        }
        if (clickEnd) {
            qtEditTextWorked.setText("");
            qtEditTextDiscarded.setText("");
            prodNotesView.setText("");
        }
        if (getModuleConfig().allowProductionEntitiesOnlyByQrCode() && (tuple != null)) {
            tuple.lockAllEntities();
        }
    }

    /**
     * Recomputes validity; the main action follows it only for begin and end, because generic end
     * and attendance-only manage their own main action.
     */
    protected void setControlsState() {
        isTupleValid = areAllMandatorySet();
        if (isInBeginTab() || isInEndTab()) {
            mainActionStatesManager.setupMainAction(isTupleValid);
        }
        loadFavouritesButton();
    }

    /**
     * False when the module has no entities or no tuple exists.
     */
    protected boolean areAllMandatorySet()
    {
        return (getModuleConfig().hasGTLEntities() && (tuple != null) && tuple.areAllMandatorySet());
    }

    /**
     * Any entity change in the tuple view re-evaluates validity.
     */
    @Override
    public void onItemSelected(int index) {
        setControlsState();
    }

    @Override
    public void onAllMandatorySet() {
        setControlsState();
    }

    /**
     * The tuple object itself is put in the memory bundle rather than the saved Bundle;
     * onRestoreMemoryData reads it back under the same key.
     */
    @Override
    protected void onSaveMemoryData(MemoryBundle outMemoryBundle) {
        super.onSaveMemoryData(outMemoryBundle);
        if (getModuleConfig().hasGTLEntities() ) {
            outMemoryBundle.put(STAMP_PRODUCTION_TUPLE_TAG, tuple);
        }
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle inMemoryBundle) {
        super.onRestoreMemoryData(inMemoryBundle);
        // The tuple is replaced unconditionally, so a bundle saved without entities yields
        // whatever get returns for the missing key.
        tuple = inMemoryBundle.get(STAMP_PRODUCTION_TUPLE_TAG);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_TUPLE_VALID_TAG, isTupleValid);
        outState.putBoolean(IS_BEGIN_TAG, clickBegin);
        outState.putBoolean(IS_END_TAG, clickEnd);
        outState.putBoolean(IS_GENERIC_END_TAG, clickGenericEnd);
        outState.putBoolean(IS_ATTENDANCE_ONLY_ENTER_TAG, clickAttendanceOnlyEnter);
        outState.putBoolean(IS_ATTENDANCE_ONLY_EXIT_TAG, clickAttendanceOnlyExit);
        outState.putString(STAMP_CAUSE_ID_TAG, stampCauseId);
        outState.putString(STAMP_CAUSE_LABEL_DESCRIPTION_TAG, stampCauseLabelDescription);
        outState.putString(STAMP_PRODUCTION_NOTES_TAG, notes);
        outState.putFloat(STAMP_PRODUCTION_QTY_WORKED_TAG, workedQuantity);
        outState.putFloat(STAMP_PRODUCTION_QTY_DISCARDED_TAG, discardedQuantity);
        outState.putBoolean(IS_VALID_FOR_ATTENDANCE_BEGIN_END_TAG, isValidForAttendanceBeginEnd);
        outState.putBoolean(IS_VALID_FOR_ATTENDANCE_GENERIC_END_TAG, isValidForAttendanceGenericEnd);
        outState.putString(PRODUCTION_LAST_STAMP_TYPE_SELECTED_TAG, productionLastStampTypeSelected);
        outState.putString(ATTENDANCE_ONLY_LAST_STAMP_TYPE_SELECTED_TAG, attendanceOnlyLastStampTypeSelected);
        // A lookup still in RESOLVING is saved as UNKNOWN, so after recreation
        // stampCauseAsyncConfig starts a new lookup instead of waiting for a job result that
        // belonged to the old instance.
        outState.putInt(STAMP_CAUSE_CONFIG_TAG, (stampCauseConfig == STAMP_CAUSE_CONFIG__RESOLVING_STATUS) ? STAMP_CAUSE_CONFIG__UNKNOWN_STATUS : stampCauseConfig);
    }

    protected @Nullable IHRPersonInfo getStampPersonInfo() {
        return getModuleConfig().getLoggedPersonInfo();
    }

    /**
     * Presets the attendance switch and whether the user may change it, from the config for the
     * selected production type; with no production type selected it is left unchanged.
     */
    private void setSwitchConfig(SwitchMaterial mSwitch) {
        if (isInBeginTab()) {
            mSwitch.setChecked(getModuleConfig().getPresetProductionStartAttendance());
            mSwitch.setClickable(getModuleConfig().canChangeProductionStartAttendance());
        } else if (isInEndTab()) {
            mSwitch.setChecked(getModuleConfig().getPresetProductionEndAttendance());
            mSwitch.setClickable(getModuleConfig().canChangeProductionEndAttendance());
        } else if (isInGenericEndTab()) {
            mSwitch.setChecked(getModuleConfig().getPresetProductionGenericEndAttendance());
            mSwitch.setClickable(getModuleConfig().canChangeProductionGenericEndAttendance());
        }
    }

    /**
     * Dispatches the main action to the subclass hook for the selected type; begin and end share
     * one handler, and with no type selected nothing happens.
     */
    public void doOnStamp() {
        String stampType = getCurrentStampType();
        switch (stampType) {
            case TAG_PRODUCTION_BEGIN_TAB:
            case TAG_PRODUCTION_END_TAB:
                onBeginEndButtonClick();
                break;
            case TAG_PRODUCTION_GENERIC_END_TAB:
                onGenericEndButtonClick();
                break;
            case TAG_ATTENDANCE_ONLY_ENTER_TAB:
                onAttendanceDirectionClick(IHRStamp.Direction.Enter);
                break;
            case TAG_ATTENDANCE_ONLY_EXIT_TAB:
                onAttendanceDirectionClick(IHRStamp.Direction.Exit);
                break;
        }
    }

    /**
     * Returns "" when the host does not provide a title override.
     */
    @Override
    public String getActivityTitleOverride(Context context) {
        return activityTitleOverride != null ? activityTitleOverride.getActivityTitleOverride() : "";
    }

    protected void emptyValuesOfGeoPosition() {
        geoPositionResolved = null;
    }

    /**
     * Redraws the position line in order of precedence: a resolved position's title, then "valid"
     * for a consistent geo point, then "disabled" when location is off, else red "not valid". The
     * first two are coloured checked or unchecked by whether location is enabled. The map is
     * updated in every case, even before the views exist.
     */
    protected void bindGeoPosition() {
        if(geoPointInfo != null) {
            geoPointInfoImg.setVisibility(View.VISIBLE);
            geoPointInfo.setVisibility(View.VISIBLE);
            boolean isLocationEnabled = isLocationEnabled();
            if (geoPositionResolved != null) {
                geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(requireContext(), isLocationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
                geoPointInfo.setTextColor(ContextCompat.getColor(requireContext(), isLocationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
                geoPointInfo.setText(geoPositionResolved.getPositionTitle(getContext()));
            } else {
                if ((geoPoint != null) && geoPoint.isConsistent()) {
                    geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(requireContext(), isLocationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
                    geoPointInfo.setTextColor(ContextCompat.getColor(requireContext(), isLocationEnabled ? R.color.color_compound_checked : R.color.color_compound_unchecked));
                    geoPointInfo.setText(R.string.stamps__geolocation__valid);
                } else {
                    if (!isLocationEnabled) {
                        geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(requireContext(), R.color.color_compound_unchecked));
                        geoPointInfo.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_compound_unchecked));
                        geoPointInfo.setText(R.string.stamps__geolocation__disabled);
                    } else {
                        geoPointInfoImg.getDrawable().setTint(ContextCompat.getColor(requireContext(), R.color.color_theme_red));
                        geoPointInfo.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_theme_red));
                        geoPointInfo.setText(R.string.stamps__geolocation__not_valid);
                    }
                }
            }
        }
        doUpdateMapAtCurrentGeoPosition();
    }

    /**
     * A resolved position with a geofence is preferred over the raw point; with neither the map is
     * cleared. The false argument marks a geo position rather than an NFC one.
     */
    private void doOpenMapAtCurrentGeoPosition() {
        if (onMapRequestedListener != null) {
            if (geoPositionResolved != null && geoPositionResolved.hasGeoFence()) {
                onMapRequestedListener.openMapAtGeoFence(geoPositionResolved.getGeoFence(), false);
            } else {
                if ((geoPoint != null) && geoPoint.isConsistent()) {
                    onMapRequestedListener.openMapAtGeoPoint(geoPoint);
                } else {
                    onMapRequestedListener.clearMap();
                }
            }
        }

    }

    /**
     * Same choice as doOpenMapAtCurrentGeoPosition, but refreshes a map that is already open
     * instead of opening it.
     */
    private void doUpdateMapAtCurrentGeoPosition() {
        if (onMapRequestedListener != null) {
            if (geoPositionResolved != null && geoPositionResolved.hasGeoFence()) {
                onMapRequestedListener.updateMapAtGeoFence(geoPositionResolved.getGeoFence(), false);
            } else {
                if ((geoPoint != null) && geoPoint.isConsistent()) {
                    onMapRequestedListener.updateMapAtGeoPoint(geoPoint);
                } else {
                    onMapRequestedListener.clearMap();
                }
            }
        }
    }

    /**
     * NFC positions have no raw point to fall back on, so without a geofence the map is cleared;
     * the true argument marks an NFC position.
     */
    private void doOpenMapAtCurrentNfcPosition() {
        if (onMapRequestedListener != null) {
            if (nfcPositionResolved != null && nfcPositionResolved.hasGeoFence()) {
                onMapRequestedListener.openMapAtGeoFence(nfcPositionResolved.getGeoFence(), true);
            } else {
                onMapRequestedListener.clearMap();
            }
        }
    }

    private void doUpdateMapAtCurrentNfcPosition() {
        if (onMapRequestedListener != null) {
            if (nfcPositionResolved != null && nfcPositionResolved.hasGeoFence()) {
                onMapRequestedListener.updateMapAtGeoFence(nfcPositionResolved.getGeoFence(), true);
            } else {
                onMapRequestedListener.clearMap();
            }
        }
    }

    /**
     * NFC counts as available only with a context and an adapter that is both present and switched
     * on.
     */
    final protected boolean isNfcAvailable() {
        return (getContext() != null) && NfcUtils.isNfcSupported(getContext()) && NfcUtils.isNfcEnabled(getContext());
    }

    /**
     * Reacts only when NFC becomes unavailable: an unresolved read is stopped, which redraws the
     * card itself, while a resolved position is redrawn so the card reflects the new state.
     */
    @Override
    public void onNfcStateChanged(int state) {
        if (!isNfcAvailable() && !stopNfcPositionReadingIfNotResolved()) {
            bindNfcPosition();
        }
    }

    /**
     * Returns true when it stopped the reader, cleared the position and redrew the card; a
     * RESOLVED position is kept and false is returned.
     */
    protected boolean stopNfcPositionReadingIfNotResolved() {
        if (nfcPositionReaderStatus != NFC_POSITION_READER__RESOLVED) {
            nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
            emptyValuesOfNfcPosition();
            bindNfcPosition();
            return true;
        }
        return false;
    }

    protected void emptyValuesOfNfcPosition() {
        decodedNfcTag = null;
        nfcPositionResolved = null;
    }

    /**
     * Without NFC position validation the card is hidden and the reader forced to STOPPED.
     * Otherwise each state shows one of the start, reading or resolved cards; the start card moves
     * to READING when NFC is available, and the reset button always returns to STOPPED with the
     * values cleared.
     */
    protected void bindNfcPosition() {
        if(!getModuleConfig().hasPositionValidationNfcTag()) {
            nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
            nfcPositionContainer.setVisibility(View.GONE);
            nfcPositionResetButton.setOnClickListener(null);
            nfcPositionStartView.setOnClickListener(null);
        } else {
            switch (nfcPositionReaderStatus) {
                case NFC_POSITION_READER__STOPPED: {
                    nfcPositionContainer.setVisibility(View.VISIBLE);
                    nfcPositionResetButton.setVisibility(View.INVISIBLE);
                    nfcPositionStartView.setVisibility(View.VISIBLE);
                    nfcPositionReadingView.setVisibility(View.GONE);
                    nfcPositionResolvedView.setVisibility(View.GONE);
                    nfcPositionResetButton.setOnClickListener(null);
                    if (!isNfcAvailable()) {
                        nfcPositionStartText.setText(R.string.nfc_not_available_title);
                        nfcPositionStartView.setOnClickListener(null);
                    } else {
                        nfcPositionStartText.setText(R.string.nfc_position_start_title);
                        nfcPositionStartView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nfcPositionReaderStatus = NFC_POSITION_READER__READING;
                                emptyValuesOfNfcPosition();
                                bindNfcPosition();
                            }
                        });
                    }
                    // Once no NFC position is active, the map goes back to the geo position.
                    doUpdateMapAtCurrentGeoPosition();
                    break;
                }
                case NFC_POSITION_READER__READING: {
                    nfcPositionContainer.setVisibility(View.VISIBLE);
                    nfcPositionResetButton.setVisibility(View.VISIBLE);
                    nfcPositionStartView.setVisibility(View.GONE);
                    nfcPositionReadingView.setVisibility(View.VISIBLE);
                    nfcPositionResolvedView.setVisibility(View.GONE);
                    nfcPositionResetButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
                            emptyValuesOfNfcPosition();
                            bindNfcPosition();
                        }
                    });
                    nfcPositionStartView.setOnClickListener(null);
                    break;
                }
                case NFC_POSITION_READER__RESOLVED: {
                    nfcPositionContainer.setVisibility(View.VISIBLE);
                    nfcPositionResetButton.setVisibility(View.VISIBLE);
                    nfcPositionStartView.setVisibility(View.GONE);
                    nfcPositionReadingView.setVisibility(View.GONE);
                    nfcPositionResolvedView.setVisibility(View.VISIBLE);
                    // Shows the resolved position's title, or the decoded UID when no position
                    // matched, or an empty text.
                    nfcPositionResolvedText.setText((nfcPositionResolved != null) ? nfcPositionResolved.getPositionTitle(getContext()) : (decodedNfcTag != null) ? decodedNfcTag : "");
                    if (nfcPositionResolved != null && nfcPositionResolved.hasGeoFence()) {
                        nfcPositionResolvedView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doOpenMapAtCurrentNfcPosition();
                            }
                        });
                    } else {
                        nfcPositionResolvedView.setOnClickListener(null);
                    }
                    nfcPositionResetButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nfcPositionReaderStatus = NFC_POSITION_READER__STOPPED;
                            emptyValuesOfNfcPosition();
                            bindNfcPosition();
                        }
                    });
                    nfcPositionStartView.setOnClickListener(null);
                    doUpdateMapAtCurrentNfcPosition();
                    break;
                }
            }
        }
    }

    /**
     * Delegates to the host; nothing happens when the host does not implement SendStampsManager.
     */
    protected void sendAllStamps() {
        if (sendStampsManager != null) {
            sendStampsManager.sendAllStamps();
        }
    }

    /**
     *
     * @return true if refreshValues may unlock all entities of the tuple
     */
    protected boolean canUnlockTupleView() {
        // By default refreshValues unlocks all entities before clearing them.
        return true;
    }

    /**
     * invalidateStampsOnResume is asked in onResume; the other hooks perform the stamps for
     * doOnStamp, and setTupleViewFromLastStamp fills the end entities for switchToBeginEndStamp.
     */
    abstract public  boolean invalidateStampsOnResume();
    abstract protected void onAttendanceDirectionClick(IHRStamp.Direction direction);
    abstract  protected void onGenericEndButtonClick();
    abstract protected void setTupleViewFromLastStamp();
    abstract protected void onBeginEndButtonClick();

    /**
     * One toggle button's stamp type: a title for the button, a description, and the key used as
     * tag throughout the fragment. Equality and hash use the key only, so two items with the same
     * key are equal whatever their texts.
     */
    static class StampTypeItem implements ISelectableItem {
        private final String title;
        private final String description;
        private final String key;

        public StampTypeItem(String title, String description, String key) {
            this.title = title;
            this.description = description;
            this.key = key;
        }

        public static StampTypeItem factoryNew(String title, String description, String key) {
            return new StampTypeItem(title, description, key);
        }

        @Override
        public String getItemViewTitle(Context context) {
            return title;
        }

        @Override
        public boolean hasItemViewDescription() {
            return true;
        }

        @Override
        public String getItemViewDescription(Context context) {
            return description;
        }

        @Override
        public boolean hasItemViewSubtitle() {
            return false;
        }

        @Nullable
        @Override
        public String getItemViewSubtitle(Context context) {
            return null;
        }

        public String getKey() {
            return key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            boolean result = false;
            if (obj instanceof StampTypeItem) {
                StampTypeItem item = (StampTypeItem) obj;
                result = StringUtilities.Equal(getKey(), item.getKey());
            }
            return result;
        }

        /**
         * Sets the title, stores the item as the button's tag, uses 18 pixels of horizontal
         * padding, ends overlong titles with an ellipsis and turns text auto-sizing off.
         */
        public void bind(Button button) {
            button.setText(getItemViewTitle(button.getContext()));
            button.setTag(this);
            button.setPadding(18, button.getPaddingTop(), 18, button.getPaddingBottom());
            button.setEllipsize(TextUtils.TruncateAt.END);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(button, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }
    }

    /**
     * Implemented by the host to show positions on a map; the nfc flag tells an NFC position's
     * geofence apart from a geo one.
     */
    public interface OnMapRequestedListener {
        void openMapAtGeoPoint(IGeoPoint geoPoint);
        void updateMapAtGeoPoint(IGeoPoint geoPoint);
        void openMapAtGeoFence(IGeoFence geoFence, boolean nfc);
        void updateMapAtGeoFence(IGeoFence geoFence, boolean nfc);
        void clearMap();
    }

    /**
     * Lets the host enable or disable its main stamp action.
     */
    public interface MainActionStatesManager {
        void setupMainAction(boolean newState);
        void setupMainActionNotAvailable();
    }

    /**
     * Lets the host show favourite buttons with the tuple's validity and favourite status, or hide
     * them.
     */
    public interface FavouritesStatesManager {
        void setupFavourites(boolean isValid, boolean isInFavourites);
        void setupFavouritesNotAvailable();
    }

    /**
     * Lets the host offer or withdraw QR entry; begin and end call setupQr(true).
     */
    public interface QrStatesManager {
        void setupQr(boolean acceptSeveralOutcomes);
        void setupQrNotAvailable();
    }

    public interface SendStampsManager {
        void sendAllStamps();
    }

    /**
     * Lets the host supply the title returned by getActivityTitleOverride.
     */
    public interface ActivityTitleOverride {
        String getActivityTitleOverride();
    }

}
