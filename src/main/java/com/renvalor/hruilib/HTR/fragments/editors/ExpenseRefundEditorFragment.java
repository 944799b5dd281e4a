/*
 * Edits one mileage-refund expense item through a form whose widgets mirror the item's fields.
 * onCreateView looks up the widgets, initViews installs listeners, and bindViews copies the item's
 * current state into the widgets. Picker and mileage changes are applied to the item by item.doSet
 * calls in background jobs. When each of those jobs finishes the whole form is rebound, so fields
 * that depend on one another refresh together, and the shared dataChanged flag is raised.
 * Validation errors with certain codes are routed to the matching inputs by a
 * TextInputErrorBinderHelper, and saving goes through item.doSave.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.enums.MeasurementUnits;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTRDetection;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.material.widgets.DecimalInputEditText;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import java.util.List;

/**
 * Bound to an IHTRExpenseUI held in the inherited item field; every listener and bind step reads
 * and writes that same instance.
 */
public class ExpenseRefundEditorFragment extends HTREditorFragment<IHTRExpenseUI> {

    private MaterialDateSelector dateSelector;
    private SearchablePickerView detectionRouteSelector;
    private SearchablePickerView typeSpinner;
    private SearchablePickerView carTypeSelector;
    private SearchablePickerView carModelSelector;
    private TextInputLayout mileageLayout;
    private DecimalInputEditText mileageText;
    private TextInputLayout mileageMeasurementUnitLayout;
    private TextInputEditText mileageMeasurementUnitText;
    private TextView mileageRefundCalculatedByServerAlertText;
    private TextInputLayout mileageRefundAmountLayout;
    private DecimalInputEditText mileageRefundAmountText;
    private TextInputLayout mileageRefundUnitLayout;
    private DecimalInputEditText mileageRefundUnitText;
    private TextInputLayout mileageRefundAmountCurrencyLayout;
    private TextInputEditText mileageRefundAmountCurrencyText;
    private TextInputLayout mileageRefundUnitCurrencyLayout;
    private TextInputEditText mileageRefundUnitCurrencyText;
    private EditText licensePlateText;
    private TextInputLayout licensePlateLayout;
    private EditText notesText;
    private TextInputLayout notesLayout;
    private MaterialButton insertExpenseButton;
    /**
     * Created in the constructor rather than in initViews, so it exists before initViews registers
     * inputs on it and before any validation reports errors through it.
     */
    private TextInputErrorBinderHelper textInputErrorBinderHelper;

    public ExpenseRefundEditorFragment(){
        super();
        this.textInputErrorBinderHelper = new TextInputErrorBinderHelper();
    }

    /**
     * Delegates to the item, so editability follows the item's state rather than anything held by
     * the fragment.
     */
    @Override
    public boolean canChange(){
        return this.item.canChange();
    }

