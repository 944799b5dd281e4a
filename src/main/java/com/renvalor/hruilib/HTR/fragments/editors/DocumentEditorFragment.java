/*
 * Edits one expense document inside an editor fragment, binding the document held by the manager
 * item (documentUI) to pickers, text fields, the amount block, attachments and the linked
 * card-payment panel. Edits flow back into documentUI either directly from listeners or through
 * background jobs made by createAsyncJobManager, whose completion callbacks rebind the affected
 * views. Supplier data can also arrive from a supplier search activity, a QR scan (both through
 * onActivityResult) or device geolocation, which also fills the currency of new documents. Shared
 * state is the inherited dataChanged flag, documentUI and the cached supplierCountries list.
 * initViews must run before any bind method, because it assigns documentUI and wires the listeners
 * the bind methods rely on.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.location.GeoLocationManager;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRCountry;
import com.renvalor.hrobjects.HTR.InvoiceQRDataContainer;
import com.renvalor.hruilib.HTR.activities.searchactivities.SearchInvoiceSupplierActivity;
import com.renvalor.hruilib.HTR.views.AmountBlockView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.apps.managers.DmsReceiptsTextRecognitionManager;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.helpers.TextInputErrorBinderHelper;
import com.renvalor.zcontrolslib.attachmentsselector.AttachmentsImagesView;
import com.renvalor.zcontrolslib.inputfilters.SimpleTextWatcher;
import com.renvalor.zcontrolslib.location.RenvalorGeocoder;
import com.renvalor.zcontrolslib.material.layouts.SectionView;
import com.renvalor.zcontrolslib.material.widgets.MaterialDateSelector;
import com.renvalor.zcontrolslib.views.SearchablePickerView;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;

import org.json.JSONException;

/**
 * Classe DocumentEditorFragment
 * Contiene la UI per l' editor delle note spese
 */
public class DocumentEditorFragment extends HTREditorFragment<IHTRDocumentManagerBO> implements IHTRDocumentUI.InvoiceHeadDataChangedListener, AttachmentsImagesView.OnViewerCustomActionListener {
    /**
     * Bundle key used to hand the picked date from the date listener to saveDateLoader.
     */
    private static final String DOCUMENT_DATE_TAG = "documentDate";
    private static final String DOCUMENT_NOTE_TAG = "documentNote";
    /**
     * Bundle key carrying the ISO2 country code from loadCountryDescription to
     * supplyCountryLoader.
     */
    private static final String INVOICE_SUPPLIER_COUNTRY_ID_ISO2_TAG = "countryIdIso2";
    /**
     * Memory-bundle key under which the text-recognition manager instance is kept across
     * recreation; onSaveMemoryData and onRestoreMemoryData must use the same key.
     */
    private static final String DMS_RECEIPTS_TEXT_RECOGNITION_MANAGER_TAG = "dmsReceiptsTextRecognitionManager";

    private AttachmentsImagesView attachmentsImagesView;
    /**
     * Built in onCreateView from the item's attachments only when none exists yet, kept through
     * the memory bundle, and handed to attachmentsImagesView in initViews.
     */
    private IZDmsReceiptsTextRecognitionManager dmsReceiptsTextRecognitionManager;
    private SearchablePickerView documentTypeSpinner;
    private MaterialDateSelector documentDateSelector;
    private SectionView invoiceDataSection;
    private TextInputLayout documentInvoiceSupplierVatNumberLayout;
    private EditText documentInvoiceSupplierVatNumberText;
    private TextInputLayout documentInvoiceSupplierDescriptionLayout;
    private EditText documentInvoiceSupplierDescriptionText;
    private TextInputLayout documentInvoiceSupplierLocationLayout;
    private EditText documentInvoiceSupplierLocationText;
    private SearchablePickerView documentInvoiceSupplierCountrySpinner;
    private TextInputLayout documentInvoiceHeadNumberLayout;
    private EditText documentInvoiceHeadNumberText;
    private SearchablePickerView documentPaymentTypeSpinner;
    private AmountBlockView amountBlockView;
    private View electronicPaymentContainer;
    private TextView electronicPaymentDateText;
    private TextView electronicPaymentHeaderText;
    private TextView electronicPaymentDescription;
    private ImageView detachElectronicPaymentView;
    private Button addElectrionicPaymentButton;
    private EditText notesText;
    private TextInputLayout notesTextLayout;

    /**
     * Null until initViews runs; every listener and bind method reads and writes the document
     * through this reference.
     */
    private IHTRDocumentUI documentUI;
    /**
     * Maps the numeric ids registered at the end of initViews to input widgets, so that bindError
     * can place each validation error on its field.
     */
    private TextInputErrorBinderHelper textInputErrorBinderHelper = new TextInputErrorBinderHelper();

