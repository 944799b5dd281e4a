/*
 * Maps one row of htr_travel_workflow, holding one user's approve, reject and cancel permissions,
 * notes and local action for one travel. processProtoArray brings server workflow records in: for
 * each record it refreshes the employee's user data, replaces this row and the matching
 * HTRTravelHead row, and invalidates that travel's summary DMS document if it has a valid file.
 * customSyncTable then deletes this user's rows whose sync stamp is older than the current sync
 * level. The bind and read methods rely on the fixed column order of the SQL strings at the end of
 * the class. toProto and cloneValues throw instead of converting.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.webservices.HRWebAppUserInfoParser;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zobjects.dms.ZDms;

import java.util.Collections;
import java.util.List;

/**
 * The primary key is travel_company_id, travel_employee_id, travel_year, travel_nr and user_id.
 * row_uid is stored but is not part of the key.
 */
public class HTRTravelWorkflow extends HRBidirectionalQueuableDaoUID {

    protected String travel_company_id;
    protected String travel_employee_id;
    protected int travel_year;
    protected int travel_nr;
    protected int user_id;
    protected boolean allow_approve;
    protected boolean allow_reject;
    protected boolean allow_cancel;
    protected String local_notes;
    protected IHRDateTime last_modify;
    /**
     * emptyValues sets this to -1, and fromProto does not change it.
     */
    protected int local_action;


    public int getFieldCount() {
        return HTRTravelWorkflow.getFieldCountSTATIC();
    }

    public String getTableName() {
        return HTRTravelWorkflow.getTableNameSTATIC();
    }

    public String getSelectString() {
        return HTRTravelWorkflow.getSelectStringSTATIC();
    }

    public String getTravelCompanyId() {
        return travel_company_id;
    }
    public void setTravelCompanyId(String value) { travel_company_id = value; }

    public String getTravelEmployeeId() {
        return travel_employee_id;
    }
    public void setTravelEmployeeId(String value) { travel_employee_id = value; }

    public int getTravelYear() {
        return travel_year;
    }
    public void setTravelYear(int value) { travel_year = value; }

    public int getTravelNr() {
        return travel_nr;
    }
    public void setTravelNr(int value) { travel_nr = value; }

    public int getUserId() {
        return user_id;
    }
    public void setUserId(int value) { user_id = value; }

    public boolean getAllowApprove() {
        return allow_approve;
    }
    public void setAllowApprove(boolean value) { allow_approve = value; }

    public boolean getAllowReject() {
        return allow_reject;
    }
    public void setAllowReject(boolean value) { allow_reject = value; }

    public boolean getAllowCancel() {
        return allow_cancel;
    }
    public void setAllowCancel(boolean value) { allow_cancel = value; }

    public String getLocalNotes() {
        return local_notes;
    }
    public void setLocalNotes(String value) { local_notes = value; }

    public int getLocalAction() {
        return local_action;
    }
    public void setLocalAction(int value) { local_action = value; }

    public IHRDateTime getLastModify() {
        return last_modify;
    }
    public void setLastModify(IHRDateTime value) { last_modify = value; }

