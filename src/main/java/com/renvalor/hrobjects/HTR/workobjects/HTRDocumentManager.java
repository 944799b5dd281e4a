/*
 * Loads, edits, saves and deletes one expense document together with its expense rows, attachment
 * links and an optional linked card transaction. Subclasses supply the SQL for each kind of row, a
 * binder for its parameters and the row factories; doLoadData runs them through the shared iterate
 * helper after the document itself is read. Edits only raise data_changed or the document's
 * need_save, and SavePendingObjects later writes the document, then the expenses, then the
 * attachment changes, clearing both flags only when every write succeeds. The constructor reads
 * module and company configuration, and most lookups fall back to empty results when that
 * configuration is missing.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHRSuppliersHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRCompanyDocumentTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRFixedAmount;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRPaymentTypeHTR;
import com.renvalor.hrobjects.HTR.HRSupplierHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentAttach;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.IViewerCustomAction;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsLink;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manager of one expense document (document D with its attachments A, expenses E and the guests
 * G, offers O and accounting references R of the expenses): loads, changes and saves them
 * together. The subclasses say where the rows are (drafts or report documents).
 */
public abstract class HTRDocumentManager<D extends HTRDocumentDao, A extends DbBidirectionalDao, E extends DbBidirectionalDao,
        G extends DbBidirectionalDao, O extends DbBidirectionalDao, R extends DbBidirectionalDao>
        implements IHTRDocumentManagerBO
{
    protected HTRReportTravel request;
    protected IHREmpInfo employee;
    protected D document;
    protected List<E> expenses;
    /**
     * Null unless a subclass creates a DmsContainer; the attachment steps of loading, saving,
     * copying and deleting check for null first.
     */
    protected DmsContainer attachments;
    /**
     * Null when the application model or its EXPENSE module is absent; currency, document type and
     * payment type lookups then fall back to defaults or empty lists.
     */
    protected HRModuleConfigHTR config;
    protected HRCompanyConfigHTR company_config;
    /**
     * Set by HTRDocumentManagerContainer.doAddDocumentManager; while null, the allowed dates come
     * from the employee's valid range instead.
     */
    protected HTRDocumentManagerContainer container;
    protected IHTRCreditCardTrans credit_card_trans;
    /**
     * Raised by every edit made through this manager; together with document.need_save it decides
     * whether SavePendingObjects writes anything.
     */
    protected boolean data_changed;

    protected HTRDocumentManager(HTRReportTravel request, IHREmpInfo employee)
    {
        this.request = request;
        this.employee = employee;
        this.expenses = new ArrayList<>();
        // Both checks are needed because either the model or the EXPENSE module may be missing,
        // and reading the config would otherwise throw.
        if (AppConfiguration.getModel() != null && AppConfiguration.getModel().getModule("EXPENSE") != null)
            this.config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        // The company config is chosen by the employee's company id, so it stays null without an
        // employee.
        if (config != null && employee != null)
            this.company_config = config.getCompanyConfig(employee.getEmpIdent().getCompanyId());
    }

    // where the rows of the document are
    abstract String getExpenseIterationQuery();
    /**
     * Each get...Query method returns the SQL for one kind of row, and the matching
     * set...Parameters method binds its values before the query is opened; the per-expense
     * variants receive the expense whose child rows are read.
     */
    abstract void setExpenseIterationQueryParameters(DbQuery query);
    abstract String getAttachmentsIterationQuery();
    abstract void setAttachmentsIterationQueryParameters(DbQuery query);
    abstract String getExpenseGuestNrIterationQuery();
    abstract void setExpenseGuestNrIterationQueryParameters(DbQuery query, E expense);
    abstract String getExpenseOfferIterationQuery();
    abstract void setExpenseOfferIterationQueryParameters(DbQuery query, E expense);
    abstract String getAccountingReferenceIterationQuery();
    abstract void setAccountingReferenceIterationQueryParameters(DbQuery query, E expense);
    abstract List<String> getBannedDeleteExpenseOrigins();
    protected abstract D factoryDocument();
    protected abstract E factoryExpense();
    abstract G factoryExpenseGuestNr(HTRExpenseGuestsMgr manager);
    abstract O factoryExpenseOffer(HTRExpenseGuestsMgr manager);
    abstract R factoryAccountingReferences(HTRAccountingReferenceMgr manager);
    abstract String getDomesticCurrencyId(IHRDate date);
    abstract int getRefDistanceUnit();
    abstract IHRContractualTreatmentHTR getContractualTreatment();
    abstract IHRReasonHTR getReason();

    // ------------------------------------------------------------------ load / save

    void initNew(IHRDate date, String row_uid, errorInfo error)
    {
        // Any earlier document and expenses are replaced, not merged.
        document = factoryDocument();
        expenses = new ArrayList<>();
        document.initNew(date, row_uid, error);
        // A new document counts as changed, so the first SavePendingObjects writes it even when
        // the user edits nothing.
        data_changed = true;
    }

    /**
     * Loads the rows of the document that is already set: its references, the linked card
     * transaction, the expenses and the attachments.
     */
    void doLoadData(errorInfo error)
    {
        // Precondition: document is already set and keyed. Each step returns at the first error,
        // leaving the later parts as they were before the call.
        document.doLoadData(error);
        if (!error.isAllOk())
            return;
        // When no transaction is linked, credit_card_trans keeps whatever value it already had.
        if (document.hasLinkedCreditCardTransaction())
        {
            credit_card_trans = HTRCreditCardTrans.factoryFromKey(document.getCreditCardTransIdent(), config, error);
            if (!error.isAllOk())
                return;
        }
        // The anonymous Binder defers the parameter binding to the subclass, so iterate stays
        // independent of where the rows live.
        expenses = iterate(factoryExpense(), getExpenseIterationQuery(), error, new Binder() {
            @Override public void bind(DbQuery query) { setExpenseIterationQueryParameters(query); }
        });
        if (!error.isAllOk())
            return;
        // Gives each expense row a back reference, which it needs to reach this manager's
        // configuration and state.
        for (E expense : expenses)
            if (expense instanceof HTRExpenseRow)
                ((HTRExpenseRow) expense).setManager(this);
        // Only link rows are read here; the removed list is left untouched.
        if (attachments != null)
            attachments.links = iterate(attachments.factoryLinkDao(), getAttachmentsIterationQuery(), error, new Binder() {
            @Override public void bind(DbQuery query) { setAttachmentsIterationQueryParameters(query); }
        });
    }

    interface Binder { void bind(DbQuery query); }

    @SuppressWarnings("unchecked")
    static <T extends DbBidirectionalDao> List<T> iterate(T factory, String sql, errorInfo error, Binder binder)
    {
        List<T> list = new ArrayList<>();
        DbIteratorContainer cnt = new DbIteratorContainer();
        cnt.getStmtIterate().setSqlString(sql);
        binder.bind(cnt.getStmtIterate());
        cnt.getStmtIterate().open(error);
        T row = factory;
        while (error.isAllOk())
        {
            row = (T) row.iterateOnNew(cnt, error);
            if (row == null)
                break;
            // Rows marked as deleted locally are read but left out of the list, so neither the
            // editor nor SavePendingObjects sees them.
            if (!row.isDeleted())
                list.add(row);
        }
        // The statement is closed even after a read error, with the same error object.
        cnt.getStmtIterate().close(error);
        return list;
    }

    @Override
    public void doCompleteLoadData(errorInfo error)
    {
        // the guests, offers and accounting references are read with their expense when shown
    }

    public void MarkDataChanged()
    {
        data_changed = true;
    }

    /**
     * Writes the document and its expenses when something changed.
     */
    public void SavePendingObjects(errorInfo error)
    {
        // Nothing is written without a document, or when neither this manager nor the document has
        // recorded a change.
        if (document == null || !(data_changed || document.need_save))
            return;
        // An unchanged document is flagged as updated, so that doReplace stores it as a change to
        // be sent.
        if (document.getLocalModified() == DbBidirectionalDao.LOCAL_UNCHANGED)
            document.setLocalStatusUpdate();
        document.doReplace(error);
        // Expenses are written in list order and the loop stops at the first failure; because the
        // flags stay raised, the next call writes everything again.
        for (E expense : expenses)
        {
            if (!error.isAllOk())
                return;
            expense.doReplace(error);
        }
        if (attachments != null && error.isAllOk())
            attachments.save(error);
        // The flags are cleared only after the document, the expenses and the attachments are all
        // stored.
        if (error.isAllOk())
        {
            document.need_save = false;
            data_changed = false;
        }
    }

    @Override
    public void doSave(errorInfo error)
    {
        // Writes only the document; expenses and attachments go through SavePendingObjects.
        document.doSave(error);
    }

    void CopyDataFrom(IHTRDocumentManagerBO source, boolean all_data, errorInfo error)
    {
        // The document fields come from the source, and need_save makes the next save write them.
        HTRDocumentDao.CopyData(document, source.getDocument(), all_data, error);
        document.need_save = true;
        // Attachments are copied as new link rows that point at the same DMS ids; addLink also
        // raises data_changed.
        if (attachments != null && source.getAttachments() != null)
            for (IZDmsLink link : source.getAttachments().getLinks())
                attachments.addLink(link.getDmsId());
    }

    // ------------------------------------------------------------------ rules used by the document

    public boolean allow_change_manager()
    {
        // Every canChange... rule below returns this value, so whether the document can be updated
        // decides all editing at once.
        return document != null && document.canUpdate();
    }

    @Override
    public boolean canChange() { return allow_change_manager(); }

    boolean canChangeDate() { return allow_change_manager(); }

    boolean canChangeDocumentType() { return allow_change_manager(); }

    boolean canChangePaymentType() { return allow_change_manager(); }

    boolean canChangeInvoiceData() { return allow_change_manager(); }

    boolean hasInvoice()
    {
        // Extra invoice fields appear only when the employee's company config asks for them;
        // without a config there are none.
        return company_config != null && company_config.getHasAdditionalInvoiceFields();
    }

    boolean hasMandatoryNotesExpense()
    {
        // True as soon as one expense row requires notes; rows that are not HTRExpenseRow are
        // never counted.
        for (E expense : expenses)
            if (expense instanceof HTRExpenseRow && ((HTRExpenseRow) expense).hasMandatoryNotes())
                return true;
        return false;
    }

    /** Called when the notes are mandatory and empty: refused. */
    boolean validateExpenseNotes(Context context, errorInfo error)
    {
        HTRExpenseRow.addError(error, 120, com.renvalor.hrobjects.R.string.htr_refund_notes_are_mandatory_error);
        return false;
    }

    void onDocumentTypeChanged() { data_changed = true; }

    void onNoteChanged(HTRDocumentDao document, String notes, errorInfo error) { data_changed = true; }

    void onDateChanged(HTRDocumentDao document, IHRDate old_date, errorInfo error) { data_changed = true; }

    /**
     * An expense of a type with an amount fixed by date takes the amount of the date, and so does
     * the document.
     */
    void doHandleFixedAmount(IHRDate date, errorInfo error)
    {
        // Each expense whose type has a fixed amount on the date gets that amount and is flagged
        // for update. The document receives the amount of each match in turn, so the last one
        // wins: with fixed amounts of 30 and then 45, the document ends at 45.
        for (E expense : expenses)
        {
            HRExpenseTypeHTRFixedAmount fixed = expense instanceof HTRExpenseRow ? ((HTRExpenseRow) expense).getFixedAmount(date) : null;
            if (fixed == null)
                continue;
            ((HTRExpenseRow) expense).setAmount(fixed.getAmount());
            expense.setLocalStatusUpdate();
            document.AmountBlock().setAmountValue(fixed.getAmount());
            data_changed = true;
        }
    }

    IHRDateRange getDocumentAllowedDates()
    {
        if (container != null)
            return container.getDocumentsBoundary();
        // Without a container, the range is rebuilt from the employee's valid start and end dates.
        return new HRDateRange(employee.getValidRange().getStartDate(), employee.getValidRange().getEndDate());
    }

    public IHRCurrency getDomesticCurrency(IHRDate date)
    {
        String currency_id = getDomesticCurrencyId(date);
        IHRCurrency currency = config != null ? config.getCurrency(currency_id) : null;
        // When the config does not know the id, or there is no config, a currency is built from
        // the id alone, so the result is never null.
        return currency != null ? currency : HRCurrency.factoryCurrency(currency_id);
    }

    List<IHRCompanyDocumentTypeHTR> listDocumentTypes()
    {
        return config != null ? config.listDocumentTypes(employee.getEmpIdent().getCompanyId()) : new ArrayList<IHRCompanyDocumentTypeHTR>();
    }

    IHRCompanyDocumentTypeHTR getDocumentType(HrHtrData.HTRDocumentTypeIdent ident)
    {
        // An empty type id returns null without any lookup.
        if (config == null || StringUtilities.isEmpty(ident.getTypeId()))
            return null;
        return config.getDocumentType(employee.getEmpIdent().getCompanyId(), ident.getCompanyId(), ident.getTypeId());
    }

    List<IHRPaymentTypeHTR> listPaymentTypes()
    {
        return config != null ? config.listPaymentTypes(employee.getEmpIdent().getCompanyId()) : new ArrayList<IHRPaymentTypeHTR>();
    }

    IHRPaymentTypeHTR getPaymentType(HrHtrData.HTRPaymentTypeIdent ident)
    {
        // A linear scan of the company's payment types, matched with equals on the ident; null
        // when nothing matches.
        for (IHRPaymentTypeHTR type : listPaymentTypes())
            if (type.getIdent().equals(ident))
                return type;
        return null;
    }

    List<IHRSuppliersHTR> doListSuppliers(errorInfo error)
    {
        // A null VAT filter lists all the company's suppliers; doListSuppliersByVatNumber passes
        // the number instead.
        return HRSupplierHTR.doList(employee.getEmpIdent().getCompanyId(), null, error);
    }

    List<IHRSuppliersHTR> doListSuppliersByVatNumber(String vat_number, errorInfo error)
    {
        return HRSupplierHTR.doList(employee.getEmpIdent().getCompanyId(), vat_number, error);
    }

    // ------------------------------------------------------------------ card transaction

    boolean hasCreditCardTrans()
    {
        return credit_card_trans != null;
    }

    boolean canDetachCreditCardTransaction()
    {
        return allow_change_manager() && credit_card_trans != null;
    }

    List<IHTRCreditCardTrans> doListAvailableCreditCardTrans(errorInfo error)
    {
        // Offers only the current employee's transactions, limited to the dates this document may
        // take.
        return HTRLister.doListCreditCardTransactions(Collections.singletonList(employee.getEmpIdent()), getDocumentAllowedDates(), config, true, error);
    }

    void CopyDataFromCreditCardTrans(IHTRCreditCardTrans trans, errorInfo error)
    {
        // Links both ways: this manager keeps the transaction, and the transaction records this
        // manager as its owner. The casts need an HTRCreditCardTrans.
        credit_card_trans = trans;
        ((HTRCreditCardTrans) trans).setLinked(this);
        document.CopyDataFromCreditCardTrans((HTRCreditCardTrans) trans, error);
    }

    void doAttachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error)
    {
        document.doSetCreditCardTransaction(trans, error);
        // need_save makes the next SavePendingObjects write the new reference.
        document.need_save = true;
    }

    @Override
    public IZDmsEntryContainer getAttachments() { return attachments; }

    @Override
    public boolean hasAttachmentsManagement() { return attachments != null; }

    @Override
    public IHTRDocumentManagerContainer getContainer() { return container; }

    /** The expense rows keep no send errors of their own: only the document does. */
    @Override
    public boolean hasUnderlyingErrors() { return false; }

    @Override
    public void doDetachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error)
    {
        // Releases the transaction held here, then clears the document's reference; need_save
        // makes the change persist at the next save.
        if (credit_card_trans != null)
            ((HTRCreditCardTrans) credit_card_trans).setLinked(null);
        credit_card_trans = null;
        document.resetCreditCardTransaction();
        document.need_save = true;
    }

    // ------------------------------------------------------------------ IHTRDocumentManagerBO

    @Override
    public IHTRDocumentUI getDocument() { return document; }

    @Override
    public List<? extends IHTRExpenseUI> getExpenses()
    {
        // A new list on each call, holding only the rows that implement IHTRExpenseUI; changing it
        // does not change the expenses.
        List<IHTRExpenseUI> list = new ArrayList<>();
        for (E expense : expenses)
            if (expense instanceof IHTRExpenseUI)
                list.add((IHTRExpenseUI) expense);
        return list;
    }

    @Override
    public boolean hasPrepaidExpense() { return false; }

    @Override
    public boolean isServerPersistent()
    {
        // Any local status other than inserted means the server already has the document.
        return document != null && document.getLocalModified() != DbBidirectionalDao.LOCAL_INSERTED;
    }

    @Override
    public boolean hasLocalChanges()
    {
        // Counts pending edits of this manager as well as a local status not yet sent.
        return document != null && (data_changed || document.need_save || document.getLocalModified() != DbBidirectionalDao.LOCAL_UNCHANGED);
    }

    @Override
    public IHTRDocumentManagerBO doCopyAsTemplate(String template_key, boolean copy_notes, errorInfo error)
    {
        // The copy is a new draft manager for the same employee, date and user; passing null as
        // the row uid leaves its choice to initNew.
        HTRDraftDocumentManager mgr = new HTRDraftDocumentManager(employee, config.getUserConfig().getUserId());
        mgr.initNew(document.getDate(), null, error);
        if (!error.isAllOk())
            return null;
        mgr.CopyDataFrom(this, true, error);
        if (!error.isAllOk())
            return null;
        // The copied links are dropped, so the template carries no attachments.
        mgr.attachments.links.clear();
        mgr.document.setIsTemplate(true);
        mgr.document.setNickname(template_key);
        if (!copy_notes)
            mgr.document.setNotes("");
        mgr.SavePendingObjects(error);
        // The template is saved at once, and null is returned on any error.
        return error.isAllOk() ? mgr : null;
    }

    @Override
    public boolean canDeleteManager()
    {
        return allow_change_manager() && document.canDelete();
    }

    /**
     * Deletes the document and its expenses: rows never sent go, the others are marked deleted
     * for the next send.
     */
    @Override
    public void doDeleteManager(errorInfo error)
    {
        // Expenses go first and the method stops at the first failure. Then the current and the
        // removed attachment links go, the card transaction is released, and the document is
        // deleted last.
        for (E expense : expenses)
        {
            deleteRow(expense, error);
            if (!error.isAllOk())
                return;
        }
        if (attachments != null)
            for (A link : attachments.links)
                if (error.isAllOk())
                    deleteRow(link, error);
        if (attachments != null)
            for (A link : attachments.removed)
                if (error.isAllOk())
                    deleteRow(link, error);
        if (credit_card_trans != null)
            ((HTRCreditCardTrans) credit_card_trans).setLinked(null);
        deleteRow(document, error);
    }

    private static void deleteRow(DbBidirectionalDao row, errorInfo error)
    {
        // canLocalDelete decides whether the row is removed outright; otherwise it is marked
        // deleted and written, so the deletion can still be sent.
        if (row.canLocalDelete())
            row.doDelete(error);
        else
        {
            row.setLocalStatusDelete();
            row.doReplace(error);
        }
    }

    @Override
    public boolean mayUserSaveDraft() { return allow_change_manager(); }

    @Override
    public boolean canUserSaveDraft(Context context, errorInfo error) { return document.validate(context, error); }

    @Override
    public boolean canUserDeleteDraft() { return canDeleteManager(); }

    @Override
    public void doSaveManager(errorInfo error) { SavePendingObjects(error); }

    @Override
    public boolean hasReceiptsTextRecognition()
    {
        // Recognition is offered only when the config is the expense module type and enables it
        // for this employee.
        return config instanceof com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense
                && ((com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense) config).hasReceiptsTextRecognition(employee);
    }

    @Override
    public IViewerCustomAction getReceiptsTextRecognitionCustomAction() { return hasReceiptsTextRecognition() ? new HTRReceiptsTextRecognitionAction(this) : null; }

    @Override
    public IHRDateRange getReceiptExpectedDateRange() { return getDocumentAllowedDates(); }

    @Override
    public IHRCountry getReceiptExpectedCountry() { return null; }

    @Override
    public void doSetFromReceiptRecognized(IReceiptRecognized recognized, errorInfo error)
    {
        document.doSetFromReceiptRecognized(recognized, error);
    }

    @Override
    public String getSummaryTitle(Context context)
    {
        // Uses the description of the company document type when one is set; otherwise the
        // nickname.
        return document.getDocumentType() instanceof HRCompanyDocumentTypeHTR
                ? ((HRCompanyDocumentTypeHTR) document.getDocumentType()).getDescription() : getNickname();
    }

    @Override
    public String getLinkedObjectDescription(Context context) { return getSummaryTitle(context); }

    @Override
    public List<? extends IHRDbBidirectionalSE> getAllErrors()
    {
        // Only the document's own send error is listed.
        List<HRDbBidirectionalSE> list = new ArrayList<>();
        if (document != null && document.error != null)
            list.add(document.error);
        return list;
    }

    /**
     * The text that list filters search: the nickname followed by the notes.
     */
    @Override
    public String getFilterTarget() { return getNickname() + " " + document.getNotes(); }

    /**
     * Items are the same when their keys are equal; content is reported as different for every
     * pair.
     */
    @Override
    public boolean isItemTheSame(IHTRDocumentManagerBO other) { return getKey().equals(other.getKey()); }

    @Override
    public boolean isContentTheSame(IHTRDocumentManagerBO other) { return false; }

    @Override
    public boolean equals(Object obj)
    {
        // Equality and hashCode both follow getKey, so they stay consistent for use in sets and
        // maps.
        return obj instanceof HTRDocumentManager && getKey().equals(((HTRDocumentManager) obj).getKey());
    }

    @Override
    public int hashCode() { return getKey().hashCode(); }

    /**
     * The attachments (DMS documents) of the document and their link rows. A file attached on the
     * device is a local draft of the DMS, kept with its link when the document is saved.
     */
    protected abstract class DmsContainer extends HRDmsEntryContainer implements IZDmsEntryContainer
    {
        /**
         * The manager whose rules decide what may change and whose data_changed each change
         * raises.
         */
        protected HTRDocumentManager<D, A, E, G, O, R> owner;
        /**
         * The link rows currently attached; filled by doLoadData and addLink, and written by save.
         */
        List<A> links = new ArrayList<>();
        /**
         * Links dropped since the last save; save deletes them and then empties the list.
         */
        private final List<A> removed = new ArrayList<>();

        public DmsContainer(HTRDocumentManager owner)
        {
            this.owner = owner;
        }

        protected abstract HRDmsEntryContainer.Entry factoryEntry(IZDms zdms, A link);

        protected abstract A factoryLinkDao();

        @Override
        @SuppressWarnings("unchecked")
        public List<? extends IZDmsLink> getLinks() { return (List<? extends IZDmsLink>) (List<?>) links; }

        /**
         * When allowMultipleAttachments is false, only one attachment is allowed.
         */
        @Override
        public boolean canAddDocument() { return owner.allow_change_manager() && (allowMultipleAttachments() || links.isEmpty()); }

        @Override
        public boolean canRemoveDocument(int dmsId) { return owner.allow_change_manager(); }

        @Override
        public List<IZDms> getDocuments(int userId, errorInfo error) { return ZDms.list(this, userId, false, error); }

        @Override
        public IZDms addDocument(ContentResolver resolver, Uri uri, String extension, String requestOriginator, errorInfo error)
        {
            ZDms dms = new ZDms();
            // The draft DMS entry is created first and its payload saved next; if either fails,
            // null is returned and no link is added.
            if (!dms.createDraftDmsEntry(null, requestOriginator, error) || !dms.saveDmsPayload(dms.getId(), resolver, uri, extension, error))
                return null;
            addLink(dms.getId());
            return dms;
        }

        void addLink(int dmsId)
        {
            // The link class is chosen by its type, so factoryLinkDao must return one of the two
            // attach row types.
            A link = factoryLinkDao();
            if (link instanceof HTRDraftDocumentAttach)
                ((HTRDraftDocumentAttach) link).setDmsId(dmsId);
            else
                ((HTRReportTravelDocumentAttach) link).setDmsId(dmsId);
            links.add(link);
            owner.data_changed = true;
        }

        @Override
        public void removeDocument(IZDms document, errorInfo error)
        {
            // Iterating over a copy allows removing from links during the loop; every link with
            // the DMS id moves to removed.
            for (A link : new ArrayList<>(links))
                if (((IZDmsLink) link).getDmsId() == document.getId())
                {
                    links.remove(link);
                    removed.add(link);
                    owner.data_changed = true;
                }
        }

        void save(errorInfo error)
        {
            // Removed links are deleted before the current ones are written, stopping once an
            // error is set.
            for (A link : removed)
                if (error.isAllOk())
                    deleteRow(link, error);
            removed.clear();
            for (A link : links)
            {
                if (!error.isAllOk())
                    return;
                link.doReplace(error);
            }
        }
    }
}
