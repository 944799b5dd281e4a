/*
 * Copies each wrapper's proto key in argument order; with no arguments the list is empty.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * The travels a download is limited to.
 */
public class HTRTravelIdentList {

    private final List<HrHtrData.HTRTravelIdent> idents = new ArrayList<>();

    public HTRTravelIdentList(HTRTravelIdentWrapper... idents) {
        for (HTRTravelIdentWrapper ident : idents)
            this.idents.add(ident.getIdent());
    }

    public boolean isEmpty() {
        return idents.isEmpty();
    }

    public List<HrHtrData.HTRTravelIdent> getProtoArray() {
        // Returns the internal list itself, so a caller's changes alter this object.
        return idents;
    }
}
