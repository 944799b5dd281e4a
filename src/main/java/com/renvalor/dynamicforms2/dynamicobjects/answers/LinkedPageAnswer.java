/*
 * Holds the answers given in a linked page, split into group and question maps by runtime type and
 * keyed by child id.
 */
package com.renvalor.dynamicforms2.dynamicobjects.answers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The answers given in a linked page; it is kept in the answer of the form.
 */
public class LinkedPageAnswer implements IAnswer {

    private final Map<UUID, GroupAnswer> groupsAnswers = new HashMap<>();
    private final Map<UUID, QuestionAnswer> questionsAnswers = new HashMap<>();

    public Map<UUID, GroupAnswer> getAllGroupsAnswers() {
        return groupsAnswers;
    }

    public Map<UUID, QuestionAnswer> getAllQuestionsAnswers() {
        return questionsAnswers;
    }

    @Override
    public void addChildAnswer(UUID childId, IAnswer childAnswer) {
        if (childAnswer instanceof GroupAnswer) {
            groupsAnswers.put(childId, (GroupAnswer) childAnswer);
        } else {
            // Anything other than a group answer is cast to QuestionAnswer, so a FormAnswer or
            // LinkedPageAnswer throws ClassCastException.
            questionsAnswers.put(childId, (QuestionAnswer) childAnswer);
        }
    }
}
