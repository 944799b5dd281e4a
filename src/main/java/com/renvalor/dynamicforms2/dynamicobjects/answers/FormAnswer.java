/*
 * Collects a form's answers, putting each child answer into a linked-page, group or question map
 * by its runtime type, keyed by child id. The getters return the live maps.
 */
package com.renvalor.dynamicforms2.dynamicobjects.answers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The answers of a form: those of its pages' questions and groups, and those of its linked pages.
 */
public class FormAnswer implements IAnswer {

    private UUID id;
    private String language;
    private final Map<UUID, LinkedPageAnswer> linkedPageAnswers = new HashMap<>();
    private final Map<UUID, GroupAnswer> groupsAnswers = new HashMap<>();
    private final Map<UUID, QuestionAnswer> questionsAnswers = new HashMap<>();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Map<UUID, LinkedPageAnswer> getAllLinkedPageAnswers() {
        return linkedPageAnswers;
    }

    public Map<UUID, GroupAnswer> getAllGroupsAnswers() {
        return groupsAnswers;
    }

    public Map<UUID, QuestionAnswer> getAllQuestionsAnswers() {
        return questionsAnswers;
    }

    @Override
    public void addChildAnswer(UUID childId, IAnswer childAnswer) {
        // A repeated child id replaces the earlier answer in the same map.
        if (childAnswer instanceof LinkedPageAnswer) {
            linkedPageAnswers.put(childId, (LinkedPageAnswer) childAnswer);
        } else if (childAnswer instanceof GroupAnswer) {
            groupsAnswers.put(childId, (GroupAnswer) childAnswer);
        } else {
            // Any other answer is cast to QuestionAnswer, so adding a FormAnswer throws
            // ClassCastException.
            questionsAnswers.put(childId, (QuestionAnswer) childAnswer);
        }
    }
}
