/*
 * Description of one question, filled from its protobuf message: id, order, page, title, view
 * type, required flag, well-known key and optional visibility and enable rules. Its page id is
 * also its parent id, so a question sits directly under a page. forcePageUUID can replace the page
 * read from the message, and the parent changes with it.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicformsprotobuf.FormsDynamicQuestion;

import java.util.UUID;

/**
 * Domanda di una pagina (o di una pagina collegata); il tipo di vista è uno dei
 * ViewHolderFactory.VIEW_TYPE_*.
 */
public class DynamicQuestion implements IDynamicObject, ProtoDeserializableObject<FormsDynamicQuestion.DynamicQuestion> {

    private UUID questionUUID;
    private int order;
    private UUID pageID;
    private String title;
    private int itemType;
    private boolean required;
    /**
     * An unset protobuf string reads as "", so a question without a well-known key has an empty
     * key, not null.
     */
    private String wellKnownKey;
    private VisibilityDependencies visibilityDependencies;
    private EnabledDependencies enableDependencies;
    private WellKnownValuesMap wellKnownValuesMap;

    public String getTitle() {
        return title;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isRequired() {
        return required;
    }

    public String getWellKnownKey() {
        return wellKnownKey;
    }

    public VisibilityDependencies getVisibilityDependencies() {
        return visibilityDependencies;
    }

    public EnabledDependencies getEnabledDependencies() {
        return enableDependencies;
    }

    @Override
    public UUID getId() {
        return questionUUID;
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

    @Override
    public void forcePageUUID(UUID parentPageUUID) {
        // Overwrites the page id from the message, and getParentId changes with it.
        this.pageID = parentPageUUID;
    }

    @Override
    public UUID getPageId() {
        return pageID;
    }

    @Override
    public UUID getParentId() {
        return pageID;
    }

    @Override
    public ProtoDeserializer<FormsDynamicQuestion.DynamicQuestion> getProtoDeserializer() {
        return message -> {
            questionUUID = UUID.fromString(message.getUuid());
            order = message.getOrder();
            // The message's page id must be a valid uuid; an empty one throws here.
            pageID = UUID.fromString(message.getPageId());
            title = message.getTitle();
            itemType = message.getItemType();
            required = message.getRequired();
            wellKnownKey = message.getWellKnownKey();
            // Parsed as on a page: an empty rule string leaves the field null, and malformed text
            // throws IllegalArgumentException.
            if (!message.getVisibilityDependencyRule().isEmpty()) {
                visibilityDependencies = new VisibilityDependencies();
                visibilityDependencies.setupStringRule(message.getVisibilityDependencyRule());
            }
            if (!message.getEnableDependencyRule().isEmpty()) {
                enableDependencies = new EnabledDependencies();
                enableDependencies.setupStringRule(message.getEnableDependencyRule());
            }
            // Always true; failures surface as exceptions.
            return true;
        };
    }
}
