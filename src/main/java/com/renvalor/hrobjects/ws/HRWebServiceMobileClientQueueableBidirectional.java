package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Map;

/**
 * Queued two-way send of the rows of a table: the queued task only asks "send the changes of the
 * user"; when the queue runs it, the rows changed on the device (local_modified > 0, see
 * iterateWebService) of the task's user are collected into the payload parameter
 * (factoryPayloadParameter) and sent; the answer (deserialize) is applied by the parser
 * (factoryParser): outcome of each record, records as the server now holds them. Refused records
 * become the web-service errors of the task.
 */
public abstract class HRWebServiceMobileClientQueueableBidirectional extends HRWebServiceMobileClientQueueable {

    protected final HRBidirectionalQueuableDaoUID dao;
    protected int ws_user_id;
    protected String ws_username;

    public HRWebServiceMobileClientQueueableBidirectional(HRWebApplication webApplication, String servletName, HRBidirectionalQueuableDaoUID dao) {
        super(webApplication, servletName);
        this.dao = dao;
        // The user of the preferences until a task is loaded; LoadWebserviceParameters replaces it
        // with the task's user.
        setWebServiceUser(ZPrefsContext.get().getSiteUsername());
    }

    protected abstract IPayloadParameter factoryPayloadParameter();

    protected abstract HRWebServiceParserBidirectional factoryParser();

    private void setWebServiceUser(String username) {
        ws_username = username == null ? "" : username;
        // An unknown name, or a lookup that fails, gives user id 0. The lookup's errors are not
        // passed on.
        HRUser user = HRUser.getUserByName(ws_username, new errorInfo());
        ws_user_id = user == null ? 0 : user.getUserId();
    }

    @Override
    public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei) {
        super.LoadWebserviceParameters(task, ei);
        // Done after super, so the rows and the parser use the task's user.
        setWebServiceUser(task.getUserName());
    }

    /** Collects the rows to send of the user into the payload parameter; false when there are none. */
    @Override
    protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei) {
        IPayloadParameter payload = factoryPayloadParameter();
        HRBidirectionalQueuableDaoUID row = dao.newRow();
        row.setWebServiceUser(ws_user_id, ws_username);
        DbIteratorContainer iterator = new DbIteratorContainer();
        // Stops at the first error. The rows collected so far are then not sent, because the check
        // below returns false.
        while (ei.isAllOk() && row.iterateWebService(iterator, ei))
            payload.putElement(row, ei);
        // The statement is closed both when the rows ran out and when the loop stopped on an
        // error.
        iterator.getStmtIterate().close(ei);
        // No changed rows: the call is skipped, not sent with an empty payload.
        if (!ei.isAllOk() || !payload.hasElements())
            return false;
        try {
            parameters.put(payload.getName(), payload.getValue());
        } catch (Exception e) {
            ei.addError(new errorItem(e));
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processResponse(IZWebServiceResponse response, errorInfo ei) throws Exception {
        HRWebServiceParserBidirectional parser = factoryParser();
        parser.setUser(ws_user_id, ws_username);
        // No progress publisher for a queued send.
        parser.parseResponse(response, getSyncx(), null, ei);
        // Refused records become the task's web-service errors, reported through
        // hasWebServiceErrors.
        webServiceErrorInfo.add(parser.getRecordErrors());
    }

    /**
     * Objects of the sender waiting to be sent besides the rows of its tables: none here; senders
     * add the rows of their tables (countSendPendingObjects with a row of the table).
     */
    public int countSendPendingObjects(errorInfo errorInfo) {
        // Base value; senders add the rows of their tables with the overload below.
        return 0;
    }

    /** The rows of the table of the given row that the user still has to send. */
    protected int countSendPendingObjects(HRBidirectionalQueuableDaoUID tableRow, int user_id, String username, errorInfo errorInfo) {
        HRBidirectionalQueuableDaoUID row = tableRow.newRow();
        row.setWebServiceUser(user_id, username);
        DbIteratorContainer iterator = new DbIteratorContainer();
        int count = 0;
        // Walks the same rows addSendParameters would send, so the count matches a send for this
        // user.
        while (errorInfo.isAllOk() && row.iterateWebService(iterator, errorInfo))
            count++;
        iterator.getStmtIterate().close(errorInfo);
        return count;
    }
}
