/*
 * Holds the parsed description of a link to another page: the linked page's UUID, its display
 * order, tag, title and link type, its containing section or page, and optional visibility and
 * enable rules. Two nested deserializers fill an instance in, one from a JSON object and one from
 * a protobuf message. Each is built around the instance by getJsonDeserializer or
 * getProtoDeserializer and writes its private fields directly. The JSON path supplies defaults for
 * missing keys and reports any failure by returning false. The proto path relies on the message's
 * own defaults and treats empty strings as absent.
 */
package com.renvalor.dynamicforms2.dynamicobjects;

import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicformsprotobuf.FormsDynamicLinkedPage;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Oggetto anch'esso corrispondente ad un elemento DynamicObjectTree.
 * Viene creato laddove vi sia una sezione di tipo LinkedPage.
 */
public class DynamicLinkedPage implements IDynamicObject, JSONDeserializableObject, ProtoDeserializableObject<FormsDynamicLinkedPage.DynamicLinkedPage> {

    private static final int DEFAULT_ORDER = 0;
    private static final String DEFAULT_LINK_TITLE = "";
    /**
     * Matches LINK_TYPE_BUTTON_STRING, so a JSON object without a linkType key goes through the
     * button case.
     */
    private static final String DEFAULT_LINK_TYPE_STRING = "button";
    /**
     * Used when the proto enum is UNRECOGNIZED or the JSON string matches no known type.
     */
    private static final int DEFAULT_LINK_TYPE = DynamicLinkedPage.LINK_TYPE_BUTTON;
    private static final String DEFAULT_TAG = "linkedSection";

    private static final String BUTTON_TAG = "buttonLink";

    private static final String LINK_TYPE_NONE_STRING = "none";
    private static final String LINK_TYPE_BUTTON_STRING = "button";
    private static final String LINK_TYPE_TEXT_BUTTON_STRING = "textButton";
    /**
     * These are the codes stored in linkType. A fresh instance holds 0 (LINK_TYPE_NONE) until a
     * deserializer sets another value.
     */
    public static final int LINK_TYPE_NONE = 0;
    public static final int LINK_TYPE_BUTTON = 1;
    public static final int LINK_TYPE_TEXT_BUTTON = 2;
    public static final String LINKED_PAGE_ANSWER_TAG = "linkedPageAnswer";
    public static final String LINKED_PAGE_TAG = "linkedPage";
    public static final String LINKED_PAGE_KEY_TAG = "linkedPageKey";
    /**
     * Modalità di visualizzazione dell'oggetto LinkedPage
     */
    private int linkType;
    /**
     * Testo da visualizzare sul link
     */
    private String linkTitle;
    /**
     * UUID della pagina collegata
     */
    protected UUID pageUUID;
    /**
     * Ordine di visualizzazione del link
     */
    protected int order = DEFAULT_ORDER;
    /**
     * UUID della sezione cui il link può appartenere, o UUID_UNSET
     */
    private UUID sectionID = UUIDUtils.UUID_UNSET;
    /**
     * UUID della pagina cui il link può appartenere, o UUID_UNSET
     */
    private UUID parentPageID = UUIDUtils.UUID_UNSET;
    /**
     * Tag del link
     */
    private String tag;
    /**
     * regole di visibilità del link
     */
    private VisibilityDependencies visibilityDependencies;
    /**
     * regole di abilitazione del link
     */
    private EnabledDependencies enableDependencies;
    /**
     * Riferimento alla lista dei valori noti
     */
    private WellKnownValuesMap wellKnownValuesMap;

    public VisibilityDependencies getVisibilityDependencies() {
        return visibilityDependencies;
    }

    public EnabledDependencies getEnabledDependencies() {
        return enableDependencies;
    }

    @Override
    public UUID getId() {
        // Returns the linked page's own UUID, the same value as getPageUUID. The containing page
        // is returned by getPageId instead.
        return this.pageUUID;
    }

    @Override
    public int getNodeOrder() {
        return this.order;
    }

    @Override
    public void injectWellKnownValues(WellKnownValuesMap wellKnownValuesMap) {
        this.wellKnownValuesMap = wellKnownValuesMap;
    }

    @Override
    public WellKnownValuesMap getWellKnownValues() {
        return this.wellKnownValuesMap;
    }

    @Override
    public void forcePageUUID(UUID parentPageUUID) {
        // Overwrites the containing page, which getParentId falls back to when no section is set.
        this.parentPageID = parentPageUUID;
    }

    @Override
    public UUID getPageId() {
        return this.parentPageID;
    }


    public UUID getPageUUID() {
        return this.pageUUID;
    }

    public int getOrder() {
        return this.order;
    }