    // region Bindings
    protected boolean bindAllColumns(DbStatement inoutStatement, errorInfo pError) {
        // Positions 1 to 15 follow the column list of the insert and replace strings, so the count
        // has to stay equal to getFieldCountSTATIC.
        inoutStatement
                .bind(travel_company_id, 1,  pError)
                .bind(travel_employee_id, 2,  pError)
                .bind(travel_year, 3,  pError)
                .bind(travel_nr, 4,  pError)
                .bind(user_id, 5,  pError)
                .bind(row_uid, 6,  pError)
                .bind(allow_approve, 7,  pError)
                .bind(allow_reject, 8,  pError)
                .bind(allow_cancel, 9,  pError)
                .bind(local_notes, 10,  pError)
                .bind(local_action, 11,  pError)
                .bind(last_modify, 12,  pError)
                .bind(local_modified, 13,  pError)
                .bind(server_crc, 14,  pError)
                .bind(sync_stamp, 15, pError);
        return true;
    }
    protected boolean bindStatementByPrimaryKey(DbStatement inoutStatement, errorInfo pError		) {
        // Binds the five key columns in the order used by the delete, existence and select-by-key
        // strings.
        inoutStatement
            .bind(travel_company_id, 1,  pError)
            .bind(travel_employee_id, 2,  pError)
            .bind(travel_year, 3,  pError)
            .bind(travel_nr, 4,  pError)
            .bind(user_id, 5,  pError)
        ;
        return true;
    }
    protected boolean bindForFullUpdate(DbStatement inoutStatement, errorInfo pError) {
        // The update string lists the ten non-key columns first and the key in its where clause
        // last, so the key binds start at position 11.
        inoutStatement
            .bind(row_uid, 1,  pError)
            .bind(allow_approve, 2,  pError)
            .bind(allow_reject, 3,  pError)
            .bind(allow_cancel, 4,  pError)
            .bind(local_notes, 5,  pError)
            .bind(local_action, 6,  pError)
            .bind(last_modify, 7,  pError)
            .bind(local_modified, 8,  pError)
            .bind(server_crc, 9,  pError)
            .bind(sync_stamp, 10,  pError)
            .bind(travel_company_id, 11, pError)
            .bind(travel_employee_id, 12, pError)
            .bind(travel_year, 13, pError)
            .bind(travel_nr, 14, pError)
            .bind(user_id, 15, pError)
        ;
        return true;
    }
    protected boolean bindQueryByPrimaryKey(DbBaseQuery inoutQuery, errorInfo pError) {
        // Query parameters are 0-based, while statement binds start at 1.
        inoutQuery
            .setParameter(travel_company_id, 0)
            .setParameter(travel_employee_id, 1)
            .setParameter(travel_year, 2)
            .setParameter(travel_nr, 3)
            .setParameter(user_id, 4);
        return true;
    }
    protected boolean bindFullIterator(DbBaseQuery inoutQuery, errorInfo pError) {
        // Binds four columns only, matching getFullIteratorString, which has no user_id filter.
        // The iterator therefore returns the workflow rows of every user for the travel.
        inoutQuery
            .setParameter(travel_company_id, 0)
            .setParameter(travel_employee_id, 1)
            .setParameter(travel_year, 2)
            .setParameter(travel_nr, 3);
        return true;
    }
    public void getDbValues(DbBaseQuery inoutQuery, int start_from) {
        // start_from lets this row be read from a wider result set. For example, with start_from
        // 3, travel_company_id comes from column 3 and sync_stamp from column 17. String columns
        // are trimmed as they are read.
        travel_company_id = inoutQuery
                .getValue(start_from + 0,  travel_company_id).trim();
        travel_employee_id = inoutQuery
                .getValue(start_from + 1,  travel_employee_id).trim();
        travel_year = inoutQuery
                .getValue(start_from + 2,  travel_year);
        travel_nr = inoutQuery
                .getValue(start_from + 3,  travel_nr);
        user_id = inoutQuery
                .getValue(start_from + 4,  user_id);
        row_uid = inoutQuery
                .getValue(start_from + 5,  row_uid).trim();
        allow_approve = inoutQuery
                .getValue(start_from + 6,  allow_approve);
        allow_reject = inoutQuery
                .getValue(start_from + 7,  allow_reject);
        allow_cancel = inoutQuery
                .getValue(start_from + 8,  allow_cancel);
        local_notes = inoutQuery
                .getValue(start_from + 9,  local_notes).trim();
        local_action = inoutQuery
                .getValue(start_from + 10,  local_action);
        last_modify = inoutQuery
                .getValue(start_from + 11,  last_modify);
        local_modified = inoutQuery
                .getValue(start_from + 12,  local_modified);
        server_crc = inoutQuery
                .getValue(start_from + 13,  server_crc);
        sync_stamp = inoutQuery
                .getValue(start_from + 14,  sync_stamp);
    }
    protected void getDbValues(DbBaseQuery inoutQuery) {
        getDbValues(inoutQuery, 0);
    }

    @Override
    public DbDao factoryNew() {
        return new HTRTravelWorkflow();
    }

    @Override
    public void emptyValues() {
        // Base fields are cleared first. local_action then becomes -1 rather than 0, and
        // last_modify becomes the zero date rather than null.
        super.emptyValues();
        allow_cancel = false;
        allow_approve = false;
        allow_reject = false;
        local_action = -1;
        local_notes = "";
        last_modify = HRDateTime.zero();
    }
    //endregion

    // region Bidirectional operations

    @Override
    public void cloneValues(DbBidirectionalDao source) {
        // Throws on every call, so workflow rows cannot be cloned.
        IllegalConditionException.throwNew("NOT IMPLEMENTED !");
    }

    private void SetEmployeeIdentFromProto(HrEmployee.HREmployeeIdent ident) {
        travel_company_id = ident.getCompanyId().trim();
        travel_employee_id = ident.getEmployeeId().trim();
    }

