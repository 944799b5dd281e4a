/*
 * Holds the device-registration reply as a single locked flag, filled either from JSON, where a
 * missing "locked" key throws JSONException, or from the protobuf response.
 */
package com.renvalor.hrremotedatalib;

import com.renvalor.commonobjects.json.JSONObjectExt;

import org.json.JSONException;

import seling.gestione_corsi.renvalor.HRwsERM;

public class HRdtoRegisterDevice extends WebServiceDTO
{
    public static final String JSON_dev_locked = "locked";

    public boolean dev_locked;


    public void setJson(JSONObjectExt json) throws JSONException
    {
        getApiLevel(json);

        dev_locked = json.getBoolean(JSON_dev_locked);
    }


    public void setProtobuf(HRwsERM.ERM_RegisterDevice_Response pb_response)
    {
        dev_locked = pb_response.getDeviceLocked();
    }

}
