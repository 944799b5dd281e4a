package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrobjects.dao.HTRReportTravelHeadDAO;

/**
 * The head of a travel of an expense report, with its contractual treatment.
 */
public class HTRReportTravelHead extends HTRReportTravelHeadDAO
{
    protected IHRContractualTreatmentHTR contractual_treatment;

    @Override
    protected DbDao factoryNew()
    {
        return new HTRReportTravelHead();
    }

    public IHRContractualTreatmentHTR getContractualTreatment()
    {
        return contractual_treatment;
    }

    /**
     * The data of the travel beyond its route.
     */
    public HTRReportTravelHead getAdditionalData()
    {
        return this;
    }

    public boolean hasRangeAutoFill()
    {
        return is_range_auto_fill;
    }
}
