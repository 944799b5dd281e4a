/*
 * For each workflow group, reads the distinct employees whose membership in the group overlaps the
 * given date range. It gathers them into one ordered set, so an employee met in several groups is
 * looked up once. It then builds an HRPersonInfo for each and hands the list, with the range, to
 * the listener. One errorInfo is shared by all queries and lookups and is not passed on.
 */
package com.renvalor.hrobjects.asynctasks.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRWorkflowGroupsMgr;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the people of the workflow groups (their employees in the period), each once.
 */
public class HRW_PersonInfoLoadTask extends AsyncObservableTask<Void, Void, List<IHRPersonInfo>> {

    public interface OnPersonInfoRetrievedListener {
        void onPersonInfoRetrieved(List<IHRPersonInfo> personsInfo, IHRDateRange dateRange);
    }

    private final List<IHRWorkflowGroupIdent> groups;
    private final IHRDateRange dateRange;
    private OnPersonInfoRetrievedListener listener;

    public HRW_PersonInfoLoadTask(List<IHRWorkflowGroupIdent> groups, IHRDateRange dateRange) {
        this.groups = groups;
        this.dateRange = dateRange;
    }

    public void setOnPersonInfoRetrievedListener(OnPersonInfoRetrievedListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<IHRPersonInfo> doInBackground(Void... voids) {
        final errorInfo info = new errorInfo();
        final Set<HREmpIdent> employees = new LinkedHashSet<>();
        for (IHRWorkflowGroupIdent group : groups) {
            final DbQuery qry = DbSelector.get().createQuery();
            // The two date conditions keep memberships that overlap the range: for a range of 1 to
            // 31 March, a membership from 15 February to 10 March passes, because it ends after
            // the 1st and starts before the 31st.
            qry.setSqlString("select distinct company_id, emp_id from " + HRWorkflowGroupsMgr.TABLE_EMPLOYEE_GROUPS
                    + " where wf_module_id = ? and process_id = ? and group_id = ? and end_date >= ? and start_date <= ?"
                    + " order by company_id, emp_id");
            qry.setParameter(group.getWorkflowModuleId().getHRcode(), 0)
               .setParameter(group.getProcessId(), 1)
               .setParameter(group.getGroupId(), 2)
               .setParameter(dateRange.getStartDate(), 3)
               .setParameter(dateRange.getEndDate(), 4);
            if (qry.open(info)) {
                // Reading stops at the first status other than Ready, or once info holds an error;
                // since info is shared, after one error no further rows are taken from any later
                // group.
                while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
                    employees.add(new HREmpIdent(qry.getValue(0, "").trim(), qry.getValue(1, "").trim()));
                qry.close(info);
            }
        }
        final List<IHRPersonInfo> persons = new ArrayList<>();
        for (HREmpIdent employee : employees) {
            final HRPersonInfo person = HRPersonInfo.createByEmployee(employee, info);
            // Employees for which no person can be built are left out of the result.
            if (person != null)
                persons.add(person);
        }
        return persons;
    }

    @Override
    protected void onPostExecute(List<IHRPersonInfo> persons) {
        super.onPostExecute(persons);
        if (listener != null)
            listener.onPersonInfoRetrieved(persons, dateRange);
    }
}
