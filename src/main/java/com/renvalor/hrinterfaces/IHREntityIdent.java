/*
 * Contract for an HR entity identified by a code and a description, which must also be filterable,
 * parcelable, JSON round-trippable, diffable in adapters and selectable by identity. Callers set
 * code and description, pick a display format for the getters, and check isEmpty.
 */
package com.renvalor.hrinterfaces;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;

/**
 * L'oggetto è serializzabile con JSON
 */
public interface IHREntityIdent extends IFilterableItem, Parcelable, JSONSerializable, JSONDeserializable, IDiffUtilsTarget<IHREntityIdent>, IIdentitySelectableItem {

    public static final String EMPTY_CODE = "";

    /**
     * Imposta il format per le get
     *
     * @param format format di visualizzazione
     */
    void setFormat(IHRTimesheet.EntityViewFormat format);

    void setCode(String _code);

    void setDescription(String _description);

    String getDescription();

    String getCode();

    boolean isEmpty();

}
