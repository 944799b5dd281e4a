/*
 * Business-object contract for one document manager, combining the UI view, diff comparison,
 * two-way error reporting, filtering and the linked-transaction role. It covers loading,
 * persistence state, copying as a template, drafts, deletion, saving, receipt text recognition and
 * finding containers among travels. Mutating calls take an errorInfo, and most are paired with a
 * boolean guard to call first.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRCountry;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.zinterfaces.IViewerCustomAction;

import java.util.List;

public interface IHTRDocumentManagerBO
        extends IHTRDocumentManagerUI,
        IDiffUtilsTarget<IHTRDocumentManagerBO>,
        IHRBidirectionalErrors,
        IFilterable,
        IHTRLinkedTransactionObject {

    IHTRDocumentManagerIdent getKey();

    /**
     * Takes an errorInfo, so a load failure shows up there and not in a return value.
     */
    void doCompleteLoadData(errorInfo error);

    /**
     * Redeclaring equals only puts it into the documented contract; an implementation that does
     * not override it keeps Object's identity comparison.
     */
    boolean equals(Object obj);

    boolean isServerPersistent();
    boolean hasLocalChanges();

    boolean canCopyAsTemplate();
    IHTRDocumentManagerBO getSourceTemplate();
    /**
     * Returns the new copy; canCopyAsTemplate is the guard to consult first, and templateKey and
     * copyNotes are passed through to shape the copy.
     */
    IHTRDocumentManagerBO doCopyAsTemplate(String templateKey, boolean copyNotes, errorInfo error);

    boolean canDeleteManager();
    void doDeleteManager(errorInfo error);

    boolean mayUserSaveDraft();
    /**
     * Unlike mayUserSaveDraft, this check takes a Context and an errorInfo, so it can report why a
     * draft cannot be saved.
     */
    boolean canUserSaveDraft(Context context, errorInfo error);
    void doUserSaveDraft(errorInfo error);

    boolean canUserDeleteDraft();
    void doUserDeleteDraft(errorInfo error);

    void doSaveManager(errorInfo error);
    boolean isRefundDocument();

    boolean hasReceiptsTextRecognition();
    IViewerCustomAction getReceiptsTextRecognitionCustomAction();
    IHRDateRange getReceiptExpectedDateRange();
    IHRCountry getReceiptExpectedCountry();
    /**
     * The expected date range and country above are values recognition can be compared against;
     * this call applies a recognized receipt and reports problems through the errorInfo.
     */
    void doSetFromReceiptRecognized(IReceiptRecognized recognizedReceipt, errorInfo error);

    /**
     * Searches the given travels and returns a single container.
     */
    IHTRDocumentManagerContainer findCandidatesContainers(List<IHTRReportTravel> travels);

    String getSummaryTitle(Context context);

}