    public String getTag() {
        return this.tag;
    }

    public String getLinkTitle() {
        return this.linkTitle;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public UUID getSectionID() {
        return sectionID;
    }

    /**
     * @return l'UUID della sezione contenitore se impostato, altrimenti quello della pagina contenitore
     */
    @Override
    public UUID getParentId() {
        // A null or unset section counts as absent. For example, with sectionID unset and
        // parentPageID P, the result is P; once sectionID is S, the result is S whatever the page.
        if (this.sectionID == null || this.sectionID.equals(UUIDUtils.UUID_UNSET)) {
            return this.parentPageID;
        }
        return this.sectionID;
    }

    @Override
    public JSONDeserializer getJsonDeserializer() {
        return new DynamicLinkedPageJSONDeserializer(this);
    }

    @Override
    public ProtoDeserializer<FormsDynamicLinkedPage.DynamicLinkedPage> getProtoDeserializer() {
        return new DynamicLinkedPageProtoDeserializer(this);
    }

    public static class DynamicLinkedPageProtoDeserializer implements ProtoDeserializer<FormsDynamicLinkedPage.DynamicLinkedPage> {

        private final DynamicLinkedPage linkedPage;

        /**
         * Crea un deserializzatore per un oggetto DynamicLinkedPage. Utilizzare getProtoDeserializer
         * per ottenere l'istanza corretta.
         *
         * @param linkedPage l'istanza da inizializzare
         */
        public DynamicLinkedPageProtoDeserializer(DynamicLinkedPage linkedPage) {
            this.linkedPage = linkedPage;
        }

        @Override
        public boolean deserializeFromProto(FormsDynamicLinkedPage.DynamicLinkedPage linkedPageDynamicLinkedPage) {
            // UUID.fromString throws on a malformed string. Nothing here catches it, so the
            // exception reaches the caller and fields assigned before it keep their new values.
            this.linkedPage.pageUUID = UUID.fromString(linkedPageDynamicLinkedPage.getUuid());
            this.linkedPage.order = linkedPageDynamicLinkedPage.getOrder();
            this.linkedPage.tag = linkedPageDynamicLinkedPage.getTag();
            this.linkedPage.linkTitle = linkedPageDynamicLinkedPage.getLinkTitle();
            // LinkTypeDefault maps to button and LinkTypeText to text button. Any other enum
            // constant leaves linkType unchanged, which is LINK_TYPE_NONE on a fresh instance.
            switch (linkedPageDynamicLinkedPage.getLinkType()) {
                case LinkTypeDefault:
                    this.linkedPage.linkType = LINK_TYPE_BUTTON;
                    break;
                case LinkTypeText:
                    this.linkedPage.linkType = LINK_TYPE_TEXT_BUTTON;
                    break;
                case UNRECOGNIZED:
                    this.linkedPage.linkType = DEFAULT_LINK_TYPE;
                    break;
                default:
                    break;
            }

            // Proto3 string getters return an empty string when a field is unset. Empty section
            // and page ids therefore leave the UUID_UNSET defaults in place.
            if(!linkedPageDynamicLinkedPage.getSectionId().isEmpty()) {
                this.linkedPage.sectionID = UUID.fromString(linkedPageDynamicLinkedPage.getSectionId());
            }

            if(!linkedPageDynamicLinkedPage.getPageId().isEmpty()) {
                this.linkedPage.parentPageID = UUID.fromString(linkedPageDynamicLinkedPage.getPageId());
            }

            // A dependency object is created only for a non-empty rule. Without a rule the field
            // stays null, and getVisibilityDependencies or getEnabledDependencies return null.
            if(!linkedPageDynamicLinkedPage.getVisibilityDependencyRule().isEmpty()) {
                this.linkedPage.visibilityDependencies = new VisibilityDependencies();
                this.linkedPage.visibilityDependencies.setupStringRule(linkedPageDynamicLinkedPage.getVisibilityDependencyRule());
            }

            if(!linkedPageDynamicLinkedPage.getEnableDependencyRule().isEmpty()) {
                this.linkedPage.enableDependencies = new EnabledDependencies();
                this.linkedPage.enableDependencies.setupStringRule(linkedPageDynamicLinkedPage.getEnableDependencyRule());
            }

            // Every path that gets here returns true. Failures surface only as exceptions.
            return true;
        }
    }

    public static class DynamicLinkedPageJSONDeserializer implements JSONDeserializer {

        private static final String jsPageUUID = "UUID";
        private static final String jsOrder = "order";
        private static final String jsTag = "tag";
        private static final String jsLinkTitle = "linkTitle";
        private static final String jsLinkType = "linkType";

        /**
         * LEGACY: SOSTITUITA da jsParentSection
         */
        @Deprecated private static final String jsNestedInSection = "nestedInSectionID";
        /**
         * UUID della sezione che contiene il link 'Linked Page'
         */
        private static final String jsParentSection = "sectionID";
        /**
         * UUID della pagina che contiene - direttamente - il link 'Linked Page'
         */
        private static final String jsParentPage = "pageID";

        /**
         * Stringa json dell'oggetto EnableDependencies di controllo abilitazione del DynamicLinkedPage
         */
        private static final String jsEnabledDependency = "enableRule";
        /**
         * Stringa json dell'oggetto VisibilityDependencies di controllo visibilità del DynamicLinkedPage
         */
        private static final String jsVisibleDependency = "visibilityRule";


        private final DynamicLinkedPage linkedPage;

        /**
         * Crea un deserializzatore per un oggetto DynamicLinkedPage. Utilizzare getJsonDeserializer
         * per ottenere l'istanza corretta.
         *
         * @param linkedPage l'istanza da inizializzare
         */
        public DynamicLinkedPageJSONDeserializer(DynamicLinkedPage linkedPage) {
            this.linkedPage = linkedPage;
        }


        /**
         * Inizializza il DynamicLinkedPage con i parametri presenti nel JSONObject specificato
         *
         * @param jsSectionObj oggetto json da cui estrarre i parametri
         * @return true se è stato possibile effettuare l'operazione senza errori, false altrimenti
         */
        @Override
        public boolean deserializeFromJson(JSONObject jsSectionObj) {
            try {
                // getString throws JSONException when the UUID key is missing. The catch turns
                // that into false, and fields set before the failing step keep their new values.
                this.linkedPage.pageUUID = UUID.fromString(jsSectionObj.getString(jsPageUUID));
                this.linkedPage.order = jsSectionObj.optInt(jsOrder, DEFAULT_ORDER);
                this.linkedPage.tag = jsSectionObj.optString(jsTag, DEFAULT_TAG);
                this.linkedPage.linkTitle = jsSectionObj.optString(jsLinkTitle, DEFAULT_LINK_TITLE);
                // The section comes from sectionID when present, otherwise from the deprecated
                // nestedInSectionID, otherwise from a fixed default UUID string.
                if(jsSectionObj.has(jsParentSection)) {
                    this.linkedPage.sectionID = UUID.fromString(jsSectionObj.getString(jsParentSection));
                } else {
                    this.linkedPage.sectionID = UUID.fromString(jsSectionObj.optString(jsNestedInSection, "00000000-0000-0000-0000-000000000000"));
                }
                // The containing page comes from pageID, or from the same fixed default string
                // when absent.
                this.linkedPage.parentPageID = UUID.fromString(jsSectionObj.optString(jsParentPage, "00000000-0000-0000-0000-000000000000"));

                // Matching is exact and case-sensitive. For example, "textButton" gives
                // LINK_TYPE_TEXT_BUTTON, while "TextButton" falls to the default branch and
                // becomes LINK_TYPE_BUTTON.
                String jsLinkTypeStr = jsSectionObj.optString(jsLinkType, DEFAULT_LINK_TYPE_STRING);
                switch (jsLinkTypeStr) {
                    case LINK_TYPE_TEXT_BUTTON_STRING:
                        this.linkedPage.linkType = LINK_TYPE_TEXT_BUTTON;
                        break;
                    case LINK_TYPE_NONE_STRING:
                        this.linkedPage.linkType = LINK_TYPE_NONE;
                        break;
                    case LINK_TYPE_BUTTON_STRING:
                        this.linkedPage.linkType = LINK_TYPE_BUTTON;
                        break;
                    default:
                        this.linkedPage.linkType = DEFAULT_LINK_TYPE;
                        break;
                }

                // A rule object is created only when its key exists. Otherwise the field keeps its
                // previous value, which is null on a fresh instance.
                if (jsSectionObj.has(jsVisibleDependency)) {
                    this.linkedPage.visibilityDependencies = new VisibilityDependencies();
                    this.linkedPage.visibilityDependencies.setupStringRule(jsSectionObj.getString(jsVisibleDependency));
                }
                if (jsSectionObj.has(jsEnabledDependency)) {
                    this.linkedPage.enableDependencies = new EnabledDependencies();
                    this.linkedPage.enableDependencies.setupStringRule(jsSectionObj.getString(jsEnabledDependency));
                }
                return true;
            } catch (Exception ex) {
                // Any exception from parsing or rule setup is printed, logged and reported as
                // false instead of being thrown.
                ex.printStackTrace();
                Logger.Log(ex);
                return false;
            }
        }

    }
}
