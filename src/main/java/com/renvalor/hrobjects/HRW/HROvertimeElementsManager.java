/*
 * Keeps the ordered segments that split one overtime, each with a start time, end time and
 * justifying reason, and checks them against that overtime. Callers build segments with newElement
 * or factoryFillingElement and then add them with addElement. validate runs in stages, each only
 * while err has no errors. It checks that the list is not empty and every segment has a reason. It
 * then sets the pre-not and post-not flags on every segment time. Next it checks each segment's
 * stamp pair and compares the total and span of the segments with the overtime under the
 * employee's check type. Last, it rejects overlapping segments.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHROvertimeElement;
import com.renvalor.hrinterfaces.HRW.IHROvertimeElementsManager;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.customtypes.HRStampPair;

import java.util.ArrayList;
import java.util.List;

public class HROvertimeElementsManager implements IHROvertimeElementsManager
    {

    /**
     * The overtime being split; its start, end, stamp pair and reason are read during validation
     * and filling.
     */
    private HRWorkFlowAttendanceOvertimes overtime;
    private List<IHREmployeeReasonHRW> reasons = new ArrayList<>();

    private OnElementChangedListener onElementChangedListener;

    /**
     * Segments in the order they were added. Validation walks this order, so each segment should
     * follow the one before it in time.
     */
    private List<IHROvertimeElement> elements = new ArrayList<>();

    public HROvertimeElementsManager(HRWorkFlowAttendanceOvertimes overtime)
        {
        this.overtime = overtime;
        }

    /**
     * Sets the listener for element changes.
     *
     * @param onElementChangedListener the listener to store
     */
    @Override
    public void setOnElementChangedListener(OnElementChangedListener onElementChangedListener)
        {
        this.onElementChangedListener = onElementChangedListener;
        }

    @Override
    public IHROvertimeElement newElement(IHRSpecializedTime startTime, IHRSpecializedTime endTime, IHREmployeeReasonHRW reason)
        {
        HROvertimeElement element = new HROvertimeElement();
        element.setStartTime(startTime);
        element.setEndTime(endTime);
        element.setReason(reason);
        return element;
        }

    @Override
    public void addElement(IHROvertimeElement element)
        {
        elements.add(element);
        }

    @Override
    public IHROvertimeElement factoryFillingElement()
        {
        if (this.elements.size() > 0)
            {
            return newElement(this.elements.get(this.elements.size() - 1).getEndTime(), this.overtime.getEndTime(), null);
            }

        return new HROvertimeElement();
        }

    @Override
    public void removeElement(IHROvertimeElement element)
        {
        // Removes the first element in the list that equals the given one; nothing changes if none
        // does.
        this.elements.remove(element);
        }

    @Override
    public IHROvertimeElement getElement(int index)
        {
        // Returns null for an index at or past the end of the list.
        return index < this.elements.size() ? this.elements.get(index) : null;
        }

    @Override
    public int getElementsCount()
        {
        return this.elements.size();
        }

    /**
     * Verify the entire list of elements to ensure that they're valid.
     *
     * @param err Errors info.
     * @return Flag to indicate whether everything was OK or not.
     */
    @Override
    public boolean validate(errorInfo err)
        {
        if (this.getElementsCount() < 1)
            err.addError(new errorItem("segments list is empty"));

        // Reasons check
        if (err.isAllOk())
            {
            for (IHROvertimeElement ovt_element : this.getElements())
                {
                if (ovt_element.getReason() == null)
                    {
                    errorItem e = new errorItem();
                    e.setTag(ovt_element.getTag());
                    e.setNativeErrorMessageId(R.string.overtime_justification_is_not_selected);
                    err.addError(e);
                    }
                }
            }

        if (err.isAllOk())
            {
            // pre-not and post-not flags
            int cur_hr_time_stamps_status = 0;

            // Holds the previous segment's end from the first loop pass on; it is seeded with the
            // overtime start.
            IHRTime previous_start_time = this.overtime.getStartTime().buildHRTime();

            // The status counter starts at -1 for a pre-not overtime start, +1 for a post-not
            // start, and 0 otherwise. Each time that is earlier than the one before it adds 1. A
            // negative counter marks a time pre-not, and a positive one marks it post-not.
            if (this.overtime.getStartTime().isPreNot())
                {
                cur_hr_time_stamps_status--;
                }
            else if (this.overtime.getStartTime().isPostNot())
                {
                cur_hr_time_stamps_status++;
                }

            for (IHROvertimeElement ovt_element : this.getElements())
                {
                IHRTime current_start_time = ovt_element.getStartTime().buildHRTime();

                // Example with a plain 22:00 start: a segment from 22:00 to 01:00 keeps its start
                // unflagged. Its end, being before 22:00, raises the counter to 1 and becomes
                // post-not. A next segment from 01:00 to 02:00 is not earlier than 01:00, so it
                // stays at 1 and both its times are post-not.
                if (current_start_time.before(previous_start_time))
                    {
                    cur_hr_time_stamps_status++;
                    }
                ovt_element.getStartTime().setPreNot(cur_hr_time_stamps_status < 0);
                ovt_element.getStartTime().setPostNot(cur_hr_time_stamps_status > 0);

                previous_start_time = ovt_element.getEndTime().buildHRTime();
                if (previous_start_time.before(current_start_time))
                    {
                    cur_hr_time_stamps_status++;
                    }
                ovt_element.getEndTime().setPreNot(cur_hr_time_stamps_status < 0);
                ovt_element.getEndTime().setPostNot(cur_hr_time_stamps_status > 0);
                }
            }

        if (err.isAllOk())
            {
            // The overtime's own duration on its item date, compared below with the sum of segment
            // durations.
            IHRInterval overtime_dur = this.overtime.getStampPair(this.overtime.getItemDate()).getDuration();

            //Check consistency
            List<IHRStampPair> stamp_pair_list = new ArrayList<>();
            IHRInterval elements_dur = HRInterval.zero();
            IHRSpecializedTime pair_st = null;
            IHRSpecializedTime pair_et = null;
            // Stops at the first segment with no stamp pair or an inconsistent one. For consistent
            // segments it sums the durations and tracks the earliest start and latest end,
            // comparing them against the overtime's item date.
            for (IHROvertimeElement element : this.getElements())
                {
                if (element.getStampPair() != null && element.getStampPair().isConsistent(false))
                    {
                    stamp_pair_list.add(element.getStampPair());
                    elements_dur = elements_dur.addInterval(element.getStampPair().getDuration());
                    }
                else
                    {
                    errorItem e = new errorItem();
                    e.setTag(element.getTag());
                    e.setNativeErrorMessageIdWithParams
                        (R.string.invalid_overtime_interval, this.overtime.getReason().getDescription());
                    err.addError(e);
                    }

                if (!err.isAllOk())
                    break;

                if (pair_st == null)
                    pair_st = element.getStampPair().getStartTime();

                if (pair_et == null)
                    pair_et = element.getStampPair().getEndTime();

                if (element.getStampPair().getStartTime().before
                        (this.overtime.getItemDate(), pair_st, this.overtime.getItemDate()))
                    pair_st = element.getStampPair().getStartTime();

                if (element.getStampPair().getEndTime().after
                        (this.overtime.getItemDate(), pair_et, this.overtime.getItemDate()))
                    pair_et = element.getStampPair().getEndTime();
                }

            if (err.isAllOk())
                {
                boolean check_error = false;
                errorInfo temp_err = new errorInfo();

                //Check duration
                HREmployeeReasonHRW erh = new HREmployeeReasonHRW();
                erh.setCompanyId(this.overtime.getCompanyId());
                erh.setEmpId(this.overtime.getEmpId());
                erh.setHrReasonId("~~~~OT~~~~");
                // Errors from this reason lookup go into temp_err, which is never merged into err,
                // so a failed lookup does not itself fail validation. The check type then comes
                // from whatever the lookup left in erh.
                erh.getByPrimaryKey(temp_err);

                // The span from the earliest segment start to the latest segment end, compared
                // with the overtime's own stamp pair.
                IHRStampPair target_stamppair = new HRStampPair(pair_st, pair_et);
                switch (erh.getOvertimeCheckType())
                    {
                    // Segments must total at least the overtime's duration, and their span must
                    // contain the overtime's pair.
                    case Grater:
                        //overtime dur must not exceed elements dur
                        if (elements_dur.isLowerThan(overtime_dur))
                            {
                            errorItem e = new errorItem();
                            e.setNativeErrorMessageIdWithParams
                                (R.string.reason_duration_not_grater_than_overtime_duration_error_hrw,
                                        this.overtime.getReason().getDescription());
                            err.addError(e);
                            }
                        else if (!target_stamppair.contains(this.overtime.getStampPair(this.overtime.getItemDate())))
                            check_error = true;
                        break;
                    // Segments must total no more than the overtime's duration, and the overtime's
                    // pair must contain their span.
                    case Minor:
                        //elements dur must not exceed overtime dur
                        if (elements_dur.isGreaterThan(overtime_dur))
                            {
                            errorItem e = new errorItem();
                            e.setNativeErrorMessageIdWithParams
                                (R.string.reason_duration_not_lower_than_overtime_duration_error_hrw,
                                        this.overtime.getReason().getDescription());
                            err.addError(e);
                            }
                        else if (!this.overtime.getStampPair(this.overtime.getItemDate()).contains(target_stamppair))
                            check_error = true;
                        break;
                    // Durations must match and the span must equal the overtime's pair. Any other
                    // check type skips the comparison.
                    case Equal:
                        //overtime dur must be equal to elements dur
                        if (!overtime_dur.isSameInterval(elements_dur))
                            {
                            errorItem e = new errorItem();
                            e.setNativeErrorMessageIdWithParams
                                (R.string.overtime_duration_not_equal_to_reasons_duration_error_hrw,
                                        this.overtime.getReason().getDescription());
                            err.addError(e);
                            }
                        else if (!this.overtime.getStampPair(this.overtime.getItemDate()).equals(target_stamppair))
                            check_error = true;
                        break;
                    default:
                        break;
                    }

                // A span mismatch is reported only when the duration test of its case passed, so
                // each case adds at most one error.
                if (check_error)
                    {
                    errorItem e = new errorItem();
                    e.setNativeErrorMessageIdWithParams
                        (R.string.overtime_interval_not_contains_target_reason_pair_interval_error_hrw,
                                target_stamppair.toString(), this.overtime.getReason().getDescription());
                    err.addError(e);
                    }

                // The overlap check runs whatever the span result, so one call can report both a
                // span error and an intersection error.
                if (HRStampPair.intersect(stamp_pair_list))
                    {
                    errorItem e = new errorItem();
                    e.setNativeErrorMessageIdWithParams
                        (R.string.stamp_pairs_intersection_for_overtime_error, this.overtime.getReason().getDescription());
                    err.addError(e);
                    }
                }
            }


        // The result reflects every error in err, including any it held before the call, since
        // each stage only runs while err is clean.
        return err.isAllOk();
        }

    @Override
    public List<IHREmployeeReasonHRW> getReasons()
        {
        return reasons;
        }

    public void setReasons(List<IHREmployeeReasonHRW> reasons)
        {
        this.reasons = reasons;
        }

    /**
     * List of all elements inside the overtime.
     * <p/>
     * For detail display in the UI.
     *
     * @return List of elements in the overtime.
     */
    public List<IHROvertimeElement> getElements()
        {
        return elements;
        }
    }
