/*
 * Maps a row of htr_travel_service_attachment, keyed by service id and dms id, onto fields and
 * builds the SQL and parameter binds that read and write it. Every column list, bind method and
 * getDbValues share one column order, with the two key columns first and the inherited sync_stamp
 * last. The update binds the key last to fit its WHERE clause, and the iterator filters on service
 * id alone. Equality, hashing and toString use only the two key fields.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

public abstract class HTRTravelServiceAttachmentInfoDAO extends DbSyncableDao
{
    /**
     * service_id and dms_id together form the key used by every WHERE clause, equals and toString.
     */
    protected int service_id;
    protected int dms_id;
    protected String company_id;
    protected String employee_id;
    protected int year;
    protected int travel_nr;
    protected int month;
    protected int row_nr;
    protected String description;
   
    public int getFieldCount() { return getFieldCountSTATIC(); }
    public String getTableName() { return getTableNameSTATIC(); }
    public String getSelectString() { return getSelectStringSTATIC(); }
    
    /**
     * Ten columns, key first; alias "a" gives "a.service_id, a.dms_id, ...", null gives bare
     * names, and a trailing space allows direct appending.
     */
    public static String getColumnsStringSTATIC(String alias)
    {
        	return String.format("%1$sservice_id, %1$sdms_id, %1$scompany_id, %1$semployee_id, %1$syear, %1$stravel_nr, %1$smonth, %1$srow_nr, %1$sdescription, %1$ssync_stamp ",alias!=null?alias+".":"");
    }
    
    public static String getSelectStringSTATIC() 
    {
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    // HTRTravelServiceAttachmentInfo.ServiceId
    public int getServiceId() { return service_id; }
    public void setServiceId(int value) { this.service_id = value; } 

    // HTRTravelServiceAttachmentInfo.DmsId
    public int getDmsId() { return dms_id; }
    public void setDmsId(int value) { this.dms_id = value; } 

    // HTRTravelServiceAttachmentInfo.CompanyId
    public String getCompanyId() { return company_id; }
    public void setCompanyId(String value) { this.company_id = value; } 

    // HTRTravelServiceAttachmentInfo.EmployeeId
    public String getEmployeeId() { return employee_id; }
    public void setEmployeeId(String value) { this.employee_id = value; } 

    // HTRTravelServiceAttachmentInfo.Year
    public int getYear() { return year; }
    public void setYear(int value) { this.year = value; } 

    // HTRTravelServiceAttachmentInfo.TravelNr
    public int getTravelNr() { return travel_nr; }
    public void setTravelNr(int value) { this.travel_nr = value; } 

    // HTRTravelServiceAttachmentInfo.Month
    public int getMonth() { return month; }
    public void setMonth(int value) { this.month = value; } 

    // HTRTravelServiceAttachmentInfo.RowNr
    public int getRowNr() { return row_nr; }
    public void setRowNr(int value) { this.row_nr = value; } 

    // HTRTravelServiceAttachmentInfo.Description
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; } 
    
    /**
     * Binds all ten columns at positions 1 to 10, the order of the insert and replace strings.
     */
    @Override
    protected boolean bindAllColumns(DbStatement statement, errorInfo err)
    {
        statement
            .bind(service_id, 1,err)
            .bind(dms_id, 2,err)
            .bind(company_id, 3,err)
            .bind(employee_id, 4,err)
            .bind(year, 5,err)
            .bind(travel_nr, 6,err)
            .bind(month, 7,err)
            .bind(row_nr, 8,err)
            .bind(description, 9,err)
            .bind(sync_stamp, 10,err);
        return true;
    }
    
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err)
    {
        // Key only, at positions 1 and 2, for the delete and existence placeholders.
        statement
            .bind(service_id, 1,err)
            .bind(dms_id, 2,err);
        return true;
    }

    /**
     * Binds the eight non-key columns first and then service_id and dms_id at 9 and 10, matching
     * the SET and WHERE parts of the update string.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement statement, errorInfo err)
    {
        statement
            .bind(company_id, 1,err)
            .bind(employee_id, 2,err)
            .bind(year, 3,err)
            .bind(travel_nr, 4,err)
            .bind(month, 5,err)
            .bind(row_nr, 6,err)
            .bind(description, 7,err)
            .bind(sync_stamp, 8,err)
            .bind(service_id, 9,err)
            .bind(dms_id, 10,err);
        return true;
    }

    /**
     * Zero-based parameter indexes for the two key parts of the select by key.
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
    {  
        query.setParameter(service_id, 0);
        query.setParameter(dms_id, 1);
        return true;
    }

    /**
     * Binds service_id alone, so the iterator returns every attachment row of one service across
     * all dms ids.
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
    {
        query.setParameter(service_id, 0);
        return true;
    }
    
    /**
     * Reads ten columns from offset onward; with offset 0, service_id is column 0 and sync_stamp
     * column 9. Text columns are trimmed.
     */
    public void getDbValues(DbBaseQuery query, int offset)
    {        
        this.service_id = query.getValue(offset,service_id); ;
        this.dms_id = query.getValue(offset+1,dms_id); ;
        this.company_id = query.getValue(offset+2,company_id).trim(); ;
        this.employee_id = query.getValue(offset+3,employee_id).trim(); ;
        this.year = query.getValue(offset+4,year); ;
        this.travel_nr = query.getValue(offset+5,travel_nr); ;
        this.month = query.getValue(offset+6,month); ;
        this.row_nr = query.getValue(offset+7,row_nr); ;
        this.description = query.getValue(offset+8,description).trim(); ;
        this.sync_stamp = query.getValue(offset+9,sync_stamp); ;
    }
    
    @Override
    public void getDbValues(DbBaseQuery query) 
    {
           // Reads from column 0, for queries whose select list starts with this table's columns.
           getDbValues(query,0);
    }
    
    /**
     * Clears the seven data fields after the base reset but keeps service_id and dms_id, so the
     * object still names the same row.
     */
    @Override
    public void emptyValues()
    {
        super.emptyValues();
        
        this.company_id = ""; ;
        this.employee_id = ""; ;
        this.year = 0; ;
        this.travel_nr = 0; ;
        this.month = 0; ;
        this.row_nr = 0; ;
        this.description = ""; ;
    }
    
	public String toString()
    { 
		// Service 12 and dms 40 give "12/40", the string that hashCode is built from.
		return StringUtilities.join("/", Arrays.asList(new String[]{String.valueOf(service_id), String.valueOf(dms_id) }));   
    }

    @Override
    public int hashCode() 
    {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object o) 
    {
        if (o instanceof HTRTravelServiceAttachmentInfoDAO)
        {
            HTRTravelServiceAttachmentInfoDAO obj=(HTRTravelServiceAttachmentInfoDAO)o;
            // Only the two key ids are compared; data fields play no part.
            return (obj.service_id == this.service_id && obj.dms_id == this.dms_id);
        }
        return false;
    }

    /**
     * Must match the ten columns in getColumnsStringSTATIC and bindAllColumns.
     */
    public static int getFieldCountSTATIC(){ return 10; }
    public static String getTableNameSTATIC(){ return "htr_travel_service_attachment"; }
    
    protected String getDeleteString()
    { 
        return "delete from htr_travel_service_attachment where service_id = ? AND dms_id = ?";
    }
   
    protected String getExistenceQueryString()
    { 
        return "select exists(select 1 from htr_travel_service_attachment where service_id = ? AND dms_id = ? limit 1)";
    }
    
    protected String getFullIteratorString()
    { 
        // Filters on service_id only, the single parameter bindFullIterator sets.
        return "select service_id, dms_id, company_id, employee_id, year, travel_nr, month, row_nr, description, sync_stamp from htr_travel_service_attachment WHERE service_id = ?";
    }
    
    protected String getInsertString()
    { 
        return "insert into htr_travel_service_attachment(service_id, dms_id, company_id, employee_id, year, travel_nr, month, row_nr, description, sync_stamp) values(?,?,?,?,?,?,?,?,?,?)";
    }

    protected String getReplaceString()
    { 
    	// A row whose key already exists is replaced instead of causing a failure.
    	return "replace into htr_travel_service_attachment(service_id, dms_id, company_id, employee_id, year, travel_nr, month, row_nr, description, sync_stamp) values(?,?,?,?,?,?,?,?,?,?)";
    }
    
    protected String getSelectByPrimaryKeyString()
    {
        return "select service_id, dms_id, company_id, employee_id, year, travel_nr, month, row_nr, description, sync_stamp from htr_travel_service_attachment where service_id = ? AND dms_id = ?";      
    }
    
    protected String getUpdateString()
    {
        // Key columns appear only in WHERE, so an update cannot change the key.
        return "update htr_travel_service_attachment set company_id = ?, employee_id = ?, year = ?, travel_nr = ?, month = ?, row_nr = ?, description = ?, sync_stamp = ?  where service_id = ? AND dms_id = ?";
    }
    
}
