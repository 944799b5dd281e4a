/*
 * Builds the SQL filters that decide which request rows, and which rows of six dependent tables, a
 * sync pass registers with the sync manager. The constructor fixes the target, request source,
 * date range and workflow user. addEmpIdent can grow the target's employee list before Sync runs.
 * Sync reads the target's workflow-group and employee lists and picks one of three filters. It
 * writes the master-table condition first, then reuses that same condition text inside an exists
 * clause for each dependent table.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmployeeWorkflowGroups;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRRequestAttachmentSE;
import com.renvalor.hrobjects.HRRequestSE;
import com.renvalor.hrobjects.HRRequestWorkFlowAction;
import com.renvalor.hrobjects.HRRequestWorkFlowActionSE;
import com.renvalor.hrobjects.HRUserManagedWorkflowGroups;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HRRequestHRWSyncHelper {

  private DbSyncContext sync_context;
  private HRTargetsHRW target;
  private IHRRequest.RequestSource source;
  private IHRDateRange dates;
  private boolean has_workFlow;
  // Id of the user whose managed workflow groups select employees in the group branch of Sync; it
  // is appended to the SQL unquoted.
  private int workflow_user_id;

  public HRRequestHRWSyncHelper( HRTargetsHRW target, IHRRequest.RequestSource source, DbSyncContext sync_context, IHRDateRange dates, boolean has_workFlow, int workflow_user_id ) {
    this.sync_context = sync_context;
    this.target = target;
    this.source = source;
    this.dates = dates;
    this.has_workFlow = has_workFlow;
    this.workflow_user_id = workflow_user_id;
  }


  // Skips idents the list already contains, judged by the list's contains check, so repeated
  // company/employee pairs do not add duplicate terms to the OR filter that Sync builds.
  public void addEmpIdent( IHREmpIdent ident ) {
    if ( !target.getEmpIdentList().getEmpIdents().contains( ident ) ) {
      target.getEmpIdentList().getEmpIdents().add( ident );
    }
  }


  // Registers custom where clauses for the master request table and for each dependent table;
  // io_error is neither read nor written here. The group filter takes precedence: when the target
  // has workflow groups, its employee idents are ignored.
  public void Sync( errorInfo io_error ) {
    String s_master_table = HRRequest.getTableNameSTATIC();
    StringBuilder s_filter = new StringBuilder();

    {
      StringBuilder s_sql_where = new StringBuilder();
      // Group branch: a master row passes when, as of today, its employee belongs to an attendance
      // workflow group that workflow_user_id manages and that matches one of the target's group
      // idents.
      if ( target.getWorkflowGroupIdentList().size() > 0 ) {
        s_sql_where.append( " exists ( " );
        {
          s_sql_where.append( " select 1" );
          s_sql_where.append( " from " );
          s_sql_where.append( HRUserManagedWorkflowGroups.getTableNameSTATIC() );
          s_sql_where.append( " e" );
          s_sql_where.append( " join " );
          s_sql_where.append( HREmployeeWorkflowGroups.getTableNameSTATIC() );
          // e holds the groups the user manages and x the employees in those groups; the
          // conditions below require both validity windows to contain today's date.
          s_sql_where.append( " x on x.wf_module_id = e.wf_module_id and x.process_id = e.process_id and x.group_id = e.group_id and e.user_id = " );
          s_sql_where.append( workflow_user_id );
          s_sql_where.append( " where " );
          s_sql_where.append( "x.company_id = " );
          s_sql_where.append( s_master_table );
          s_sql_where.append( ".company_id" );
          s_sql_where.append( " and " );
          s_sql_where.append( "x.emp_id = " );
          s_sql_where.append( s_master_table );
          s_sql_where.append( ".emp_id" );
          s_sql_where.append( " and " );
          s_sql_where.append( "e.end_date >= " );
          s_sql_where.append( HRDate.today().toDbField() );
          s_sql_where.append( " and " );
          s_sql_where.append( "e.start_date <= " );
          s_sql_where.append( HRDate.today().toDbField() );
          s_sql_where.append( " and " );
          s_sql_where.append( "x.end_date >= " );
          s_sql_where.append( HRDate.today().toDbField() );
          s_sql_where.append( " and " );
          s_sql_where.append( "x.start_date <= " );
          s_sql_where.append( HRDate.today().toDbField() );
          s_sql_where.append( " and " );
          s_sql_where.append( "e.wf_module_id = " );
          s_sql_where.append( StringUtilities.quoteSimple( IHRRequest.WorkflowModule.WF_Attendance.getHRcode() ) );
          s_sql_where.append( "\n " );


          // Excludes the employee whose subject is linked to the same user as e, so that user's
          // own employee record is not matched through the groups they manage.
          s_sql_where.append(" and not exists( select 1" );
          s_sql_where.append("\n " );
          s_sql_where.append(" from employees emp" );
          s_sql_where.append("\n " );
          s_sql_where.append(" join subjects sbj on sbj.company_id = emp.company_sbj_id and sbj.subject_id = emp.subject_id" );
          s_sql_where.append("\n " );
          s_sql_where.append(" where emp.company_id = x.company_id and emp.emp_id = x.emp_id and sbj.user_id = e.user_id" );
          s_sql_where.append("\n " );
          s_sql_where.append(" )");
          s_sql_where.append(" and " );

          List<String> s_list = new ArrayList<>();

          // Each group ident becomes one parenthesized term, and the terms are joined with or, so
          // matching any single group is enough.
          for ( IHRWorkflowGroupIdent ident : target.getWorkflowGroupIdentList().getIdents() ) {

            s_list.add( "( x.wf_module_id =" + StringUtilities.quoteSimple( ident.getWorkflowModuleId().getHRcode() ) +
              " and " + "x.process_id =" + StringUtilities.quoteSimple( ident.getProcessId() ) +
              " and " + "x.group_id =" + StringUtilities.quoteSimple( ident.getGroupId() ) +
              " and " + "x.end_date >= " + HRDate.today().toDbField() +
              " and " + "x.start_date <=" + HRDate.today().toDbField() +
              ")" );

          }

          if ( s_list.size() > 0 ) {
            s_sql_where.append( "(" );
            s_sql_where.append( StringUtilities.join( " or ", s_list ) );
            s_sql_where.append( ")" );
          }

          s_sql_where.append( ")" );
        }

        s_filter.append( s_sql_where );
      } else if ( target.getEmpIdentList().getEmpIdents().size() > 0 ) {

        // Employee branch: one term per ident, joined with or; for example, two idents give
        // (company_id = A and emp_id = 1) or (company_id = B and emp_id = 2).
        List<String> s_list = new ArrayList<>();

        for ( IHREmpIdent ident : target.getEmpIdentList().getEmpIdents() ) {

          s_list.add( "(" + s_master_table + ".company_id =" + StringUtilities.quoteSimple( ident.getCompanyId() ) + " and " + s_master_table + ".emp_id =" + StringUtilities.quoteSimple( ident.getEmpId() ) + ")" );

        }

        if ( s_list.size() > 0 ) {

          s_filter.append( "(" );
          s_filter.append( StringUtilities.join( " or ", s_list ) );
          s_filter.append( ")" );

        }

      } else {
        // With neither groups nor employees, the filter is always false, so no master rows are
        // selected, and through the exists clauses no dependent rows either.
        s_filter.append( "(1=0)" );
      }
    }

    // The date test checks for overlap: a request passes when it ends on or after the range start
    // and starts on or before the range end, so a request ending on the range's first day is still
    // included.
    StringBuilder s_sql = new StringBuilder();
    s_sql.append( s_master_table );
    s_sql.append( ".end_date >= " );
    s_sql.append( dates.getStartDate().toDbField() );
    s_sql.append( " and " );
    s_sql.append( s_master_table );
    s_sql.append( ".start_date <=" );
    s_sql.append( dates.getEndDate().toDbField() );
    s_sql.append( " and " );
    s_sql.append( s_master_table );
    s_sql.append( ".req_source = " );
    s_sql.append( source.getAppCode() );
    s_sql.append( " and " );

    s_sql.append( s_filter );

    sync_context.getSyncManager().addSyncTable_CustomWhere( s_master_table, s_sql.toString() );

    // Dependent tables are matched to their parent request by req_number and req_source and have
    // no date or employee filter of their own.
    String[] s_slave_tables = new String[] {
      HRRequestInfoHRW.getTableNameSTATIC(),
      HRRequestHRWAttendanceLink.getTableNameSTATIC(),
      HRRequestWorkFlowAction.getTableNameSTATIC(),
      HRRequestSE.getTableNameSTATIC(),
      HRRequestAttachmentSE.getTableNameSTATIC(),
      HRRequestWorkFlowActionSE.getTableNameSTATIC()
    };


    // Each dependent row is kept when a master row with the same req_number and req_source meets
    // the full master condition; the master table name inside the subquery refers to that inner
    // row.
    for ( String s_slave_table : s_slave_tables ) {

      StringBuilder s_sql2 = new StringBuilder();

      s_sql2.append( " exists (" );
      s_sql2.append( " select 1 from " );
      s_sql2.append( s_master_table );
      s_sql2.append( " where " );
      s_sql2.append( s_master_table ).append( ".req_number = " ).append( s_slave_table ).append( ".req_number" );
      s_sql2.append( " and " );
      s_sql2.append( s_master_table ).append( ".req_source = " ).append( s_slave_table ).append( ".req_source" );
      s_sql2.append( " and " );
      s_sql2.append( s_sql );
      s_sql2.append( " ) " );


      sync_context.getSyncManager().addSyncTable_CustomWhere( s_slave_table, s_sql2.toString() );

    }

  }

}
