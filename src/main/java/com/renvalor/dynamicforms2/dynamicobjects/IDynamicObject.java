package com.renvalor.dynamicforms2.dynamicobjects;

import com.renvalor.dynamicforms2.WellKnownValuesMap;

import java.util.UUID;

/**
 * An object of a form's description (form, page, linked page, question) that becomes a node of
 * the object tree.
 */
public interface IDynamicObject {

    /**
     * This is the id that rules name inside braces to read this object.
     */
    UUID getId();

    /** Order of the node among its siblings. */
    int getNodeOrder();

    void injectWellKnownValues(WellKnownValuesMap wellKnownValuesMap);

    WellKnownValuesMap getWellKnownValues();

    /** Sets the page the object belongs to. */
    void forcePageUUID(UUID parentPageUUID);

    /**
     * The page the object belongs to: a page returns its own id and the form returns null.
     */
    UUID getPageId();

    /** @return the id of the object that holds this one in the tree */
    UUID getParentId();
}
