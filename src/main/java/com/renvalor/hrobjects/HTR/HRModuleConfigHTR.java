/*
 * Gives an HTR module its settings, read from local tables: the user's HTR configuration, company
 * settings, employee HTR history, document, payment and transaction types, currencies, and the
 * reasons, contractual treatments and geographic groups an expense type is limited to. Many
 * lookups go through one private helper. It binds string parameters and then an optional date
 * twice, and returns the rows as DAOs. The others read a single row by primary key and give null
 * when that read fails. The user configuration is built by loadConfig and dropped by invalidate,
 * so getUserConfig returns null before loading and after invalidation.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRPaymentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HREmployee;
import com.renvalor.hrobjects.HRModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the HTR modules (travels, expenses): the user's HTR profile and the HTR
 * settings of the companies and employees, read from the tables the download fills.
 */
public abstract class HRModuleConfigHTR extends HRModuleConfig
{
    /** Domestic currency of a company whose employees have none set. */
    public static final String DEFAULT_DOMESTIC_CURRENCY_ID = "EUR";

    protected HRUserConfigHTR user_config;

    public abstract String getModuleCode();

    protected abstract String getWorkflowProcessId();

    public abstract boolean isApprover();

    protected abstract Boolean getReasonAllowTravelOnlyExpense();

    protected abstract String getSelectionTag(HREmployeeHistoryHTR history);

    protected abstract String[] getEntitiesManagerSections();

    public abstract IHRDateRange getDownloadRange();

    public abstract IHRDateRange getDashboardDownloadRange();

    public HRUserConfigHTR getUserConfig()
    {
        return user_config;
    }

    @Override
    public void invalidate()
    {
        user_config = null;
    }

    @Override
    protected void loadConfig(errorInfo error)
    {
        user_config = new HRUserConfigHTR();
        user_config.emptyValues();
        user_config.setUserId(logged_user.getUserId());
        // A failed lookup is reported as a missing user configuration only when error is still
        // clean, so an error already recorded in error is not hidden behind it. user_config stays
        // assigned either way.
        if (!user_config.getByPrimaryKey(error) && error.isAllOk())
            PushUserConfigurationNotFoundError(error);
    }

    /**
     * The employee of the user that new objects (reports, documents) of the date belong to.
     */
    public HREmployee getNewObjectEmployee(IHRDate date)
    {
        // Without a bound module, null is returned. Otherwise the first HREmployee whose valid
        // range contains the date wins, and other IHREmployee implementations are skipped.
        if (getModule() == null)
            return null;
        for (IHREmployee employee : getValidEmployees())
        {
            if (employee instanceof HREmployee && ((HREmployee) employee).getValidRange().containsDate(date))
                return (HREmployee) employee;
        }
        return null;
    }

    public HREmployeeHistoryHTR getEmployeeHistoryHTR(IHREmpIdent emp, IHRDate date)
    {
        // The date is bound twice after company and employee, filling start_date <= ? and end_date
        // >= ?; an end_date of 0 also matches, as an open range. The query has no order by, so
        // with overlapping histories the first row the database returns is taken.
        List<HREmployeeHistoryHTR> list = list(new HREmployeeHistoryHTR(), HREmployeeHistoryHTR.getSelectStringSTATIC()
                + "where company_id = ? and employee_id = ? and start_date <= ? and (end_date >= ? or end_date = 0)", date, emp.getCompanyId(), emp.getEmpId());
        return list.isEmpty() ? null : list.get(0);
    }

    public HRCompanyConfigHTR getCompanyConfig(String company_id)
    {
        HRCompanyConfigHTR company_config = new HRCompanyConfigHTR();
        company_config.emptyValues();
        company_config.setCompanyId(company_id);
        // A fresh errorInfo is passed and then dropped, so a failed read and a missing row both
        // give null.
        return company_config.getByPrimaryKey(new errorInfo()) ? company_config : null;
    }

