package com.renvalor.hrobjects;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.sync.IBidirectionalObject;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * Row of an HR table sent to the server on the HR queue by a two-way sender
 * (HRWebServiceMobileClientQueueableBidirectional) and read back from its protobuf records. The
 * sender sets the user it works for (ws_user_id, ws_username) before collecting the rows to send.
 */
public abstract class HRBidirectionalQueuableDaoUID extends DbBidirectionalDao implements IBidirectionalObject {

    protected int ws_user_id;
    protected String ws_username = "";

    public HRBidirectionalQueuableDaoUID() {
        super();
    }

    /** A new empty row of the same table (factoryNew), for the senders and parsers. */
    public HRBidirectionalQueuableDaoUID newRow() {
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
        local_modified = LOCAL_UNCHANGED;
    }

    /** The record sent to the server. */
    public abstract GeneratedMessageV3 toProto();

    /** The change of the row to send, as the protobuf status of its operation. */
    public WebServiceResponses.RecordStatus getProto_RecordSendStatus() {
        return ProtobufConverters.getRecordStatus(this);
    }
}