    /**
     * user_id is not set here. processProtoArray sets it separately from its argument.
     */
    public void setTravelIdentFromProto(HrHtrData.HTRTravelIdent ident) {
        SetEmployeeIdentFromProto(ident.getEmployee());
        travel_year = ident.getYear();
        travel_nr = ident.getTravelNr();
    }

    /**
     * Rebuilds the travel key from the stored fields, reversing setTravelIdentFromProto.
     */
    public HrHtrData.HTRTravelIdent getTravelIdent() {
        return HrHtrData.HTRTravelIdent.newBuilder()
                .setEmployee(getTravelEmployeeIdent())
                .setYear(travel_year)
                .setTravelNr(travel_nr)
                .build();
    }

    private HrEmployee.HREmployeeIdent getTravelEmployeeIdent() {
        return HrEmployee.HREmployeeIdent.newBuilder()
                .setCompanyId(travel_company_id)
                .setEmployeeId(travel_employee_id)
                .build();
    }

    @Override
    public void fromProto(GeneratedMessageV3 source) {
        // source must be an HTRWorkflowTravelRecord, or the cast throws ClassCastException. The
        // CRC arrives as hex text and is parsed into server_crc. user_id and local_action are left
        // as they were.
        super.fromProto(source);

        HrHtrDataTravel.HTRWorkflowTravelRecord travel = (HrHtrDataTravel.HTRWorkflowTravelRecord)source;
        row_uid = getRowUID();
        server_crc = ProtobufConverters.parseCrcHex(travel.getCrc().trim());
        setTravelIdentFromProto(travel.getKey());
        allow_cancel = travel.getData().getCanCancel();
        allow_approve = travel.getData().getCanApprove();
        allow_reject = travel.getData().getCanReject();
        last_modify = ProtobufConverters.parse(travel.getLastModify());
        local_notes = travel.getData().getNotes().trim();
    }

    @Override
    public GeneratedMessageV3 toProto() {
        // Always throws. The return statement exists only to satisfy the compiler.
        IllegalConditionException.throwNew("NOT IMPLEMENTED !");
        return null;
    }
    //endregion

    // region Sync operations

