/*
 * Maps one row of module_default_employees. The row links a subject (sbj_company_id, subject_id)
 * and a module code to a default employee (company_id, emp_id), plus a sync stamp. The overrides
 * supply SQL text and bind or read values by position, so each bind method's order must match the
 * placeholders of the SQL it pairs with. The primary key is the first three columns, and the full
 * iterator selects every module row for one subject.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrprotobuf.HrEmployee;

public class HRModuleDefaultEmployee extends DbSyncableDao
{
    public static final String HRPORTAL_FALLBACK_CODE = "HRPortalDefault";
    
    protected String    sbj_company_id;
    protected String    subject_id;
    protected String		module_code;
    protected String    company_id;
    protected String    emp_id;

    /**
     * Six matches the six columns named in the select, insert and replace strings.
     */
    public int getFieldCount()
    {
        return getFieldCountSTATIC();
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }
    
    public String getSbjCompanyId()
    {
        return sbj_company_id;
    }

    public void setSbjCompanyId(String value)
    {
        this.sbj_company_id = value;
    }

    public String getSubjectId()
    {
        return subject_id;
    }

    public void setSubjectId(String value)
    {
        this.subject_id = value;
    }

    public String getModuleCode()
    {
        return module_code;
    }

    public void setModuleCode(String value)
    {
        this.module_code = value;
    }

    public String getCompanyId()
    {
        return company_id;
    }

    public void setCompanyId(String value)
    {
        this.company_id = value;
    }

    public String getEmpId()
    {
        return emp_id;
    }

    public void setEmpId(String value)
    {
        this.emp_id = value;
    }


    /**
     * Binds all six columns in table order at 1-based positions, matching the insert and replace
     * strings; it returns true regardless, leaving errors to the ErrorInfo passed to each bind.
     */
    @Override
    protected boolean bindAllColumns(DbStatement updatesStatement, errorInfo ErrorInfo)
    {
    	updatesStatement
        .bind(sbj_company_id, 			1, ErrorInfo)
        .bind(subject_id, 	2, ErrorInfo)
        .bind(module_code	, 		3, ErrorInfo)
        .bind(company_id , 	4, ErrorInfo)
        .bind(emp_id , 			5, ErrorInfo)
        .bind(sync_stamp , 			6, ErrorInfo)
        ;

        return true;
    }


    /**
     * Fills the three key placeholders, in the order used by the delete and existence query
     * strings.
     */
    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo ErrorInfo)
    {
    	statement
        .bind(sbj_company_id, 			1, ErrorInfo)
        .bind(subject_id, 	2, ErrorInfo)
        .bind(module_code	, 		3, ErrorInfo)
        ;

        return true;
    }


    /**
     * Follows the update string's layout: first the three set columns at 1 to 3, then the three
     * where-clause key columns at 4 to 6.
     */
    @Override
    protected boolean bindForFullUpdate(DbStatement statement, errorInfo ErrorInfo)
    {
    	statement
    		.bind(company_id , 	1, ErrorInfo)
          .bind(emp_id , 			2, ErrorInfo)
		  .bind(sync_stamp , 			3, ErrorInfo)
          .bind(sbj_company_id, 			4, ErrorInfo)
          .bind(subject_id, 	5, ErrorInfo)
		  .bind(module_code	, 		6, ErrorInfo)
          ;

        return true;
    }


    /**
     * Query parameters are 0-based, unlike the 1-based statement binds; they fill the three key
     * placeholders of the select-by-key string.
     */
    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo ErrorInfo)
    {
        query.setParameter(sbj_company_id, 	0);
        query.setParameter(subject_id, 	1);
        query.setParameter(module_code, 		2);

        return true;
    }


    /**
     * Binds only the subject pair, so the iterator yields one row per module code for that
     * subject.
     */
    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo ErrorInfo)
    {
        query.setParameter(sbj_company_id, 	0);
        query.setParameter(subject_id, 	1);

        return true;
    }


    /**
     * Reads by select position 0 to 5. The four identifier columns are trimmed, while module_code
     * and sync_stamp are kept as read.
     */
    @Override
    protected void getDbValues(DbBaseQuery query)
    {
        sbj_company_id = query.getValue(0, 			sbj_company_id).trim();
        subject_id = query.getValue(1, 			subject_id).trim();
        module_code = query.getValue(2, 			module_code);
        company_id = query.getValue(3, 		company_id).trim();
        emp_id = query.getValue(4, 		emp_id).trim();
		sync_stamp = query.getValue(5, 		sync_stamp);
    }


    @Override
    public DbDao factoryNew()
    {
        return new HRModuleDefaultEmployee();
    }


    /**
     * This override itself resets only the employee pair to empty strings; key fields are left to
     * the base implementation.
     */
    @Override
    public void emptyValues()
    {
        super.emptyValues();

        company_id = "";
        emp_id = "";
    }


    /**
     * Copies subject and employee identifiers but not module_code or sync_stamp, so the module
     * code must be set separately to form a full key.
     */
    public void fromHREmployee(HREmployee employee)
    {
        sbj_company_id = employee.getCompanySbjId();
        subject_id = employee.getSubjectId();
        company_id = employee.getCompanyId();
        emp_id = employee.getEmpId();
    }


    /**
     * Takes only the employee identity from the protobuf message, trimmed; the subject half of the
     * key comes from setHRSubject.
     */
    public void setHREmployee(HrEmployee.HREmployeeData employee)
    {
        company_id = employee.getId().getCompanyId().trim();
        emp_id = employee.getId().getEmployeeId().trim();
    }


    public void setHRSubject(IHRSbjIdent subject)
    {
        sbj_company_id = subject.getCompanyId();
        subject_id = subject.getSubjectId();
    }

    /**
     * Builds a new identity object from the current pair on each call.
     */
    public IHREmpIdent getHREmpIdent()
    {
        return new HREmpIdent(company_id, emp_id);
    }



	