    public List<IHRCompanyFinancialTransactionTypeHTR> listFinancialTransactionTypes(String company_id)
    {
        // No date is passed, so only company_id is bound. The rows are copied into a list of the
        // interface type.
        return new ArrayList<IHRCompanyFinancialTransactionTypeHTR>(list(new HRCompanyFinancialTransactionTypeHTR(),
                HRCompanyFinancialTransactionTypeHTR.getSelectStringSTATIC() + "where company_id = ?", null, company_id));
    }

    public List<IHRCompanyDocumentTypeHTR> listDocumentTypes(String company_id)
    {
        return new ArrayList<IHRCompanyDocumentTypeHTR>(list(new HRCompanyDocumentTypeHTR(),
                HRCompanyDocumentTypeHTR.getSelectStringSTATIC() + "where company_id = ?", null, company_id));
    }

    public List<IHRPaymentTypeHTR> listPaymentTypes(String company_id)
    {
        return new ArrayList<IHRPaymentTypeHTR>(list(new HRPaymentTypeHTR(),
                HRPaymentTypeHTR.getSelectStringSTATIC() + "where company_id = ?", null, company_id));
    }

    public IHRCompanyDocumentTypeHTR getDocumentType(String emp_company_id, String type_company_id, String type_id)
    {
        HRCompanyDocumentTypeHTR type = new HRCompanyDocumentTypeHTR();
        type.emptyValues();
        // An empty type company falls back to the employee's company: ("C1", "", "T") looks up
        // C1/T, while ("C1", "C2", "T") looks up C2/T.
        type.setCompanyId(StringUtilities.isEmpty(type_company_id) ? emp_company_id : type_company_id);
        type.setTypeId(type_id);
        return type.getByPrimaryKey(new errorInfo()) ? type : null;
    }

    public IHRCurrency getCurrency(String currency_id)
    {
        HRCurrency currency = new HRCurrency();
        currency.emptyValues();
        currency.setCurrencyId(currency_id);
        return currency.getByPrimaryKey(new errorInfo()) ? currency : null;
    }

    /**
     * The domestic currency of the company at the date, from the HTR settings of its employees;
     * empty when unknown.
     */
    public String getDomesticCurrencyId(String company_id, IHRDate date)
    {
        // a configuration not bound to its module (yet) has no employees
        if (getModule() == null)
            return "";
        // Runs one history query per employee of the company until one has a domestic currency.
        // For example, if the first matching employee has no history at the date and the second
        // has USD, USD is returned.
        for (IHREmployee employee : getValidEmployees())
        {
            if (!StringUtilities.Equal(employee.getEmpIdent().getCompanyId(), company_id))
                continue;
            HREmployeeHistoryHTR history = getEmployeeHistoryHTR(employee.getEmpIdent(), date);
            if (history != null && !StringUtilities.isEmpty(history.getDomesticCurrencyId()))
                return history.getDomesticCurrencyId();
        }
        return "";
    }

    public String getDomesticCurrencyIdWithDefault(String company_id, IHRDate date)
    {
        String currency_id = getDomesticCurrencyId(company_id, date);
        // When no employee of the company has a currency at the date, the result is EUR.
        return StringUtilities.isEmpty(currency_id) ? DEFAULT_DOMESTIC_CURRENCY_ID : currency_id;
    }

    /**
     * The reasons an expense type is allowed with; null: any reason.
     */
    public List<IHRReasonHTR> getExpenseTypeReasons(IHRExpenseTypeHTR expense_type)
    {
        return getExpenseTypeRestriction(new HRReasonHTR(), expense_type, HRExpenseTypeHTRReason.getTableNameSTATIC(), "reason_id",
                HRReasonHTR.getTableNameSTATIC(), "reason_id");
    }

    /**
     * The contractual treatments an expense type is allowed with; null: any.
     */
    public List<IHRContractualTreatmentHTR> getExpenseTypeContractualTreatments(IHRExpenseTypeHTR expense_type)
    {
        // The restriction table names its column contractual_treatment_id, while the treatments
        // table calls it treatment_id, hence the two names.
        return getExpenseTypeRestriction(new HRContractualTreatmentHTR(), expense_type, HRExpenseTypeHTRContractualTreatment.getTableNameSTATIC(),
                "contractual_treatment_id", HRContractualTreatmentHTR.getTableNameSTATIC(), "treatment_id");
    }

