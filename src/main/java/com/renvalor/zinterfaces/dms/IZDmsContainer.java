package com.renvalor.zinterfaces.dms;

import java.util.List;

/**
 * An object that holds DMS documents through its links, and decides which documents may be added
 * or removed.
 */
public interface IZDmsContainer {

    /**
     * Links to the documents held, in the container's order.
     */
    List<? extends IZDmsLink> getLinks();

    boolean canAddDocument();

    /**
     * Decided per document id, unlike canAddDocument, which holds for any document.
     */
    boolean canRemoveDocument(int dmsId);
}
