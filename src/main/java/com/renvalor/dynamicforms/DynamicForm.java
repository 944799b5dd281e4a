package com.renvalor.dynamicforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms.answers.DynamicFormAnswers;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.DynamicBooleanQuestion;
import com.renvalor.dynamicforms.questions.DynamicCurrentLocationQuestion;
import com.renvalor.dynamicforms.questions.DynamicDateQuestion;
import com.renvalor.dynamicforms.questions.DynamicNumericQuestion;
import com.renvalor.dynamicforms.questions.DynamicShortTextQuestion;
import com.renvalor.dynamicforms.questions.DynamicSignatureQuestion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Modulo dinamico. Built from its JSON definition: {"UUID", "title", "name", "description",
 * "sections": [...], "questions": [...]}, each question having a "type" among "Boolean",
 * "Numeric", "Date", "ShortText", "CurrentLocation" and "Signature" and a "sectionID". Holds the
 * screens the app registers at start for the parts of a form that open their own activity: linked
 * sections, signatures and maps.
 */
public class DynamicForm {

    /**
     * Told when the form is ready to give its view.
     */
    public interface OnFormReadyListener {
        /**
         * Runs on the main thread, after prepare, with the context given to getFormView(context,
         * false).
         */
        void onFormReady(Context context);
    }

    /** Extra of the linked section activity: the form id, as text. */
    public static final String EXTRA_FORM_ID = "dynamicFormID";
    /** Extra of the linked section activity: the section id, as text. */
    public static final String EXTRA_SECTION_ID = "dynamicSectionID";

    /**
     * Keys of the form definition. Only "UUID" is required, and it must parse as a UUID; the
     * others may be missing.
     */
    private static final String jsUUID = "UUID";
    private static final String jsTitle = "title";
    private static final String jsName = "name";
    private static final String jsDescription = "description";
    private static final String jsSections = "sections";
    private static final String jsQuestions = "questions";
    private static final String jsType = "type";

    /**
     * Set through the register methods and shared by every form. While it is null, the buttons
     * that open linked sections are disabled.
     */
    private static Class<? extends Activity> linkedSectionActivity;
    private static Class<? extends Activity> signatureActivity;
    private static Class<? extends Activity> mapActivity;
    private static Class<? extends Activity> searchActivity;
    /**
     * Kept with the map activity so that the form and the location questions use the same extra
     * names.
     */
    private static String mapGeoPointExtraKey;
    private static String mapEditableExtraKey;

    /** Forms whose view has been made, for the linked section screens that show their sections. */
    private static final Map<UUID, WeakReference<DynamicForm>> shownForms = new HashMap<>();

    /**
     * Read from the required "UUID" key. It keys shownForms and goes, as text, to the linked
     * section screen.
     */
    private UUID formID;
    private String title;
    private String name;
    private String description;
    private final List<DynamicSection> sections = new ArrayList<>();
    private final List<DynamicQuestion> questions = new ArrayList<>();
    private OnFormReadyListener onFormReadyListener;
    /**
     * Set by prepare so that the dependency listeners are set only once, however many views are
     * made.
     */
    private boolean prepared;

    /**
     * Registers the activity that shows a linked section of a form.
     */
    public static void registerLinkedSectionActivity(Class<? extends Activity> activityClass) {
        linkedSectionActivity = activityClass;
    }

    /**
     * Registers the activity that collects a signature.
     */
    public static void registerSignatureActivity(Class<? extends Activity> activityClass) {
        signatureActivity = activityClass;
    }

    /**
     * Registers the activity that shows a position on a map. The form passes the position as the
     * extra named geoPointExtraKey and whether it may be changed as the boolean extra named
     * editableExtraKey.
     */
    public static void registerMapActivity(Class<? extends Activity> activityClass, String geoPointExtraKey, String editableExtraKey) {
        mapActivity = activityClass;
        mapGeoPointExtraKey = geoPointExtraKey;
        mapEditableExtraKey = editableExtraKey;
        // The location questions get the same class and keys.
        DynamicCurrentLocationQuestion.registerMapActivityClass(activityClass, geoPointExtraKey, editableExtraKey);
    }

