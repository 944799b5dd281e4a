/*
 * Turns the company's health check definition, held as protobuf, into a DynamicForm the UI can
 * render, and converts answers between the dynamic-form and protobuf shapes. initialize must run
 * first: it loads the module config and builds the form, which fills questions_ids to link each
 * protobuf question id with the random UUID of its form question. It then either adopts the given
 * answer record or creates a new local draft. setAnswers turns the user's dynamic answers into
 * protobuf, scores them and stores them, and getFormAnswers rebuilds dynamic answers from the
 * stored protobuf. The send methods stamp status and time, then either save and queue a web
 * service call, or call the service online and save only if it succeeds.
 */
package com.renvalor.hruilib.ERM.helpers;

import android.content.Context;
import android.util.Pair;

import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.answers.DynamicFormAnswers;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.DynamicNumericQuestion;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrobjects.ERM.ERMCheckAnswer;
import com.renvalor.hrobjects.ERM.HRModuleConfigERM_HealthCheck;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClient;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClientOnline;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hrremotedatalib.ws.HRwsERMSendCheckAnswerResponse;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckFormConverterCoordinator {
    private DynamicForm form;
    private ERMCheckAnswer answers;
    /**
     * Maps each protobuf question id to the UUID string of its generated form question. It is
     * rebuilt on every buildForm and used by both conversion directions.
     */
    private Map<Integer, String> questions_ids;

    /**
     * Question type names written into the form JSON, one for each handled protobuf answer type.
     */
    private static final String QUESTION_TYPE_INT = "Numeric";
    private static final String QUESTION_TYPE_BOOLEAN = "Boolean";
    private static final String QUESTION_TYPE_DATE = "Date";
    private static final String QUESTION_TYPE_TEXT = "ShortText";
    private static final String FORM_TAG = "form";
    private HRModuleConfigERM_HealthCheck config;

    /**
     * Protobuf answers built by the last setAnswers call. setAnswerData reuses them when scoring
     * an accepted form, so an accept scores whatever setAnswers stored last, or null if it never
     * ran.
     */
    private CheckFormData.CheckAnswers proto_answers;

    public IERMCheckAnswer getAnswers() {
        return answers;
    }

    /**
     * Builds one protobuf answer item for each mapped question, reading only the first value of
     * each dynamic answer.
     */
    public void setAnswers(DynamicFormAnswers answers) {
        CheckFormData.CheckAnswers.Builder answersBuilder = CheckFormData.CheckAnswers.newBuilder();
        List<CheckFormData.CheckAnswerItem> answerItems = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : questions_ids.entrySet()) {
            CheckFormData.CheckAnswerItem.Builder answerBuilder = CheckFormData.CheckAnswerItem.newBuilder();
            answerBuilder.setQuestionId(entry.getKey());
            // The dynamic answer is looked up by the UUID assigned in buildForm, while the
            // protobuf item takes the map key; this is how the two shapes stay linked.
            DynamicQuestionAnswer qAnswer = answers.getQuestionAnswer(UUID.fromString(entry.getValue()));
            // Framework type codes: 1 boolean, 10 date, 3 numeric, 16 short text
            switch (qAnswer.getAnswerType()) {
                case 1:
                    answerBuilder.setValueBool(qAnswer.getBoolean(0));
                    break;
                case 10:
                    answerBuilder.setValueDate(ProtobufConverters.parse(qAnswer.getDate(0)));
                    break;
                case 3:
                    answerBuilder.setValueInt(qAnswer.getInt(0));
                    break;
                case 16:
                    answerBuilder.setValueText(qAnswer.getString(0));
                    break;
                default:
                    // An answer type outside the four handled codes is reported through
                    // IllegalConditionException.throwNew.
                    IllegalConditionException.throwNew();

            }
            answerItems.add(answerBuilder.build());
        }

        answersBuilder.addAllAnswers(answerItems);
        proto_answers = answersBuilder.build();
        // Scores the new answers against the company's form definition, then stores them on the
        // answer record.
        this.answers.calculateValues(config.getCompanyConfig().getHealthCheckFormProto(), proto_answers);
        this.answers.setAnswersFromProto(proto_answers);
    }

    public DynamicForm getForm() {
        return form;
    }

    /**
     * Rebuilds dynamic-form answers from the stored protobuf by writing each item as the JSON that
     * DynamicQuestionAnswer.fromJSON reads: the question UUID, the framework type name and a
     * one-element values array. An item with an unknown question id, or with no value set, goes to
     * IllegalConditionException. Any exception is logged and makes the method return null rather
     * than a partial result.
     */
    public DynamicFormAnswers getFormAnswers() {
        DynamicFormAnswers formAnswers = new DynamicFormAnswers();
        try {
            List<CheckFormData.CheckAnswerItem> answers_proto = answers.getAnswersProto().getAnswersList();

            formAnswers.setFormId(form.getFormID());

            for (CheckFormData.CheckAnswerItem answer : answers_proto) {
                if (questions_ids.containsKey(answer.getQuestionId())) {
                    JSONObject answerJsonFormat = new JSONObject();
                    JSONArray answerJSONValues = new JSONArray();
                    answerJsonFormat.put("UUID", questions_ids.get(answer.getQuestionId()));
                    switch (answer.getValueCase()) {
                        case VALUE_TEXT:
                            answerJsonFormat.put("type", FrameworkTypes.toString(16));
                            answerJSONValues.put(answer.getValueText());
                            break;
                        case VALUE_BOOL:
                            answerJsonFormat.put("type", FrameworkTypes.toString(1));
                            answerJSONValues.put(answer.getValueBool());
                            break;
                        case VALUE_DATE:
                            answerJsonFormat.put("type", FrameworkTypes.toString(10));
                            // The protobuf date is converted and then passed on as ISO 8601 text.
                            answerJSONValues.put(ProtobufConverters.parse(answer.getValueDate()).toISO8601());
                            break;
                        case VALUE_INT:
                            answerJsonFormat.put("type", FrameworkTypes.toString(3));
                            answerJSONValues.put(answer.getValueInt());
                            break;
                        case VALUE_NOT_SET:
                            IllegalConditionException.throwNew();
                            break;
                        default:
                            break;
                    }
                    answerJsonFormat.put("values", answerJSONValues);

                    DynamicQuestionAnswer answerObj = new DynamicQuestionAnswer();
                    answerObj.fromJSON(answerJsonFormat);
                    formAnswers.addQuestionAnswer(answerObj);
                } else
                    IllegalConditionException.throwNew();
            }

        }
        catch (Exception ex) {
            Logger.Log(ex);
            formAnswers = null;
        }

        return(formAnswers);
    }

    /**
     * Builds the form JSON from the protobuf definition: a form with a random UUID and no
     * pagination, two nested placeholder sections, and one question for each protobuf question,
     * all placed in the inner section. Every question gets a fresh random UUID, so the ids change
     * on each build and questions_ids is refilled each time. Any exception is logged and added to
     * ei, and form is then left as it was.
     */
    void buildForm(Context c, errorInfo ei) {
        try {
            questions_ids = new HashMap<>();

            CheckFormData.CheckForm proto_form = config.getCompanyConfig().getHealthCheckFormProto();

            JSONObject jForm;
            JSONArray jSections = new JSONArray();
            JSONArray jQuestions = new JSONArray();

            jForm = new JSONObject();
            jForm.put("UUID", UUIDUtils.getRandomUniqueIdentifier());
            jForm.put("paginationType", "none");
            jForm.put("type", FORM_TAG);
            jForm.put("title", proto_form.getTitle());
            jForm.put("name", c.getResources().getString(R.string.health_check_form_name));
            jForm.put("description", proto_form.getNotes());
            String dummySectionIdLVL1 = UUIDUtils.getRandomUniqueIdentifier();
            // The level-1 section has no parent and order 0; the level-2 section is nested in it
            // with order 1 and holds every question.
            jSections.put(getDummySection(dummySectionIdLVL1, null, 0));
            String dummySectionIdLVL2 = UUIDUtils.getRandomUniqueIdentifier();
            jSections.put(getDummySection(dummySectionIdLVL2, dummySectionIdLVL1, 1));
            jForm.put("sections", jSections);
            for (CheckFormData.CheckQuestion question : proto_form.getQuestionsList()) {
                String questionId = UUIDUtils.getRandomUniqueIdentifier();
                JSONObject jQuestion = new JSONObject();
                jQuestion.put("UUID", questionId);
                // The protobuf question id also serves as the display order.
                jQuestion.put("order", question.getQuestionId());
                jQuestion.put("required", question.getIsMandatory());
                jQuestion.put("sectionID", dummySectionIdLVL2);
                switch (question.getAnswerType()) {
                    // Boolean questions carry their text as description, while the other types use
                    // title; numeric questions are also limited to integers.
                    case AnswerTypeBool:
                        jQuestion.put("type", QUESTION_TYPE_BOOLEAN);
                        jQuestion.put("description", question.getTitle());
                        break;
                    case AnswerTypeInt:
                        jQuestion.put("type", QUESTION_TYPE_INT);
                        jQuestion.put("title", question.getTitle());
                        jQuestion.put(DynamicNumericQuestion.jsInteger, true);
                        break;
                    case AnswerTypeText:
                        jQuestion.put("type", QUESTION_TYPE_TEXT);
                        jQuestion.put("title", question.getTitle());
                        break;
                    case AnswerTypeDate:
                        jQuestion.put("type", QUESTION_TYPE_DATE);
                        jQuestion.put("title", question.getTitle());
                        break;
                    case UNRECOGNIZED:
                        IllegalConditionException.throwNew();
                        break;
                }
                questions_ids.put(question.getQuestionId(), questionId);
                jQuestions.put(jQuestion);
            }
            jForm.put("questions", jQuestions);

            form = DynamicForm.fromJson(jForm, c, ei);
        }
        catch (Exception ex) {
            Logger.Log(ex);
            ei.addError(ex);
        }

    }

    /**
     * Returns a section JSON with the given id and order, adding the parent link only when a
     * parent is given; on a JSON error it logs and returns null.
     */
    private JSONObject getDummySection(String dummySectionId, String parentSectionId, int order) {
        JSONObject jSection = null;
        try {
            jSection = new JSONObject();
            jSection.put("UUID", dummySectionId);
            jSection.put("order", order);
            if (null != parentSectionId)
                jSection.put("nestedInSectionID", parentSectionId);
        } catch (Exception ex) {
            Logger.Log(ex);
            jSection = null;
        }

        return jSection;
    }

    /**
     * Sets config, form and answers, so it must run before the other methods. If form building
     * records an error, answers stays unset. A given record is reused and must be an
     * ERMCheckAnswer for the cast to succeed. Otherwise a new record is emptied, created as a
     * local draft, and tagged with the fixed form id and the logged user's id and employee
     * identifier.
     */
    public void initialize(Context c, IERMCheckAnswer rqAnswer, errorInfo ei) {
        config = (HRModuleConfigERM_HealthCheck) AppConfiguration.getModel().getModule("AP030").getModuleConfig();

        buildForm(c, ei);

        if (ei.isAllOk()) {
            if (rqAnswer != null)
                this.answers = (ERMCheckAnswer)rqAnswer;
            else {
                this.answers = new ERMCheckAnswer();
                answers.emptyValues();

                answers.CreateLocalDraft(ei);
                answers.setFormId("COVID");
                answers.setUserId(config.getLoggedUser().getUserId());
                answers.setEmpIdent(config.getLoggedPersonInfo().getEmpInfo().getEmpIdent());
            }
        }
    }

    /**
     * Stamps status and time, marks the record as locally updated and replaces the stored copy,
     * reporting errors through ei.
     */
    void doSave(boolean accept, errorInfo ei) {
        setAnswerData(accept);

        answers.setLocalStatusUpdate();
        answers.doReplace(ei);
    }

    /**
     * Sets the time to now and the status to filled or rejected. An accept scores the answers
     * stored by setAnswers; a reject scores with null and clears the stored answers.
     */
    private void setAnswerData(boolean accept) {
        answers.setDatetime(HRDateTime.now());
        if (accept) {
            answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusFilled);

            answers.calculateValues(config.getCompanyConfig().getHealthCheckFormProto(), proto_answers);
        } else {
            answers.setFormStatus(CheckFormData.CheckAnswerStatus.CheckAnswerStatusRejected);
            answers.calculateValues(config.getCompanyConfig().getHealthCheckFormProto(), null);
            answers.setAnswersFromProto(null);
        }
    }

    /**
     * Saves locally first and queues the web service call only if that save succeeded. The record
     * is flagged as queued, and its date marked filled, only after the call preparation also
     * succeeded.
     */
    void doSendEnqueue(boolean accept, errorInfo ei) {
        doSave(accept, ei);

        if (ei.isAllOk()) {
            HRwsERMSendCheckAnswerClient client = new HRwsERMSendCheckAnswerClient();
            client.PrepareCall(null, ei);
            if (ei.isAllOk()) {
                client.QueueWebserviceTask(ei);
                answers.forceServiceQueued();

                config.markFilledForDate(answers.getDatetime().getDate(), true);
            }
        }
    }

    /**
     * Sends the answer to the service before anything is saved locally. ei collects call failures,
     * and eiWS holds the server's refusal, taken only from the first record error and only when
     * that record was not accepted. Only when both are clean is the record saved and its date
     * marked filled; otherwise the date is marked not filled. Example: the call succeeds but
     * record 0 comes back with accepted false, so eiWS gets its description, nothing is saved, and
     * the fragment shows that text in a dialog.
     */
    protected Pair<errorInfo, errorInfo> doSendOnline(boolean accept) {
        errorInfo ei = new errorInfo();
        errorInfo eiWS = new errorInfo();

        setAnswerData(accept);

        HRwsERMSendCheckAnswerClientOnline ws = new HRwsERMSendCheckAnswerClientOnline(answers);
        ws.execute(ei);

        if (ei.isAllOk()) {
            HRwsERMSendCheckAnswerResponse response = (HRwsERMSendCheckAnswerResponse) ws.getResponseObject();
            if (response.getErrors().size() > 0) {
                WebServiceResponses.RecordErrorResponse error = (WebServiceResponses.RecordErrorResponse) response.getErrors().get(0);
                if (!error.getAccepted())
                    eiWS.addError(new errorItem(error.getErrorDescription()));
            }
        }

        if (ei.isAllOk() && eiWS.isAllOk()) {
            // doSave runs setAnswerData again, so the stored time is the moment of saving, not the
            // moment of sending.
            doSave(accept, ei);

            config.markFilledForDate(answers.getDatetime().getDate(), true);
        }
        else
            config.markFilledForDate(answers.getDatetime().getDate(), false);

        return new Pair<>(ei, eiWS);
    }

    public Pair<errorInfo, errorInfo> doSendAcceptedOnline() {
        return doSendOnline(true);
    }
    public void doSendAccepted(errorInfo ei) { doSendEnqueue(true, ei); }
    public Pair<errorInfo, errorInfo> doSendRejectedOnline() { return doSendOnline(false); }
    public void doSendRejected(errorInfo ei) { doSendEnqueue(false, ei); }

    /**
     * Turns newlines in the form notes into HTML line breaks for Html.fromHtml; a missing form
     * definition gives an empty string.
     */
    public String getFormNotesHTML() {
        CheckFormData.CheckForm proto_form = config.getCompanyConfig().getHealthCheckFormProto();
        return(proto_form != null ? proto_form.getNotes().replace("\n", "<br/>") : "");
    }
}