    /**
     * The items that the expense type is restricted to (table, with their id in column), with the descriptions of the
     * items' table (items, with their id in items_column); null when the type is not restricted.
     */
    @SuppressWarnings("unchecked")
    private static <I, T extends DbDao> List<I> getExpenseTypeRestriction(T factory, IHRExpenseTypeHTR expense_type, String table, String column,
                                                                           String items, String items_column)
    {
        // Only the concrete type carries the company and type id used as keys, so any other
        // implementation counts as unrestricted.
        if (!(expense_type instanceof HRExpenseTypeHTR))
            return null;
        HRExpenseTypeHTR type = (HRExpenseTypeHTR) expense_type;
        // The left join keeps restriction rows whose item is missing, with ifnull turning the
        // description into an empty string. The four columns (company, item id, description,
        // sync_stamp) are read through the factory's row mapping, so they must line up with it.
        // Table and column names are concatenated into the SQL, so only the fixed names passed
        // above belong here.
        List<T> rows = list(factory, "select e.company_id, e." + column + ", ifnull(t.description, ''), e.sync_stamp from " + table + " e left join "
                + items + " t on t." + items_column + " = e." + column + " and t.company_id = e.company_id"
                + " where e.company_id = ? and e.type_id = ?", null, type.getCompanyId(), type.getTypeId());
        // An empty result means the type is unrestricted, so null is returned rather than an empty
        // list. The unchecked cast relies on the factory's class implementing I.
        return rows.isEmpty() ? null : (List<I>) rows;
    }

    /**
     * The geographic groups an expense type is allowed in; null: anywhere.
     */
    public List<HRGeoGroupHTR> getExpenseTypeGeoGroups(IHRExpenseTypeHTR expense_type)
    {
        if (!(expense_type instanceof HRExpenseTypeHTR))
            return null;
        HRExpenseTypeHTR type = (HRExpenseTypeHTR) expense_type;
        // A group is matched on geo_group_company_id, so it may belong to another company than the
        // expense type. A group linked twice still comes back once, because exists only filters
        // the groups table.
        List<HRGeoGroupHTR> groups = list(new HRGeoGroupHTR(), HRGeoGroupHTR.getSelectStringSTATIC() + "g where exists (select 1 from "
                + HRExpenseTypeHTRGeoGroup.getTableNameSTATIC() + " e where e.company_id = ? and e.type_id = ?"
                + " and e.geo_group_company_id = g.company_id and e.geo_group_id = g.geo_group_id)", null, type.getCompanyId(), type.getTypeId());
        return groups.isEmpty() ? null : groups;
    }

    @SuppressWarnings("unchecked")
    private static <T extends DbDao> List<T> list(T factory, String sql, IHRDate date, String... params)
    {
        List<T> result = new ArrayList<>();
        errorInfo error = new errorInfo();
        DbIteratorContainer cnt = new DbIteratorContainer();
        cnt.getStmtIterate().setSqlString(sql);
        int index = 0;
        // Parameters are bound from index 0 in the order given, so that order must follow the
        // placeholders in sql.
        for (String param : params)
            cnt.getStmtIterate().setParameter(param, index++);
        // A date fills the two placeholders after the string parameters, both with the same value,
        // as the history query needs.
        if (date != null)
        {
            cnt.getStmtIterate().setParameter(date, index++);
            cnt.getStmtIterate().setParameter(date, index);
        }
        cnt.getStmtIterate().open(error);
        T row = factory;
        // row starts as the factory, and each call returns the next row or null at the end. The
        // loop also stops as soon as error is set, keeping the rows read so far.
        while (error.isAllOk() && (row = (T) row.iterateOnNew(cnt, error)) != null)
            result.add(row);
        // The iterator is closed even when reading stopped on an error. The error is not passed
        // back, so callers see a failure only as fewer rows.
        cnt.getStmtIterate().close(error);
        return result;
    }
}
