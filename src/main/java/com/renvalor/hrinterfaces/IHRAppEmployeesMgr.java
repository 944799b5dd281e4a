package com.renvalor.hrinterfaces;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IHRAppEmployeesMgr {

    /**
     * Tipo di gestione del FILTRO dei dati nel modulo
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            FILTER_BEHAVIOUR_NONE,           // NESSUN FILTRO SUI DATI
            FILTER_BEHAVIOUR_ALL_EMPLOYEES,  // Tutto il personale
            FILTER_BEHAVIOUR_SELECTED_EMPLOYEES_LIST,
            FILTER_BEHAVIOUR_SELECTED_SINGLE_EMPLOYEE
    })
    @interface FilterBehaviour{};
    /**
     * The values 0 to 3 are the only ones allowed by FilterBehaviour; any new mode must be added
     * to the IntDef as well.
     */
    int FILTER_BEHAVIOUR_NONE                    = 0x00;
    int FILTER_BEHAVIOUR_ALL_EMPLOYEES           = 0x01;
    int FILTER_BEHAVIOUR_SELECTED_EMPLOYEES_LIST = 0x02;
    int FILTER_BEHAVIOUR_SELECTED_SINGLE_EMPLOYEE= 0x03;

}
