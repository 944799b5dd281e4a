/*
 * Collects the protobuf idents of the given wrappers, in argument order, into a list that callers
 * test for emptiness and pass on as is; with no arguments it stays empty.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

/**
 * The expense reports a download is limited to.
 */
public class HTRReportIdentList {

    private final List<HrHtrData.HTRReportIdent> idents = new ArrayList<>();

    public HTRReportIdentList(HTRReportIdentWrapper... idents) {
        for (HTRReportIdentWrapper ident : idents)
            this.idents.add(ident.getIdent());
    }

    public boolean isEmpty() {
        return idents.isEmpty();
    }

    public List<HrHtrData.HTRReportIdent> getProtoArray() {
        // Returns the internal list itself, so a caller's changes alter this object.
        return idents;
    }
}
