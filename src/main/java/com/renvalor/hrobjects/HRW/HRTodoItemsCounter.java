/*
 * Computes to-do counts for an employee view or an approver view and stores them by integer source
 * key: 1 for overtimes, 2 for error anomalies, 3 for informational anomalies and 4 for requests.
 * Each entry holds [count, pending], where pending counts items showing a deadline warning. Both
 * calculate methods list timeline items over a module's default navigation range and filters, then
 * tally them. getCount reads the values back. Key 1 is written by both methods, so the later call
 * wins.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHRAnomaliesContainer;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRTimelineLister;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HRTodoItemsCounter {

    /**
     * Index 0 of each list is the total and index 1 is the deadline-warning count.
     */
    private HashMap<Integer, List<Integer>> itemsCounts = new HashMap<>();

    public void calculateCountsForUser( Context context, HRUser user, int initialMode, errorInfo errorInfo) {
        int anomaliesErrCount, anomaliesInfoCount, overtimesCount, anomaliesErrPending, anomaliesInfoPending, overtimesPending;
        anomaliesErrCount = anomaliesInfoCount = overtimesCount = anomaliesErrPending = anomaliesInfoPending = overtimesPending = 0;

        // Error and informational anomalies
        Set<Object> uniqueErrorDates = new HashSet<>();
        // Anomaly totals are distinct reference dates, not items. Example: three error items on
        // one date, all with warnings, give [1, 3], so pending can exceed the total.
        Set<Object> uniqueInfoDates = new HashSet<>();
        Set<Object> uniqueOvertimeDays = new HashSet<>();

        // Consider default navigation interval and filters
        IHRDateRange interval = ((HRModuleConfigHRW)AppConfiguration.getModel().getModule( "AP100").getModuleConfig()).getNavigationInfoRange( false);

        // false selects the employee view, and initialMode is passed to the default filters
        // unchanged.
        HRTimelineFilter timelineFilter = HRTimelineFilter.getDefaultFilters( context, user.getUserId(), false, interval, initialMode, null, errorInfo );

        // Exclude one workflow object type from the count
        timelineFilter.getHRWorkFlowObjectTimelineFilter().getItemByKey( 4).setEnabled( false);

        // If the lister returns null, all counts stay zero but the entries are still stored.
        List<ITimelineItem> timelineItems = HRTimelineLister.list( context, user.getUserId(), false, interval, timelineFilter, errorInfo);

        if ( timelineItems != null) {
            for (ITimelineItem item : timelineItems) {
                if ( item instanceof IHRAnomaliesContainer) {
                    IHRAnomaliesContainer anomalies = ((IHRAnomaliesContainer) item);
                    if ( anomalies.isTodo( false)) {
                        switch ( anomalies.getLevel()) {
                            case INFORMATIONAL:
                                uniqueInfoDates.addAll( anomalies.getReferenceDates());
                                if ( anomalies.isDeadlineWarning())
                                    ++anomaliesInfoPending;
                                break;
                            case ERROR:
                                uniqueErrorDates.addAll( anomalies.getReferenceDates());
                                if ( anomalies.isDeadlineWarning())
                                    ++anomaliesErrPending;
                                break;
                            default:
                                break;
                        }
                    }
                } else if (item instanceof HRWorkFlowAttendanceOvertimes) {
                    HRWorkFlowAttendanceOvertimes overtimes = (HRWorkFlowAttendanceOvertimes) item;
                    if ( overtimes.isTodo( false)) {
                        // Overtime totals count items rather than dates.
                        uniqueOvertimeDays.add( overtimes.getItemDate());
                        ++overtimesCount;
                        if ( overtimes.isDeadlineWarning())
                            ++overtimesPending;
                    }
                }
            }
            anomaliesErrCount = uniqueErrorDates.size();
            anomaliesInfoCount = uniqueInfoDates.size();
        }
        this.itemsCounts.put(2, Arrays.asList( anomaliesErrCount, anomaliesErrPending));
        this.itemsCounts.put(3, Arrays.asList( anomaliesInfoCount, anomaliesInfoPending));
        this.itemsCounts.put(1, Arrays.asList( overtimesCount, overtimesPending));
    }

    /**
     * The approver variant uses AP110 configuration, approver mode and filter mode 0. It disables
     * workflow type 2 instead of 4 and narrows request statuses to Pending. A request counts only
     * if its employee's navigation range overlaps the request's date range, and an overtime counts
     * only if that range contains its date.
     */
    public void calculateCountsForApprover( Context context, HRUser user, errorInfo errorInfo) {
        int requestsCount, overtimesCount, requestsPending, overtimesPending;
        requestsCount = overtimesCount = requestsPending = overtimesPending = 0;

        // Pending overtimes
        Set<Object> uniqueOvertimeDays = new HashSet<>();

        // Consider default navigation interval and filters
        HRModuleConfigHRW moduleConfig = (HRModuleConfigHRW)AppConfiguration.getModel().getModule( "AP110").getModuleConfig();
        IHRDateRange interval = moduleConfig.getNavigationInfoRange( true);

        HRTimelineFilter timelineFilter = HRTimelineFilter.getDefaultFilters( context, user.getUserId(), true, interval, 0, null, errorInfo );

        // Exclude one workflow object type from the count
        timelineFilter.getHRWorkFlowObjectTimelineFilter().getItemByKey( 2).setEnabled( false);

        // Only show pending requests
        timelineFilter.getHRReqStatusTimelineFilter().setAllEnabled( false);
        timelineFilter.getHRReqStatusTimelineFilter().getItemByKey( IHRRequest.RequestStatus.Pending.getAppCode()).setEnabled( true);

        List<ITimelineItem> timelineItems = HRTimelineLister.list( context, user.getUserId(), true, interval, timelineFilter, errorInfo);
        if ( timelineItems != null) {
            for (ITimelineItem item : timelineItems) {
                if ( item instanceof HRRequestHRW) {
                    HRRequestHRW request = (HRRequestHRW) item;
                    if ( request.isTodo( true)) {
                        // Also consider employees filter
                        if (moduleConfig.getNavigationInfoEmployeeRange( request.getEmpIdent()).intersectRange( request.getDateRange())) {
                            ++requestsCount;
                            if ( request.isDeadlineWarning())
                                ++requestsPending;
                        }
                    }
                } else if ( item instanceof HRWorkFlowAttendanceOvertimes) {
                    HRWorkFlowAttendanceOvertimes overtimes = (HRWorkFlowAttendanceOvertimes) item;
                    if ( overtimes.isTodo( true)) {
                        if (moduleConfig.getNavigationInfoEmployeeRange( overtimes.getHREmpIdent()).containsDate(overtimes.getItemDate())) {
                            uniqueOvertimeDays.add( overtimes.getItemDate());
                            ++overtimesCount;
                            if ( overtimes.isDeadlineWarning())
                                ++overtimesPending;
                        }
                    }
                }
            }
        }
        this.itemsCounts.put(4, Arrays.asList( requestsCount, requestsPending));
        this.itemsCounts.put(1, Arrays.asList( overtimesCount, overtimesPending));
    }

    public int getCount( int source, int countIndex) {
      // Returns 0 when the source key is absent or the index is past the end. Example: getCount(4,
      // 1) before any approver run gives 0.
      return (!this.itemsCounts.containsKey( source) || this.itemsCounts.get( source).size() <= countIndex)
              ? 0
              : this.itemsCounts.get( source).get( countIndex);
    }
}