    /**
     * Registers the activity that searches the values of search fields.
     */
    public static void registerSearchActivity(Class<? extends Activity> activityClass) {
        searchActivity = activityClass;
    }

    public static Class<? extends Activity> getSignatureActivity() {
        return signatureActivity;
    }

    public static Class<? extends Activity> getSearchActivity() {
        return searchActivity;
    }

    /**
     * Name of the extra holding the position given to the map activity.
     */
    public static String getMapGeoPointExtraKey() {
        return mapGeoPointExtraKey;
    }

    /**
     * Name of the boolean extra telling the map activity whether the position may be changed.
     */
    public static String getMapEditableExtraKey() {
        return mapEditableExtraKey;
    }

    /**
     * Reads the form from a JSON file of the assets and shows the given answers, if any.
     *
     * @return the form, or null with the error in errors
     */
    @Nullable
    public static DynamicForm fromAsset(AssetManager assets, String fileName, Context context,
                                        @Nullable DynamicFormAnswers answers, errorInfo errors) {
        try (InputStream in = assets.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole asset is read before it is decoded, so a UTF-8 character split across two
            // reads stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            DynamicForm form = fromJson(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)), context, errors);
            // The answers are given before any view exists. Each question keeps its answer and
            // shows it when its view is made.
            if (form != null && answers != null) form.setAnswers(answers);
            return form;
        } catch (Exception e) {
            // Errors in opening or reading the asset and in parsing its JSON land here. fromJson
            // catches its own errors, adds them to errors and returns null.
            Logger.Log(e);
            errors.addError(e);
            return null;
        }
    }

    /**
     * Builds the form from its JSON definition.
     *
     * @return the form, or null with the error in errors when the definition is not valid
     */
    @Nullable
    public static DynamicForm fromJson(JSONObject jForm, Context context, errorInfo errors) {
        try {
            DynamicForm form = new DynamicForm();
            // getString throws when "UUID" is missing, and fromString throws when it is malformed.
            // Both end in invalid.
            form.formID = UUID.fromString(jForm.getString(jsUUID));
            form.title = jForm.optString(jsTitle, null);
            form.name = jForm.optString(jsName, null);
            form.description = jForm.optString(jsDescription, null);

            JSONArray jSections = jForm.optJSONArray(jsSections);
            // A missing "sections" array gives a form with no sections. Every question then fails
            // the section check below, so only a form without questions passes.
            for (int i = 0; jSections != null && i < jSections.length(); i++) {
                DynamicSection section = new DynamicSection();
                // One invalid section fails the whole definition; a partial form is never
                // returned.
                if (!section.fromJSON(jSections.getJSONObject(i))) return invalid(context, errors);
                form.sections.add(section);
            }

            JSONArray jQuestions = jForm.optJSONArray(jsQuestions);
            for (int i = 0; jQuestions != null && i < jQuestions.length(); i++) {
                JSONObject jQuestion = jQuestions.getJSONObject(i);
                // optString never gives null, so a question without "type" reaches makeQuestion
                // and is rejected there instead of throwing.
                DynamicQuestion question = makeQuestion(jQuestion.optString(jsType));
                // A question's section must already be read, which is why sections are parsed
                // first. An unknown type, a bad question or a section id outside the form makes
                // the whole definition invalid.
                if (question == null || !question.fromJSON(jQuestion) || form.getSection(question.getSectionID()) == null)
                    return invalid(context, errors);
                form.questions.add(question);
            }
            // Sorting after reading makes the JSON order irrelevant. List.sort is stable, so
            // orders 2, 0, 2 give 0, 2, 2, with the two 2s in their JSON order.
            form.sections.sort(Comparator.comparingInt(DynamicSection::getOrder));
            form.questions.sort(Comparator.comparingInt(DynamicQuestion::getOrder));
            return form;
        } catch (Exception e) {
            Logger.Log(e);
            // getJSONObject throws on an entry that is not an object. Every such error gives the
            // same generic message; the cause is only logged.
            return invalid(context, errors);
        }
    }

    private static DynamicForm invalid(Context context, errorInfo errors) {
        errors.addError(context.getString(R.string.dynamic_form_json_error));
        return null;
    }