    /**
     * Only inflates the layout and caches widget references; initViews and bindViews use these
     * fields and so must run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.htr_fragment_expense_refund_editor, container, false);

        this.insertExpenseButton = fragmentView.findViewById(R.id.add_category_button);
        this.dateSelector = fragmentView.findViewById(R.id.date_selector);
        this.detectionRouteSelector = fragmentView.findViewById(R.id.detection_route_selector);
        this.typeSpinner = fragmentView.findViewById(R.id.route_refund_type_spinner);
        this.carTypeSelector = fragmentView.findViewById(R.id.car_type_selector);
        this.carModelSelector = fragmentView.findViewById(R.id.car_model_selector);
        this.mileageLayout = fragmentView.findViewById(R.id.mileage_layout);
        this.mileageText = fragmentView.findViewById(R.id.mileage_text);
        this.mileageMeasurementUnitLayout = fragmentView.findViewById(R.id.mileage_measurement_unit_layout);
        this.mileageMeasurementUnitText = fragmentView.findViewById(R.id.mileage_measurement_unit_text);
        this.mileageRefundCalculatedByServerAlertText = fragmentView.findViewById(R.id.mileage_refund_will_be_calculated_by_server_alert_text);
        this.mileageRefundAmountLayout = fragmentView.findViewById(R.id.mileage_refund_amount_layout);
        this.mileageRefundAmountText = fragmentView.findViewById(R.id.mileage_refund_amount_text);
        this.mileageRefundUnitLayout = fragmentView.findViewById(R.id.mileage_refund_unit_layout);
        this.mileageRefundUnitText = fragmentView.findViewById(R.id.mileage_refund_unit_text);
        this.mileageRefundAmountCurrencyLayout = fragmentView.findViewById(R.id.mileage_refund_amount_currency_layout);
        this.mileageRefundAmountCurrencyText = fragmentView.findViewById(R.id.mileage_refund_amount_currency_text);
        this.mileageRefundUnitCurrencyLayout = fragmentView.findViewById(R.id.mileage_refund_unit_currency_layout);
        this.mileageRefundUnitCurrencyText = fragmentView.findViewById(R.id.mileage_refund_unit_currency_text);
        this.licensePlateLayout = fragmentView.findViewById(R.id.license_plate_layout);
        this.licensePlateText = fragmentView.findViewById(R.id.license_plate_text);
        this.notesLayout = fragmentView.findViewById(R.id.notes_layout);
        this.notesText = fragmentView.findViewById(R.id.notes_text);

        // Makes the mileage field raise its value-changed callback on each text change, which is
        // what drives the mileage listener installed in initViews.
        this.mileageText.setRaiseValueChangedOnTextChange(true);
        return fragmentView;
    }

    @Override
    protected void initViews() {

        //set an appropriate caption based on whether the expense is new or not
        this.insertExpenseButton.setText(isNewItem() ? R.string.htr_expense_insert_category:R.string.htr_expense_edit_category);
        // The same button both inserts and edits; either way it hands off to the inherited
        // save-and-callback flow with true.
        this.insertExpenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItemAndCallback(true);
            }
        });
        // The date is applied in a background job; only a true result from doSetDate marks the
        // item changed and clears error markers, and unlike the pickers below it does not rebind
        // the form.
        this.dateSelector.setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(final IHRDate date) {
                errorInfo jobInfo = new errorInfo();
                (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                        return item.doSetDate(date, errorInfo);
                    }

                    @Override
                    public void onJobExecuted(Boolean returnValue) {
                        if(returnValue){
                            dataChanged = true;
                            resetAllErrorConditions();
                        }
                    }
                }, jobInfo)).execute();
            }
        });
        // Allowed routes are read once here, paired with an intent for
        // SearchGenericFilterableItemsActivity built for this selector.
        this.detectionRouteSelector.setSearchableData(item.listAllowedRoutes(),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), detectionRouteSelector));
        this.detectionRouteSelector.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView itemView) {
                final errorInfo jobInfo = new errorInfo();
                (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                        // The cast assumes every entry from listAllowedRoutes is an
                        // IHRExpenseTypeHTRDetection; success is read from errorInfo rather than
                        // from the call itself.
                        item.doSetRoute((IHRExpenseTypeHTRDetection) filterableItem, errorInfo);
                        return errorInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean returnValue) {
                        // Runs whatever the returned value, so the form always reflects the item
                        // after the attempt, and dataChanged is raised even when errorInfo holds
                        // errors.
                        bindViews();//update other views on the screen too
                        dataChanged = true;
                    }
                }, jobInfo)).execute();
            }

            // Clearing the selection leaves the item unchanged.
            @Override
            public void onNoSelection(TextView itemView) {
            }
        });
        // Same pattern as the route picker: background doSetRefundType, then a full rebind, so the
        // enabled states bindViews derives from canChangeCarType, canChangeMileage and the rest
        // are recomputed for the new type.
        this.typeSpinner.setSearchableData(item.listAllowedRefundTypes(),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), this.typeSpinner));
        this.typeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView itemView) {
                final errorInfo jobInfo = new errorInfo();
                (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                        item.doSetRefundType((IHRRefundTypeHTR) filterableItem, errorInfo);
                        return errorInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean returnValue) {
                        bindViews();//update other views on the screen too
                        dataChanged = true;
                    }
                }, jobInfo)).execute();
            }

            @Override
            public void onNoSelection(TextView itemView) {
            }
        });
        // Because bindViews re-runs the car model lookup, picking a car type also refreshes the
        // car model list and its selection.
        this.carTypeSelector.setSearchableData(item.listAllowedCarTypes(),
                SearchGenericFilterableItemsActivity.getIntent(getContext(), carTypeSelector));
        this.carTypeSelector.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView itemView) {
                final errorInfo jobInfo = new errorInfo();
                (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                        item.doSetCarType((IHRCarTypeHTR) filterableItem, errorInfo);
                        return errorInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean returnValue) {
                        bindViews();//update other views on the screen too
                        dataChanged = true;
                    }
                }, jobInfo)).execute();
            }

            @Override
            public void onNoSelection(TextView itemView) {
            }
        });
        // No setSearchableData here: the car model list is supplied asynchronously by bindViews
        // each time the form is rebound.
        this.carModelSelector.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final IFilterableItem filterableItem, TextView itemView) {
                final errorInfo jobInfo = new errorInfo();
                (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                    @Override
                    public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                        item.doSetCarModel((IHRCarModelHTR) filterableItem, errorInfo);
                        return errorInfo.isAllOk();
                    }

                    @Override
                    public void onJobExecuted(Boolean returnValue) {
                        bindViews();//update other views on the screen too
                        dataChanged = true;
                    }
                }, jobInfo)).execute();
            }

            @Override
            public void onNoSelection(TextView itemView) {
            }
        });
        // Plate and notes are written straight to the item on the UI thread, with no background
        // job and no rebind, and every text change raises dataChanged.
        this.licensePlateText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                item.setLicensePlate(editable.toString());
                dataChanged = true;
            }
        });
        this.mileageText.setOnDecimalValueChangedListener(new DecimalInputEditText.OnDecimalValueChangedListener() {
            @Override
            public void onDecimalValueChanged(final double newValue, boolean isFromUserInteraction) {
                // Changes not flagged as user interaction are ignored, so only those flagged as
                // coming from the user reach doSetMileage.
                if(isFromUserInteraction){
                    final errorInfo jobInfo = new errorInfo();
                    (createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle args, errorInfo errorInfo) {
                            // The double is truncated toward zero, e.g. 12.9 becomes 12 and -0.5
                            // becomes 0.
                            item.doSetMileage((int)newValue, errorInfo);
                            return errorInfo.isAllOk();
                        }

                        @Override
                        public void onJobExecuted(Boolean returnValue) {
                            bindViews();//update other views on the screen too
                            dataChanged = true;
                        }
                    }, jobInfo)).execute();
                }
            }
        });
        // The refund amount and per-unit fields are display-only; the amount is filled from the
        // item's AmountBlock in bindViews.
        this.mileageRefundAmountLayout.setEnabled(false);
        this.mileageRefundUnitLayout.setEnabled(false);
        this.notesText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                item.setNotes(editable.toString());
                dataChanged = true;
            }
        });

        // map error codes to the inputs that display them
        this.textInputErrorBinderHelper.addTextInput(114, this.dateSelector);
        this.textInputErrorBinderHelper.addTextInput(134, this.detectionRouteSelector);
        this.textInputErrorBinderHelper.addTextInput(501, this.carTypeSelector);
        this.textInputErrorBinderHelper.addTextInput(502, this.carModelSelector);
        this.textInputErrorBinderHelper.addTextInput(500, this.typeSpinner);
        this.textInputErrorBinderHelper.addTextInput(504, this.licensePlateLayout);
        this.textInputErrorBinderHelper.addTextInput(515, this.mileageLayout);
        this.textInputErrorBinderHelper.addTextInput(120, this.notesLayout);
    }

    /**
     * Re-run after each picker and mileage job, so every step here must set widget state outright
     * rather than add to it.
     */
    @Override
    protected void bindViews() {

        this.dateSelector.setCurrentDate(item.getDate());
        this.dateSelector.setAllowedDateRange(item.getAllowedDates());
        // The route picker is hidden entirely when the item has no route, and its enabled state
        // follows canChange rather than a route-specific check.
        this.detectionRouteSelector.setVisibility(this.item.hasRoute() ? View.VISIBLE : View.GONE);
        this.detectionRouteSelector.setEnabled(this.item.canChange());
        this.detectionRouteSelector.setSelectedItem(this.item.getRoute());
        this.typeSpinner.setEnabled(this.item.canChangeRefundType());
        this.typeSpinner.setSelectedItem(this.item.getRefundType());
        this.carTypeSelector.setEnabled(this.item.canChangeCarType());
        this.carTypeSelector.setSelectedItem(this.item.getCarType());

        // Car models are fetched in the background; the model picker's enabled state, list and
        // selection are set only when the job completes, so until then it keeps whatever the
        // previous bind left.
        errorInfo portInfo = new errorInfo();
        (createAsyncJobManager(new SimpleAsyncJob<List<IHRCarModelHTR>>() {
            @Override
            public List<IHRCarModelHTR> onExecuteInBackground(Bundle args, errorInfo jobInfo) {
                return item.doListAllowedCarModels(jobInfo);
            }

            @Override
            public void onJobExecuted(List<IHRCarModelHTR> carModels) {
                carModelSelector.setEnabled(item.canChangeCarModel());
                carModelSelector.setSearchableData(carModels,
                        SearchGenericFilterableItemsActivity.getIntent(getContext(), carModelSelector));
                carModelSelector.setSelectedItem(item.getCarModel());
            }
        }, portInfo)).execute();

        // Visibility and editability are independent: a shown plate field is still read-only when
        // canChange is false.
        this.licensePlateLayout.setVisibility(this.item.hasLicensePlate() ? View.VISIBLE : View.GONE);
        this.licensePlateLayout.setEnabled(this.item.canChange());
        this.licensePlateText.setText(this.item.getLicensePlate());
        this.mileageLayout.setEnabled(this.item.canChangeMileage());
        // Writes only when the values differ, so the rebind that follows a typed mileage leaves
        // the field's text alone; the int mileage is compared with the double field value, e.g. 12
        // equals 12.0.
        if(this.mileageText.getValue() != this.item.getMileage()){
            this.mileageText.setValue(this.item.getMileage());
        }
        // The unit is never editable here; its short caption comes from the item's distance unit.
        this.mileageMeasurementUnitLayout.setEnabled(false);
        this.mileageMeasurementUnitText.setText(MeasurementUnits.getDistanceUnitCaptionShort(getContext(), this.item.getDistanceUnit()));
        // The server-calculation alert, the per-unit refund field and both per-unit currency views
        // are hidden on every bind.
        this.mileageRefundCalculatedByServerAlertText.setVisibility(View.GONE);
        // Decimal places are set from the currency before the value, so the amount is shown with
        // that currency's precision.
        this.mileageRefundAmountText.setDecimalPoints(this.item.AmountBlock().getAmountCurrency().getDecimals());
        this.mileageRefundAmountText.setValue(this.item.AmountBlock().getAmountValue());
        this.mileageRefundUnitText.setVisibility(View.GONE);
        this.mileageRefundAmountCurrencyLayout.setEnabled(false);
        this.mileageRefundAmountCurrencyText.setText(this.item.AmountBlock().getAmountCurrency().getItemViewTitle(getContext()));
        this.mileageRefundUnitCurrencyLayout.setVisibility(View.GONE);
        this.mileageRefundUnitCurrencyText.setVisibility(View.GONE);
        this.notesLayout.setEnabled(this.item.canChange());
        this.notesText.setText(this.item.getNotes());
    }

