/*
 * Maps one row of module_employees to an object and supplies the SQL and parameter binding that
 * the DbSyncableDao base uses to insert, replace, update, delete, test for and load such rows. A
 * row is keyed by five columns (sbj_company_id, subject_id, module_code, company_id, emp_id) and
 * carries is_default plus the inherited sync_stamp. Each SQL string has a matching bind method
 * whose bind order must follow that string's placeholder order, and getDbValues reads columns in
 * the order the select strings list them.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

public abstract class HRModuleEmployeeDAO extends DbSyncableDao
{
	/**
	 * First of the five key columns; equals, toString and every key-filtered statement use all
	 * five, while the full iterator filters on only the first four.
	 */
	protected String sbj_company_id;

	protected String subject_id;

	protected String module_code;

	protected String company_id;

	protected String emp_id;

	/**
	 * Besides sync_stamp, the only column the update statement rewrites; emptyValues sets it back
	 * to false.
	 */
	protected boolean is_default;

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

	/**
	 * A non-null prefix is followed by a dot on every column, so "me" yields "me.sbj_company_id,
	 * me.subject_id, ...", while null yields bare names; the trailing space lets callers append "
	 * from ..." directly.
	 */
	public static String getColumnsStringSTATIC(String a_column_prefix)
	{
		return String.format(
		   "%1$ssbj_company_id, %1$ssubject_id, %1$smodule_code, %1$scompany_id, %1$semp_id, %1$sis_default, %1$ssync_stamp ",
		   (a_column_prefix != null) ? a_column_prefix + "." : "");
	}

	public static String getSelectStringSTATIC()
	{
		return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
	}

	public String getSbjCompanyId()
	{
		return sbj_company_id;
	}

	public void setSbjCompanyId(String a_value)
	{
		sbj_company_id = a_value;
	}

	public String getSubjectId()
	{
		return subject_id;
	}

	public void setSubjectId(String a_value)
	{
		subject_id = a_value;
	}

	public String getModuleCode()
	{
		return module_code;
	}

	public void setModuleCode(String a_value)
	{
		module_code = a_value;
	}

	public String getCompanyId()
	{
		return company_id;
	}

	public void setCompanyId(String a_value)
	{
		company_id = a_value;
	}

	public String getEmpId()
	{
		return emp_id;
	}

	public void setEmpId(String a_value)
	{
		emp_id = a_value;
	}

	public boolean getIsDefault()
	{
		return is_default;
	}

	public void setIsDefault(boolean a_value)
	{
		is_default = a_value;
	}

	@Override
	protected boolean bindAllColumns(DbStatement a_statement, errorInfo a_error)
	{
		// The seven binds follow the column order of getInsertString and getReplaceString with
		// 1-based positions from the pre-increment; moving one line would store values in the
		// wrong columns.
		int placeholder = 0;

		a_statement.bind(sbj_company_id, ++placeholder, a_error);
		a_statement.bind(subject_id, ++placeholder, a_error);
		a_statement.bind(module_code, ++placeholder, a_error);
		a_statement.bind(company_id, ++placeholder, a_error);
		a_statement.bind(emp_id, ++placeholder, a_error);
		a_statement.bind(is_default, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);

		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement a_statement, errorInfo a_error)
	{
		int placeholder = 0;
		a_statement.bind(sbj_company_id, ++placeholder, a_error);
		a_statement.bind(subject_id, ++placeholder, a_error);
		a_statement.bind(module_code, ++placeholder, a_error);
		a_statement.bind(company_id, ++placeholder, a_error);
		a_statement.bind(emp_id, ++placeholder, a_error);

		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement a_statement, errorInfo a_error)
	{
		// The two SET values come first and the five key values last, matching getUpdateString's
		// placeholders: positions 1-2 for is_default and sync_stamp, 3-7 for the key.
		int placeholder = 0;

		a_statement.bind(is_default, ++placeholder, a_error);
		a_statement.bind(sync_stamp, ++placeholder, a_error);

		a_statement.bind(sbj_company_id, ++placeholder, a_error);
		a_statement.bind(subject_id, ++placeholder, a_error);
		a_statement.bind(module_code, ++placeholder, a_error);
		a_statement.bind(company_id, ++placeholder, a_error);
		a_statement.bind(emp_id, ++placeholder, a_error);

		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery a_query, errorInfo a_error)
	{
		// Query parameters use post-increment, so positions start at 0, unlike the statement binds
		// above that start at 1.
		int placeholder = 0;

		a_query.setParameter(sbj_company_id, placeholder++);
		a_query.setParameter(subject_id, placeholder++);
		a_query.setParameter(module_code, placeholder++);
		a_query.setParameter(company_id, placeholder++);
		a_query.setParameter(emp_id, placeholder++);

		return true;
	}
	
	@Override
	protected boolean bindFullIterator(DbBaseQuery a_query, errorInfo a_error) 
	{
		// Binds only four key columns because getFullIteratorString leaves emp_id out of its WHERE
		// clause, so the iterator returns every row for one subject, module and company
		// combination.
		int placeholder = 0;

		a_query.setParameter(sbj_company_id, placeholder++);
		a_query.setParameter(subject_id, placeholder++);
		a_query.setParameter(module_code, placeholder++);
		a_query.setParameter(company_id, placeholder++);

		return true;
	}
	
	/**
	 * Reads seven consecutive columns starting at a_offset in getColumnsStringSTATIC order, so a
	 * joined query that selects these columns after others can pass the index of sbj_company_id;
	 * the five string key columns are trimmed of surrounding whitespace.
	 */
	public void getDbValues(DbBaseQuery a_resultset, int a_offset)
	{
		int i = 0;
		sbj_company_id = a_resultset.getValue(a_offset + i++, sbj_company_id).trim();
		subject_id = a_resultset.getValue(a_offset + i++, subject_id).trim();
		module_code = a_resultset.getValue(a_offset + i++, module_code).trim();
		company_id = a_resultset.getValue(a_offset + i++, company_id).trim();
		emp_id = a_resultset.getValue(a_offset + i++, emp_id).trim();
		is_default = a_resultset.getValue(a_offset + i++, is_default);
		sync_stamp = a_resultset.getValue(a_offset + i++, sync_stamp);
	}
	
	@Override
	public void getDbValues(DbBaseQuery a_resultset)
	{
		getDbValues(a_resultset, 0);
	}

	@Override
	public void emptyValues()
	{
		// Runs the base reset first, then clears is_default, the only field this override sets.
		super.emptyValues();

		is_default = false;
	}

	@Override
	public String toString()
	{
		// Joins the five key values with slashes, e.g. C1, S1, HR, C2, E7 gives "C1/S1/HR/C2/E7".
		return StringUtilities.join("/", Arrays.asList(sbj_company_id, subject_id, module_code, company_id, emp_id));
	}

	@Override
	public int hashCode()
	{
		// Hashing the key string keeps hashCode consistent with equals, which compares the same
		// five key fields and ignores is_default and sync_stamp.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object a_object)
	{
		boolean equal = false;
		
		if (a_object instanceof HRModuleEmployeeDAO)
		{
			HRModuleEmployeeDAO dao = (HRModuleEmployeeDAO)a_object;
			equal =
			   StringUtilities.Equal(dao.sbj_company_id, sbj_company_id) &&
			   StringUtilities.Equal(dao.subject_id, subject_id) &&
			   StringUtilities.Equal(dao.module_code, module_code) &&
			   StringUtilities.Equal(dao.company_id, company_id) &&
			   StringUtilities.Equal(dao.emp_id, emp_id);
		}

		return equal;
	}

	public static int getFieldCountSTATIC()
	{
		// Must equal the number of columns in getColumnsStringSTATIC and read by getDbValues.
		return 7;
	}

	public static String getTableNameSTATIC()
	{
		return "module_employees";
	}

	@Override
	protected String getDeleteString()
	{
		return "delete from " + getTableNameSTATIC() + " where sbj_company_id = ? AND subject_id = ? AND module_code = ? AND company_id = ? AND emp_id = ?";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(" + "select 1 from " + getTableNameSTATIC() + " where " + "sbj_company_id" + " = ? AND " + "subject_id" + " = ? AND " + "module_code" + " = ? AND " + "company_id" + " = ? AND " + "emp_id" + " = ?" + " limit 1)";
	}

	@Override
	protected String getInsertString()
	{
		return "insert into module_employees(sbj_company_id, subject_id, module_code, company_id, emp_id, is_default, sync_stamp) values(?,?,?,?,?,?,?)";
	}

	@Override
	protected String getReplaceString()
	{
		// Same columns and order as the insert, so bindAllColumns serves both; replace into
		// overwrites a row with a conflicting key instead of failing.
		return "replace into module_employees(sbj_company_id, subject_id, module_code, company_id, emp_id, is_default, sync_stamp) values(?,?,?,?,?,?,?)";
	}

	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select sbj_company_id, subject_id, module_code, company_id, emp_id, is_default, sync_stamp from module_employees where sbj_company_id = ? AND subject_id = ? AND module_code = ? AND company_id = ? AND emp_id = ?";
	}

	@Override
	protected String getFullIteratorString()
	{
		return "select sbj_company_id, subject_id, module_code, company_id, emp_id, is_default, sync_stamp from module_employees WHERE sbj_company_id = ? AND subject_id = ? AND module_code = ? AND company_id = ?";
	}
	
	@Override
	protected String getUpdateString()
	{
		return "update " + getTableNameSTATIC() + " set is_default = ?, sync_stamp = ? " + " where sbj_company_id = ? AND subject_id = ? AND module_code = ? AND company_id = ? AND emp_id = ?";
	}
}
