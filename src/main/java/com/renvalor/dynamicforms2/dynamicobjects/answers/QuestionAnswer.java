/*
 * Leaf answer holding one value of any type; it cannot hold child answers.
 */
package com.renvalor.dynamicforms2.dynamicobjects.answers;

import java.util.UUID;

/**
 * The value given to a question.
 */
public class QuestionAnswer implements IAnswer {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEmpty() {
        // Only null and "" count as empty; " ", 0 and false count as values.
        return value == null || "".equals(value);
    }

    @Override
    public void addChildAnswer(UUID childId, IAnswer childAnswer) {
        throw new UnsupportedOperationException("a question holds no answers");
    }
}
