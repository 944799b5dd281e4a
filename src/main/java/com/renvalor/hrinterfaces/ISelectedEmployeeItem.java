package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterable;

/**
 * Rappresenta un dipendente selezionabile, con le didascalie per la sua visualizzazione
 */
public interface ISelectedEmployeeItem extends IFilterable {

    /**
     * Items are compared with equals, so implementations must keep hashCode consistent with it.
     */
    boolean equals(Object obj);
    int hashCode();

    /**
     * @return identificativo del dipendente
     */
    IHREmpIdent getEmpIdent();

    /**
     * @return informazioni sulla persona selezionata
     */
    IHRPersonInfo getPersonInfo();

    /**
     * Caption texts are built with a Context, for example to read localized strings.
     */
    String getSelectedEmployeeItemSelectionTitle(Context ctx);
    
    String getSelectedEmployeeItemSelectionSubtitle(Context ctx);

    String getSelectedEmployeeItemApproverEmployeeCaption(Context ctx);

    String getSelectedEmployeeItemApproverCompanyCaption(Context ctx);

    String getSelectedEmployeeItemUserCaption(Context ctx);
}