    @Override
    protected boolean validateItem(Context context, IHTRExpenseUI item, errorInfo portInfo) {
        // Markers and scroll status from a previous attempt are cleared first, so only errors from
        // this validate call are shown.
        resetErrorScrollStatus();
        resetAllErrorConditions();

        return item.validate(getContext(), portInfo);
    }

    /**
     * Extends the base reset so the per-input markers registered in initViews are cleared too; the
     * date job also calls this after a successful change.
     */
    @Override
    protected void resetAllErrorConditions() {
        super.resetAllErrorConditions();
        this.textInputErrorBinderHelper.resetErrorStatus();
    }

    /**
     * Validation-type errors are placed on the inputs registered in initViews; for each error
     * tagged 135 the whole error text is also shown as a short toast, so several such errors give
     * several toasts.
     */
    @Override
    protected void onItemNotValid(IHTRExpenseUI item, errorInfo portInfo) {
        this.textInputErrorBinderHelper.bindError(getContext(), portInfo, IErrorItem.errorType.Validation);

        for(errorItem currentError : portInfo.getErrorsList()){
            // hasTag is checked first, so errors without a tag are skipped before getTag is
            // compared with 135.
            if(currentError.hasTag() && currentError.getTag().equals(135)){
                Toast.makeText(getContext(), portInfo.toStringUI(getContext()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Factory to use instead of the constructor: the new-item flag travels in the arguments bundle
     * under the key isNewItem, which Android restores when it recreates the fragment through the
     * no-argument constructor.
     */
    public static ExpenseRefundEditorFragment newInstance(boolean isNewExpense){
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewExpense);
        ExpenseRefundEditorFragment fragment = new ExpenseRefundEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs doSave on the item and reports success purely from errorInfo, so any error doSave adds
     * there turns the save into a failure.
     */
    @Override
    protected boolean saveItem(final IHTRExpenseUI item, errorInfo errorInfo) {
        item.doSave(errorInfo);
        return errorInfo.isAllOk();
    }
}