// Static Methods

    public static final int getFieldCountSTATIC()
    {
        return 6;
    }

    /**
     * The string ends with a space, so a clause appended directly stays separated from the table
     * name.
     */
    public static final String getSelectStringSTATIC()
    {
        return "select sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp" 
         + " from module_default_employees " 
         ;
    }

    public static final String getTableNameSTATIC()
    {
        return "module_default_employees";
    }


    @Override
	protected String getDeleteString() 
	{
		return "delete from " + getTableNameSTATIC() + " where sbj_company_id = ? AND  subject_id = ? AND  module_code = ? ";
	}
	
	
	/**
	 * Yields one row holding 1 when a row with the bound key exists, otherwise 0.
	 */
	@Override
	protected String getExistenceQueryString() 
	{
		return "select exists(select 1 from " + getTableNameSTATIC() + " where sbj_company_id = ? AND  subject_id = ? AND  module_code = ?  limit 1)";
	}
	
	
	@Override
	protected String getFullIteratorString() 
	{
		return "select sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp from " + getTableNameSTATIC() + " WHERE sbj_company_id = ? AND  subject_id = ? ";
	}
	
	
	@Override
	protected String getInsertString() 
	{
		return "insert into " + getTableNameSTATIC() + "(sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}
	
	
	/**
	 * SQLite's replace deletes any row that conflicts on a unique constraint, then inserts; it
	 * binds the same six values as insert.
	 */
	@Override
	protected String getReplaceString() 
	{
		return "replace into " + getTableNameSTATIC() + "(sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp) values(?, ?, ?, ?, ?, ?)";
	}
	
	
	@Override
	protected String getSelectByPrimaryKeyString() 
	{
		return "select sbj_company_id, subject_id, module_code, company_id, emp_id, sync_stamp from " + getTableNameSTATIC() + " where sbj_company_id = ? AND  subject_id = ? AND  module_code = ? ";
	}
	
	
	@Override
	protected String getUpdateString() 
	{
		return "update " + getTableNameSTATIC() + " set company_id = ?,  emp_id = ?,  sync_stamp = ? where sbj_company_id = ? AND  subject_id = ? AND  module_code = ? ";
	}
	
}
