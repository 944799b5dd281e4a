package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

import java.util.List;

/**
 * Parser of the answer of a two-way send (HRWebServiceMobileClientQueueableBidirectional): first
 * the outcome of each record sent is applied to the local rows of the parser's table
 * (processErrorsArray), then the records of the answer are stored (processDataArray). What the
 * outcome does is told by the parse info flags: PARSE_STORE_ERRORS writes the text of a refused
 * or remarked record in the error table (HRDbBidirectionalSE) and clears it for a clean one;
 * PARSE_RESET_ACCEPTED marks the accepted rows as sent (local_modified 0, deleted rows removed).
 * A refused row keeps its local change; its text also goes to getRecordErrors, for the user.
 */
public abstract class HRWebServiceParserBidirectional<T extends IZWebServiceResponse> extends ZWebServiceParser<T> {

    /**
     * Bit flags, combined with "|": 3 stores the error texts and also resets the accepted rows.
     */
    public static final short PARSE_STORE_ERRORS = 1;
    public static final short PARSE_RESET_ACCEPTED = 2;

    /** The outcome the server gave for one record sent. */
    public static class RecordError {
        public final String rowUid;
        public final boolean accepted;
        public final String description;
        public final boolean warning;
        public final boolean error;

        public RecordError(String rowUid, boolean accepted, String description, boolean warning, boolean error) {
            this.rowUid = rowUid;
            this.accepted = accepted;
            this.description = description;
            this.warning = warning;
            this.error = error;
        }

        /** Neither refused nor with remarks. */
        boolean isClean() {
            // E.g. accepted with a warning is not clean, so its text is kept in the error table.
            return accepted && !warning && !error;
        }
    }

    protected final HRBidirectionalQueuableDaoUID bo;
    protected final HRDbBidirectionalSE se;
    private final short parseInfo;
    protected int user_id;
    protected String username = "";
    private final errorInfo recordErrors = new errorInfo();

    public HRWebServiceParserBidirectional(HRBidirectionalQueuableDaoUID bo, HRDbBidirectionalSE se, short parseInfo) {
        this.bo = bo;
        this.se = se;
        this.parseInfo = parseInfo;
    }

    /** The user the send was made for. */
    public void setUser(int user_id, String username) {
        this.user_id = user_id;
        this.username = username;
    }

    protected short getParseInfo() {
        return parseInfo;
    }

    /** The texts of the records the server refused. */
    public errorInfo getRecordErrors() {
        return recordErrors;
    }

    /** The outcome of each record sent, as the answer gives it. */
    protected abstract List<RecordError> getRecordErrorsOf(T response);

    /** Stores the records of the answer. */
    protected abstract void processDataArray(T response, DbSyncContext sync, errorInfo errorInfo) throws Exception;

    @Override
    public void parseResponse(T response, DbSyncContext sync, IProgressPublisher progressPublisher, errorInfo errorInfo) throws Exception {
        super.parseResponse(response, sync, progressPublisher, errorInfo);
        // If the base parse failed, no local row is touched.
        if (!errorInfo.isAllOk())
            return;
        // Outcomes are applied before the answer's records are stored. A database failure in the
        // outcomes stores no records.
        processErrorsArray(getRecordErrorsOf(response), bo, se, parseInfo, errorInfo);
        if (errorInfo.isAllOk())
            processDataArray(response, sync, errorInfo);
    }

    /**
     * Applies the outcome of each record to the row with its uid in the table of rowBO (errors in
     * the table of rowSE). Records unknown on the device are skipped. Only database failures go to
     * errorInfo.
     */
    protected void processErrorsArray(List<RecordError> errors, HRBidirectionalQueuableDaoUID rowBO, HRDbBidirectionalSE rowSE, short info, errorInfo errorInfo) {
        for (RecordError e : errors) {
            DbBidirectionalDao row = rowBO.newRow();
            // False with errorInfo still OK means the uid is not on the device: skipped. False
            // with an error stops the loop.
            if (!row.getByRowUID(e.rowUid, errorInfo)) {
                if (!errorInfo.isAllOk())
                    return;
                continue;
            }
            if ((info & PARSE_STORE_ERRORS) != 0 && rowSE != null) {
                // rowSE is reused for every record, so it is emptied before the key of this row is
                // set.
                rowSE.emptyValues();
                rowSE.setPrimaryKeyFromSourceDao(row);
                if (e.isClean()) {
                    // A clean record removes the text an earlier send left for the row.
                    rowSE.doDelete(errorInfo);
                } else {
                    rowSE.setInfos(e.description);
                    // Refused or flagged as error sets hasErrors. Accepted with only a warning
                    // sets hasWarnings alone.
                    rowSE.setHasErrors(!e.accepted || e.error);
                    rowSE.setHasWarnings(e.warning);
                    rowSE.doReplace(errorInfo);
                }
            }
            // A refused row keeps its local change, so it stays among the rows to send.
            if (!e.accepted)
                recordErrors.addError(new errorItem(e.description));
            else if ((info & PARSE_RESET_ACCEPTED) != 0) {
                // An accepted deletion removes the row; any other accepted row is marked unchanged
                // so it is not sent again.
                if (row.isDeleted()) {
                    row.doDelete(errorInfo);
                } else {
                    row.setLocalModified(DbBidirectionalDao.LOCAL_UNCHANGED);
                    row.doReplace(errorInfo);
                }
            }
            // Stops at the first database failure. Changes already made for earlier records stay.
            if (!errorInfo.isAllOk())
                return;
        }
    }
}
