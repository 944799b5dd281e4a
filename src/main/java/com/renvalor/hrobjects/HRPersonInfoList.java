/*
 * Wraps a list of person infos and derives the employee idents of those persons.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPersonInfoList;

import java.util.ArrayList;
import java.util.List;

public class HRPersonInfoList implements IHRPersonInfoList {

    private final List<IHRPersonInfo> list = new ArrayList<>();

    public HRPersonInfoList() {
    }

    /**
     * Copies the given persons into its own list; a null argument leaves it empty.
     */
    public HRPersonInfoList(List<IHRPersonInfo> persons) {
        if (persons != null)
            list.addAll(persons);
    }

    @Override
    public List<IHRPersonInfo> getList() {
        // The live list is returned, so changes made by the caller show here.
        return list;
    }

    @Override
    public List<IHREmpIdent> getEmpIdents() {
        // A new list on each call, with one ident per person in list order.
        List<IHREmpIdent> result = new ArrayList<>();
        for (IHRPersonInfo person : list)
            result.add(person.getEmpInfo().getEmpIdent());
        return result;
    }
}