    public static int customSyncTable(int user_id, IHRDateRange pRange, HTRTravelIdentList excludedTravels, DbSyncContext pCtx, errorInfo pError) {
        int affected = 0;
        DbStatement stmt = DbSelector.get().createStatement();
        StringBuilder qry = new StringBuilder();
        //Delete
        qry.append(" delete from ")
                .append(getTableNameSTATIC())
                .append("\nwhere sync_stamp < ?" )
                .append("\nand user_id = ?" );
        // One bracketed group of four placeholders is added per travel, joined by "or". For
        // example, two travels produce two groups and take bind positions 3 to 10.
        if (excludedTravels != null && !excludedTravels.isEmpty()) {
            qry
                .append("\nand (")
                .append(StringUtilities.join(" or ", Collections.nCopies(excludedTravels.getProtoArray().size(),"(travel_company_id = ? and travel_employee_id = ? and travel_year = ? and travel_nr = ?)")))
                .append("\n) ")
            ;
        } else {
            qry
                    .append("\nand (")
                    .append("\nexists (")
                    .append("\n  select 1 from ")
                    .append(HTRTravelHead.getTableNameSTATIC()).append(" x ")
                    .append("\n  where x.company_id = ").append(getTableNameSTATIC()).append(".travel_company_id")
                    .append("\n  and x.employee_id = ").append(getTableNameSTATIC()).append(".travel_employee_id")
                    .append("\n  and x.year = ").append(getTableNameSTATIC()).append(".travel_year")
                    .append("\n  and x.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                    .append("\n  and x.end_date >= ? and x.start_date <= ?")
                    .append("\n )")
                    .append("\nor not exists (")
                    .append("\n  select 1 from ")
                    .append(HTRTravelHead.getTableNameSTATIC()).append(" y ")
                    .append("\n  where y.company_id = ").append(getTableNameSTATIC()).append(".travel_company_id")
                    .append("\n  and y.employee_id = ").append(getTableNameSTATIC()).append(".travel_employee_id")
                    .append("\n  and y.year = ").append(getTableNameSTATIC()).append(".travel_year")
                    .append("\n  and y.travel_nr = ").append(getTableNameSTATIC()).append(".travel_nr")
                    .append("\n )")
                    .append("\n)");
        }
        stmt.setSqlString(qry.toString());
        //Bind And Run
        int i = 1;
        // i starts at 1 and follows the placeholder order in the SQL text: the sync level, then
        // user_id, then either four values per listed travel or the range start and end.
        stmt.bind(pCtx.getSyncLevel(pError), i++, pError)
                .bind(user_id, i++, pError);
        if (excludedTravels != null && !excludedTravels.isEmpty()) {
            // Loops over the same array whose size set the placeholder count, so the number of
            // binds matches the SQL.
            for(HrHtrData.HTRTravelIdent excl : excludedTravels.getProtoArray()) {
                stmt.bind(excl.getEmployee().getCompanyId().trim(), i++, pError)
                        .bind(excl.getEmployee().getEmployeeId().trim(), i++, pError)
                        .bind(excl.getYear(), i++, pError)
                        .bind(excl.getTravelNr(), i++, pError);
            }
        } else {
            stmt.bind(pRange.getStartDate(), i++, pError)
                    .bind(pRange.getEndDate(), i++, pError);
        }
        affected += stmt.executeUpdateDelete(pError);
        return affected;
    }
    //endregion

    // region DAO staff
    public static final int getFieldCountSTATIC() { return 15; }
    public static final String getSelectStringSTATIC() {
        return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow ";
    }
    public static final String getTableNameSTATIC() {
        return "htr_travel_workflow";
    }
    protected String getDeleteString() {
        return "delete from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";
    }
    protected String getExistenceQueryString() {
        return "select exists(select 1 from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ?  limit 1)";
    }
    /**
     * Filters on the travel only, with no user_id condition.
     */
    protected String getFullIteratorString() {
        return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow WHERE travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? ";
    }
    protected String getInsertString() {
        return "insert into htr_travel_workflow(travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    /**
     * With SQLite's replace semantics, a row with the same primary key is deleted and the new one
     * is inserted, so doReplace handles both new and existing rows.
     */
    protected String getReplaceString() {
        return "replace into htr_travel_workflow(travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
    protected String getSelectByPrimaryKeyString() {
        return "select travel_company_id, travel_employee_id, travel_year, travel_nr, user_id, row_uid, allow_approve, allow_reject, allow_cancel, local_notes, local_action, last_modify, local_modified, server_crc, sync_stamp from htr_travel_workflow where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";
    }
    protected String getUpdateString() {
        return "update htr_travel_workflow set row_uid = ?,  allow_approve = ?,  allow_reject = ?,  allow_cancel = ?,  local_notes = ?,  local_action = ?,  last_modify = ?,  local_modified = ?,  server_crc = ?,  sync_stamp = ? where travel_company_id = ? AND  travel_employee_id = ? AND  travel_year = ? AND  travel_nr = ? AND  user_id = ? ";
    }
    //endregion

    //region Workflow Methods
    public void processProtoArray(List<HrHtrDataTravel.HTRWorkflowTravelRecord> pWorkflowArray, int user_id, String dmsPath, DbSyncContext pCtx, Context context,  errorInfo pError) {
        // Both the parser and the single HTRTravelHead are reused as buffers across every record.
        HRWebAppUserInfoParser userParser = new HRWebAppUserInfoParser();
        HTRTravelHead travel = new HTRTravelHead();
        // Any error ends the loop at once. Records already written stay in the database, and the
        // remaining records are skipped.
        for (HrHtrDataTravel.HTRWorkflowTravelRecord rec : pWorkflowArray) {
            //Update user info
            userParser.updateTablesFromProto(rec.getData().getEmployee(), pError);
            if (!pError.isAllOk()) break;
            //Update items
            this.emptyValues();
            this.fromProto(rec);
            // The caller supplies user_id, because fromProto leaves it untouched and it is part of
            // the primary key.
            this.setUserId(user_id);
            pCtx.setSyncStamp(this);
            this.doReplace(pError);
            if (!pError.isAllOk()) break;
            travel.emptyValues();
            travel.fromProto(rec);
            pCtx.setSyncStamp(travel);
            travel.doReplace(pError);
            if (!pError.isAllOk()) break;
            // The title is read from resources only when a Context is present; without one, null
            // is passed.
            String DmsTitle = context!=null?context.getString(R.string.htr_travel_summary_dms_doc_title):null;
            ZDms dms=ZDms.factoryKnownDmsEntry(travel.getDmsId(),DmsTitle,dmsPath,pError);
            // Only an entry that already has a valid file is invalidated. Missing entries and
            // entries without a valid file are left as they are.
            if((dms!=null) &&(dms.hasValidFile()==true))
            {
                dms.invalidateDocument();
            }

            if (!pError.isAllOk()) break;
        }
    }
    //endregion
}
