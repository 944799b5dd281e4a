/*
 * Maps one row of the employees table, whose key is company_id plus emp_id, to a record that links
 * it to a subject (company_sbj_id, subject_id) and to a hire-to-resign date span. The SQL strings
 * returned by the overrides pair up with the bind methods by placeholder position, and the column
 * order of the select strings must match the offsets that getDbValues reads. Statement binds count
 * from 1, but query parameters count from 0. Static finders build a query, walk rows through a
 * DbIteratorContainer, and report failures through errorInfo rather than by throwing. Instances
 * carry the inherited sync_stamp along with the six mapped columns.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrprotobuf.HrEmployee;

import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(employees)</b>
 * <p>
 */
public class HREmployee extends DbSyncableDao implements IHREmployee
{

	/**
	 * company_id and emp_id together form the key used in every WHERE clause of the delete,
	 * existence, select-by-key and update strings.
	 */
	protected String company_id;
	protected String emp_id;
	/**
	 * company_sbj_id and subject_id identify the subject; findByUserCompanyDate joins them to the
	 * subject table's company_id and subject_id.
	 */
	protected String company_sbj_id;
	protected String subject_id;
	/**
	 * hire_date and resign_date bound the span in which the employee is valid; getValidRange and
	 * the date filters of both finders read them.
	 */
	protected IHRDate hire_date;
	protected IHRDate resign_date;


	public HREmployee()
	{
	    super();

	}


	public String getTableName() { return getTableNameSTATIC(); } ;


	@Override
	public String getSelectString()
	{
		return getSelectStringSTATIC();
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


	public String getCompanySbjId()
	{
		return company_sbj_id;
	}


	public void setCompanySbjId(String value)
	{
		this.company_sbj_id = value;
	}


	public String getSubjectId()
	{
		return subject_id;
	}


	public void setSubjectId(String value)
	{
		this.subject_id = value;
	}


	public IHRDate getHireDate()
	{
		return hire_date;
	}


	public void setHireDate(IHRDate value)
	{
		this.hire_date = value;
	}


	public IHRDate getResignDate()
	{
		return resign_date;
	}


	public void setResignDate(IHRDate value)
	{
		this.resign_date = value;
	}


	/**
	 * Positions 1 to 7 follow the column list of getInsertString and getReplaceString, so
	 * reordering columns there means reordering these binds too.
	 */
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		stmt.bind(company_id, 1, info);
		stmt.bind(emp_id, 2, info);
		stmt.bind(company_sbj_id, 3, info);
		stmt.bind(subject_id, 4, info);
		stmt.bind(hire_date, 5, info);
		stmt.bind(resign_date, 6, info);
		stmt.bind(sync_stamp, 7, info);
		return true;
	}


