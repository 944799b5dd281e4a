/*
 * Sends attendance stamps that are waiting to be sent to the ERM service and updates their local
 * sync state from the response. PushCallParameters builds the payload and the records map from the
 * stamp iterator, and ProcessData on the same instance reads both back. Returned rows get their
 * modified flag cleared (0), or set to -1 when the level-2 response marks them with type "88".
 * Rows that were sent but not returned are set to -1. An empty selection skips the call.
 */
package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class HRWS_ERM_SendStamps extends HRWebServiceMobileQueueAble
{
    public static final String JSON_STAMPS = "stamps";
    public static final String JSON_ROWS = "rows";
    public static final String JSON_ROWS_ECHO = "row_id";
    public static final String PAYLOAD_PARAMETER = "pSTAMPS";
    /**
     * Maps each sent local row id to whether the response echoed it. Entries start false and are
     * set true as rows are matched.
     */
    private HashMap<Long, Boolean> records = new HashMap<>();
    /**
     * Kept so ProcessData can log the exact payload that was sent.
     */
    private JSONObjectExt payload;

    public HRWS_ERM_SendStamps()
    {
        super(HRWebApplication.ERM, "usws_fwbmosendstamps");
    }

    @Override
    protected void PushCallParameters() throws Exception
    {
        super.PushCallParameters();
        //get only attendance stamp
        boolean backward = AppConfiguration.getModel().getFeature("backwardSendAttendanceStamps").isEnabled();
        // Cleared so a second run does not carry row ids from an earlier call.
        records.clear();
        errorInfo ei = new errorInfo();

        JSONArray a = new JSONArray();

        DbIteratorContainer dic = new DbIteratorContainer();
        HRStampData s = new HRStampData();
        // Stops at the end of the rows or at the first iteration error; only attendance stamps are
        // serialized and tracked.
        while (s.iterateWebService(dic,ei) && ei.isAllOk())
        {
            if(s.getStampType() == IHRStamp.StampType.Attendance && !backward)
            {
                a.put(s.serializeToWebServiceERM());
                //we'll use boolean map to find which records weren't returned
                //this created with falses and with true when the record is found in the response
                records.put(s.getLocalRowId(), false);
            }
        }

        // An iteration error aborts parameter building with the collected messages.
        if(!ei.isAllOk())
            throw new Exception(ei.toString());

        // With nothing selected the call is skipped; the parameter below is still pushed with
        // whatever p_payload already holds.
        if(records.isEmpty())
            SkipExecution();
        else
        {
            payload = new JSONObjectExt();
            payload.put(JSON_STAMPS, a);
            p_payload = payload.toString();
        }
        PushParameter(PAYLOAD_PARAMETER, p_payload);

    }

    @Override
    public String getCustomSuccessMessage(Context context)
    {
        return context.getString(R.string.HRWS_ERM_SendStamps_custom_success_message);
    }

    @Override
    protected void ProcessData(errorInfo ei) throws Exception
    {
        // Assumes the response object is the JSON variant, so the cast fails otherwise.
        ZWebServiceResponseJSON response = (ZWebServiceResponseJSON) getResponseObject();
        JSONObjectExt respJSON = response.getPayload();

        Logger.LogDebug("LOG_TAG_WS", "[" + ServletName + "] " + PAYLOAD_PARAMETER + " = " + payload.toString());
        Logger.LogDebug("LOG_TAG_WS", "[" + ServletName + "] " + "response = " + respJSON.toString());
        // One stamp object is reused for every row, so emptyValues runs before each lookup to stop
        // fields from a previous row carrying over.
        HRStampData s = new HRStampData();
        //set sent and get records from sent identifier
        if(getResponseObject().APIlevel() < 2)
        {
            JSONArray jArr1 = respJSON.getJSONArray(JSON_ROWS_ECHO);
            for(int i = 0; i < jArr1.length() && ei.isAllOk(); i++)
            {
                long localRowId = jArr1.getLong(i);

                // An id that was not sent in this call is an error, and the loop condition stops
                // at the first error.
                if(!records.containsKey(localRowId))
                    ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + localRowId + " found in " + StringUtilities.quoteDouble(JSON_ROWS) + " list"));
                else
                {
                    //set that record was found
                    records.put(localRowId, true);

                    s.emptyValues();
                    s.setLocalRowId(localRowId);
                    boolean found = s.getByRowId(ei);

                    if(!ei.isAllOk())
                        break;

                    if (!found)
                        ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + localRowId + " not found in table " + s.getTableName()));
                    else
                    {
                        // Zero marks the stamp as accepted, with no further send pending.
                        s.setLocalModified((short) 0);
                        s.doReplace(ei);
                    }
                }
            }
        }
        else
        {
            JSONArray jArr1 = respJSON.getJSONArray(JSON_ROWS);
            for(int i = 0; i < jArr1.length() && ei.isAllOk(); i++)
            {
                JSONObjectExt obj = JSONObjectExt.getCopy(jArr1.getJSONObject(i));
                long localRowId = obj.getLong(JSON_ROWS_ECHO);
                // Type "88" is compared as a string; such rows get -1 rather than 0, the same
                // value given to rows missing from the response.
                boolean zoneUscita = StringUtilities.Equal(obj.getString("type"), "88");
                // A missing geofence_id stores an empty string, replacing any earlier value.
                String geofenceId = obj.has("geofence_id") ? obj.getStringNullFiltered("geofence_id") : "";

                if(!records.containsKey(localRowId))
                    ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + localRowId + " found in " + StringUtilities.quoteDouble(JSON_ROWS) + " list"));
                else
                {
                    //set that record was found
                    records.put(localRowId, true);

                    s.emptyValues();
                    s.setLocalRowId(localRowId);
                    boolean found = s.getByRowId(ei);

                    if(!ei.isAllOk())
                        break;

                    if (!found)
                        ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + localRowId + " not found in table " + s.getTableName()));
                    else
                    {
                        s.setLocalModified(zoneUscita ? (short) -1 : (short) 0);
                        s.setGeofenceId(geofenceId);
                        s.doReplace(ei);
                    }
                }
            }
        }

        //records not returned in the response are marked as modified again
        for(Map.Entry<Long, Boolean> entry : records.entrySet())
        {
            if(!ei.isAllOk())
                break;

            if(entry.getValue())
                continue; //found and modified this known record
            // Replacing the value of an existing HashMap key is not a structural change, so this
            // put does not break the ongoing entry iteration.
            records.put(entry.getKey(), true);
            s.emptyValues();
            s.setLocalRowId(entry.getKey());
            boolean found = s.getByRowId(ei);
            if(!ei.isAllOk())
                break;

            if (!found)
                ei.addError(new errorItem("unexpected " + JSON_ROWS_ECHO + " " + entry.getKey() + " not found in table " + s.getTableName()));
            else
            {
                // -1 is the same value given to type "88" rows above.
                s.setLocalModified((short) -1);
                s.doReplace(ei);
            }
        }
    }
}
