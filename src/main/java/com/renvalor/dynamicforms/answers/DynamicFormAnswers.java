package com.renvalor.dynamicforms.answers;

import com.renvalor.commonobjects.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers to a form, one per question, keyed by question id. In JSON:
 * {"formID": form id, "answers": [question answers]}.
 */
public class DynamicFormAnswers {

    private static final String jsFormID = "formID";
    private static final String jsAnswers = "answers";

    private UUID formId;
    /**
     * Insertion order is kept, so toJSON and getQuestionAnswers list answers in the order first
     * added. A replaced answer keeps its first position.
     */
    private final Map<UUID, DynamicQuestionAnswer> answers = new LinkedHashMap<>();

    public UUID getFormId() {
        return formId;
    }

    public void setFormId(UUID formId) {
        this.formId = formId;
    }

    /** Adds the answer, replacing an earlier one to the same question. */
    public void addQuestionAnswer(DynamicQuestionAnswer answer) {
        answers.put(answer.getQuestionID(), answer);
    }

    /** @return the answer to the question, or null when there is none */
    public DynamicQuestionAnswer getQuestionAnswer(UUID questionId) {
        return answers.get(questionId);
    }

    public List<DynamicQuestionAnswer> getQuestionAnswers() {
        // A copy: changing the list does not change the answers.
        return new ArrayList<>(answers.values());
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null form id is left out, and fromJSON reads a missing "formID" back as null.
        if (formId != null) jsonObject.put(jsFormID, formId.toString());
        JSONArray jAnswers = new JSONArray();
        for (DynamicQuestionAnswer answer : answers.values()) jAnswers.put(answer.toJSON());
        jsonObject.put(jsAnswers, jAnswers);
        return jsonObject;
    }

    /**
     * @return false when the JSON or one of its answers is not valid (the error is logged)
     */
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            // Cleared first. After a failed read the object holds the answers read before the bad
            // one, not its earlier content.
            answers.clear();
            // A JSON null and a missing key both give a null form id, instead of parsing the text
            // "null".
            String id = jsonObject.isNull(jsFormID) ? null : jsonObject.optString(jsFormID, null);
            formId = id == null ? null : UUID.fromString(id);
            JSONArray jAnswers = jsonObject.getJSONArray(jsAnswers);
            for (int i = 0; i < jAnswers.length(); i++) {
                DynamicQuestionAnswer answer = new DynamicQuestionAnswer();
                if (!answer.fromJSON(jAnswers.getJSONObject(i))) return false;
                // Two answers to the same question: the later one wins.
                addQuestionAnswer(answer);
            }
            return true;
        } catch (Exception e) {
            Logger.Log(e);
            return false;
        }
    }
}
