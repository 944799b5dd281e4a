/*
 * Turns an integer view-type code into the matching RecyclerView view holder for one item of a
 * dynamic form. createViewHolder switches on the code and hands the context and parent to the
 * chosen holder class's own static createViewHolder, so an adapter can pass its view type straight
 * through. The codes fall into numeric bands: pages in single digits, sections in the twenties,
 * groups in the thirties, input questions from 100 and static content from 200. Codes with no case
 * get an inflated empty placeholder holder. The generic attachment code returns null instead.
 */
package com.renvalor.dynamicforms2.factories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicviewholders.DynamicItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.CompactSectionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.ElevatedSectionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.GroupIterationViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.GroupViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.LinkedPageItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.LinkedPageTextItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.PageItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.containers.SectionItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.CheckboxQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.ComboValueQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DateQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DateTimeQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DmsAttachmentsFlatMultipleQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DmsAttachmentsFlatSingleQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DmsAttachmentsMultipleQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.DmsAttachmentsSingleQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.LocationQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.NumberSliderQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.NumberUpDownQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.NumberUpDownStepperQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.NumericQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.QRCodeQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SearchMultiValuesQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SearchValueQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SelectorMultiValuesQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SelectorValueQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SignatureQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.StaticImageQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.StaticMapQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.StaticTextQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.SwitchQuestionVIewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.TextQuestionViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.questions.TimeQuestionViewHolder;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

/**
 * Only static constants and one static method live here, with no instance state, so callers never
 * need an instance and calls do not depend on each other's order.
 */
public class ViewHolderFactory {

    /**
     * No case in createViewHolder matches 0, so this code reaches the default branch and gets the
     * empty placeholder holder.
     */
    public static final int VIEW_TYPE_UNKNOWN = 0;

    /**
     * Page-level codes 1 to 3 map to plain, linked and text-linked page holders. Every constant
     * here must stay distinct, because two case labels with the same constant value in one switch
     * do not compile.
     */
    public static final int VIEW_TYPE_PAGE = 1;
    public static final int VIEW_TYPE_LINKED_PAGE = 2;
    public static final int VIEW_TYPE_TEXT_LINKED_PAGE = 3;

    /**
     * Section codes 20 to 22. Numbers between the bands, such as 4 or 25, have no constant and end
     * in the empty placeholder.
     */
    public static final int VIEW_TYPE_DEFAULT_SECTION = 20;
    public static final int VIEW_TYPE_ELEVATED_SECTION = 21;
    public static final int VIEW_TYPE_COMPACT_SECTION = 22;

    /**
     * Group codes: 30 builds the group container holder and 31 builds the holder for one iteration
     * of a group.
     */
    public static final int VIEW_TYPE_GROUP = 30;
    public static final int VIEW_TYPE_GROUP_ITERATION = 31;

    /**
     * Input question codes from 100 upward. The integer variants 102 to 104 differ only in the
     * holder they select: up-down, up-down with stepper, or slider.
     */
    public static final int VIEW_TYPE_QUESTION_TEXT_INPUT = 100;
    public static final int VIEW_TYPE_QUESTION_NUMERIC_INPUT = 101;
    public static final int VIEW_TYPE_QUESTION_INTEGER_UP_DOWN = 102;
    public static final int VIEW_TYPE_QUESTION_INTEGER_UP_DOWN_STEPPER = 103;
    public static final int VIEW_TYPE_QUESTION_INTEGER_SLIDER = 104;

    /**
     * Boolean-style questions: 110 builds the switch holder and 111 the single checkbox holder.
     */
    public static final int VIEW_TYPE_QUESTION_SWITCH = 110;
    public static final int VIEW_TYPE_QUESTION_CHECK_BOX = 111;

    public static final int VIEW_TYPE_QUESTION_DATE_SELECTOR = 120;
    public static final int VIEW_TYPE_QUESTION_DATE_TIME_SELECTOR = 121;
    public static final int VIEW_TYPE_QUESTION_TIME_SELECTOR = 122;

    /**
     * Attachment codes 130 to 134 are not ordered by kind. 130 and 133 pick the multiple and
     * single previewing holders, 132 and 134 the flat multiple and single holders, and 131 returns
     * null.
     */
    public static final int VIEW_TYPE_QUESTION_DMS_ATTACHMENT_GENERIC_MULTIPLE = 130;
    public static final int VIEW_TYPE_QUESTION_ATTACHMENT_GENERIC          = 131;
    public static final int VIEW_TYPE_QUESTION_DMS_ATTACHMENT_NO_PREVIEW_MULTIPLE = 132;
    public static final int VIEW_TYPE_QUESTION_DMS_ATTACHMENT_GENERIC_SINGLE = 133;
    public static final int VIEW_TYPE_QUESTION_DMS_ATTACHMENT_NO_PREVIEW_SINGLE = 134;

    /**
     * Only 141 is defined in the 140 band, so 140 and 142 upward fall back to the empty
     * placeholder.
     */
    public static final int VIEW_TYPE_QUESTION_QRCODE = 141;

    public static final int VIEW_TYPE_QUESTION_SEARCH_VALUES = 150;
    public static final int VIEW_TYPE_QUESTION_SEARCH_MULTI_VALUES = 151;
    public static final int VIEW_TYPE_QUESTION_COMBO_VALUES = 152;
    /**
     * The checkbox selector code builds the multi-value selector holder, and the radio-button code
     * on the next line builds the single-value selector holder.
     */
    public static final int VIEW_TYPE_QUESTION_CHECKBOXES_SELECTOR = 153;
    public static final int VIEW_TYPE_QUESTION_RADIO_BUTTONS_SELECTOR = 154;

