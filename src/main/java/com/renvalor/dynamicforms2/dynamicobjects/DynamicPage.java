/*
 * Description of one page, filled from its protobuf message: id, sibling order, title, header
 * flag, and optional visibility and enable rules parsed from their rule strings. As a tree object,
 * a page is its own page and has no parent id.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicformsprotobuf.FormsDynamicPage;

import java.util.UUID;

/**
 * Pagina di un form: contiene domande e link a pagine collegate.
 */
public class DynamicPage implements IDynamicObject, ProtoDeserializableObject<FormsDynamicPage.DynamicPage> {

    private UUID pageUUID;
    private int order;
    private String title;
    private boolean showPageHeader;
    /**
     * Null when the message carries an empty visibility rule string.
     */
    private VisibilityDependencies visibilityDependencies;
    /**
     * Null when the message carries an empty enable rule string.
     */
    private EnabledDependencies enableDependencies;
    private WellKnownValuesMap wellKnownValuesMap;

    public UUID getPageUUID() {
        return pageUUID;
    }

    public String getTitle() {
        return title;
    }

    public boolean showPageHeader() {
        return showPageHeader;
    }

    public VisibilityDependencies getVisibilityDependencies() {
        return visibilityDependencies;
    }

    public EnabledDependencies getEnabledDependencies() {
        return enableDependencies;
    }

    @Override
    public UUID getId() {
        return pageUUID;
    }

    @Override
    public int getNodeOrder() {
        return order;
    }

    @Override
    public void injectWellKnownValues(WellKnownValuesMap wellKnownValuesMap) {
        this.wellKnownValuesMap = wellKnownValuesMap;
    }

    @Override
    public WellKnownValuesMap getWellKnownValues() {
        return wellKnownValuesMap;
    }

    /** A page is its own page. */
    @Override
    public void forcePageUUID(UUID parentPageUUID) {
    }

    @Override
    public UUID getPageId() {
        // The page id is also its page id, which is the value questions take through
        // forcePageUUID.
        return pageUUID;
    }

    /** Pages are held by the form. */
    @Override
    public UUID getParentId() {
        return null;
    }

    @Override
    public ProtoDeserializer<FormsDynamicPage.DynamicPage> getProtoDeserializer() {
        return message -> {
            pageUUID = UUID.fromString(message.getUuid());
            order = message.getOrder();
            title = message.getTitle();
            showPageHeader = message.getShowPageHeader();
            // An empty string means no rule; a non-empty string that does not match the rule
            // syntax makes setupStringRule throw, and the exception leaves the deserializer.
            if (!message.getVisibilityDependencyRule().isEmpty()) {
                visibilityDependencies = new VisibilityDependencies();
                visibilityDependencies.setupStringRule(message.getVisibilityDependencyRule());
            }
            if (!message.getEnableDependencyRule().isEmpty()) {
                enableDependencies = new EnabledDependencies();
                enableDependencies.setupStringRule(message.getEnableDependencyRule());
            }
            // Always true: bad input surfaces only as exceptions, from UUID.fromString or from
            // rule parsing.
            return true;
        };
    }
}
