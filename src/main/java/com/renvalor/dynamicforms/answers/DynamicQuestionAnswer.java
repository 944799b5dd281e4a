/*
 * Stores one question's answer as a list with one slot per iteration, read and written through
 * typed get and put pairs that share the private get and put helpers. Reading past the end gives
 * null, and writing past the end pads with nulls, so iterations can be written in any order.
 * fromJSON reads the type code before the values, because valueFromJSON converts each value by
 * that code. toJSON writes the values back, with dates as yyyy-MM-dd text and positions as their
 * own JSON.
 */
package com.renvalor.dynamicforms.answers;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.commonobjects.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answer to one question: its type (a FrameworkTypes code) and one value per iteration of the
 * question. In JSON: {"UUID": question id, "type": type name, "values": [...]}, with dates as
 * ISO 8601 text, positions as {"latitude", "longitude"} objects and null for an empty value.
 */
public class DynamicQuestionAnswer {

    private static final String jsUUID = "UUID";
    private static final String jsType = "type";
    private static final String jsValues = "values";
    /**
     * This is the date pattern toJSON writes, the ISO 8601 date form.
     */
    private static final String ISO_DATE = "yyyy-MM-dd";

    private UUID questionID;
    private int answerType;
    /**
     * A null slot means that iteration has no value. Slots hold Boolean, Integer, Double, String,
     * IHRDate or IGeoPoint, as written by the put methods and valueFromJSON.
     */
    private final List<Object> values = new ArrayList<>();

    public DynamicQuestionAnswer() {
    }

    public DynamicQuestionAnswer(UUID questionID, int answerType) {
        this.questionID = questionID;
        this.answerType = answerType;
    }

    public UUID getQuestionID() {
        return questionID;
    }

    public int getAnswerType() {
        return answerType;
    }

    /** @return the number of iteration values */
    public int getValuesCount() {
        return values.size();
    }

    public boolean isEmpty(int iterationIndex) {
        return get(iterationIndex) == null;
    }

    private Object get(int iterationIndex) {
        // An index past the end reads as null instead of throwing, so an answer with fewer values
        // than iterations can still be read.
        return iterationIndex < values.size() ? values.get(iterationIndex) : null;
    }

    private void put(int iterationIndex, Object value) {
        while (values.size() <= iterationIndex) values.add(null);
        values.set(iterationIndex, value);
    }

    public void putBoolean(int iterationIndex, Boolean value) {
        put(iterationIndex, value);
    }

    public boolean getBoolean(int iterationIndex) {
        Object value = get(iterationIndex);
        // An empty slot reads as false, so no answer and a No answer look the same here; isEmpty
        // tells them apart.
        return value != null && (Boolean) value;
    }

    public void putInt(int iterationIndex, Integer value) {
        put(iterationIndex, value);
    }

    public int getInt(int iterationIndex) {
        Object value = get(iterationIndex);
        // Any Number is accepted, so a Double slot can be read here too: 2.7 gives 2.
        return value == null ? 0 : ((Number) value).intValue();
    }

    public void putDouble(int iterationIndex, Double value) {
        put(iterationIndex, value);
    }

    public double getDouble(int iterationIndex) {
        Object value = get(iterationIndex);
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    public void putString(int iterationIndex, String value) {
        put(iterationIndex, value);
    }

    public String getString(int iterationIndex) {
        Object value = get(iterationIndex);
        return value == null ? null : value.toString();
    }

    public void putDate(int iterationIndex, IHRDate value) {
        put(iterationIndex, value);
    }

    public IHRDate getDate(int iterationIndex) {
        // A slot holding any other type throws ClassCastException.
        return (IHRDate) get(iterationIndex);
    }

    public void putGeoPoint(int iterationIndex, IGeoPoint value) {
        put(iterationIndex, value);
    }

    public IGeoPoint getGeoPoint(int iterationIndex) {
        return (IGeoPoint) get(iterationIndex);
    }

    /**
     * Reads the answer; values that do not fit the type make it fail.
     *
     * @return false when the JSON is not a valid answer (the error is logged)
     */
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            // A bad UUID or type throws before values are cleared, so the old values stay; when
            // only the type fails, questionID has already been replaced.
            questionID = UUID.fromString(jsonObject.getString(jsUUID));
            answerType = FrameworkTypes.fromString(jsonObject.getString(jsType));
            values.clear();
            // A missing "values" key gives null, which is read as an answer with no values.
            JSONArray jValues = jsonObject.optJSONArray(jsValues);
            for (int i = 0; jValues != null && i < jValues.length(); i++) {
                // JSON null keeps the slot empty. Any conversion error from valueFromJSON fails
                // the whole read.
                put(i, jValues.isNull(i) ? null : valueFromJSON(jValues.get(i)));
            }
            return true;
        } catch (Exception e) {
            Logger.Log(e);
            return false;
        }
    }

    private Object valueFromJSON(Object jValue) throws JSONException {
        switch (answerType) {
            case FrameworkTypes.BOOLEAN:
                // Only a JSON boolean passes; the text "true" is rejected.
                if (jValue instanceof Boolean) return jValue;
                throw new JSONException("Not a boolean: " + jValue);
            case FrameworkTypes.INTEGER:
                // The cast throws for a value that is not a number, and fromJSON catches it. A
                // value of 2.5 is cut to 2.
                return ((Number) jValue).intValue();
            case FrameworkTypes.DECIMAL:
                return ((Number) jValue).doubleValue();
            case FrameworkTypes.DATE:
                HRDate date = HRDate.parseISO8601(jValue.toString());
                // Text the parser cannot read comes back as a zero date, which is rejected here
                // rather than stored.
                if (date.isZero()) throw new JSONException("Not a date: " + jValue);
                return date;
            case FrameworkTypes.GEOPOINT:
                GeoPoint geoPoint = new GeoPoint();
                geoPoint.fromJSON((JSONObject) jValue);
                return geoPoint;
            default:
                // Any type code not matched above stores the value's text, so the number 7 becomes
                // "7".
                return jValue.toString();
        }
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(jsUUID, questionID.toString());
        jsonObject.put(jsType, FrameworkTypes.toString(answerType));
        JSONArray jValues = new JSONArray();
        for (Object value : values) {
            // Empty slots are written as JSON null so that each value keeps its iteration index.
            if (value == null) jValues.put(JSONObject.NULL);
            else if (value instanceof IHRDate) jValues.put(((IHRDate) value).toString(ISO_DATE));
            else if (value instanceof IGeoPoint) jValues.put(((IGeoPoint) value).toJSON());
            else jValues.put(value);
        }
        jsonObject.put(jsValues, jValues);
        return jsonObject;
    }
}
