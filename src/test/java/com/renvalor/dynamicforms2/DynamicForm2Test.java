/*
 * Builds a v2 form definition with protobuf builders, serializes it to bytes and parses it back,
 * then loads it into DynamicForm and drives it through DynamicFormEngine. The engine gets its
 * well-known values before the tree is built, then the tree root is set and the coordinator
 * initialized, and only then are the pages shown in a RecyclerView. A RecyclerView creates no
 * children until measured and laid out, so each list is laid out by hand before its children are
 * read. The linked page opens in HRDynamicLinkedPageActivity, built from the intent the link
 * started.
 */
package com.renvalor.dynamicforms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicForm;
import com.renvalor.dynamicforms2.dynamicobjects.answers.FormAnswer;
import com.renvalor.dynamicforms2.factories.ViewHolderFactory;
import com.renvalor.dynamicformsprotobuf.FormsDynamicForm;
import com.renvalor.dynamicformsprotobuf.FormsDynamicLinkedPage;
import com.renvalor.dynamicformsprotobuf.FormsDynamicPage;
import com.renvalor.dynamicformsprotobuf.FormsDynamicQuestion;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.dynamics2.HRDynamicLinkedPageActivity;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A v2 form built from its protobuf definition: a page with a switch and the link to a linked
 * page, whose required question is shown only while the switch is on. The linked page opens in
 * its screen, its answers reach the form's answer.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicForm2Test {

    private static final String PAGE = "c0000000-0000-4000-8000-000000000001";
    private static final String LINKED = "c0000000-0000-4000-8000-000000000002";
    private static final UUID FEVER = UUID.fromString("d0000000-0000-4000-8000-000000000001");
    private static final UUID NAME = UUID.fromString("d0000000-0000-4000-8000-000000000002");
    private static final UUID NOTES = UUID.fromString("d0000000-0000-4000-8000-000000000003");

    /**
     * Each question gets an id, its order on the page, the id of the page it belongs to, a title
     * and a view type from ViewHolderFactory.
     */
    private static FormsDynamicQuestion.DynamicQuestion question(UUID id, int order, String page, String title, int type) {
        return FormsDynamicQuestion.DynamicQuestion.newBuilder().setUuid(id.toString()).setOrder(order)
                .setPageId(page).setTitle(title).setItemType(type).build();
    }

    /**
     * The link sits on the main page at order 2, after the switch at order 1. Its name question
     * takes the userName well-known value, and its notes question is required but visible only
     * while the rule comparing the FEVER answer with true holds.
     */
    private static byte[] definition() {
        return FormsDynamicForm.DynamicForm.newBuilder()
                .setUuid("e0000000-0000-4000-8000-000000000001").setLanguage("en")
                .addPages(FormsDynamicPage.DynamicPage.newBuilder().setUuid(PAGE).setTitle("Health"))
                .addQuestions(question(FEVER, 1, PAGE, "Fever", ViewHolderFactory.VIEW_TYPE_QUESTION_SWITCH))
                .addLinkedPages(FormsDynamicLinkedPage.DynamicLinkedPage.newBuilder().setUuid(LINKED).setOrder(2)
                        .setPageId(PAGE).setLinkTitle("Details"))
                .addQuestions(question(NAME, 1, LINKED, "Name", ViewHolderFactory.VIEW_TYPE_QUESTION_TEXT_INPUT).toBuilder()
                        .setWellKnownKey("userName"))
                .addQuestions(question(NOTES, 2, LINKED, "Notes", ViewHolderFactory.VIEW_TYPE_QUESTION_TEXT_INPUT).toBuilder()
                        .setRequired(true).setVisibilityDependencyRule("{" + FEVER + "} == true"))
                .build().toByteArray();
    }

    @Test
    public void linkedPageAnswersReachTheFormAndTheSwitchShowsItsRequiredQuestion() throws Exception {
        HRToolbarActivity host = Robolectric.buildActivity(HRToolbarActivity.class).setup().get();
        DynamicForm form = new DynamicForm();
        // The round trip through bytes checks that the definition survives protobuf serialization
        // before deserializeFromProto reads it.
        assertTrue(form.getProtoDeserializer().deserializeFromProto(FormsDynamicForm.DynamicForm.parseFrom(definition())));
        DynamicFormEngine engine = new DynamicFormEngine();
        WellKnownValuesMap values = new WellKnownValuesMap();
        values.put("userName", "Ada");
        engine.addWellKnownValues(values);
        engine.setTreeNode(engine.initializeTree(host, form, null).getRootNode());
        engine.initializeCoordinator(host);
        RecyclerView pages = new RecyclerView(host);
        host.setContentView(pages);
        engine.showObjectsContainer(pages);
        // The first child of the laid-out outer list is the page's own RecyclerView, which needs a
        // layout of its own before its rows exist.
        RecyclerView page = (RecyclerView) layout(pages).getChildAt(0);
        layout(page);
        assertEquals(2, page.getAdapter().getItemCount());   // the switch and the link

        RecyclerView linked = openLinkedPage(host, page);
        assertEquals(1, linked.getAdapter().getItemCount());  // only the name, given by the well known values
        assertEquals("Ada", ((EditText) linked.getChildAt(0).findViewById(R.id.forms_item_edit)).getText().toString());
        assertTrue(engine.validateForm(new errorInfo()));      // the hidden required question is not asked

        // Turning the switch on makes the notes rule true, and the linked page is opened again so
        // that its list is rebuilt.
        withText(page, "Fever").performClick();
        linked = openLinkedPage(host, page);
        assertEquals(2, linked.getAdapter().getItemCount());
        errorInfo errors = new errorInfo();
        // The required notes are now visible and empty, so validation fails and names them.
        assertFalse(engine.validateForm(errors));
        assertEquals(host.getString(com.renvalor.dynamicforms.R.string.dynamic_form_required_question, "Notes"),
                errors.getFirstErrorItem().getMessage(null));
        ((EditText) linked.getChildAt(1).findViewById(R.id.forms_item_edit)).setText("38.5 since morning");
        HRDynamicLinkedPageActivity screen = (HRDynamicLinkedPageActivity) linked.getContext();
        // The main action closes the linked page screen, after which its answers are expected in
        // the form's answer.
        screen.findViewById(com.renvalor.hruilib.R.id.hr_main_action).performClick();
        assertTrue(screen.isFinishing());

        assertTrue(engine.validateForm(new errorInfo()));
        FormAnswer answers = engine.getAnswers();
        assertEquals(Boolean.TRUE, answers.getAllQuestionsAnswers().get(FEVER).getValue());
        // Linked page answers are kept under the linked page's UUID, apart from the answers of the
        // main page.
        assertEquals("38.5 since morning", answers.getAllLinkedPageAnswers().get(UUID.fromString(LINKED))
                .getAllQuestionsAnswers().get(NOTES).getValue());
        assertEquals("Ada", answers.getAllLinkedPageAnswers().get(UUID.fromString(LINKED))
                .getAllQuestionsAnswers().get(NAME).getValue());
    }

    private static RecyclerView openLinkedPage(HRToolbarActivity host, RecyclerView page) {
        withText(page, "Details").performClick();
        // getNextStartedActivity also removes the intent from the started list, so each opening
        // finds the one it just started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        HRDynamicLinkedPageActivity screen = Robolectric.buildActivity(HRDynamicLinkedPageActivity.class, intent).setup().get();
        assertEquals("Details", screen.getHRTitle().toString());
        return layout(screen.findViewById(com.renvalor.hruilib.R.id.linked_object_recycler_view));
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 720 by 1280 pixel area, enough room for every row here to be laid out and so
        // become a child of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static View withText(ViewGroup root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text is the failure message; requiring exactly one match keeps the click on the
        // intended view.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }
}
