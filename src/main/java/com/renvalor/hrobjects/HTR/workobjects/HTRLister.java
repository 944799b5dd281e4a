/*
 * Builds the lists and new objects the HTR screens show, reading the device database with one
 * pattern: a table's select string plus a where clause, positional parameters, open, iterate into
 * a list, then close. Most of these queries skip rows whose local_modified equals LOCAL_DELETED.
 * The rows are then turned into business objects: draft document managers, reports with their
 * travels, and travels with the logged user's workflow row. An HTRFilter supplies the module
 * config, the dates and whether the approver's view or the user's own view is wanted. Travel keys
 * are resolved to row uids through findTravelUid before a travel head is read.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelWorkflow;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists of HTR objects for the screens.
 */
public class HTRLister
{
    /**
     * The card transactions of the employees in the date range (only those not linked yet when
     * asked).
     */
    public static List<IHTRCreditCardTrans> doListCreditCardTransactions(List<IHREmpIdent> employees, IHRDateRange date_range, HRModuleConfigHTR config, boolean not_linked_only, errorInfo error)
    {
        return CreditCardTransList.list(employees, date_range, config, not_linked_only, error);
    }

    /**
     * The card transactions of the filter: those of the module's employees in its dates, of its
     * cards only when it names some (only those not linked yet when asked).
     */
    public static List<IHTRCreditCardTrans> doListCreditCardTransactions(HTRFilter filter, boolean not_linked_only, errorInfo error)
    {
        HRModuleConfigHTR config = filter.getConfig();
        // The employees come from the module config and the date range from the filter.
        List<IHTRCreditCardTrans> list = doListCreditCardTransactions(config.getValidEmpIdents(), filter.getDates(), config, not_linked_only, error);
        // A null card list means no card filter. An empty list, by contrast, keeps no
        // transactions, because the inner loop never runs.
        if (filter.getCreditCards() == null)
            return list;
        List<IHTRCreditCardTrans> out = new ArrayList<>();
        // A transaction is kept when its card id equals the ident of one of the filter's cards.
        // The order follows the unfiltered list.
        for (IHTRCreditCardTrans trans : list)
            for (IHRCreditCardHTR card : filter.getCreditCards())
                if (trans.getIdent().getCreditCardId().equals(card.getIdent()))
                    out.add(trans);
        return out;
    }

