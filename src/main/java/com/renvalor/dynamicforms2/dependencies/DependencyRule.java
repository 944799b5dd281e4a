package com.renvalor.dynamicforms2.dependencies;

import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule on the answer of another question, written as "{question UUID} == value" or
 * "{question UUID} != value"; the answer is compared as text ("true", "42", "Ada").
 */
public abstract class DependencyRule {

    /**
     * Group 1 must have 36 hex digits or dashes, but UUID.fromString can still reject it. The lazy
     * group 3 with the trailing \s* drops the spaces around the value, which may be empty. For
     * example, " {id} != 42 " gives the operator != and the value "42".
     */
    private static final Pattern RULE = Pattern.compile("\\s*\\{([0-9a-fA-F-]{36})\\}\\s*(==|!=)\\s*(.*?)\\s*");

    private UUID sourceId;
    private boolean equals;
    private String value;

    public void setupStringRule(String rule) {
        Matcher matcher = RULE.matcher(rule);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Dependency rule not valid: " + rule);
        }
        this.sourceId = UUID.fromString(matcher.group(1));
        this.equals = "==".equals(matcher.group(2));
        this.value = matcher.group(3);
    }

    /** @return the id of the question the rule reads */
    public UUID getSourceId() {
        return sourceId;
    }

    /** @return the rule's result on the current answer of its question (false when it is not in the form) */
    public boolean evaluate(DependenciesCoordinator coordinator) {
        DynamicObjectTreeNode source = coordinator.getNode(sourceId);
        // A missing source or a non-question makes the rule false for both operators, != included.
        if (!(source instanceof QuestionTreeNode)) {
            return false;
        }
        Object answer = ((QuestionTreeNode) source).getValue();
        // An unanswered question compares as "", so a rule with an empty value and == holds while
        // the question has no answer.
        boolean same = value.equals(answer == null ? "" : String.valueOf(answer));
        // == holds when the texts match, and != holds when they differ.
        return equals == same;
    }
}
