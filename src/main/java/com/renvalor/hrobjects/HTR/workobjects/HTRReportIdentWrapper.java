package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The key of an expense report (company, year, report number) as the downloads ask for it.
 */
public class HTRReportIdentWrapper {

    private final HrHtrData.HTRReportIdent ident;

    public HTRReportIdentWrapper(HrHtrData.HTRReportIdent ident) {
        this.ident = ident;
    }

    /**
     * A null company id becomes empty.
     */
    public static HTRReportIdentWrapper createIdent(String companyId, int year, int reportNr) {
        // A protobuf builder rejects null for a string field with a NullPointerException, so a
        // null company id is stored as an empty string instead.
        return new HTRReportIdentWrapper(HrHtrData.HTRReportIdent.newBuilder()
                .setCompanyId(companyId == null ? "" : companyId)
                .setYear(year)
                .setReportNr(reportNr)
                .build());
    }

    public HrHtrData.HTRReportIdent getIdent() {
        return ident;
    }
}