    /**
     * The expense documents the card transaction could be attached to: the logged user's draft
     * documents (no templates) not linked to a card transaction yet, latest first.
     */
    public static List<IHTRDocumentManagerBO> doListAttachableDocumentManagerBO(IHTRCreditCardTrans trans, errorInfo error)
    {
        List<IHTRDocumentManagerBO> list = new ArrayList<>();
        List<HTRDraftDocument> drafts = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRDraftDocument.getSelectStringSTATIC()
                + "where user_id = ? and is_template = 0 and local_modified <> ? and credit_card_trans_nr = 0 order by ref_date desc");
        // Parameter indexes are zero-based and follow the order of the question marks: the user id
        // first, then the deleted marker.
        iterator.getStmtIterate().setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 1);
        iterator.getStmtIterate().open(error);
        HTRDraftDocument draft = new HTRDraftDocument(null);
        // iterateOnNew returns the next row as a new object, or null at the end. The loop also
        // stops at the first error.
        while (error.isAllOk() && (draft = (HTRDraftDocument) draft.iterateOnNew(iterator, error)) != null)
            drafts.add(draft);
        // All rows are read and the statement is closed before any manager is built, so
        // factoryFromDao's own database work never runs inside this iteration.
        iterator.getStmtIterate().close(error);
        for (HTRDraftDocument document : drafts)
        {
            // An error stops the loop, and the managers built so far are returned. A null manager
            // without an error is skipped.
            HTRDraftDocumentManager mgr = HTRDraftDocumentManager.factoryFromDao(document, error);
            if (!error.isAllOk())
                break;
            if (mgr != null)
                list.add(mgr);
        }
        return list;
    }

    /**
     * The expense documents of the logged user over the range (all dates when null), latest
     * first: the drafts (no templates) when asked; the documents of reports are loaded with their
     * report, not listed here.
     */
    public static List<IHTRDocumentManagerBO> doListConcreteDocumentManagerBO(IHRDateRange range, boolean drafts, boolean report_documents, errorInfo error)
    {
        List<IHTRDocumentManagerBO> list = new ArrayList<>();
        // With drafts false, the list is empty.
        if (!drafts)
            return list;
        List<HTRDraftDocument> rows = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRDraftDocument.getSelectStringSTATIC()
                + "where user_id = ? and is_template = 0 and local_modified <> ?"
                + (range != null ? " and ref_date >= ? and ref_date <= ?" : "") + " order by ref_date desc");
        iterator.getStmtIterate().setParameter(HRAppBasket.get().getLoggedUser().getUserId(), 0);
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 1);
        if (range != null)
        {
            iterator.getStmtIterate().setParameter(range.getStartDate(), 2);
            iterator.getStmtIterate().setParameter(range.getEndDate(), 3);
        }
        iterator.getStmtIterate().open(error);
        HTRDraftDocument draft = new HTRDraftDocument(null);
        while (error.isAllOk() && (draft = (HTRDraftDocument) draft.iterateOnNew(iterator, error)) != null)
            rows.add(draft);
        iterator.getStmtIterate().close(error);
        for (HTRDraftDocument document : rows)
        {
            HTRDraftDocumentManager mgr = HTRDraftDocumentManager.factoryFromDao(document, error);
            if (!error.isAllOk())
                break;
            if (mgr != null)
                list.add(mgr);
        }
        return list;
    }

    /**
     * A new draft expense document of the logged employee; null when the employee may not make
     * one now.
     */
    public static IHTRDocumentManagerBO factoryNewDraft(errorInfo error)
    {
        return HTRDraftDocumentManager.factoryNew(error);
    }

    /**
     * A new draft expense document of the logged employee with the data of the card transaction,
     * linked to it; null when the employee may not make one now.
     */
    public static IHTRDocumentManagerBO factoryNewDraftFromCreditCardTrans(IHTRCreditCardTrans trans, errorInfo error)
    {
        HTRDraftDocumentManager mgr = HTRDraftDocumentManager.factoryNew(error);
        // A refused or failed new draft gives null before anything is copied.
        if (mgr == null || !error.isAllOk())
            return null;
        mgr.CopyDataFromCreditCardTrans(trans, error);
        // A failed copy discards the manager and returns null.
        return error.isAllOk() ? mgr : null;
    }

    /**
     * The report travels the card transaction could be linked to: the travels of the employee's
     * reports still being written (downloaded with the expense data) that cover its date.
     */
    public static List<IHTRReportTravel> doListAttachableReportTravels(IHTRCreditCardTrans trans, errorInfo error)
    {
        HTRCreditCardTrans row = (HTRCreditCardTrans) trans;
        // The employee is taken from the transaction row. Only editable reports with a travel that
        // covers the transaction date qualify.
        return listReportTravels(new HREmpIdent(row.getEmpCompanyId(), row.getEmployeeId()), trans.getRefDate(), true, error);
    }

    /**
     * The travels of the employee's reports (those still being written only, when asked); with a
     * day, only the travels that cover it.
     */
    private static List<IHTRReportTravel> listReportTravels(IHREmpIdent emp, IHRDate day, boolean editable_only, errorInfo error)
    {
        List<IHTRReportTravel> list = new ArrayList<>();
        // Reads the config of the EXPENSE module rather than a filter's config. Without that
        // config, no travels are listed.
        HRModuleConfigHTR config = (HRModuleConfigHTR) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        if (config == null)
            return list;
        // With no day, HRDate.zero() is passed so reports are read from the earliest date.
        for (HTRReportHead head : HTRReportHead.getReportsFromDate(emp, day != null ? day : HRDate.zero(), error))
        {
            // A report that starts after the day cannot cover it, so it is skipped along with
            // non-editable reports when editable_only is set.
            if ((editable_only && !head.isEditable()) || (day != null && head.getStartDate().after(day)))
                continue;
            // One HTRReport object is shared by all travels of this head.
            HTRReport report = new HTRReport(head, config.getLoggedPersonInfo(), config.getCompanyConfig(head.getReportCompanyId()));
            for (HTRReportTravelHead travel_head : listReportTravelHeads(head, error))
            {
                HTRReportTravel report_travel = factoryReportTravel(report, travel_head, config, error);
                // The day is checked against the travel's boundary, which factoryReportTravel
                // takes from the planned travel or from the report.
                if (day == null || report_travel.getTravelBoundary().containsDate(day))
                    list.add(report_travel);
            }
            // error is checked once per report, after all of that report's travels.
            if (!error.isAllOk())
                break;
        }
        return list;
    }

    /**
     * The expense reports over the filter's dates: those of the module's employees, or for the
     * approver (filter.isApprover()) those of the other employees (downloaded with
     * HRduHTRGetRequestsExpense).
     */
    public static List<HTRReport> doListReports(HTRFilter filter, errorInfo error)
    {
        List<HTRReport> list = new ArrayList<>();
        HRModuleConfigHTR config = filter.getConfig();
        List<String> own = new ArrayList<>();
        // Employees are keyed as "company/employee" strings so a report head can be matched with a
        // single contains call.
        for (IHREmpIdent emp : config.getValidEmpIdents())
            own.add(emp.getCompanyId() + "/" + emp.getEmpId());
        DbIteratorContainer iterator = new DbIteratorContainer();
        // Overlap test: a report is kept when it ends on or after the filter start and starts on
        // or before the filter end, so partly overlapping reports count.
        iterator.getStmtIterate().setSqlString(HTRReportHead.getSelectStringSTATIC() + "where local_modified <> ? and end_date >= ? and start_date <= ? order by start_date desc");
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 0);
        iterator.getStmtIterate().setParameter(filter.getDates().getStartDate(), 1);
        iterator.getStmtIterate().setParameter(filter.getDates().getEndDate(), 2);
        iterator.getStmtIterate().open(error);
        HTRReportHead head = new HTRReportHead();
        while (error.isAllOk() && (head = (HTRReportHead) head.iterateOnNew(iterator, error)) != null)
            if (own.contains(head.getReportCompanyId() + "/" + head.getEmployeeId()) != filter.isApprover())
                list.add(new HTRReport(head, filter.isApprover() ? null : config.getLoggedPersonInfo(), config.getCompanyConfig(head.getReportCompanyId())));
        iterator.getStmtIterate().close(error);
        return list;
    }

    /**
     * The expense reports of the filter (as doListReports) with their travels and the travels'
     * documents, as the reports list shows them.
     */
    public static List<IHTRReportBO> doListReportBO(HTRFilter filter, errorInfo error)
    {
        List<IHTRReportBO> list = new ArrayList<>();
        HRModuleConfigHTR config = filter.getConfig();
        for (HTRReport report : doListReports(filter, error))
        {
            // The filter's config is set on each report before its travels are built.
            report.config = config;
            for (HTRReportTravelHead travel_head : listReportTravelHeads(report.getHead(), error))
            {
                HTRReportTravel travel = factoryReportTravel(report, travel_head, config, error);
                // Each travel loads its documents here. Errors collect in error and are checked
                // after the report's travels, and a report with an error is not added.
                travel.doLoadDocuments(error);
                report.travels.add(travel);
            }
            if (!error.isAllOk())
                break;
            list.add(report);
        }
        return list;
    }

    /**
     * A travel of the report over the dates and with the route of its planned travel; one without
     * a planned travel on the device spans the report's dates with an empty route (departure, one
     * destination and arrival with no place, not stored: the documents' rules read the first
     * destination of a route).
     */
    private static HTRReportTravel factoryReportTravel(HTRReport report, HTRReportTravelHead travel_head, HRModuleConfigHTR config, errorInfo error)
    {
        HTRReportHead head = report.getHead();
        // The boundary starts as the report's dates and is replaced by the planned travel's dates
        // when one is found.
        IHRDateRange boundary = new HRDateRange(head.getStartDate(), head.getEndDate());
        HTRTravelHead planned = new HTRTravelHead();
        HTRTravel travel;
        // A planned travel is used only when the travel head flags one and its key resolves to a
        // stored head. Otherwise the draft branch runs.
        if (!travel_head.getHasTravel() || !planned.getByRowUID(findTravelUid(HrHtrData.HTRTravelIdent.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(travel_head.getTravelEmployeeCompanyId()).setEmployeeId(travel_head.getTravelEmployeeId()))
                .setYear(travel_head.getTravelYear()).setTravelNr(travel_head.getTravelTravelNr()).build(), error), error))
        {
            planned = new HTRTravelHead();
            // The draft carries the report's company, employee and year, has no travel number and
            // spans the report dates.
            planned.CreateLocalDraft(HrHtrData.HTRTravelIdent.newBuilder()
                    .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(head.getReportCompanyId()).setEmployeeId(head.getEmployeeId()))
                    .setYear(head.getReportYear()).build(), boundary, error);
            travel = new HTRTravel(planned, config, null, false);
            travel.doLoad(error);
            travel.getRoutePointMgr().doAddIntermediatePoint(error);
        }
        else
        {
            boundary = new HRDateRange(planned.getStartDate(), planned.getEndDate());
            travel = new HTRTravel(planned, config, null, false);
            travel.doLoad(error);
        }
        HTRReportTravel report_travel = new HTRReportTravel(report, travel_head, config, boundary);
        // The report travel keeps the loaded travel's route point manager in both branches; the
        // HTRTravel object itself is not kept.
        report_travel.route_point_mgr = travel.getRoutePointMgr();
        return report_travel;
    }

    private static List<HTRReportTravelHead> listReportTravelHeads(HTRReportHead report, errorInfo error)
    {
        List<HTRReportTravelHead> list = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRReportTravelHead.getSelectStringSTATIC()
                + "where report_company_id = ? and report_year = ? and report_nr = ? and local_modified <> ? order by report_travel_nr");
        iterator.getStmtIterate().setParameter(report.getReportCompanyId(), 0);
        iterator.getStmtIterate().setParameter(report.getReportYear(), 1);
        iterator.getStmtIterate().setParameter(report.getReportNr(), 2);
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 3);
        iterator.getStmtIterate().open(error);
        HTRReportTravelHead row = new HTRReportTravelHead();
        while (error.isAllOk() && (row = (HTRReportTravelHead) row.iterateOnNew(iterator, error)) != null)
            list.add(row);
        iterator.getStmtIterate().close(error);
        return list;
    }

    /**
     * The travels of the employee's open reports that could take the document.
     */
    static List<IHTRReportTravel> doListDocumentManagerContainerCandidates(HTRDocumentManager manager, errorInfo error)
    {
        // Only editable reports are searched, and all their travels are kept without a date check.
        return listReportTravels(manager.employee.getEmpIdent(), null, true, error);
    }

    /**
     * The travel of a report the card transaction is charged to (its htr_report_travel_fin_trans
     * row); null when there is none.
     */
    public static IHTRLinkedTransactionObject getReportTravel(HTRCreditCardTrans trans, errorInfo error)
    {
        HTRReportTravelFinancialTransaction link = new HTRReportTravelFinancialTransaction();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRReportTravelFinancialTransaction.getSelectStringSTATIC()
                + "where credit_card_type_id = ? and credit_card_id = ? and credit_card_trans_nr = ? and local_modified <> ?");
        iterator.getStmtIterate().setParameter(trans.getIdent().getCreditCardId().getCardTypeId(), 0);
        iterator.getStmtIterate().setParameter(trans.getIdent().getCreditCardId().getCardId(), 1);
        iterator.getStmtIterate().setParameter(trans.getIdent().getTransNr(), 2);
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 3);
        iterator.getStmtIterate().open(error);
        // Only the first matching link row is read. If there is no row, or an error occurs, the
        // result is null.
        boolean found = error.isAllOk() && link.iterateOnSelf(iterator, error);
        iterator.getStmtIterate().close(error);
        if (!found)
            return null;
        // Searches every report of the transaction's employee, editable or not. The travel must
        // match the link's company, year, report number and travel number.
        for (IHTRReportTravel travel : listReportTravels(new HREmpIdent(trans.getEmpCompanyId(), trans.getEmployeeId()), null, false, error))
        {
            HTRReportTravelHead head = ((HTRReportTravel) travel).getHead();
            if (head.getReportCompanyId().equals(link.getFkReportCompanyId()) && head.getReportYear() == link.getFkReportYear()
                    && head.getReportNr() == link.getFkReportNr() && head.getReportTravelNr() == link.getFkTravelNr())
                return travel;
        }
        return null;
    }

    /**
     * The travels of the filter: the own travels of the module's employees (filter.isApprover()
     * false) or those waiting for the logged approver, over the filter's dates, latest first; each
     * with its route, services and advances loaded.
     */
    public static List<IHTRTravelBO> doListTravels(HTRFilter filter, errorInfo error)
    {
        List<IHTRTravelBO> list = new ArrayList<>();
        HRModuleConfigHTR config = filter.getConfig();
        int user_id = config.getLoggedUser().getUserId();
        // The approver view binds no employees. A user view with no valid employees returns at
        // once, since joining zero pairs would leave an empty "()" in the where clause.
        List<IHREmpIdent> employees = filter.isApprover() ? new ArrayList<>() : config.getValidEmpIdents();
        if (!filter.isApprover() && employees.isEmpty())
            return list;
        String sql = HTRTravelHead.getSelectStringSTATIC() + "h where h.local_modified <> ? and h.end_date >= ? and h.start_date <= ? and ";
        if (filter.isApprover())
            sql += "exists(select 1 from " + HTRTravelWorkflow.getTableNameSTATIC() + " w where w.travel_company_id = h.company_id and w.travel_employee_id = h.employee_id"
                    + " and w.travel_year = h.year and w.travel_nr = h.travel_nr and w.user_id = ?)";
        else
            sql += "(" + StringUtilities.join(" or ", Collections.nCopies(employees.size(), "(h.company_id = ? and h.employee_id = ?)")) + ")";
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(sql + " order by h.start_date desc, h.travel_nr desc");
        // index counts placeholders in the order they appear. In the user view with two employees:
        // deleted marker 0, start 1, end 2, then company and employee at 3,4 and 5,6. The approver
        // view binds the user id at 3.
        int index = 0;
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, index++);
        iterator.getStmtIterate().setParameter(filter.getDates().getStartDate(), index++);
        iterator.getStmtIterate().setParameter(filter.getDates().getEndDate(), index++);
        if (filter.isApprover())
            iterator.getStmtIterate().setParameter(user_id, index++);
        for (IHREmpIdent emp : employees)
        {
            iterator.getStmtIterate().setParameter(emp.getCompanyId(), index++);
            iterator.getStmtIterate().setParameter(emp.getEmpId(), index++);
        }
        List<HTRTravelHead> heads = new ArrayList<>();
        iterator.getStmtIterate().open(error);
        HTRTravelHead head = new HTRTravelHead();
        while (error.isAllOk() && (head = (HTRTravelHead) head.iterateOnNew(iterator, error)) != null)
            heads.add(head);
        iterator.getStmtIterate().close(error);
        for (HTRTravelHead travel_head : heads)
        {
            // factoryTravel reads the workflow row for this user. An error stops the loop, and the
            // travels built so far are returned.
            HTRTravel travel = factoryTravel(travel_head, config, user_id, filter.isApprover(), error);
            if (!error.isAllOk())
                break;
            list.add(travel);
        }
        return list;
    }

    /** The travel with the key, loaded for the logged user (as approver when asked); null when there is none. */
    public static IHTRTravelBO doLoadTravel(HTRFilter filter, HrHtrData.HTRTravelIdent ident, errorInfo error)
    {
        HTRTravelHead head = new HTRTravelHead();
        // The key is resolved to a uid first. If no head is found, the result is null.
        if (!head.getByRowUID(findTravelUid(ident, error), error))
            return null;
        HRModuleConfigHTR config = filter.getConfig();
        return factoryTravel(head, config, config.getLoggedUser().getUserId(), filter.isApprover(), error);
    }

    private static String findTravelUid(HrHtrData.HTRTravelIdent ident, errorInfo error)
    {
        HTRTravelHead head = new HTRTravelHead();
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRTravelHead.getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ? and travel_nr = ?");
        iterator.getStmtIterate().setParameter(ident.getEmployee().getCompanyId(), 0);
        iterator.getStmtIterate().setParameter(ident.getEmployee().getEmployeeId(), 1);
        iterator.getStmtIterate().setParameter(ident.getYear(), 2);
        iterator.getStmtIterate().setParameter(ident.getTravelNr(), 3);
        iterator.getStmtIterate().open(error);
        // Matches only on the four key parts. The first row found gives the uid; no row gives an
        // empty string.
        String uid = error.isAllOk() && head.iterateOnSelf(iterator, error) ? head.getRowUID() : "";
        iterator.getStmtIterate().close(error);
        return uid;
    }

    private static HTRTravel factoryTravel(HTRTravelHead head, HRModuleConfigHTR config, int user_id, boolean approver, errorInfo error)
    {
        HTRTravelWorkflow workflow = new HTRTravelWorkflow();
        workflow.emptyValues();
        workflow.setTravelCompanyId(head.getCompanyId());
        workflow.setTravelEmployeeId(head.getEmployeeId());
        workflow.setTravelYear(head.getYear());
        workflow.setTravelNr(head.getTravelNr());
        workflow.setUserId(user_id);
        // A missing workflow row leaves workflow null. The own view accepts that, and the approver
        // view returns null instead.
        if (!workflow.getByPrimaryKey(error))
            workflow = null;
        if (approver && workflow == null)
            return null;
        HTRTravel travel = new HTRTravel(head, config, workflow, approver);
        travel.doLoad(error);
        return travel;
    }

    /**
     * A new draft travel of the logged employee over the dates, with its departure and arrival;
     * stored on the device (numbered after the employee's travels of the year) and sent with
     * the travels.
     */
    public static IHTRTravelBO factoryNewTravel(HTRFilter filter, IHRDateRange dates, errorInfo error)
    {
        HRModuleConfigHTR config = filter.getConfig();
        IHREmpIdent emp = config.getCurrentEmpIdent();
        if (emp == null)
            return null;
        // The year comes from the start date. The new number is the largest of that year's numbers
        // plus one: existing numbers 3 and 7 give 8, and none gives 1. Rows marked deleted count
        // too, since this query has no local_modified condition.
        int year = dates.getStartDate().getYear();
        int travel_nr = 0;
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.getStmtIterate().setSqlString(HTRTravelHead.getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and year = ?");
        iterator.getStmtIterate().setParameter(emp.getCompanyId(), 0);
        iterator.getStmtIterate().setParameter(emp.getEmpId(), 1);
        iterator.getStmtIterate().setParameter(year, 2);
        iterator.getStmtIterate().open(error);
        HTRTravelHead head = new HTRTravelHead();
        while (error.isAllOk() && head.iterateOnSelf(iterator, error))
            travel_nr = Math.max(travel_nr, head.getTravelNr());
        iterator.getStmtIterate().close(error);
        // A failed query returns null before any draft is created.
        if (!error.isAllOk())
            return null;
        head = new HTRTravelHead();
        head.CreateLocalDraft(HrHtrData.HTRTravelIdent.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(emp.getCompanyId()).setEmployeeId(emp.getEmpId()))
                .setYear(year).setTravelNr(travel_nr + 1).build(), dates, error);
        HTRTravel travel = new HTRTravel(head, config, null, false);
        travel.doLoad(error);
        // The new travel is returned only if loading it left error all ok.
        return error.isAllOk() ? travel : null;
    }

    /** Reaches the card transactions' own list query. */
    private static class CreditCardTransList extends HTRCreditCardTrans
    {
        CreditCardTransList() { super(null); }

        static List<IHTRCreditCardTrans> list(List<IHREmpIdent> employees, IHRDateRange date_range, HRModuleConfigHTR config, boolean not_linked_only, errorInfo error)
        {
            return doList(employees, date_range, config, not_linked_only, error);
        }
    }
}
