package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.dao.HRModuleEmployeeDAO;
import com.renvalor.hrprotobuf.HrEmployee;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference to an employee of a subject,
 * related to modules.
 */
public class HRModuleEmployee extends HRModuleEmployeeDAO {

   /**
    * Both queries bind the same three positional parameters in this order: subject company,
    * subject id, module code.
    */
   private static final String SQL_GET_MODULE_EMPLOYEES = "select * from " + getTableNameSTATIC() + " where sbj_company_id = ? and subject_id = ? and module_code = ?";
   /**
    * Appends to the base query, so parameters stay the same. Ordering by company then employee
    * makes the pick stable when several rows are flagged default.
    */
   private static final String SQL_GET_DEFAULT_MODULE_EMPLOYEE = SQL_GET_MODULE_EMPLOYEES + " and is_default = 1 order by company_id, emp_id limit 1";

   @Override
   protected DbDao factoryNew() {
      return new HRModuleEmployee();
   }

   // ======================================================================
   // =========== FACTORIES

   /**
    * Lists all employee-module for subject-module.
    *
    * @param sbj        Subject.
    * @param moduleCode Module code.
    * @param err        Error.
    * @return Employee-module list.
    */
   public static List<HRModuleEmployee> doList(IHRSbjIdent sbj, String moduleCode, errorInfo err) {
      // Parameters are zero-based here, unlike the one-based bind used in purge.
      DbIteratorContainer pager = new DbIteratorContainer();
      pager.setQryString(SQL_GET_MODULE_EMPLOYEES);
      pager.getStmtIterate().setParameter(sbj.getCompanyId(), 0)
                            .setParameter(sbj.getSubjectId(), 1)
                            .setParameter(moduleCode, 2);
      pager.getStmtIterate().open(err);

      List<HRModuleEmployee> result = new ArrayList<HRModuleEmployee>();

      if( err.isAllOk() ) {
         HRModuleEmployee dao = new HRModuleEmployee();
         dao.emptyValues();
         // Iteration ends on a null row or on the first error; the reused dao variable is replaced
         // by each fresh instance that iterateOnNew returns.
         while( (dao = (HRModuleEmployee) dao.iterateOnNew(pager, err)) != null
                     && err.isAllOk() ) {
            result.add(dao);
         }
      }

      // On any error the caller gets an empty list, never a partial one, so an empty result alone
      // does not mean "no rows"; check err.
      if( !err.isAllOk() ) {
         result.clear();
      }
      return result;
   }

   /**
    * Lists all employee-module for subject-module.
    *
    * @param sbj    Subject.
    * @param module Module code.
    * @param err    Error.
    * @return Employee-module list.
    */
   public static List<HRModuleEmployee> doList(IHRSbjIdent sbj, IModule module, errorInfo err) {
      return doList(sbj, module.getModuleCode(), err);
   }

   /**
    * Returns default employee for subject-module.
    *
    * @param sbj        Subject.
    * @param moduleCode Module code.
    * @param err        Error.
    * @return Default employee, or null if none is found.
    */
   public static HRModuleEmployee doGetDefaultEmployee(IHRSbjIdent sbj, String moduleCode, errorInfo err) {
      DbIteratorContainer pager = new DbIteratorContainer();
      pager.setQryString(SQL_GET_DEFAULT_MODULE_EMPLOYEE);
      pager.getStmtIterate().setParameter(sbj.getCompanyId(), 0)
                            .setParameter(sbj.getSubjectId(), 1)
                            .setParameter(moduleCode, 2);
      pager.getStmtIterate().open(err);

      // Returns null both when no default row exists and when the query fails; err tells the two
      // apart.
      if( err.isAllOk() ) {
         HRModuleEmployee dao = new HRModuleEmployee();
         dao.emptyValues();
         if( (dao = (HRModuleEmployee) dao.iterateOnNew(pager, err)) != null && err.isAllOk() ) {
            return dao;
         }
      }
      return null;
   }

   /**
    * Returns default employee for subject-module.
    *
    * @param sbj    Subject.
    * @param module Module.
    * @param err    Error.
    * @return Default employee.
    */
   public static HRModuleEmployee doGetDefaultEmployee(IHRSbjIdent sbj, IModule module, errorInfo err) {
      return doGetDefaultEmployee(sbj, module.getModuleCode(), err);
   }


   /**
    * For a module, if the default employee isn't set, then
    * sets it to default global HRModuleEmployee (module_code = '~~~~~~~~~~')
    *
    * @param sbj        Subject.
    * @param moduleCode Module code.
    * @param err        Error.
    */
   @Deprecated
   public static void doForceDefaultEmployee(IHRSbjIdent sbj, String moduleCode, errorInfo err) {

      // The global fallback is consulted only when the module has no default and the lookup raised
      // no error.
      HRModuleEmployee empDef = doGetDefaultEmployee(sbj, moduleCode, err);

      if( empDef == null && err.isAllOk() ) {
         empDef = doGetDefaultEmployee(sbj, "~~~~~~~~~~", err);
         if( empDef != null && err.isAllOk() ) {
            // The global row is re-keyed to this module and flagged default before doReplace, so
            // it is written as the module's own default row.
            empDef.setModuleCode(moduleCode);
            empDef.setIsDefault(true);
            empDef.doReplace(err);
         }
      }
   }

   //======================================================================
   //=========== Business methods

   /**
    * Sets subject and employee of the entity from the given employee.
    *
    * @param ref Reference
    */
   public void fromHREmployee(HREmployee ref) {
      this.sbj_company_id = ref.getCompanySbjId();
      this.subject_id = ref.getSubjectId();
      this.company_id = ref.getCompanyId();
      this.emp_id = ref.getEmpId();
   }

   /**
    * Sets {@link com.renvalor.hrobjects.HREmpIdent} for entity.
    *
    * @param ref Reference
    */
   public void setHREmployee(HrEmployee.HREmployeeData ref) {
      // Identifiers from the protobuf message are trimmed before storing; subject fields set
      // elsewhere are not.
      this.company_id = ref.getId().getCompanyId().trim();
      this.emp_id = ref.getId().getEmployeeId().trim();
   }

   /**
    * Sets {@link com.renvalor.hrobjects.HRSbjIdent} for entity.
    *
    * @param ref Reference
    */
   public void setHRSubject(IHRSbjIdent ref) {
      this.sbj_company_id = ref.getCompanyId();
      this.subject_id = ref.getSubjectId();
   }

   /**
    * Gets {@link com.renvalor.hrobjects.HREmpIdent} for entity.
    *
    * @return HREmpIdent
    */
   public IHREmpIdent getHREmpIdent() {
      return new HREmpIdent(this.company_id, this.emp_id);
   }

   //======================================================================
   //=========== PURGE


   /**
    * @param sbj     Subject.
    * @param codes   modules
    * @param err     Error.
    * @return Number of deleted rows.
    */
   public static int purge(IHRSbjIdent sbj, final List<String> codes, errorInfo err) {
      DbStatement del;

      del = DbSelector.get().createStatement();
      // Module codes are joined straight into the SQL text, not bound; only the subject keys use
      // placeholders. An empty codes list yields "in ()".
      del.setSqlString(" delete from " + getTableNameSTATIC() +
                               " where sbj_company_id = ? and subject_id = ? and module_code in (" + StringUtilities.join(",", codes, true) + ")");

      // Bind positions are one-based, unlike setParameter in the query methods.
      del.bind(sbj.getCompanyId(), 1, err);
      del.bind(sbj.getSubjectId(), 2, err);

      return del.executeUpdateDelete(err);
   }



}
