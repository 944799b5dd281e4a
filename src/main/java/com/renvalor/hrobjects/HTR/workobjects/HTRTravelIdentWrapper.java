package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * The key of a travel (employee, year, travel number) as the downloads ask for it.
 */
public class HTRTravelIdentWrapper {

    private final HrHtrData.HTRTravelIdent ident;

    public HTRTravelIdentWrapper(HrHtrData.HTRTravelIdent ident) {
        this.ident = ident;
    }

    /**
     * Null company or employee ids become empty.
     */
    public static HTRTravelIdentWrapper createIdent(String companyId, String employeeId, int year, int travelNr) {
        // Protobuf builder setters throw NullPointerException on null, so null ids are sent as
        // empty strings.
        return new HTRTravelIdentWrapper(HrHtrData.HTRTravelIdent.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder()
                        .setCompanyId(companyId == null ? "" : companyId)
                        .setEmployeeId(employeeId == null ? "" : employeeId))
                .setYear(year)
                .setTravelNr(travelNr)
                .build());
    }

    public HrHtrData.HTRTravelIdent getIdent() {
        return ident;
    }
}
