/*
 * Root of a form description, filled from its protobuf message. The deserializer reads the id and
 * language, then builds a DynamicPage, DynamicQuestion or DynamicLinkedPage for each message entry
 * and runs that child's own deserializer. Order 0 and a null page and parent mark it as the tree
 * root, and the well-known values it is given stay here for the tree to read.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicformsprotobuf.FormsDynamicForm;
import com.renvalor.dynamicformsprotobuf.FormsDynamicLinkedPage;
import com.renvalor.dynamicformsprotobuf.FormsDynamicPage;
import com.renvalor.dynamicformsprotobuf.FormsDynamicQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Descrizione di un form: pagine, domande e pagine collegate; radice dell'albero degli oggetti.
 */
public class DynamicForm implements IDynamicObject, ProtoDeserializableObject<FormsDynamicForm.DynamicForm> {

    private UUID formUUID;
    private String language;
    /**
     * The three child lists are filled only by the deserializer, in message order, and the getters
     * return them live.
     */
    private final List<DynamicPage> pages = new ArrayList<>();
    private final List<DynamicQuestion> questions = new ArrayList<>();
    private final List<DynamicLinkedPage> linkedPages = new ArrayList<>();
    private WellKnownValuesMap wellKnownValuesMap;

    public String getLanguage() {
        return language;
    }

    public List<DynamicPage> getPages() {
        return pages;
    }

    public List<DynamicQuestion> getQuestions() {
        return questions;
    }

    public List<DynamicLinkedPage> getLinkedPages() {
        return linkedPages;
    }

    @Override
    public UUID getId() {
        return formUUID;
    }

    @Override
    public int getNodeOrder() {
        return 0;
    }

    @Override
    public void injectWellKnownValues(WellKnownValuesMap wellKnownValuesMap) {
        this.wellKnownValuesMap = wellKnownValuesMap;
    }

    @Override
    public WellKnownValuesMap getWellKnownValues() {
        return wellKnownValuesMap;
    }

    /** The form belongs to no page. */
    @Override
    public void forcePageUUID(UUID parentPageUUID) {
    }

    @Override
    public UUID getPageId() {
        return null;
    }

    @Override
    public UUID getParentId() {
        return null;
    }

    @Override
    public ProtoDeserializer<FormsDynamicForm.DynamicForm> getProtoDeserializer() {
        // Call the deserializer once per instance: the lists are never cleared, so a second call
        // appends every child again.
        return message -> {
            // A malformed uuid makes UUID.fromString throw instead of making the method return
            // false.
            formUUID = UUID.fromString(message.getUuid());
            language = message.getLanguage();
            // Non-short-circuit &= runs every child deserializer even after a failure, so results
            // true, false, true give false.
            boolean ok = true;
            for (FormsDynamicPage.DynamicPage pageMessage : message.getPagesList()) {
                DynamicPage page = new DynamicPage();
                ok &= page.getProtoDeserializer().deserializeFromProto(pageMessage);
                // Each child is kept even when its own deserializer reported failure.
                pages.add(page);
            }
            for (FormsDynamicQuestion.DynamicQuestion questionMessage : message.getQuestionsList()) {
                DynamicQuestion question = new DynamicQuestion();
                ok &= question.getProtoDeserializer().deserializeFromProto(questionMessage);
                questions.add(question);
            }
            for (FormsDynamicLinkedPage.DynamicLinkedPage linkedPageMessage : message.getLinkedPagesList()) {
                DynamicLinkedPage linkedPage = new DynamicLinkedPage();
                ok &= linkedPage.getProtoDeserializer().deserializeFromProto(linkedPageMessage);
                linkedPages.add(linkedPage);
            }
            return ok;
        };
    }
}
