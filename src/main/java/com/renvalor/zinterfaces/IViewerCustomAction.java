package com.renvalor.zinterfaces;

/**
 * An extra action a document viewer offers next to its own ones (receipt recognition of HTR
 * documents).
 */
public interface IViewerCustomAction {
}
