package com.renvalor.commoninterfaces.observablemanager;

/**
 * Something whose changes can be observed (e.g. a download unit that has stored new data): it is
 * named by the targets it changed, which observers match against their targeting objects.
 */
public interface IObservableTarget {

    /**
     * The name observers listen on (e.g. the tag of a download unit).
     */
    String getObservableName();
}