    /**
     * Request code for the supplier search; onActivityResult treats every other OK result as a QR
     * scan result.
     */
    private static final int SEARCH_INVOICE_SUPPLIER_REQUEST_CODE = 1054;

    /**
     * Replaced by a new instance on each loadCountryFromGeolocation call; its listeners read back
     * whatever instance the field holds when they fire.
     */
    private GeoLocationManager geoLocationManager;

    /**
     * Filled by either country loader; supplyCountryLoader only fetches the list when it is still
     * null, and this may happen before supplyCountriesLoader has finished.
     */
    private List<HRCountry> supplierCountries;
    
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * onSupplierDataChanged posts its rebinding onto it.
     */
    private Handler handler = new Handler();

    /**
     * True if this fragment recorded an edit or the amount block reports its own edits; the null
     * check covers calls made before onCreateView has found the view.
     */
    @Override
    public boolean isDataChanged() {
        return dataChanged || (amountBlockView != null && amountBlockView.isDataChanged());
    }

    /**
     * Editability is decided by the manager item, not by documentUI.
     */
    @Override
    public boolean canChange() {
        return item.canChange();
    }

    /**
     * Metodo per ottenere una istanza dell' editor per la gestione del documento
     * @param isNewItem indica se si sta creando una nuova nota
     * @return un ' istanza dell' editor
     */
    public static DocumentEditorFragment newInstance(boolean isNewItem)
    {
        // The flag is stored in the fragment arguments under "isNewItem", and the framework keeps
        // arguments when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewItem", isNewItem);
        DocumentEditorFragment fragment = new DocumentEditorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up the views and the recognition manager here; listeners and data are
        // attached later by initViews and bindViews.
        View view = inflater.inflate(R.layout.htr_fragment_draft_expense_document_editor, container, false);

        attachmentsImagesView = (AttachmentsImagesView)view.findViewById(R.id.attachments_view);
        documentTypeSpinner = (SearchablePickerView)view.findViewById(R.id.document_type_spinner);
        documentDateSelector = (MaterialDateSelector) view.findViewById(R.id.document_date_selector);
        invoiceDataSection = (SectionView)view.findViewById(R.id.amount_data_section);
        documentInvoiceSupplierDescriptionLayout = (TextInputLayout)view.findViewById(R.id.invoice_supplier_description_layout);
        documentInvoiceSupplierDescriptionText = (EditText)view.findViewById(R.id.invoice_supplier_description_text);
        documentInvoiceSupplierLocationLayout = (TextInputLayout)view.findViewById(R.id.invoice_supplier_location_layout);
        documentInvoiceSupplierLocationText = (EditText)view.findViewById(R.id.invoice_supplier_location_text);
        documentInvoiceSupplierVatNumberLayout = (TextInputLayout)view.findViewById(R.id.invoice_supplier_vat_number_layout);
        documentInvoiceSupplierVatNumberText = (EditText)view.findViewById(R.id.invoice_supplier_vat_number_text);
        documentInvoiceSupplierCountrySpinner = (SearchablePickerView)view.findViewById(R.id.invoice_supplier_country_spinner);
        documentInvoiceHeadNumberLayout = (TextInputLayout)view.findViewById(R.id.invoice_head_number_layout);
        documentInvoiceHeadNumberText = (EditText)view.findViewById(R.id.invoice_head_number_text);
        documentPaymentTypeSpinner = (SearchablePickerView)view.findViewById(R.id.payment_type_spinner);
        amountBlockView = (AmountBlockView)view.findViewById(R.id.amount_block_view);
        // Makes the amount block push amount values to its model while the user types, not only
        // when a field loses focus.
        amountBlockView.setUpdateAmountValuesOnTextChange(true);
        electronicPaymentContainer = view.findViewById(R.id.linked_electronic_payment_layout);
        electronicPaymentDateText = (TextView)view.findViewById(R.id.electronic_payment_date_text);
        electronicPaymentHeaderText = (TextView)view.findViewById(R.id.electronic_payment_header_text);
        electronicPaymentDescription = (TextView)view.findViewById(R.id.electronic_payment_description_text);
        detachElectronicPaymentView = (ImageView)view.findViewById(R.id.delete_link);
        addElectrionicPaymentButton = (Button)view.findViewById(R.id.add_electronic_transaction_button);
        notesTextLayout = (TextInputLayout)view.findViewById(R.id.notes_layout);
        notesText = (EditText)view.findViewById(R.id.notes_text);

        // Creates a manager only when none was restored or created before and the item is
        // available; otherwise the existing instance and its state are kept.
        if(dmsReceiptsTextRecognitionManager==null && this.item != null)
        {
            dmsReceiptsTextRecognitionManager = DmsReceiptsTextRecognitionManager.getManager(item.getAttachments());
        }
        return  view;
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        super.onSaveMemoryData(memoryBundle);
        // The manager is stored as an object reference, not serialized, so the restored field is
        // the same instance that was saved.
        memoryBundle.put(DMS_RECEIPTS_TEXT_RECOGNITION_MANAGER_TAG, dmsReceiptsTextRecognitionManager);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        super.onRestoreMemoryData(memoryBundle);
        dmsReceiptsTextRecognitionManager = (IZDmsReceiptsTextRecognitionManager) memoryBundle.get(DMS_RECEIPTS_TEXT_RECOGNITION_MANAGER_TAG);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews is the only place that assigns documentUI, so this re-runs setup and binding
        // only when an earlier initViews call has already set it; on a first view creation with a
        // null documentUI nothing is wired here.
        if(documentUI != null) {
            initViews();
            bindViews();
        }
    }

