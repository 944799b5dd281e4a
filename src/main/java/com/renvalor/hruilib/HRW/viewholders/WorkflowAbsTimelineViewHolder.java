/*
 * Base view holder that fills the customizable area of a swipeable, expandable timeline row with a
 * workflow item. inflateCustomizableArea looks up the views once, and bindCustomizableArea fills
 * them and chooses the deadline badge or error icon. The bound item is cached in
 * workflowTimelineItem and read by the colour overrides and the swipe and expand checks, so
 * binding must happen before those run. saveRequest validates on the calling thread, then a
 * background task creates the request while the row's context actions are disabled, and subclasses
 * react through onRequestSaved. sendRequests runs the send task and reports either outcome other
 * than an error through onRequestsEnqueued.
 */
package com.renvalor.hruilib.HRW.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHRRequestHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_SendRequestTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.viewholders.TimelineViewHolder;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;
import com.renvalor.zcontrolslib.views.swipeexpandable.SwipeExpandableLayout;

public abstract class WorkflowAbsTimelineViewHolder extends TimelineViewHolder {
    protected ImageView topLeftIcon, infoButton, attachButton, notesButton;
    protected final boolean isApprover;
    protected IHRWorkflowTimelineItem workflowTimelineItem;
    protected TextView numberNotificationView;
    protected TextView descriptionView;
    protected ProgressBar enqueuedNotifierBar;
    private ImageView leftIconView;
    private TextView timeView;
    private TextView employeeDetailsView, userDetailsView;

    /**
     * isApprover is fixed for the holder's lifetime and selects which employee details, styling
     * and to-do state are shown.
     */
    public WorkflowAbsTimelineViewHolder(View v, boolean isApprover, IHRModuleConfig config) {
        super(v);
        this.isApprover = isApprover;
    }

    @Override
    protected View inflateCustomizableArea(SwipeExpandableLayout swipeExpandableLayout) {
        // The icon and badge views are looked up on the whole row (itemView), the remaining views
        // on the inflated customizable area.
        View root = swipeExpandableLayout.inflateMainLayoutResource(R.layout.hrw_layout_cutomizable_area);
        leftIconView = itemView.findViewById(R.id.item_icon);
        topLeftIcon = itemView.findViewById(R.id.top_left_icon);
        numberNotificationView = itemView.findViewById(R.id.number_notification);

        employeeDetailsView = root.findViewById(R.id.tv_employee_details);

        userDetailsView = root.findViewById(R.id.tv_user_details);
        timeView = root.findViewById(R.id.time_tv);
        descriptionView = root.findViewById(R.id.description_tv);
        infoButton = root.findViewById(R.id.info_button);
        infoButton.setImageResource(R.drawable.icon_ef46__z_info);

        attachButton = root.findViewById(R.id.attach_button);
        attachButton.setImageResource(R.drawable.icon_attach);

        notesButton = root.findViewById(R.id.notes_button);
        notesButton.setImageResource(R.drawable.icon_f3ff__z_sheet_of_paper);

        enqueuedNotifierBar = root.findViewById(R.id.enqueued_notifier);
        return root;
    }

