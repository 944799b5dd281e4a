package com.renvalor.commoninterfaces.observablemanager;

import java.util.List;
import java.util.Set;

/**
 * Observes changes of {@link IObservableTarget}s: it is told of a change when the change names one
 * of its targeting objects.
 */
public interface IObserver {

    /**
     * The names this observer listens on (observable names, or the targets, e.g. the tables, the
     * changes touch).
     */
    Set<String> getTargetingObjects();

    /**
     * A target changed.
     *
     * @param observedObject the target that changed
     * @param arguments      the names the change touched (the target's name and those of what
     *                       it changed)
     */
    void update(IObservableTarget observedObject, List<String> arguments);
}
