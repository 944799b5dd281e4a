/*
 * Contract for a selectable group of document managers, linked to a report and a travel, that also
 * states why it can be linked. Managers are added new, added from a template, deleted, replaced,
 * attached and detached, each add, delete, attach or detach action being paired with a can-check.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.error.errorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IHTRDocumentManagerContainer extends ISelectableItem {
    /**
     * A source-retained IntDef that lets lint check ints annotated with Type against the three
     * constants below; flag = true also accepts combined values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {NO_REASON, NO_CONTRACT_TREATMENT, NO_GEOGROUP},
            flag = true)
    @interface Type {
    }

    // --------------------------
    // Linkable Type
    // --------------------------
    int NO_REASON = 1;
    int NO_CONTRACT_TREATMENT = 2;
    int NO_GEOGROUP = 3;

    // --------------------------
    // Linkable Type
    // --------------------------
    void setLinkableType(@Type int linkableType);

    /**
     * Returns a list of Type values, while setLinkableType takes one value per call.
     */
    @Type
    List<Integer> getLinkableType();

    String getLinkableText();

    String getLinkableShortText(Context context);

    String getReportTitle(Context context);

    String getTravelTitle(Context context);

    /**
     * The wildcard list is read-only for callers; changes go through the add, delete, attach and
     * detach methods below.
     */
    List<? extends IHTRDocumentManagerBO> getDocumentManagers();

    boolean canAddDocumentManager();

    IHTRDocumentManagerBO doAddDocumentManager(errorInfo error);

    /**
     * Creates a manager from an existing one and returns it, reporting failures through the
     * errorInfo.
     */
    IHTRDocumentManagerBO doAddDocumentManagerFromTemplate(IHTRDocumentManagerBO fromDocumentManager, errorInfo error);

    boolean canDeleteDocumentManager(IHTRDocumentManagerBO documentManager);

    /**
     * Returns a success flag and also fills the errorInfo, so callers can check either.
     */
    boolean doDeleteDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo error);

    void replaceDocumentManager(IHTRDocumentManagerBO documentManager);

    boolean canAttachDocumentManager(IHTRDocumentManagerBO documentManager);

    /**
     * Attach and detach both return a manager, which may differ from the argument, so callers
     * should keep the returned instance.
     */
    IHTRDocumentManagerBO doAttachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo error);

    boolean canDetachDocumentManager(IHTRDocumentManagerBO documentManager);
    IHTRDocumentManagerBO doDetachDocumentManager(IHTRDocumentManagerBO documentManager, errorInfo error);
}
