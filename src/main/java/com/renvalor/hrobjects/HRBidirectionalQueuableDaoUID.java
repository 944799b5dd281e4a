package com.renvalor.hrobjects;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.sync.IBidirectionalObject;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import org.json.JSONException;

/**
 * Row of an HR table sent to the server on the HR queue by a two-way sender
 * (HRWebServiceMobileClientQueueableBidirectional) and read back from its protobuf records. The
 * sender sets the user it works for (ws_user_id, ws_username) before collecting the rows to send.
 */
public abstract class HRBidirectionalQueuableDaoUID extends DbBidirectionalDao implements IBidirectionalObject {

    /**
     * These stay 0 and empty until setWebServiceUser is called.
     */
    protected int ws_user_id;
    protected String ws_username = "";

    public HRBidirectionalQueuableDaoUID() {
        super();
    }

    /** A new empty row of the same table (factoryNew), for the senders and parsers. */
    public HRBidirectionalQueuableDaoUID newRow() {
        // The cast holds only if the subclass's factoryNew returns a row of this type; otherwise
        // it throws ClassCastException.
        return (HRBidirectionalQueuableDaoUID) factoryNew();
    }

    /** The user whose rows a send collects (see iterateWebService). */
    public void setWebServiceUser(int user_id, String username) {
        ws_user_id = user_id;
        ws_username = username;
    }

    /**
     * Reads a record as the server sent it; the base part: the row is as the server has it (not
     * locally changed). Subclasses read their fields after calling this.
     */
    public void fromProto(GeneratedMessageV3 source) {
        // Server rows count as unchanged, so isPendingCondition is false for them until they are
        // changed locally.
        local_modified = LOCAL_UNCHANGED;
    }

    /**
     * Reads a row as the server sent it in JSON; the base part, as fromProto. Subclasses read
     * their fields after calling this.
     */
    public void fromWebServiceValues(JSONObjectExt jso) throws JSONException {
        local_modified = LOCAL_UNCHANGED;
    }

    /** The record sent to the server; null for rows that a sender of their own sends by key. */
    public GeneratedMessageV3 toProto() {
        return null;
    }

    /** The id of the row on the service queue: its uid. */
    public String getServiceQueueId() {
        return getRowUID();
    }

    /** The change of the row to send, as the protobuf status of its operation. */
    public WebServiceResponses.RecordStatus getProto_RecordSendStatus() {
        return ProtobufConverters.getRecordStatus(this);
    }

    /** Loads the row with the given uid into this object; false when there is none. */
    public boolean getByRowUid(String uid, errorInfo error) {
        return getByRowUID(uid, error);
    }

    /** The row of the table of send errors (SE) of this table; null for tables without one. */
    protected HRDbBidirectionalSE factoryNewError() {
        return null;
    }

    /** What the server answered for the last send of this row, or null when nothing is stored. */
    public HRDbBidirectionalSE getErrorDao(errorInfo error) {
        HRDbBidirectionalSE se = factoryNewError();
        if (se == null)
            return null;
        // The key is set on a cleared row, so the lookup uses only this row's key. The result is
        // null also when no row has the key or the lookup fails.
        se.emptyValues();
        se.setPrimaryKeyFromSourceDao(this);
        return se.getByPrimaryKey(error) ? se : null;
    }

    /** Whether the server answered the last send of this row with an error. */
    public boolean hasErrorStatus() {
        // A fresh errorInfo is used, so a lookup error is dropped and reads as no error status.
        HRDbBidirectionalSE se = getErrorDao(new errorInfo());
        return se != null && se.hasErrors();
    }

    /** Whether the row has changes not yet sent. */
    public boolean isPendingCondition() {
        return getLocalModified() != LOCAL_UNCHANGED;
    }

    /**
     * This starts false. In this class only forceServiceQueued changes it, and nothing here sets
     * it back.
     */
    protected boolean service_queued;

    /** Marks the row as queued for sending (its send is on the service queue). */
    public void forceServiceQueued() {
        service_queued = true;
    }
}
