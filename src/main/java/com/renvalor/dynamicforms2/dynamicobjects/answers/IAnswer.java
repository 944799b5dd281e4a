package com.renvalor.dynamicforms2.dynamicobjects.answers;

import java.util.UUID;

/**
 * Answer of a node of the form; containers hold the answers of their children.
 */
public interface IAnswer {

    /** Keeps the answer of the child with the given id (containers only). */
    void addChildAnswer(UUID childId, IAnswer childAnswer);
}