    @Override
    public void onViewerCustomActionReturnInfo(boolean hasChanges) {
        // Called when the attachments viewer's custom action (receipt text recognition) ends; when
        // it changed data, every section is rebound, and the isAdded check keeps a detached
        // fragment from touching its views.
        if(hasChanges) {
            dataChanged = true;
            if(isAdded())
                bindViews();
        }
    }

    /* ------------------------------------------------
     * Data Management
     * ------------------------------------------------ */

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onItemNotValid(IHTRDocumentManagerBO obj, errorInfo errors) {

       // Errors of type Validation are routed to the widgets registered with
       // textInputErrorBinderHelper through their ids.
       textInputErrorBinderHelper.bindError(getContext(),errors, IErrorItem.errorType.Validation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean saveItem(IHTRDocumentManagerBO obj, errorInfo errors) {
        // The manager performs the save and records problems in errors; success means errors
        // reports no problem afterwards.
        obj.doSave(errors);
        return errors.isAllOk();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initViews() {
        // Assigned before any listener below is created, because those listeners and the bind
        // methods use documentUI.
        documentUI = item.getDocument();

        // These values label attachments added from this screen with their context, the logged-in
        // user id and the username of the saved credentials.
        attachmentsImagesView.setAttachmentContext("HTR_expense");
        attachmentsImagesView.setAttachmentUserId(HRAppBasket.get().getLoggedUser().getUserId());
        attachmentsImagesView.setAttachmentOriginator(ZPrefsContext.get().getCredentials().getUsername());
        // Any change to the attachment container marks the document dirty and rebinds the document
        // section, but only while the fragment is attached.
        attachmentsImagesView.setOnContainerChangedListener(new AttachmentsImagesView.OnContainerChangedListener() {
            @Override
            public void onChange() {
                dataChanged = true;
                if(isAdded()) {
                    bindDocumentData();
                }
            }
        });
        // Sets up the viewer action for receipt text recognition; its results come back through
        // onViewerCustomActionReturnInfo, registered just below.
        attachmentsImagesView.setViewerCustomAction(item.getReceiptsTextRecognitionCustomAction());
        attachmentsImagesView.setDmsReceiptsTextRecognitionManager(dmsReceiptsTextRecognitionManager);
        attachmentsImagesView.setOnViewerCustomActionListener(this);

        // A new document type can change which sections and fields apply, so errors are cleared
        // and attachments, document data and invoice data are all rebound.
        documentTypeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView view) {
                documentUI.setDocumentType((IHRCompanyDocumentTypeHTR) selectedItem);
                resetAllErrorConditions();
                bindAttachments();
                bindDocumentData();
                bindInvoiceData();
                dataChanged = true;
            }

            @Override
            public void onNoSelection(TextView view) {}
        });

        // Restricts the picker to the dates the document allows; a picked date is still checked
        // again by doSetDate in the background.
        documentDateSelector.setAllowedDateRange(documentUI.getAllowedDates());
        documentDateSelector.setOnDateChangedListener(new MaterialDateSelector.OnDateChangedListener() {
            @Override
            public void onDateChanged(IHRDate selectedDate) {
                // The date is not written directly: it travels as a Parcelable in a Bundle to
                // saveDateLoader, which also updates the currency of new documents and rebinds
                // afterwards.
                Bundle bundle = new Bundle();
                bundle.putParcelable(DOCUMENT_DATE_TAG, selectedDate);
                errorInfo errors = new errorInfo();
                createAsyncJobManager(bundle, saveDateLoader, errors).execute();
                dataChanged = true;
            }
        });

        // Registers this fragment so that the document can call onSupplierDataChanged when
        // supplier data changes on its side.
        documentUI.setInvoiceHeadDataChangedListener(this);

        invoiceDataSection.setOnMainActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a ZXing QR-only scan from this support fragment; the result comes back
                // through onActivityResult and is handled by its QR branch.
                IntentIntegrator.forSupportFragment(DocumentEditorFragment.this)
                        .setPrompt(getContext().getString(R.string.htr_expense_editor_read_invoice_supplier_qr_code))
                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                        .initiateScan();
            }
        });

        // Each text watcher writes every edit straight into the document and marks it dirty;
        // setText calls in bindInvoiceData also fire these watchers, so rebinding writes the same
        // value back and sets dataChanged.
        documentInvoiceSupplierDescriptionText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                documentUI.setSupplierDescription(s.toString());
                dataChanged = true;
            }
        });

        documentInvoiceSupplierLocationText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                documentUI.setSupplierLocation(s.toString());
                dataChanged = true;
            }
        });

        documentInvoiceSupplierVatNumberText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                documentUI.setSupplierVatNumber(s.toString());
                dataChanged = true;
            }
        });

        documentInvoiceHeadNumberText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                documentUI.setInvoiceNumber(s.toString());
                dataChanged = true;
            }
        });

        // Both the description field and its end icon open the supplier search; focus moves to the
        // layout first, and the chosen supplier returns under
        // SEARCH_INVOICE_SUPPLIER_REQUEST_CODE.
        View.OnClickListener invoiceSupplierSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentInvoiceSupplierDescriptionLayout.requestFocus();
                Intent intent = SearchInvoiceSupplierActivity.getSearchSupplierIntent(getContext(), documentUI);
                startActivityForResult(intent, SEARCH_INVOICE_SUPPLIER_REQUEST_CODE);
            }
        };

        documentInvoiceSupplierDescriptionLayout.setEndIconOnClickListener(invoiceSupplierSearchClickListener);
        documentInvoiceSupplierDescriptionText.setOnClickListener(invoiceSupplierSearchClickListener);

        // Loads the full country list once in the background so that the country picker has data
        // before any country is selected.
        errorInfo errors = new errorInfo();
        createAsyncJobManager(supplyCountriesLoader, errors).execute();

        documentInvoiceSupplierCountrySpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView view) {
                // A null selection clears the country as an empty string, which bindInvoiceData
                // then treats as missing and resolves through geolocation.
                HRCountry country = (HRCountry) selectedItem;
                if(country != null)
                    documentUI.setSupplierCountryId(country.getIso2());
                else
                    documentUI.setSupplierCountryId("");
                resetAllErrorConditions();
                bindInvoiceData();
                dataChanged = true;
            }

            @Override
            public void onNoSelection(TextView view) {}
        });

        // The list of allowed payment types is set once here; bindDocumentDataGeolocalized only
        // updates the selection and enabled state.
        documentPaymentTypeSpinner.setSearchableData(documentUI.listAllowedPaymentTypes(), SearchGenericFilterableItemsActivity.getIntent(getContext(), documentPaymentTypeSpinner));
        documentPaymentTypeSpinner.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem selectedItem, TextView view) {
                documentUI.setPaymentType((IHRPaymentTypeHTR) selectedItem);
                dataChanged = true;
            }

            @Override
            public void onNoSelection(TextView view) {}
        });

        // Gives the amount block the document's amount model; bindDocumentDataGeolocalized sets it
        // again on every rebind.
        amountBlockView.setAmountBlockUI(documentUI.AmountBlock());

        detachElectronicPaymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching only starts when the document allows it; the background job detaches
                // the current transaction and the panel is rebound when the job reports back.
                if(item.getDocument().canDetachCreditCardTransaction()) {
                    errorInfo errors = new errorInfo();
                    SimpleAsyncJob<Boolean> detachCardTransactionLoader = new SimpleAsyncJob<Boolean>() {
                        @Override
                        public Boolean onExecuteInBackground(Bundle parameter, errorInfo errors) {
                            item.doDetachCreditCardTransaction(item.getDocument().getCreditCardTrans(), errors);
                            return errors.isAllOk();
                        }

                        @Override
                        public void onJobExecuted(Boolean jobSuccessful) {
                            bindLinkedTransaction();
                        }
                    };
                    createAsyncJobManager(detachCardTransactionLoader, errors).execute();
                }
            }
        });

        notesText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new background job that stores the whole note text through
                // doSetNotes; bindDocumentData's setText on notesText also triggers this watcher.
                SimpleAsyncJob<errorInfo> initNoteLoader = new SimpleAsyncJob<errorInfo>() {
                    @Override
                    public errorInfo onExecuteInBackground(Bundle parameter, errorInfo errors) {
                        documentUI.doSetNotes(s.toString(), errors);

                        return errors;
                    }

                    @Override
                    public void onJobExecuted(errorInfo result) {
                       result.isAllOk();
                    }
                };
                createAsyncJobManager(initNoteLoader, errors).execute();

                dataChanged = true;
            }

        });

        // The numbers are error ids that bindError matches against error items to find the widget
        // that shows each error.
        textInputErrorBinderHelper.addTextInput(100, documentTypeSpinner);
        textInputErrorBinderHelper.addTextInput(101, documentDateSelector);
        textInputErrorBinderHelper.addTextInput(103, documentPaymentTypeSpinner);
        textInputErrorBinderHelper.addTextInput(106, documentInvoiceSupplierVatNumberLayout);
        textInputErrorBinderHelper.addTextInput(107, documentInvoiceSupplierDescriptionLayout);
        textInputErrorBinderHelper.addTextInput(108, documentInvoiceSupplierCountrySpinner);
        textInputErrorBinderHelper.addTextInput(109, documentInvoiceSupplierLocationLayout);
        textInputErrorBinderHelper.addTextInput(110, documentInvoiceHeadNumberLayout);
        textInputErrorBinderHelper.addTextInput(120, notesTextLayout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindViews() {
        // Errors are cleared before rebinding so that messages from earlier validation do not stay
        // on fields whose values have changed.
        resetAllErrorConditions();

        bindAttachments();
        bindLinkedTransaction();
        bindDocumentData();
        bindInvoiceData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean validateItem(Context context, IHTRDocumentManagerBO obj, errorInfo errors) {
        // Without documentUI the views were never set up, so the item counts as invalid; otherwise
        // the document and the amount block are both validated, so that errors from both are
        // shown, and an amount failure also flags the amount view.
        if(documentUI != null) {
            resetErrorScrollStatus();
            resetAllErrorConditions();
            boolean isValid = documentUI.validate(getContext(), errors);
            if(!amountBlockView.validate(errors)) {
                setErrorConditionOnView(amountBlockView);
                isValid = false;
            }
            return isValid;
        }
        return false;
    }

    /**
     * Method responsible for binding attachments
     */
    private void bindAttachments() {
        // The view is hidden when the item does not support attachments, but it still receives the
        // item's container.
        if(attachmentsImagesView != null) {
            attachmentsImagesView.setVisibility(item.hasAttachmentsManagement() ? View.VISIBLE : View.GONE);

            attachmentsImagesView.setDmsEntryContainer(item.getAttachments());
        }
    }

    /**
     * Method responsible for binding or showing linked transaction
     */
    private void bindLinkedTransaction() {
        // The add-transaction button is hidden every time, whether or not a transaction is linked.
        addElectrionicPaymentButton.setVisibility(View.GONE);
        // With a linked transaction the panel is shown and the detach icon follows
        // canDetachCreditCardTransaction; without one the whole panel is hidden.
        if(item.getDocument().hasLinkedCreditCardTransaction()) {
            electronicPaymentContainer.setVisibility(View.VISIBLE);
            if(item.getDocument().canDetachCreditCardTransaction())
                detachElectronicPaymentView.setVisibility(View.VISIBLE);
            else
                detachElectronicPaymentView.setVisibility(View.GONE);

            IHTRCreditCardTrans creditCardTrans = item.getDocument().getCreditCardTrans();
            if(creditCardTrans != null) {
                // Shows the transaction date in short form, a title built from the card type
                // description and the card's view title passed through stripStart with "*", and
                // the transaction description.
                electronicPaymentDateText.setText(getString(R.string.electronic_payment_date, creditCardTrans.getRefDate().toShortString()));
                String title = getString(R.string.credit_card_list_item_description,
                        creditCardTrans.getCreditCard().getCreditCardType().getDescription(),
                        StringUtilities.stripStart(creditCardTrans.getCreditCard().getItemViewTitle(getContext()), "*"));
                electronicPaymentHeaderText.setText(title);

                electronicPaymentDescription.setText(creditCardTrans.getDescription());
            }
        }
        else
            electronicPaymentContainer.setVisibility(View.GONE);
    }

    /**
     * Method responsible for binding document data with the model
     */
    private void bindDocumentData() {
        // Passes true so that a new document without a recognized currency may start a location
        // lookup.
        bindDocumentDataGeolocalized(true);
        // The notes field is shown only when the document has notes, and setting its text also
        // runs the notes watcher.
        notesText.setVisibility(item.getDocument().hasNotes() ? View.VISIBLE : View.GONE);
        notesText.setText(item.getDocument().getNotes());
    }

    /**
     * Effectively binds document data but not making next geolocalization if desired
     */
    private void bindDocumentDataGeolocalized(boolean doGeolocalization) {
        // Each control is enabled only when the document as a whole can change and that field can
        // change too.
        documentTypeSpinner.setEnabled(documentUI.canChange() && documentUI.canChangeDocumentType());
        documentTypeSpinner.setSearchableData(documentUI.listAllowedDocumentTypes(), SearchGenericFilterableItemsActivity.getIntent(getContext(), documentTypeSpinner));
        documentTypeSpinner.setSelectedItem(documentUI.getDocumentType());

        documentDateSelector.setEnabled(documentUI.canChange() && documentUI.canChangeDate());
        documentDateSelector.setCurrentDate(documentUI.getDate());

        documentPaymentTypeSpinner.setEnabled(documentUI.canChange() && documentUI.canChangePaymentType());
        documentPaymentTypeSpinner.setSelectedItem(documentUI.getPaymentType());

        amountBlockView.setEnabled(documentUI.canChange());
        amountBlockView.setAmountBlockUI(documentUI.AmountBlock());

        // Only new documents with no recognized currency try to detect one: doSetCurrency by date
        // runs first, and location is asked only when it returns true; geolocation callbacks
        // rebind with false so that a rebind never starts another lookup.
        errorInfo errors = new errorInfo();
        if(isNewItem() && !documentUI.hasRecognizedCurrency() && doGeolocalization) {
            if(documentUI.doSetCurrency(documentUI.getDate(), errors))
                loadCurrencyFromGeolocation(errors);
        }
    }

    /**
     * Method responsible for binding invoice data with the model
     */
    private void bindInvoiceData() {
        // The section is hidden when the document type has no invoice data, and then none of its
        // fields are touched.
        invoiceDataSection.setVisibility(documentUI.hasInvoiceData() ? View.VISIBLE : View.GONE);
        if(documentUI.hasInvoiceData()) {
            documentInvoiceSupplierDescriptionLayout.setEnabled(documentUI.canChange() && documentUI.canChangeInvoiceData());
            documentInvoiceSupplierDescriptionText.setText(documentUI.getSupplierDescription());
            documentInvoiceSupplierLocationLayout.setEnabled(documentUI.canChange() && documentUI.canChangeInvoiceData());
            documentInvoiceSupplierLocationText.setText(documentUI.getSupplierLocation());
            documentInvoiceSupplierVatNumberLayout.setEnabled(documentUI.canChange() && documentUI.canChangeInvoiceData());
            documentInvoiceSupplierVatNumberText.setText(documentUI.getSupplierVatNumber());

            // An empty country id starts a location lookup for it; a stored id is looked up so
            // that the picker can show the matching country.
            if(StringUtilities.isEmpty(documentUI.getSupplierCountryId())) {
                loadCountryFromGeolocation();
            }
            else {
                loadCountryDescription(documentUI.getSupplierCountryId());
            }
            documentInvoiceSupplierCountrySpinner.setEnabled(documentUI.canChange() && documentUI.canChangeInvoiceData());
            documentInvoiceHeadNumberLayout.setEnabled(documentUI.canChange() && documentUI.canChangeInvoiceData());
            documentInvoiceHeadNumberText.setText(documentUI.getInvoiceNumber());
        }
    }

    /**
     * Method responsible for handle supplier data change
     */
    @Override
    public void onSupplierDataChanged() {
        // Posting runs the rebind on the handler's thread after the current call returns,
        // whichever thread the document notifies from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetAllErrorConditions();
                bindInvoiceData();
            }
        });
    }

    /**
     * In the background, new documents without a recognized currency first get a currency for the
     * new date, then doSetDate decides the result; success or a job error both clear errors and
     * rebind so the views match the model.
     */
    private AsyncJob<Boolean> saveDateLoader = new SimpleAsyncJob<Boolean>() {
        @Override
        public Boolean onExecuteInBackground(Bundle parameter, errorInfo errors) {
            IHRDate documentDate = (IHRDate) parameter.getParcelable(DOCUMENT_DATE_TAG);
            if(isNewItem() && !documentUI.hasRecognizedCurrency())
                documentUI.doSetCurrency(documentDate, errors);
            return documentUI.doSetDate(documentDate, errors);
        }

        @Override
        public void onJobExecuted(Boolean result) {
            if (result) {
                resetAllErrorConditions();
                bindDocumentData();
            }
        }

        @Override
        public void onJobError(errorInfo errors) {
            resetAllErrorConditions();
            bindDocumentData();
        }
    };

    /**
     * Same pattern as saveDateLoader applied to the notes: doSetNotes in the background, then
     * errors are cleared and document data rebound on success or on a job error.
     */
    private AsyncJob<Boolean> saveNoteLoader = new SimpleAsyncJob<Boolean>() {
        @Override
        public Boolean onExecuteInBackground(Bundle parameter, errorInfo errors) {
            String documentNote = (String) (Object) parameter.getParcelable(DOCUMENT_NOTE_TAG);
            return documentUI.doSetNotes(documentNote, errors);
        }

        @Override
        public void onJobExecuted(Boolean result) {
            if (result) {
                resetAllErrorConditions();
                bindDocumentData();
            }
        }

        @Override
        public void onJobError(errorInfo errors) {
            resetAllErrorConditions();
            bindDocumentData();
        }
    };

    /**
     * Fetches the country list if it is still null, then looks up the country for the ISO2 code in
     * the bundle; on completion it refreshes the picker list and selects that country.
     */
    private AsyncJob<HRCountry> supplyCountryLoader = new SimpleAsyncJob<HRCountry>() {
        @Override
        public HRCountry onExecuteInBackground(Bundle parameter, errorInfo errors) {
            if(supplierCountries == null) {
                supplierCountries = HRCountry.getAllCountries(errors);
            }
            return HRCountry.getCountryByIso2(parameter.getString(INVOICE_SUPPLIER_COUNTRY_ID_ISO2_TAG), errors);
        }

        @Override
        public void onJobExecuted(HRCountry result) {
            documentInvoiceSupplierCountrySpinner.setSearchableData(supplierCountries, SearchGenericFilterableItemsActivity.getIntent(getContext(), documentInvoiceSupplierCountrySpinner));
            documentInvoiceSupplierCountrySpinner.setSelectedItem(result);
        }
    };

    /**
     * Stores the fetched list in supplierCountries and gives it to the country picker together
     * with the generic search intent.
     */
    private AsyncJob<List<HRCountry>> supplyCountriesLoader = new SimpleAsyncJob<List<HRCountry>>() {
        @Override
        public List<HRCountry> onExecuteInBackground(Bundle parameter, errorInfo errors) {
            return HRCountry.getAllCountries(errors);
        }

        @Override
        public void onJobExecuted(List<HRCountry> result) {
            supplierCountries = result;
            documentInvoiceSupplierCountrySpinner.setSearchableData(supplierCountries, SearchGenericFilterableItemsActivity.getIntent(getContext(), documentInvoiceSupplierCountrySpinner));
        }
    };

    /**
     * Method responsible for loading currency from geolocation
     */
    private void loadCurrencyFromGeolocation(final errorInfo errors) {
        // Each call creates its own manager. The listeners below read that same instance when
        // they fire.
        final GeoLocationManager geoLocationManager = new GeoLocationManager();
        // After permission is granted, a cached location sets the currency from its country code
        // in the background, and a fresh resolution is requested either way; each success rebinds
        // without a new lookup.
        geoLocationManager.initialize(getContext(), RenvalorGeocoder.get(getContext()), null, new GeoLocationManager.AccessLocationPermissionListener() {
            @Override
            public void onAccessLocationPermissionGranted() {
                if(geoLocationManager.hasLastKnown()) {
                    SimpleAsyncJob<errorInfo> geoLocationLastKnownLoader = new SimpleAsyncJob<errorInfo>() {
                        @Override
                        public errorInfo onExecuteInBackground(Bundle parameter, errorInfo errors) {
                            documentUI.doSetCurrencyByCountry(geoLocationManager.getLastKnown().getCountryCode(), errors);
                            return errors;
                        }

                        @Override
                        public void onJobExecuted(errorInfo errors) {
                            if (errors.isAllOk())
                                bindDocumentDataGeolocalized(false);
                        }
                    };
                    createAsyncJobManager(geoLocationLastKnownLoader, errors).execute();
                }
                geoLocationManager.resolveLastKnownAsync();
            }

            @Override
            public void onAccessLocationPermissionDenied() {
                //Nothing to do
            }
        });
        // The resolved callback reads the country code from getLastKnown() on the manager, not
        // from the address it receives, and uses its own errorInfo.
        geoLocationManager.setListener(new GeoLocationManager.OnGeoLocationResolvedListener() {
            @Override
            public void onGeoLocationResolved(IGeoPoint point, Address address) {
                SimpleAsyncJob<errorInfo> geoLocationResolvedLoader = new SimpleAsyncJob<errorInfo>() {
                    @Override
                    public errorInfo onExecuteInBackground(Bundle parameter, errorInfo errors) {
                        documentUI.doSetCurrencyByCountry(geoLocationManager.getLastKnown().getCountryCode(), errors);
                        return errors;
                    }

                    @Override
                    public void onJobExecuted(errorInfo errors) {
                        if (errors.isAllOk())
                            bindDocumentDataGeolocalized(false);
                    }
                };
                createAsyncJobManager(geoLocationResolvedLoader, new errorInfo()).execute();
            }

            @Override
            public void onGeoLocationNotResolved() {
                //Nothing to do
            }
        });
    }

    /**
     * Method responsible for loading invoice supplier country by geolocation
     */
    private void loadCountryFromGeolocation() {
        // A cached location sets the supplier country id directly without rebinding; a resolved
        // address sets it again and selects the matching country in the picker through
        // loadCountryDescription.
        geoLocationManager = new GeoLocationManager();
        geoLocationManager.initialize(getContext(), RenvalorGeocoder.get(getContext()), null, new GeoLocationManager.AccessLocationPermissionListener() {
            @Override
            public void onAccessLocationPermissionGranted() {
                if(geoLocationManager.hasLastKnown())
                    documentUI.setSupplierCountryId(geoLocationManager.getLastKnown().getCountryCode());

                geoLocationManager.resolveLastKnownAsync();
            }

            @Override
            public void onAccessLocationPermissionDenied() {
            }
        });
        geoLocationManager.setListener(new GeoLocationManager.OnGeoLocationResolvedListener() {
            @Override
            public void onGeoLocationResolved(IGeoPoint point, Address address) {
                documentUI.setSupplierCountryId(address.getCountryCode());
                loadCountryDescription(address.getCountryCode());
            }

            @Override
            public void onGeoLocationNotResolved() {}
        });
    }

    /**
     * Method responsible tp load country description or data
     * @param countryIso2 ISO2 code of the country to load
     */
    private void loadCountryDescription(String countryIso2) {
        // The code travels in a Bundle so that supplyCountryLoader can read it in the background.
        Bundle bundle = new Bundle();
        errorInfo errors = new errorInfo();
        bundle.putString(INVOICE_SUPPLIER_COUNTRY_ID_ISO2_TAG, countryIso2);
        createAsyncJobManager(bundle, supplyCountryLoader, errors).execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled search or scan, are ignored entirely
        // and do not show the QR error toast.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // ---------------------------------------------------------------------------------------------------------
            // CLIENTS AND SUPPLIERS SEARCH RESULT (ONLY SUPPLIERS)
            // ---------------------------------------------------------------------------------------------------------
            if (requestCode == SEARCH_INVOICE_SUPPLIER_REQUEST_CODE) {
                if (data != null) {
                    // The search activity returns its selection through MemoryBundleMap under an
                    // int key, with 0 when the extra is missing; removeBundle takes the bundle out
                    // of the map.
                    MemoryBundle memoryBundle = MemoryBundleMap.getInstance().removeBundle(data.getIntExtra("selectedItemsDataKey", 0));
                    if (memoryBundle != null) {
                        // The supplier is read from the bundle under the object key from the
                        // result; if it is null the document is left unchanged, but the invoice
                        // section is still rebound.
                        IHRSuppliersHTR selectedSupplier = (IHRSuppliersHTR) memoryBundle.get(data.getStringExtra("selectedItemsObjectKey"));
                        if(selectedSupplier != null) {
                            documentUI.setSupplier(selectedSupplier);
                        }

                        resetAllErrorConditions();
                        bindInvoiceData();
                    }
                }
            }
        // ---------------------------------------------------------------------------------------------------------
        // QR CODE READER RESULT
        // ---------------------------------------------------------------------------------------------------------
            else {
                // parseActivityResult returns null for a request code that is not ZXing's own, and
                // a scan with no contents is also rejected; both cases and JSON parse failures end
                // in the error toast.
                IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                boolean validQrResult = false;
                if (intentResult != null && intentResult.getContents()!=null) {
                    try {
                        // The QR text is parsed as JSON into supplier name, location, VAT number
                        // and country, and all four are written before the section is rebound.
                        InvoiceQRDataContainer invoiceQRDataContainer = InvoiceQRDataContainer.parseQRString(intentResult.getContents());
                        documentUI.setSupplierDescription(invoiceQRDataContainer.getCompanyName());
                        documentUI.setSupplierLocation(invoiceQRDataContainer.getLocation());
                        documentUI.setSupplierVatNumber(invoiceQRDataContainer.getVatNumber());
                        documentUI.setSupplierCountryId(invoiceQRDataContainer.getCountry());

                        resetAllErrorConditions();
                        bindInvoiceData();
                        validQrResult = true;
                    } catch (JSONException e) {
                        Logger.Log(e);
                        Logger.LogDebug("LOG_TAG_UI", "QRContent:%1$s", intentResult.getContents());
                    }
                }
                if(!validQrResult) {
                    Toast.makeText(getContext(), R.string.error_reading_from_qrcode, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void resetAllErrorConditions() {
        // Clears the base class error state and the field errors set through
        // textInputErrorBinderHelper, because both are used to show errors.
        super.resetAllErrorConditions();
        textInputErrorBinderHelper.resetErrorStatus();
    }
}
