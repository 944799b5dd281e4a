package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * A list of persons (subject and employee data).
 */
public interface IHRPersonInfoList {

    /**
     * Persons in the order whose idents getEmpIdents returns, one per entry.
     */
    List<IHRPersonInfo> getList();

    /**
     * @return the employee idents of the persons, in list order
     */
    List<IHREmpIdent> getEmpIdents();
}
