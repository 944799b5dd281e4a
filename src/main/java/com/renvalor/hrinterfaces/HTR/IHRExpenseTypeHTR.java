package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseTypeIdentWrapper;

/**
 * An expense type of a company, as the pick lists show it.
 */
public interface IHRExpenseTypeHTR extends IFilterableItem, IIdentitySelectableItem, IDiffUtilsTarget<IHRExpenseTypeHTR> {

    /**
     * Two expense types with the same company and type have equal idents.
     */
    IHTRExpenseTypeIdentWrapper getIdent();
}
