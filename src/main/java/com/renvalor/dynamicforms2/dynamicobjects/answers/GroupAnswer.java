/*
 * Holds the answers to a group's questions, keyed by question id.
 */
package com.renvalor.dynamicforms2.dynamicobjects.answers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The answers of the questions of a group.
 */
public class GroupAnswer implements IAnswer {

    private final Map<UUID, QuestionAnswer> questionsAnswers = new HashMap<>();

    public Map<UUID, QuestionAnswer> getAllQuestionsAnswers() {
        return questionsAnswers;
    }

    @Override
    public void addChildAnswer(UUID childId, IAnswer childAnswer) {
        // Any non-question answer throws ClassCastException; a repeated id replaces the earlier
        // answer.
        questionsAnswers.put(childId, (QuestionAnswer) childAnswer);
    }
}
