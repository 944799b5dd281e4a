/*
 * Downloads the content of one personal document from the ERM service and stores it with the
 * matching local record. Callers must use the five-argument PrepareCall, which sets the document
 * id, an encoded PIN and the payload. The single-argument PrepareCall throws. The response's
 * base64 content is decoded, an empty result is reported as a missing file, and the bytes are
 * saved only if the user's local document row exists.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRLCGEncoder;

import java.io.FileNotFoundException;

public class HRWS_ERM_HandleUserDocuments_PersonalDocument_Download extends HRWS_ERM_HandleUserDocuments
{
    /**
     * Response key holding the document bytes as base64.
     */
    public static final String JSON_bytestream = "contenuto";

    public static final int ERROR_CODE_PIN_LOCKED = 35;
    public static final int ERROR_CODE_WRONG_PIN = 36;

    public HRWS_ERM_HandleUserDocuments_PersonalDocument_Download()
    {
        super();
        // call mode: 6 = extended download, 3 = plain download
        p_int_1 = AppConfiguration.getModel().getFeature("erm_mark_personal_documents").isEnabled()
                ? 6
                : 3;
    }

    @Override
    @Deprecated
    public void PrepareCall(DbSyncContext dbSyncContext, errorInfo ei)
    {
        // Blocks the inherited entry point, because the call needs a document id and PIN that a
        // DbSyncContext does not provide.
        IllegalConditionException.throwNew("do not use this method !");
    }

    public void PrepareCall(String Id, boolean isAuthenticated, String p_UserPin, String payload, errorInfo ei)
    {
        // The PIN is encoded only for authenticated calls; otherwise an empty string is sent.
        p_str_1 = isAuthenticated ? HRLCGEncoder.encode(p_UserPin) : "";
        this.p_str_2 = Id;
        this.p_payload = payload;
        // Delegates with a null DbSyncContext, after all fields the call reads have been set.
        super.PrepareCall(null, ei);
    }

    @Override
    protected void ProcessData(errorInfo ei) throws Exception
    {
        byte[] b = getResponse().getBytesBASE64(JSON_bytestream);
        // A zero-length decode counts as a missing document, and the exception message quotes the
        // requested id.
        if (b.length == 0)
            throw new FileNotFoundException("document " + StringUtilities.quoteDouble(p_str_2) + " not found");

        HRUserPersonalDocument doc = new HRUserPersonalDocument();
        doc.setUserId(getExecutionUserId());
        doc.setItemId(p_str_2);

        // The local row is looked up by the current user and the requested id; a lookup error ends
        // processing before anything is saved.
        boolean found = doc.getByPrimaryKey(ei);
        if (!ei.isAllOk())
            return;

        // If no local row exists, the downloaded bytes are dropped without an error.
        if (found)
            doc.savePayload(p_payload, b, ei);
    }

}
