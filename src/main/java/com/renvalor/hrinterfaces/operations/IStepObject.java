package com.renvalor.hrinterfaces.operations;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object an operation step works on (its sources and targets). The type is the code
 * StepObjectsFactory creates it by; the JSON form is what the step stores and sends.
 */
public interface IStepObject {

    int getStepObjectType();

    JSONObject toJson() throws JSONException;

    /**
     * Reads the form toJson writes, so the two must stay in step.
     */
    void fromJson(JSONObject jObj) throws JSONException;
}