    @Override
    protected void bindCustomizableArea(ITimelineItem timelineItem) {
        // The cast throws ClassCastException if the item does not implement
        // IHRWorkflowTimelineItem.
        workflowTimelineItem = (IHRWorkflowTimelineItem) timelineItem;
        timeView.setText(workflowTimelineItem.getItemTitle(getContext()));

        // Called before the text is set so subclasses can override the styling of the description.
        setupDescriptionTextView(timelineItem, descriptionView);

        descriptionView.setText(workflowTimelineItem.getItemDescription(getContext()));

        employeeDetailsView.setVisibility(workflowTimelineItem.hasEmployeeInfos1(getContext(), isApprover) ? View.VISIBLE : View.GONE);
        employeeDetailsView.setText(workflowTimelineItem.getEmployeeInfos1(getContext(), isApprover));

        userDetailsView.setVisibility(workflowTimelineItem.hasEmployeeInfos2(getContext(), isApprover) ? View.VISIBLE : View.GONE);
        // Normal typeface only when the viewer is an approver and the first detail line is
        // present; italic in every other case. Approvers get one line, others two.
        userDetailsView.setTypeface(workflowTimelineItem.hasEmployeeInfos1(getContext(), isApprover) && isApprover ? Typeface.DEFAULT : Typeface.defaultFromStyle(Typeface.ITALIC));
        userDetailsView.setMaxLines(isApprover ? 1 : 2);
        userDetailsView.setText(workflowTimelineItem.getEmployeeInfos2(getContext(), isApprover));

        // Badge rules for to-do items: urgent or warning shows the day count; expired shows the
        // error icon; anything else hides both. Items that are not to-do hide both.
        if (workflowTimelineItem.isTodo(isApprover)) {
            if (workflowTimelineItem.isDeadlineUrgent() || workflowTimelineItem.isDeadlineWarning()) {
                // The day count from daysToEndOfDeadline is inserted into the localized deadline
                // format string.
                numberNotificationView.setText(String.format(getContext().getString(R.string.timeline_deadline_numbers_format), workflowTimelineItem.daysToEndOfDeadline()));
                numberNotificationView.setVisibility(View.VISIBLE);
                topLeftIcon.setVisibility(View.INVISIBLE);
                // Urgent is checked first, so an item that is both urgent and warning gets the red
                // badge.
                if (workflowTimelineItem.isDeadlineUrgent()) {
                    numberNotificationView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_timeline_number_notification_red));
                    numberNotificationView.setTextColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnPrimary));
                } else if (workflowTimelineItem.isDeadlineWarning()) {
                    numberNotificationView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_timeline_number_notification_yellow));
                    numberNotificationView.setTextColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.colorOnSurface));
                }
            } else if (workflowTimelineItem.isDeadlineExpired()) {
                topLeftIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_error));
                topLeftIcon.setVisibility(View.VISIBLE);
                numberNotificationView.setVisibility(View.INVISIBLE);
            } else {
                topLeftIcon.setVisibility(View.INVISIBLE);
                numberNotificationView.setVisibility(View.INVISIBLE);
            }
        } else {
            topLeftIcon.setVisibility(View.INVISIBLE);
            numberNotificationView.setVisibility(View.INVISIBLE);
        }
        setLeftViewIcon(leftIconView);
    }

    @Override
    protected int getStatusColor(Context context) {
        // Reads the cached item, which is null until bindCustomizableArea has run.
        return workflowTimelineItem.getColor(context);
    }

    @Override
    protected int getFontIconColor(Context context) {
        return workflowTimelineItem.getColor(context);
    }

    @Override
    protected String getFontIconString() {
        return null;
    }

    @Override
    protected boolean hasErrorCondition() {
        return false;
    }

    /**
     * A null request is ignored; on failed validation the errors collected in errorInfo are shown
     * as a toast and no task is started.
     */
    protected void saveRequest(IHRWorkflowRequestUI request) {
        if (request != null) {
            errorInfo errorInfo = new errorInfo();
            if (request.validateRequest(errorInfo)) {
                new SaveRequestTask().execute(request);
            } else {
                Toast.makeText(getContext(), errorInfo.toString(getContext()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both onRequestEnqueued and onNoRequestEnqueued lead to the same subclass hook; a send error
     * only shows a toast.
     */
    protected void sendRequests() {
        HRW_SendRequestTask sendRequestTask = new HRW_SendRequestTask();
        sendRequestTask.setSendRequestCallback(new HRW_SendRequestTask.SendRequestCallback() {
            @Override
            public void onRequestEnqueued() {
                WorkflowAbsTimelineViewHolder.this.onRequestsEnqueued();
            }

            @Override
            public void onRequestSendError(errorInfo errorInfo) {
                Toast.makeText(getContext(), errorInfo.toString(getContext()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoRequestEnqueued() {
                WorkflowAbsTimelineViewHolder.this.onRequestsEnqueued();
            }
        });
        sendRequestTask.execute();
    }

    protected void setupDescriptionTextView(ITimelineItem timelineItem, TextView descriptionView) {
        descriptionView.setTextColor(ContextCompat.getColor(getContext(), R.color.timeline_text_color));
        descriptionView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * After this the swipe and expand checks below return false; notifyChanged redraws the row
     * with those areas removed.
     */
    protected void disableContextActionsAndInvalidate() {
        workflowTimelineItem.disableContextActions();
        notifyChanged();
    }

    @Override
    protected boolean hasSwipeButtonArea(ITimelineItem timelineItem) {
        return !workflowTimelineItem.hasDisabledContextActions();
    }

    @Override
    protected boolean hasExpandableArea(ITimelineItem timelineItem) {
        return !workflowTimelineItem.hasDisabledContextActions();
    }

    protected abstract void onRequestsEnqueued();

    protected abstract void onRequestSaved(IHRWorkflowRequestUI request);

    /**
     * Listener for workflow rows that extends the timeline listener with request info, request
     * detail, refresh and full invalidation callbacks.
     */
    public interface OnWorkflowHolderActionListener extends OnTimelineHolderActionListener {
        void onShowRequestInfoView(IHRRequestIdent requestIdent);

        void onShowRequestDetail(IHRRequestHRW request);

        void onTimelineRefresh();

        void invalidateAllItems();
    }

    /**
     * Disables the row's actions before work starts, creates the request off the UI thread and
     * reports the outcome on the UI thread.
     */
    protected class SaveRequestTask extends AsyncTask<IHRWorkflowRequestUI, Void, errorInfo> {
        /**
         * Stored in doInBackground so onPostExecute can pass the same request to onRequestSaved.
         */
        private IHRWorkflowRequestUI request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableContextActionsAndInvalidate();
        }

        @Override
        protected errorInfo doInBackground(IHRWorkflowRequestUI... iHrWorkflowRequestUIS) {
            errorInfo errorInfo = new errorInfo();
            // Only the first argument is used; saveRequest always passes exactly one.
            request = iHrWorkflowRequestUIS[0];
            // createRequest records problems in errorInfo; isAllOk on it decides between
            // onRequestSaved and a toast.
            request.createRequest(errorInfo);
            return errorInfo;
        }

        @Override
        protected void onPostExecute(errorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            if (errorInfo.isAllOk()) {
                onRequestSaved(request);
            } else {
                Toast.makeText(getContext(), errorInfo.toString(getContext()), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