    @Nullable
    private static DynamicQuestion makeQuestion(String type) {
        // Type names match case-sensitively. Any other type makes the form invalid.
        switch (type) {
            case "Boolean":
                return new DynamicBooleanQuestion();
            case "Numeric":
                return new DynamicNumericQuestion();
            case "Date":
                return new DynamicDateQuestion();
            case "ShortText":
                return new DynamicShortTextQuestion();
            case "CurrentLocation":
                return new DynamicCurrentLocationQuestion();
            case "Signature":
                return new DynamicSignatureQuestion();
            default:
                return null;
        }
    }

    /**
     * @return the form whose view has been made with that id, or null
     */
    @Nullable
    public static DynamicForm getShownForm(UUID formID) {
        // The reference is weak, so a form no longer held elsewhere gives null here, as an unknown
        // id does.
        WeakReference<DynamicForm> reference = shownForms.get(formID);
        return reference == null ? null : reference.get();
    }

    public UUID getFormID() {
        return formID;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<DynamicQuestion> getQuestions() {
        return questions;
    }

    @Nullable
    public DynamicSection getSection(UUID sectionID) {
        for (DynamicSection section : sections) {
            if (section.getSectionID().equals(sectionID)) return section;
        }
        return null;
    }

    public void setOnFormReadyListener(OnFormReadyListener listener) {
        this.onFormReadyListener = listener;
    }

    /**
     * With build false, prepares the form (joins each question to the question it depends on)
     * and then tells the OnFormReadyListener, from the main thread, returning null. With build
     * true, returns the view of the whole form, preparing it first if needed.
     */
    @Nullable
    public View getFormView(final Context context, boolean build) {
        // prepare runs in both modes, so the dependency listeners are set before any view can
        // report a change.
        prepare();
        if (!build) {
            // The call is posted even when it comes from the main thread, so the listener runs
            // after getFormView returns. It is read when the post runs, so a listener set just
            // after this call is still told.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onFormReadyListener != null) onFormReadyListener.onFormReady(context);
            });
            return null;
        }
        // Registered only when the whole view is built, so the linked section screen can find this
        // form by id.
        shownForms.put(formID, new WeakReference<>(this));
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: a density of 2.0 gives 32 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (description != null) {
            TextView descriptionView = new TextView(context);
            descriptionView.setText(description);
            content.addView(descriptionView);
        }
        for (DynamicSection section : sections) {
            // Only top-level sections are added here; nested ones are added inside their parent. A
            // section whose parent id names no section of the form is never shown.
            if (section.getParentSectionID() == null) addSectionContent(context, content, section);
        }
        scrollView.addView(content);
        return scrollView;
    }

    /**
     * @return the view of one section (for the linked section screen)
     */
    public View getSectionView(Context context, UUID sectionID) {
        // Each question keeps only its latest view. The views made here replace the ones of the
        // whole form, and getAnswers and validate then read these.
        prepare();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // sectionID must name a section of this form: getSection gives null otherwise, and
        // addSectionContent needs a section.
        addSectionContent(context, content, getSection(sectionID));
        scrollView.addView(content);
        return scrollView;
    }

    private void prepare() {
        if (prepared) return;
        // Groups the dependent questions by the id they depend on. An id that names no question of
        // the form is never looked up.
        final Map<UUID, List<DynamicQuestion>> dependents = new HashMap<>();
        for (DynamicQuestion question : questions) {
            UUID master = question.getDependsOnQuestionID();
            if (master != null) {
                if (!dependents.containsKey(master)) dependents.put(master, new ArrayList<>());
                dependents.get(master).add(question);
            }
        }
        for (DynamicQuestion question : questions) {
            final List<DynamicQuestion> followers = dependents.get(question.getQuestionID());
            if (followers != null) {
                // One listener per question that others depend on; it replaces any listener set
                // before. Only valid values are forwarded, and only to dependents whose view has
                // been made.
                question.setOnQuestionValueChangedListener((changed, value, valid) -> {
                    if (!valid) return;
                    for (DynamicQuestion follower : followers) {
                        if (follower.getIterationCount() > 0) follower.onDependencyValidValueChanged(value);
                    }
                });
            }
        }
        prepared = true;
    }

    /**
     * Adds the section's title, its questions and its nested sections; a linked nested section
     * is a row with its title and a button opening it in the linked section activity.
     */
    private void addSectionContent(final Context context, LinearLayout content, DynamicSection section) {
        if (section.getTitle() != null) {
            TextView titleView = new TextView(context);
            titleView.setText(section.getTitle());
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
            content.addView(titleView);
        }
        for (DynamicQuestion question : questions) {
            // Only the section's own questions, in the form's order. The questions of nested
            // sections are added with their section.
            if (question.getSectionID().equals(section.getSectionID()))
                content.addView(question.makeView(context, content));
        }
        // Nested sections come after the section's questions, in section order. An unlinked one is
        // added inline, with its own nested sections.
        for (final DynamicSection nested : sections) {
            if (!section.getSectionID().equals(nested.getParentSectionID())) continue;
            if (!nested.isLinked()) {
                addSectionContent(context, content, nested);
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView titleView = new TextView(context);
            titleView.setText(nested.getTitle());
            row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button openButton = new Button(context);
            openButton.setText(R.string.dynamic_form_open_section);
            // The Intent below needs the registered class, and the button is enabled only when a
            // class has been registered.
            openButton.setEnabled(linkedSectionActivity != null);
            openButton.setOnClickListener(v -> {
                // The section's answers are kept so its screen shows them.
                for (DynamicQuestion question : getSectionQuestions(nested.getSectionID()))
                    if (question.getIterationCount() > 0) question.setAnswer(question.getAnswer());
                // setAnswer above keeps each answer as pending, so when getSectionView makes new
                // views for these questions, makeView shows the kept answer.
                context.startActivity(new Intent(context, linkedSectionActivity)
                        .putExtra(EXTRA_FORM_ID, formID.toString())
                        .putExtra(EXTRA_SECTION_ID, nested.getSectionID().toString()));
            });
            row.addView(openButton);
            content.addView(row);
        }
    }

    /**
     * @return the questions of the section and of the sections nested in it
     */
    public List<DynamicQuestion> getSectionQuestions(UUID sectionID) {
        List<DynamicQuestion> result = new ArrayList<>();
        for (DynamicQuestion question : questions) {
            // Walks up the parent chain until the section is found or the chain ends; a parent id
            // that names no section ends it. For a question in C, with C in B and B in A, asking
            // for A tests C, then B, then A.
            for (UUID s = question.getSectionID(); s != null; ) {
                if (s.equals(sectionID)) {
                    result.add(question);
                    break;
                }
                DynamicSection section = getSection(s);
                s = section == null ? null : section.getParentSectionID();
            }
        }
        return result;
    }

    /**
     * Checks the required questions whose view has been made; each one left empty is marked and
     * its error added to errors.
     *
     * @return true when no required question is empty
     */
    public boolean validate(Context context, errorInfo errors) {
        return validate(context, questions, errors);
    }

    /**
     * Checks the required questions of one section, as validate does for the whole form.
     */
    public boolean validateSection(Context context, UUID sectionID, errorInfo errors) {
        return validate(context, getSectionQuestions(sectionID), errors);
    }

    private static boolean validate(Context context, List<DynamicQuestion> questions, errorInfo errors) {
        boolean valid = true;
        for (DynamicQuestion question : questions) {
            // &= instead of && so that every question is checked and marked, not only those up to
            // the first failure.
            valid &= question.validate(context, errors);
        }
        return valid;
    }

    /**
     * @return the answers of the questions whose view has been made (empty values included)
     */
    public DynamicFormAnswers getAnswers() {
        DynamicFormAnswers answers = new DynamicFormAnswers();
        answers.setFormId(formID);
        for (DynamicQuestion question : questions) {
            // Questions without a view are left out, so answers given with setAnswers but never
            // shown are not returned.
            if (question.getIterationCount() > 0) answers.addQuestionAnswer(question.getAnswer());
        }
        return answers;
    }

    /**
     * Shows the answers in their questions; answers to other questions are ignored.
     */
    public void setAnswers(DynamicFormAnswers answers) {
        for (DynamicQuestion question : questions) {
            DynamicQuestionAnswer answer = answers.getQuestionAnswer(question.getQuestionID());
            // An answer to a question not shown yet is kept and shown when its view is made.
            if (answer != null) question.setAnswer(answer);
        }
    }
}
