package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.dblib.DbDao;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelAdditionalDataUI;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HRContractualTreatmentHTR;
import com.renvalor.hrobjects.dao.HTRReportTravelHeadDAO;

/**
 * The head of a travel of an expense report, with its contractual treatment.
 */
public class HTRReportTravelHead extends HTRReportTravelHeadDAO
        implements IHTRReportTravelAdditionalDataUI, IHTRReportTravelAdditionalDataUI.IHTRReportTravelAdditionalData
{
    @Override
    protected DbDao factoryNew()
    {
        // Rows read through this DAO are built as HTRReportTravelHead, so they keep the methods of
        // this class.
        return new HTRReportTravelHead();
    }

    /** The travel's contractual treatment, with its description when stored. */
    public IHRContractualTreatmentHTR getContractualTreatment()
    {
        HRContractualTreatmentHTR treatment = new HRContractualTreatmentHTR();
        treatment.setCompanyId(contractual_treatment_company_id);
        treatment.setTreatmentId(contractual_treatment_id);
        // The lookup result is ignored: when the row is not on the device, the treatment carries
        // only the two keys set above.
        treatment.getByPrimaryKey(new errorInfo());
        return treatment;
    }

    /**
     * The data of the travel beyond its route.
     */
    @Override
    public HTRReportTravelHead getAdditionalData()
    {
        return this;
    }

    /** Reads a travel of a report as the server sent it. */
    public void fromProto(HrWsHtrGetDataExpense.HTRReportTravelRecord rec)
    {
        super.fromProto(rec);
        row_uid = rec.getRowUid().trim();
        // The CRC arrives as hex text and is trimmed before it is parsed.
        server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
        report_company_id = rec.getReport().getCompanyId().trim();
        report_year = rec.getReport().getYear();
        report_nr = rec.getReport().getReportNr();
        report_travel_nr = rec.getReportTravelNr();
        // When the record has no travel, getTravel() returns the default message, so the travel
        // ids below are empty and the numbers 0.
        has_travel = rec.hasTravel();
        travel_employee_company_id = rec.getTravel().getEmployee().getCompanyId().trim();
        travel_employee_id = rec.getTravel().getEmployee().getEmployeeId().trim();
        travel_year = rec.getTravel().getYear();
        travel_travel_nr = rec.getTravel().getTravelNr();
        // The record carries only the treatment id; the treatment's company is always the report's
        // company.
        contractual_treatment_company_id = report_company_id;
        contractual_treatment_id = rec.getContractualTreatmentId().trim();
        notes = rec.getNotes().trim();
        is_range_auto_fill = rec.getIsRangeAutoFill();
    }

    @Override
    public boolean hasRangeAutoFill()
    {
        return is_range_auto_fill;
    }

    /** The company's description of travels with range auto fill; "-" when its settings are not on the device. */
    @Override
    public String getRangeAutoFillDescription()
    {
        HRCompanyConfigHTR company_config = new HRCompanyConfigHTR();
        company_config.emptyValues();
        company_config.setCompanyId(report_company_id);
        return company_config.getByPrimaryKey(new errorInfo()) ? company_config.getCustomDescriptionTravelWithRangeAutoFill() : "-";
    }
}
