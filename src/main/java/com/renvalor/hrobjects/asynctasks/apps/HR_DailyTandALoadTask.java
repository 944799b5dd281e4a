/*
 * For one employee, queries hrw_attendance_stamps once for each requested date, in the sorted
 * order of the dates, and turns each row's minute count into a time stamp. Each day with at least
 * one stamp becomes an HRDailyTandA and days with none are dropped, so the result can be shorter
 * than the date set. The list goes to the callback when the task ends; query errors are collected
 * in info but not reported.
 */
package com.renvalor.hrobjects.asynctasks.apps;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRTaggedStamp;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.TandA.HRDailyTandA;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Loads the stamps of an employee's days from the timecards stored for the application, one
 * HRDailyTandA a day that has stamps.
 */
public class HR_DailyTandALoadTask extends AsyncObservableTask<HR_DailyTandALoadTask.Parameters, Void, List<HRDailyTandA>> {

    public interface OnDailyTandALoadCallback {
        void onTandAStampsLoaded(List<HRDailyTandA> dailyTandAs);
    }

    public static class Parameters {
        public HRWebApplication application;
        public TreeSet<IHRDate> dates;
        public IHREmpIdent empIdent;
    }

    private OnDailyTandALoadCallback onDailyTandALoadCallback;

    public void setOnDailyTandALoadCallback(OnDailyTandALoadCallback callback) {
        this.onDailyTandALoadCallback = callback;
    }

    @Override
    protected List<HRDailyTandA> doInBackground(Parameters... parameters) {
        // Only the first Parameters is read; its dates and empIdent must be set, or the loop or
        // the query setup fails.
        final Parameters p = parameters[0];
        final List<HRDailyTandA> result = new ArrayList<>();
        final errorInfo info = new errorInfo();
        for (IHRDate date : p.dates) {
            final DbQuery qry = DbSelector.get().createQuery();
            qry.setSqlString("select minutes from hrw_attendance_stamps where company_id = ? and employee_id = ? and day = ? order by minutes");
            qry.setParameter(p.empIdent.getCompanyId(), 0)
               .setParameter(p.empIdent.getEmpId(), 1)
               .setParameter(ProtobufConverters.parse(date).getJulianDays(), 2);
            final List<IHRTaggedStamp> stamps = new ArrayList<>();
            if (qry.open(info)) {
                // Errors in info do not stop the reading here; only a status other than Ready ends
                // it.
                while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready) {
                    final int minutes = qry.getValue(0, 0);
                    // The stored minutes are split into hours and minutes: 485 gives 485 / 60 = 8
                    // and 485 % 60 = 5.
                    final IHRSpecializedTime time = new HRSpecializedTime(minutes / 60, minutes % 60, false, false);
                    // Each stamp carries only its time; getTagValue always returns the default it
                    // is given, so these stamps have no tags.
                    stamps.add(new IHRTaggedStamp() {
                        @Override
                        public IHRSpecializedTime getItemTime() {
                            return time;
                        }

                        @Override
                        public int getTagValue(int index, int defaultValue) {
                            return defaultValue;
                        }
                    });
                }
                qry.close(info);
            }
            if (!stamps.isEmpty())
                result.add(new HRDailyTandA(stamps));
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<HRDailyTandA> dailyTandAs) {
        super.onPostExecute(dailyTandAs);
        if (onDailyTandALoadCallback != null)
            onDailyTandALoadCallback.onTandAStampsLoaded(dailyTandAs);
    }
}
