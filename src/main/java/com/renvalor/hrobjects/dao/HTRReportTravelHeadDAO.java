/*
 * Maps one row of the htr_report_travel_head table, keyed by company id, report year, report
 * number and report travel number, onto protected fields and back. The static column list, the SQL
 * strings, the bind methods and getDbValues all list the columns in one shared order, so a row
 * read by getDbValues and a statement filled by bindAllColumns line up position for position.
 * Binds of the key alone serve the select, delete and existence statements, while
 * bindForFullUpdate puts the key last to match the WHERE clause of the update. Four columns,
 * row_uid, local_modified, server_crc and sync_stamp, are not declared here and go through
 * inherited fields.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

import java.util.Arrays;

public abstract class HTRReportTravelHeadDAO extends HRBidirectionalQueuableDaoUID
{
    /**
     * The first four fields form the composite key, and every WHERE clause, both key bind methods,
     * equals and toString use them in this order.
     */
    protected String report_company_id;
    protected int report_year;
    protected int report_nr;
    protected int report_travel_nr;
    protected boolean has_travel;
    protected String travel_employee_company_id;
    protected String travel_employee_id;
    protected int travel_year;
    protected int travel_travel_nr;
    protected String contractual_treatment_company_id;
    protected String contractual_treatment_id;
    protected String notes;
    protected int depart_location_value;
    protected int arrival_location_value;
    protected boolean is_custom_toggle;
    protected boolean is_part_day_depart;
    protected boolean has_automatic_refund;
    protected String custom_item_route_company_id;
    protected String custom_item_route_id;
    protected boolean is_range_auto_fill;
   
    /**
     * Instance forms delegate to the static ones, so the same SQL text can be built without an
     * object.
     */
    public int getFieldCount() { return getFieldCountSTATIC(); }
    public String getTableName() { return getTableNameSTATIC(); }
    public String getSelectString() { return getSelectStringSTATIC(); }
    
    /**
     * Lists all 24 columns in table order; a non-null alias prefixes each name, so alias "t" gives
     * "t.report_company_id, t.report_year, ..." while null gives bare names. The text ends in a
     * space so a clause can be appended directly.
     */
    public static String getColumnsStringSTATIC(String alias)
    {
        	return String.format("%1$sreport_company_id, %1$sreport_year, %1$sreport_nr, %1$sreport_travel_nr, %1$srow_uid, %1$shas_travel, %1$stravel_employee_company_id, %1$stravel_employee_id, %1$stravel_year, %1$stravel_travel_nr, %1$scontractual_treatment_company_id, %1$scontractual_treatment_id, %1$snotes, %1$sdepart_location_value, %1$sarrival_location_value, %1$sis_custom_toggle, %1$sis_part_day_depart, %1$shas_automatic_refund, %1$scustom_item_route_company_id, %1$scustom_item_route_id, %1$sis_range_auto_fill, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ",alias!=null?alias+".":"");
    }
    
    public static String getSelectStringSTATIC() 
    {
        // Uses the unaliased list, so columns come back in the order getDbValues reads them.
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    // HTRReportTravelHead.ReportCompanyId
    public String getReportCompanyId() { return report_company_id; }
    public void setReportCompanyId(String value) { this.report_company_id = value; } 

    // HTRReportTravelHead.ReportYear
    public int getReportYear() { return report_year; }
    public void setReportYear(int value) { this.report_year = value; } 

    // HTRReportTravelHead.ReportNr
    public int getReportNr() { return report_nr; }
    public void setReportNr(int value) { this.report_nr = value; } 

    // HTRReportTravelHead.ReportTravelNr
    public int getReportTravelNr() { return report_travel_nr; }
    public void setReportTravelNr(int value) { this.report_travel_nr = value; } 

    // HTRReportTravelHead.HasTravel
    public boolean getHasTravel() { return has_travel; }
    public void setHasTravel(boolean value) { this.has_travel = value; } 

    // HTRReportTravelHead.TravelEmployeeCompanyId
    public String getTravelEmployeeCompanyId() { return travel_employee_company_id; }
    public void setTravelEmployeeCompanyId(String value) { this.travel_employee_company_id = value; } 

    // HTRReportTravelHead.TravelEmployeeId
    public String getTravelEmployeeId() { return travel_employee_id; }
    public void setTravelEmployeeId(String value) { this.travel_employee_id = value; } 

    // HTRReportTravelHead.TravelYear
    public int getTravelYear() { return travel_year; }
    public void setTravelYear(int value) { this.travel_year = value; } 

    // HTRReportTravelHead.TravelTravelNr
    public int getTravelTravelNr() { return travel_travel_nr; }
    public void setTravelTravelNr(int value) { this.travel_travel_nr = value; } 

    // HTRReportTravelHead.ContractualTreatmentCompanyId
    public String getContractualTreatmentCompanyId() { return contractual_treatment_company_id; }
    public void setContractualTreatmentCompanyId(String value) { this.contractual_treatment_company_id = value; } 

    // HTRReportTravelHead.ContractualTreatmentId
    public String getContractualTreatmentId() { return contractual_treatment_id; }
    public void setContractualTreatmentId(String value) { this.contractual_treatment_id = value; } 

    // HTRReportTravelHead.Notes
    public String getNotes() { return notes; }
    public void setNotes(String value) { this.notes = value; } 

    // HTRReportTravelHead.DepartLocationValue
    public int getDepartLocationValue() { return depart_location_value; }
    public void setDepartLocationValue(int value) { this.depart_location_value = value; } 

    // HTRReportTravelHead.ArrivalLocationValue
    public int getArrivalLocationValue() { return arrival_location_value; }
    public void setArrivalLocationValue(int value) { this.arrival_location_value = value; } 

    // HTRReportTravelHead.IsCustomToggle
    public boolean getIsCustomToggle() { return is_custom_toggle; }
    public void setIsCustomToggle(boolean value) { this.is_custom_toggle = value; } 

    // HTRReportTravelHead.IsPartDayDepart
    public boolean getIsPartDayDepart() { return is_part_day_depart; }
    public void setIsPartDayDepart(boolean value) { this.is_part_day_depart = value; } 

    // HTRReportTravelHead.HasAutomaticRefund
    public boolean getHasAutomaticRefund() { return has_automatic_refund; }
    public void setHasAutomaticRefund(boolean value) { this.has_automatic_refund = value; } 

    // HTRReportTravelHead.CustomItemRouteCompanyId
    public String getCustomItemRouteCompanyId() { return custom_item_route_company_id; }
    public void setCustomItemRouteCompanyId(String value) { this.custom_item_route_company_id = value; } 

    // HTRReportTravelHead.CustomItemRouteId
    public String getCustomItemRouteId() { return custom_item_route_id; }
    public void setCustomItemRouteId(String value) { this.custom_item_route_id = value; } 

    // HTRReportTravelHead.IsRangeAutoFill
    public boolean getIsRangeAutoFill() { return is_range_auto_fill; }
    public void setIsRangeAutoFill(boolean value) { this.is_range_auto_fill = value; } 
    
    /**
     * Binds the 24 columns at one-based positions 1 to 24 in the order of the insert and replace
     * strings. Adding a column means renumbering every later position here, in getDbValues and in
     * the SQL strings together.
     */
    @Override
    protected boolean bindAllColumns(DbStatement statement, errorInfo err)
    {
        statement
            .bind(report_company_id, 1,err)
            .bind(report_year, 2,err)
            .bind(report_nr, 3,err)
            .bind(report_travel_nr, 4,err)
            .bind(row_uid, 5,err)
            .bind(has_travel, 6,err)
            .bind(travel_employee_company_id, 7,err)
            .bind(travel_employee_id, 8,err)
            .bind(travel_year, 9,err)
            .bind(travel_travel_nr, 10,err)
            .bind(contractual_treatment_company_id, 11,err)
            .bind(contractual_treatment_id, 12,err)
            .bind(notes, 13,err)
            .bind(depart_location_value, 14,err)
            .bind(arrival_location_value, 15,err)
            .bind(is_custom_toggle, 16,err)
            .bind(is_part_day_depart, 17,err)
            .bind(has_automatic_refund, 18,err)
            .bind(custom_item_route_company_id, 19,err)
            .bind(custom_item_route_id, 20,err)
            .bind(is_range_auto_fill, 21,err)
            .bind(local_modified, 22,err)
            .bind(server_crc, 23,err)
            .bind(sync_stamp, 24,err);
        return true;
    }
    
    /**
     * Binds only the four key parts at positions 1 to 4, matching the placeholders of the delete
     * and existence strings.
     */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err)
    {
        statement
            .bind(report_company_id, 1,err)
            .bind(report_year, 2,err)
            .bind(report_nr, 3,err)
            .bind(report_travel_nr, 4,err);
        return true;
    }

    /**
     * Binds the 20 non-key columns first and the key at 21 to 24, because the update string lists
     * its SET columns before its WHERE clause. Binding the key first would write key values into
     * row_uid and the columns after it.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement statement, errorInfo err)
    {
        statement
            .bind(row_uid, 1,err)
            .bind(has_travel, 2,err)
            .bind(travel_employee_company_id, 3,err)
            .bind(travel_employee_id, 4,err)
            .bind(travel_year, 5,err)
            .bind(travel_travel_nr, 6,err)
            .bind(contractual_treatment_company_id, 7,err)
            .bind(contractual_treatment_id, 8,err)
            .bind(notes, 9,err)
            .bind(depart_location_value, 10,err)
            .bind(arrival_location_value, 11,err)
            .bind(is_custom_toggle, 12,err)
            .bind(is_part_day_depart, 13,err)
            .bind(has_automatic_refund, 14,err)
            .bind(custom_item_route_company_id, 15,err)
            .bind(custom_item_route_id, 16,err)
            .bind(is_range_auto_fill, 17,err)
            .bind(local_modified, 18,err)
            .bind(server_crc, 19,err)
            .bind(sync_stamp, 20,err)
            .bind(report_company_id, 21,err)
            .bind(report_year, 22,err)
            .bind(report_nr, 23,err)
            .bind(report_travel_nr, 24,err);
        return true;
    }

    /**
     * Same key order as bindStatementByPrimaryKey, but DbBaseQuery parameters are indexed from 0
     * here rather than from 1.
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {  
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        query.setParameter(report_travel_nr, 3);
        return true;
    }

    /**
     * Binds only company id, year and report number, the three placeholders of
     * getFullIteratorString, so the iterator yields every travel row of one report whatever its
     * report_travel_nr.
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(report_company_id, 0);
        query.setParameter(report_year, 1);
        query.setParameter(report_nr, 2);
        return true;
    }
    
    /**
     * Reads one row whose columns start at offset, in the order of getColumnsStringSTATIC; with
     * offset 5, report_company_id comes from column 5 and sync_stamp from column 28. Each current
     * field value is passed so the typed getValue overload matching that field is chosen. String
     * columns are trimmed, so padded text comes back without surrounding blanks.
     */
    public void getDbValues(DbBaseQuery query, int offset)
    {        
        this.report_company_id = query.getValue(offset,report_company_id).trim(); ;
        this.report_year = query.getValue(offset+1,report_year); ;
        this.report_nr = query.getValue(offset+2,report_nr); ;
        this.report_travel_nr = query.getValue(offset+3,report_travel_nr); ;

        // Index 4 is the inherited row_uid, sitting between the key and the data columns just as
        // in the column list.
        this.row_uid = query.getValue(offset+4,row_uid).trim(); ;
        this.has_travel = query.getValue(offset+5,has_travel); ;
        this.travel_employee_company_id = query.getValue(offset+6,travel_employee_company_id).trim(); ;
        this.travel_employee_id = query.getValue(offset+7,travel_employee_id).trim(); ;
        this.travel_year = query.getValue(offset+8,travel_year); ;
        this.travel_travel_nr = query.getValue(offset+9,travel_travel_nr); ;
        this.contractual_treatment_company_id = query.getValue(offset+10,contractual_treatment_company_id).trim(); ;
        this.contractual_treatment_id = query.getValue(offset+11,contractual_treatment_id).trim(); ;
        this.notes = query.getValue(offset+12,notes).trim(); ;
        this.depart_location_value = query.getValue(offset+13,depart_location_value); ;
        this.arrival_location_value = query.getValue(offset+14,arrival_location_value); ;
        this.is_custom_toggle = query.getValue(offset+15,is_custom_toggle); ;
        this.is_part_day_depart = query.getValue(offset+16,is_part_day_depart); ;
        this.has_automatic_refund = query.getValue(offset+17,has_automatic_refund); ;
        this.custom_item_route_company_id = query.getValue(offset+18,custom_item_route_company_id).trim(); ;
        this.custom_item_route_id = query.getValue(offset+19,custom_item_route_id).trim(); ;
        this.is_range_auto_fill = query.getValue(offset+20,is_range_auto_fill); ;
        // The last three positions fill inherited fields.
        this.local_modified = query.getValue(offset+21,local_modified); ;
        this.server_crc = query.getValue(offset+22,server_crc); ;
        this.sync_stamp = query.getValue(offset+23,sync_stamp); ;
    }
    
    @Override
    public void getDbValues(DbBaseQuery query) 
    {
           // Reads from column 0, for queries whose select list starts with this table's columns.
           getDbValues(query,0);
    }
    
    /**
     * After the base reset, sets the 16 data fields to empty strings, zero and false. The four key
     * fields are left as they were, so an emptied object still names the same row.
     */
    @Override
    public void emptyValues()
    {
        super.emptyValues();
        
        this.has_travel = false; ;
        this.travel_employee_company_id = ""; ;
        this.travel_employee_id = ""; ;
        this.travel_year = 0; ;
        this.travel_travel_nr = 0; ;
        this.contractual_treatment_company_id = ""; ;
        this.contractual_treatment_id = ""; ;
        this.notes = ""; ;
        this.depart_location_value = 0; ;
        this.arrival_location_value = 0; ;
        this.is_custom_toggle = false; ;
        this.is_part_day_depart = false; ;
        this.has_automatic_refund = false; ;
        this.custom_item_route_company_id = ""; ;
        this.custom_item_route_id = ""; ;
        this.is_range_auto_fill = false; ;
    }
    
	/**
	 * Joins the key parts with "/", so company "A1", year 10, report 3 and travel 1 give
	 * "A1/10/3/1".
	 */
	public String toString()
    { 
		return StringUtilities.join("/", Arrays.asList(new String[]{report_company_id, String.valueOf(report_year), String.valueOf(report_nr), String.valueOf(report_travel_nr) }));   
    }

    /**
     * Hashes the key string from toString, so objects equal by key also hash alike.
     */
    @Override
    public int hashCode() 
    {
        return toString().hashCode();
    }

    /**
     * Equality needs all four key parts to match, with the company id compared through
     * StringUtilities.Equal; data fields are ignored, and instances of different subclasses can be
     * equal.
     */
    @Override
    public boolean equals(Object o) 
    {
        if (o instanceof HTRReportTravelHeadDAO)
        {
            HTRReportTravelHeadDAO obj=(HTRReportTravelHeadDAO)o;
            return (StringUtilities.Equal(obj.report_company_id, this.report_company_id) && obj.report_year == this.report_year && obj.report_nr == this.report_nr && obj.report_travel_nr == this.report_travel_nr);
        }
        return false;
    }

    /**
     * Must match the 24 columns in getColumnsStringSTATIC and the positions bound in
     * bindAllColumns.
     */
    public static int getFieldCountSTATIC(){ return 24; }
    public static String getTableNameSTATIC(){ return "htr_report_travel_head"; }
    public void cloneValues(DbBidirectionalDao destObj){  }
    
    /**
     * The four placeholders take the order of bindStatementByPrimaryKey.
     */
    protected String getDeleteString()
    { 
        return "delete from htr_report_travel_head where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ?";
    }
   
    /**
     * Only asks whether a row with this key exists; limit 1 ends the inner select at the first
     * match.
     */
    protected String getExistenceQueryString()
    { 
        return "select exists(select 1 from htr_report_travel_head where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ? limit 1)";
    }
    
    /**
     * Same column list as getColumnsStringSTATIC, filtered on the first three key parts only.
     */
    protected String getFullIteratorString()
    { 
        return "select report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, depart_location_value, arrival_location_value, is_custom_toggle, is_part_day_depart, has_automatic_refund, custom_item_route_company_id, custom_item_route_id, is_range_auto_fill, local_modified, server_crc, sync_stamp from htr_report_travel_head WHERE report_company_id = ? AND report_year = ? AND report_nr = ?";
    }
    
    /**
     * Column and placeholder order match bindAllColumns position for position.
     */
    protected String getInsertString()
    { 
        return "insert into htr_report_travel_head(report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, depart_location_value, arrival_location_value, is_custom_toggle, is_part_day_depart, has_automatic_refund, custom_item_route_company_id, custom_item_route_id, is_range_auto_fill, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same columns as the insert, but a row whose key already exists is replaced rather than
     * causing a failure.
     */
    protected String getReplaceString()
    { 
    	return "replace into htr_report_travel_head(report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, depart_location_value, arrival_location_value, is_custom_toggle, is_part_day_depart, has_automatic_refund, custom_item_route_company_id, custom_item_route_id, is_range_auto_fill, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
    
    /**
     * Filters on all four key parts, which bindQueryByPrimaryKey fills in this order.
     */
    protected String getSelectByPrimaryKeyString()
    {
        return "select report_company_id, report_year, report_nr, report_travel_nr, row_uid, has_travel, travel_employee_company_id, travel_employee_id, travel_year, travel_travel_nr, contractual_treatment_company_id, contractual_treatment_id, notes, depart_location_value, arrival_location_value, is_custom_toggle, is_part_day_depart, has_automatic_refund, custom_item_route_company_id, custom_item_route_id, is_range_auto_fill, local_modified, server_crc, sync_stamp from htr_report_travel_head where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ?";      
    }
    
    /**
     * SET covers the 20 non-key columns and WHERE the key, which is why bindForFullUpdate binds in
     * that order; the key itself cannot be changed by this statement.
     */
    protected String getUpdateString()
    {
        return "update htr_report_travel_head set row_uid = ?, has_travel = ?, travel_employee_company_id = ?, travel_employee_id = ?, travel_year = ?, travel_travel_nr = ?, contractual_treatment_company_id = ?, contractual_treatment_id = ?, notes = ?, depart_location_value = ?, arrival_location_value = ?, is_custom_toggle = ?, is_part_day_depart = ?, has_automatic_refund = ?, custom_item_route_company_id = ?, custom_item_route_id = ?, is_range_auto_fill = ?, local_modified = ?, server_crc = ?, sync_stamp = ?  where report_company_id = ? AND report_year = ? AND report_nr = ? AND report_travel_nr = ?";
    }
    
}