	/**
	 * Fills the two key placeholders used by getDeleteString and getExistenceQueryString.
	 */
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		stmt.bind(company_id, 1, info);
		stmt.bind(emp_id, 2, info);
		return true;
	}


	/**
	 * Fills only the five SET placeholders (1 to 5) of getUpdateString, in that string's order;
	 * the key placeholders follow at positions 6 and 7.
	 */
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info)
	{
		stmt.bind(company_sbj_id, 1, info);
		stmt.bind(subject_id, 2, info);
		stmt.bind(hire_date, 3, info);
		stmt.bind(resign_date, 4, info);
		stmt.bind(sync_stamp, 5, info);
		return true;
	}


	/**
	 * Query parameters count from zero, so company_id goes to index 0 and emp_id to 1 for
	 * getSelectByPrimaryKeyString.
	 */
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		stmt.setParameter(company_id, 0);
		stmt.setParameter(emp_id, 1);
		return true;
	}


	/**
	 * getFullIteratorString filters only on company_id, so a full iteration covers every employee
	 * of one company.
	 */
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info)
	{
		stmt.setParameter(company_id, 0);
		return true;
	}


	protected void getDbValues(DbBaseQuery qry)
	{
		getDbValues(qry, 0);
	}

	/**
	 * offset lets the seven columns start later in a wider row; with offset 3, company_id is read
	 * from column 3 and sync_stamp from column 9. The four string columns are trimmed, so values
	 * compare equal to the trimmed keys set by SetKeyFromProto.
	 */
	public void getDbValues(DbBaseQuery qry, int offset)
	{
		// column [0] is: company_id
		company_id = qry.getValue(offset + 0, company_id).trim();

		// column [1] is: emp_id
		emp_id = qry.getValue(offset + 1, emp_id).trim();

		// column [2] is: company_sbj_id
		company_sbj_id = qry.getValue(offset + 2, company_sbj_id).trim();

		// column [3] is: subject_id
		subject_id = qry.getValue(offset + 3, subject_id).trim();

		// column [4] is: hire_date
		hire_date = qry.getValue(offset + 4, hire_date);

		// column [5] is: resign_date
		resign_date = qry.getValue(offset + 5, resign_date);

		// column [6] is: sync_stamp
		sync_stamp = qry.getValue(offset + 6, sync_stamp);
	}


	/**
	 * Resets only the non-key fields, so getByIdent can call it and then set the key. A minimum
	 * hire date and a maximum resign date make the default valid range cover every date.
	 */
	public void emptyValues()
	{
		company_sbj_id = "";
		subject_id = "";
		hire_date = HRvalues.DateTime.getMinDate();
		resign_date = HRvalues.DateTime.getMaxDate();
	}


	public DbDao factoryNew()
	{
		return new HREmployee();
	}


	public IHREmpIdent getEmpIdent()
	{
		return new HREmpIdent(company_id, emp_id);
	}
	
	@Deprecated
	public IHREmpIdent getHREmpIdent()
	{
		return new HREmpIdent(company_id, emp_id);
	}


	/**
	 * Returns the same pair as getSbjIdent.
	 */
	public IHRSbjIdent getHRSbjIdent()
	{
		return new HRSbjIdent(company_sbj_id, subject_id);
	}
	
	@Deprecated
	public IHRSbjInfo getHRSbjInfo()
	{
		return new HRSbjInfo(getHRSbjIdent());
	}


	/**
	 * hire_date and resign_date must be non-null here, because clone is called on both;
	 * emptyValues and getDbValues set both.
	 */
	public IHREmpInfo getEmpInfo()
	{
		return new HREmpInfo(getEmpIdent(), hire_date.clone(), resign_date.clone());
	}

	@Deprecated
	public IHREmpInfo getHREmpInfo()
	{
		return new HREmpInfo(getHREmpIdent(), hire_date.clone(), resign_date.clone());
	}

	public IHRCompanyIdent getCompanyIdent()
	{
		return new HRCompanyIdent(company_id);
	}


	public IHRSbjIdent getSbjIdent()
	{
		return new HRSbjIdent(company_sbj_id, subject_id);
	}
	
	/**
	 * Fields are overwritten only when select succeeds; on false the object keeps its previous
	 * values.
	 */
	@Deprecated
	public boolean fillBySubject(String company_sbj_id, String subject_id, errorInfo info)
	{
		DbSelect qry = DbContext.get().createSelect();
		qry.setSqlString(getSelectString()+" where company_sbj_id = ? and subject_id= ?");
		boolean result = false;

		qry.setParameter(company_sbj_id, 0);
		qry.setParameter(subject_id, 1);
		if (qry.select(info))
		{
			getDbValues(qry);
			result = true;
		}
		return result;

	}

	public IHRDateRange getValidRange()
	{
		return new HRDateRange(hire_date, resign_date);
	}


	/**
	 * Loads every row of the subject and filters by date in Java, not in SQL: a row is kept when
	 * its hire-to-resign range intersects date_range, and a null date_range keeps all rows. The
	 * loop ends on the first null from iterateOnNew or when info reports an error. On error the
	 * list is cleared, so callers get an empty list, never a partial one.
	 */
	public static List<HREmployee> listBySubject(IHRSbjIdent subject_ident, IHRDateRange date_range, errorInfo info)
	{
		List<HREmployee> result = new ArrayList<HREmployee>();
		String sql_str = getSelectStringSTATIC();

		DbIteratorContainer iter = new DbIteratorContainer();
		sql_str += "\nwhere company_sbj_id = ? and subject_id= ?";
		iter.setQryString(sql_str);
		DbQuery stmt = iter.getStmtIterate();
		stmt.setParameter(subject_ident.getCompanyId(), 0).setParameter(subject_ident.getSubjectId(), 1);
		stmt.open(info);

		HREmployee emp = new HREmployee();
		while (info.isAllOk())
		{
			emp = (HREmployee) emp.iterateOnNew(iter, info);
			if (emp != null)
			{
				if (date_range != null)
				{
					final IHRDateRange valid_range = emp.getValidRange();
					boolean range_ok = valid_range.intersectRange(date_range);
					if (range_ok)
						result.add(emp);
				}
				else
					result.add(emp);
			}
			else
				break;
		}
		if (!info.isAllOk())
			result.clear();
		return result;
	}


	// find employee by user, company and date
	public static HREmployee findByUserCompanyDate(int user_id, String company_id, IHRDate check_date, errorInfo info)
	{
		// retrieve all the employees of the company for which the user is
		// valid, if exactly one of them is valid at
		// the given date, return it, otherwise return null

		List<HREmployee> matching_employees = new ArrayList<HREmployee>();

		String tbl_employees = HREmployee.getTableNameSTATIC();
		String tbl_subjects = HRSubject.getTableNameSTATIC();

		// SQL BETWEEN is inclusive, so an employee is matched on check_date itself when that date
		// equals the hire date or the resign date. Parameters 0, 1 and 2 fill the company, user
		// and date placeholders in that order.
		String sql_str = "select a.*\n" + "from " + tbl_employees + " a\n" + "join " + tbl_subjects + " b on b.company_id = a.company_sbj_id and b.subject_id = a.subject_id\n" + "where a.company_id = ? and b.user_id = ?\n" + "  and ? between a.hire_date and a.resign_date";

		DbIteratorContainer iter = new DbIteratorContainer();
		iter.setQryString(sql_str);
		DbQuery stmt = iter.getStmtIterate();
		stmt.setParameter(company_id, 0).setParameter(user_id, 1).setParameter(check_date, 2);
		stmt.open(info);

		HREmployee emp = new HREmployee();
		// The loop stops at the first null row or error; rows gathered before an error are dropped
		// by the check that follows.
		while (true)
		{
			emp = (HREmployee) emp.iterateOnNew(iter, info);
			if (emp != null && info.isAllOk())
			{
				matching_employees.add(emp);
			}
			else
			{
				break;
			}
		}
		HREmployee result = null;
		// An error in info also yields null, even if exactly one row was read before it.
		if (info.isAllOk() && matching_employees.size() == 1)
		{
			result = matching_employees.get(0);
		}
		return result;
	}


	/**
	 * Sets only the key fields, trimmed like the values read by getDbValues.
	 */
	public void SetKeyFromProto(HrEmployee.HREmployeeIdent ident)
	{
		this.company_id = ident.getCompanyId().trim();
		this.emp_id = ident.getEmployeeId().trim();
	}

	/**
	 * Returns null when the key lookup fails or leaves an error in info; otherwise the non-key
	 * fields hold the row's values.
	 */
	public static HREmployee getByIdent(IHREmpIdent ident, errorInfo info)
	{
		HREmployee result = new HREmployee();
		result.emptyValues();
		result.setCompanyId(ident.getCompanyId());
		result.setEmpId(ident.getEmpId());
		if (!result.getByPrimaryKey(info) || !info.isAllOk())
		{
			result = null;
		}
		return result;
	}


	/**
	 * The column order here is the order getDbValues reads. The trailing space lets fillBySubject
	 * and listBySubject append their WHERE clauses directly.
	 */
	public static String getSelectStringSTATIC()
	{
		return "select company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp from "+ getTableNameSTATIC() +" ";
	}
	
	public static String getTableNameSTATIC()
	{
		return "employees";
	}
	
	@Override
	protected String getDeleteString()
	{
		return "delete from "+ getTableNameSTATIC() +" where company_id = ? AND  emp_id = ? ";
	}
	
	@Override
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from "+ getTableNameSTATIC() +" where company_id = ? AND  emp_id = ?  limit 1)";
	}
	
	@Override
	protected String getFullIteratorString()
	{
		return "select company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp from "+ getTableNameSTATIC() +" WHERE company_id = ? ";
	}
	
	@Override
	protected String getInsertString()
	{
		return "insert into "+ getTableNameSTATIC() +"(company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getReplaceString()
	{
		return "replace into "+ getTableNameSTATIC() +"(company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)";
	}
	
	@Override
	protected String getSelectByPrimaryKeyString()
	{
		return "select company_id, emp_id, company_sbj_id, subject_id, hire_date, resign_date, sync_stamp from "+ getTableNameSTATIC() +" where company_id = ? AND  emp_id = ? ";
	}
	
	@Override
	protected String getUpdateString()
	{
		// Five SET placeholders come first and the two key placeholders last, matching
		// bindForFullUpdate's positions 1 to 5.
		return "update "+ getTableNameSTATIC() +" set company_sbj_id = ?,  subject_id = ?,  hire_date = ?,  resign_date = ?,  sync_stamp = ? where company_id = ? AND  emp_id = ? ";
	}
	
}