    /**
     * Signature and location capture questions use 180 and 181. Codes 160 to 179 are unassigned.
     */
    public static final int VIEW_TYPE_QUESTION_SIGNATURE = 180;
    public static final int VIEW_TYPE_QUESTION_LOCATION = 181;

    /**
     * Static content codes for text, image and map holders. These codes are separate from the
     * input question codes.
     */
    public static final int VIEW_TYPE_STATIC_QUESTION_TEXT = 200;
    public static final int VIEW_TYPE_STATIC_QUESTION_IMAGE = 201;
    public static final int VIEW_TYPE_STATIC_QUESTION_MAP = 202;

    /**
     * Each case delegates to a holder class's own factory with the same context and parent, so the
     * inflation details live in that class. Example: itemType 121 matches
     * VIEW_TYPE_QUESTION_DATE_TIME_SELECTOR and returns DateTimeQuestionViewHolder's result.
     * itemType 140 matches no case, breaks out of the switch and gets an EmptyViewHolder. The
     * result can be null only for 131.
     */
    public static DynamicItemViewHolder createViewHolder(Context context, ViewGroup parent, int itemType) {
        switch (itemType) {
            case VIEW_TYPE_PAGE:
                return PageItemViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_LINKED_PAGE:
                return LinkedPageItemViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_TEXT_LINKED_PAGE:
                return LinkedPageTextItemViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_DEFAULT_SECTION:
                return SectionItemViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_ELEVATED_SECTION:
                return ElevatedSectionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_COMPACT_SECTION:
                return CompactSectionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_GROUP:
                return GroupViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_GROUP_ITERATION:
                return GroupIterationViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_TEXT_INPUT:
                return TextQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_NUMERIC_INPUT:
                return NumericQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_INTEGER_UP_DOWN:
                return NumberUpDownQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_INTEGER_UP_DOWN_STEPPER:
                return NumberUpDownStepperQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_INTEGER_SLIDER:
                return NumberSliderQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_SWITCH:
                return SwitchQuestionVIewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_CHECK_BOX:
                return CheckboxQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_DATE_SELECTOR:
                return DateQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_DATE_TIME_SELECTOR:
                return DateTimeQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_TIME_SELECTOR:
                return TimeQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_DMS_ATTACHMENT_GENERIC_MULTIPLE:
                return DmsAttachmentsMultipleQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_DMS_ATTACHMENT_GENERIC_SINGLE:
                return DmsAttachmentsSingleQuestionViewHolder.createViewHolder(context, parent);
            // This case returns null directly, so it bypasses the empty placeholder that other
            // unmatched codes receive after the switch.
            case VIEW_TYPE_QUESTION_ATTACHMENT_GENERIC:
                // Generic attachments have no view holder
                return null;
            case VIEW_TYPE_QUESTION_DMS_ATTACHMENT_NO_PREVIEW_MULTIPLE:
                return DmsAttachmentsFlatMultipleQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_DMS_ATTACHMENT_NO_PREVIEW_SINGLE:
                return DmsAttachmentsFlatSingleQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_QRCODE:
                return QRCodeQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_SEARCH_VALUES:
                return SearchValueQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_SEARCH_MULTI_VALUES:
                return SearchMultiValuesQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_COMBO_VALUES:
                return ComboValueQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_CHECKBOXES_SELECTOR:
                return SelectorMultiValuesQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_RADIO_BUTTONS_SELECTOR:
                return SelectorValueQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_SIGNATURE:
                return SignatureQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_QUESTION_LOCATION:
                return LocationQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_STATIC_QUESTION_TEXT:
                return StaticTextQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_STATIC_QUESTION_IMAGE:
                return StaticImageQuestionViewHolder.createViewHolder(context, parent);
            case VIEW_TYPE_STATIC_QUESTION_MAP:
                return StaticMapQuestionViewHolder.createViewHolder(context, parent);
            // Breaking out instead of returning here sends every unmatched code to the single
            // fallback after the switch.
            default:
                break;
        }
        // Reached only from the default branch, because every other case returns. Any unknown or
        // unassigned code, including 0 and negative values, still gets a non-null holder.
        return EmptyViewHolder.create(context, parent);
    }

    /**
     * Placeholder holder that satisfies the DynamicItemViewHolder contract with empty bind
     * methods. An adapter can therefore bind any node to it without checking its type. It is
     * private, so instances come only from create through the factory's fallback.
     */
    private static class EmptyViewHolder extends DynamicItemViewHolder {
        protected EmptyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Builds the placeholder from the empty-holder layout using the given context.
         */
        static EmptyViewHolder create(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false sizes the view with the parent's layout
            // parameters but leaves it detached. RecyclerView adds item views to the parent
            // itself.
            View view = inflater.inflate(R.layout.forms_layout_empty_holder, parent, false);
            return new EmptyViewHolder(view);
        }

        /**
         * Ignores the node's attributes and the shared view pool, so binding never changes the
         * placeholder's view.
         */
        @Override
        public void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool) {

        }

        /**
         * Node state changes are not shown, because the placeholder layout has nothing to update.
         */
        @Override
        public void bindItemNodeState(DynamicObjectTreeNode itemNode) {

        }

        /**
         * The enabled status is ignored, so enabling or disabling the node leaves the placeholder
         * unchanged.
         */
        @Override
        public void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode) {

        }
    }


}
