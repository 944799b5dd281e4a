/*
 * Turns a push message's key/value data into a notification descriptor. The "notification_type"
 * value selects a concrete descriptor class by exact, case-sensitive string match, and a missing
 * or unlisted type gets a SimpleNotificationDescriptor. Every map entry is then stored on the
 * descriptor as an extra. After that, the descriptor reads its known fields from the map and
 * finally, when a remote notification object is given, from that object. Each class receives the
 * message tag and the raw type string through the same two-argument constructor.
 */
package com.renvalor.notificationsmanager;

import com.renvalor.commonobjects.notifications.IRemoteNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.ERM.AppGenericNotifyNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.ERM.HealthCheckMissingNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.ERM.PublishedCompanyCommunicationNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.ERM.PublishedPersonalDocumentNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HRW.ApproverOvertimesNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HRW.ApproverRequestsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HRW.UserAnomaliesNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HRW.UserOvertimesNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.ExpenseApproverRequestsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.ExpenseUserPrepaidAvailableNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.ExpenseUserRequestChangedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.ExpenseUserRequestProcessNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.TravelApproverRequestsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.TravelUserRequestChangedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HTR.TravelUserRequestProcessedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.CalendarOperatorChangedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.PublishedPeriodNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeApproverRequestWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeCanceledNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRequestNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRequestWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRevokedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeShiftApproveRequestNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestApproverNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestApproverWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestCanceledNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestRejectedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.SimpleNotificationDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;

import java.util.Map;

public class NotificationDescriptorFactory
{
    /**
     * These values are compared verbatim with the incoming "notification_type", so a sender must
     * use exactly this upper-case spelling, with no separators.
     */
    private static final String TYPE_HEALTH_CHECK_MISSING = "HEALTHCHECKMISSING";
    private static final String TYPE_EXPENSE_APPROVER_REQUESTS = "EXPENSEAPPROVERREQUESTS";
    private static final String TYPE_EXPENSE_USER_PREPAID_AVAILABLE = "EXPENSEUSERPREPAIDAVAILABLE";
    private static final String TYPE_EXPENSE_USER_REQUEST_CHANGED = "EXPENSEUSERREQUESTCHANGED";
    /**
     * The value ends in "PROCESS", not "PROCESSED", so a payload sending
     * "EXPENSEUSERREQUESTPROCESSED" would fall to the default branch.
     */
    private static final String TYPE_EXPENSE_USER_REQUEST_PROCESSED = "EXPENSEUSERREQUESTPROCESS";
    private static final String TYPE_TRAVEL_APPROVER_REQUESTS = "TRAVELAPPROVERREQUESTS";
    private static final String TYPE_TRAVEL_USER_REQUEST_CHANGED = "TRAVELUSERREQUESTCHANGED";
    /**
     * The value ends in "PROCESS" here too, whatever the constant's name says.
     */
    private static final String TYPE_TRAVEL_USER_REQUEST_PROCESSED = "TRAVELUSERREQUESTPROCESS";
    private static final String TYPE_WORKFLOW_USER_OVERTIMES = "WORKFLOWUSEROVERTIMES";
    private static final String TYPE_WORKFLOW_USER_ANOMALIES = "WORKFLOWUSERANOMALIES";
    private static final String TYPE_WORKFLOW_APPROVER_REQUESTS = "WORKFLOWAPPROVERREQUESTS";
    private static final String TYPE_WORKFLOW_APPROVER_OVERTIMES = "WORKFLOWAPPROVEROVERTIMES";

    private static final String TYPE_APP_GENERIC_NOTIFY = "APPGENERICNOTIFY";

    private static final String TYPE_SHIFT_CHANGE_REQUEST = "SHIFTCHANGEREQUEST";
    private static final String TYPE_SHIFT_CHANGE_REQUEST_WITH_ACTIONS = "SHIFTCHANGEREQUESTWITHACTIONS";
    private static final String TYPE_SHIFT_CHANGE_CANCELED = "SHIFTCHANGECANCELED";
    private static final String TYPE_SHIFT_CHANGE_REVOKED = "SHIFTCHANGEREVOKED";

    /**
     * Approver variants put "APPROVER" right after "SHIFT": for example,
     * "SHIFTAPPROVERCHANGEREQUEST" versus the requester's "SHIFTCHANGEREQUEST".
     */
    private static final String TYPE_SHIFT_APPROVER_CHANGE_REQUEST = "SHIFTAPPROVERCHANGEREQUEST";
    private static final String TYPE_SHIFT_APPROVER_CHANGE_REQUEST_WITH_ACTIONS = "SHIFTAPPROVERCHANGEREQUESTWITHACTIONS";

    private static final String TYPE_SHIFT_DIRECT_REQUEST_CANCELED = "SHIFTDIRECTREQUESTCANCELED";
    private static final String TYPE_SHIFT_DIRECT_REQUEST_REJECTED = "SHIFTDIRECTREQUESTREJECTED";
    private static final String TYPE_SHIFT_APPROVER_DIRECT_REQUEST = "SHIFTAPPROVERDIRECTREQUEST";
    private static final String TYPE_SHIFT_APPROVER_DIRECT_REQUEST_WITH_ACTIONS = "SHIFTAPPROVERDIRECTREQUESTWITHACTIONS";

    private static final String TYPE_SHIFT_PERIOD_PUBLISH = "SHIFTPERIODPUBLISH";

    /**
     * The value uses the short form "OPER", not the full word spelled out in the constant's name.
     */
    private static final String TYPE_SHIFT_OPERATOR_CALENDAR_CHANGE = "SHIFTOPERCALENDARCHANGE";

    /*ERM*/
    private static final String TYPE_PUBLISHED_COMMUNICATION = "COMPANYCOMM";

    /**
     * Both document keys map to one descriptor class below, which still gets the raw type string
     * and so can tell them apart.
     */
    private static final String TYPE_PUBLISHED_DOCUMENT = "PERSONALDOC";
    private static final String TYPE_PUBLISHED_DOCUMENT_EXTERNAL = "PERSONALDOCEXT";

    /**
     * The map must not be null, because map.get is called on it at once, while remoteNotification
     * may be null. Every path assigns a descriptor, so the result is never null.
     */
    public static IHRNotificationDescriptor createDescriptorFromMap(IRemoteNotification remoteNotification, Map<String, String> map)
    {
        // Null when the key is absent; the value is passed on unchanged.
        String messageTag = map.get("message_tag");

        String notification_type = map.get("notification_type");
        // a missing type falls through to the simple descriptor
        String notificationTypeKey = notification_type != null ? notification_type : "";
        // Constructors receive notification_type itself, which is null rather than "" when the key
        // is missing; only the switch key is substituted.
        AbsNotificationDescriptor notificationDescriptor;
        // A String switch throws NullPointerException on null, which is why the key was replaced
        // by "" above.
        switch (notificationTypeKey)
        {
            /*HTR*/
            case TYPE_TRAVEL_APPROVER_REQUESTS:
                notificationDescriptor = new TravelApproverRequestsNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_TRAVEL_USER_REQUEST_PROCESSED:
                notificationDescriptor = new TravelUserRequestProcessedNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_TRAVEL_USER_REQUEST_CHANGED:
                notificationDescriptor = new TravelUserRequestChangedNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_EXPENSE_USER_PREPAID_AVAILABLE:
                notificationDescriptor = new ExpenseUserPrepaidAvailableNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_EXPENSE_USER_REQUEST_PROCESSED:
                notificationDescriptor = new ExpenseUserRequestProcessNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_EXPENSE_USER_REQUEST_CHANGED:
                notificationDescriptor = new ExpenseUserRequestChangedNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_EXPENSE_APPROVER_REQUESTS:
                notificationDescriptor = new ExpenseApproverRequestsNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_CHANGE_REQUEST:
                notificationDescriptor = new ShiftChangeRequestNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_CHANGE_REQUEST_WITH_ACTIONS:
                notificationDescriptor = new ShiftChangeRequestWithActionsNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_CHANGE_CANCELED:
                notificationDescriptor = new ShiftChangeCanceledNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_CHANGE_REVOKED:
                notificationDescriptor = new ShiftChangeRevokedNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_SHIFT_APPROVER_CHANGE_REQUEST:
                notificationDescriptor = new ShiftChangeShiftApproveRequestNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_APPROVER_CHANGE_REQUEST_WITH_ACTIONS:
                notificationDescriptor = new ShiftChangeApproverRequestWithActionsNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_SHIFT_DIRECT_REQUEST_CANCELED:
                notificationDescriptor = new ShiftDirectRequestCanceledNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_DIRECT_REQUEST_REJECTED:
                notificationDescriptor = new ShiftDirectRequestRejectedNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_SHIFT_APPROVER_DIRECT_REQUEST:
                notificationDescriptor = new ShiftDirectRequestApproverNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_SHIFT_APPROVER_DIRECT_REQUEST_WITH_ACTIONS:
                notificationDescriptor = new ShiftDirectRequestApproverWithActionsNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_SHIFT_PERIOD_PUBLISH:
                notificationDescriptor = new PublishedPeriodNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_SHIFT_OPERATOR_CALENDAR_CHANGE:
                notificationDescriptor = new CalendarOperatorChangedNotificationDescriptor(messageTag, notification_type);
                break;
            /*ERM*/
            case TYPE_PUBLISHED_COMMUNICATION:
                notificationDescriptor = new PublishedCompanyCommunicationNotificationDescriptor(messageTag, notification_type);
                break;
            // Two keys share one branch by falling through.
            case TYPE_PUBLISHED_DOCUMENT:
            case TYPE_PUBLISHED_DOCUMENT_EXTERNAL:
                notificationDescriptor = new PublishedPersonalDocumentNotificationDescriptor(messageTag, notification_type);
                break;

            case TYPE_HEALTH_CHECK_MISSING:
                notificationDescriptor = new HealthCheckMissingNotificationDescriptor(messageTag, notification_type);
                break;

            /*HRW*/
            case TYPE_WORKFLOW_APPROVER_REQUESTS:
                notificationDescriptor = new ApproverRequestsNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_WORKFLOW_APPROVER_OVERTIMES:
                notificationDescriptor = new ApproverOvertimesNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_WORKFLOW_USER_ANOMALIES:
                notificationDescriptor = new UserAnomaliesNotificationDescriptor(messageTag, notification_type);
                break;
            case TYPE_WORKFLOW_USER_OVERTIMES:
                notificationDescriptor = new UserOvertimesNotificationDescriptor(messageTag, notification_type);
                break;

            /* Generic */
            case TYPE_APP_GENERIC_NOTIFY:
                notificationDescriptor = new AppGenericNotifyNotificationDescriptor(messageTag, notification_type);
                break;
            // Reached by "", by any unlisted type, and by a listed type in different letter case,
            // for example "companycomm".
            default:
                notificationDescriptor = new SimpleNotificationDescriptor(messageTag, notification_type);
                break;
        }

        // All entries are copied, including "message_tag" and "notification_type" themselves.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            notificationDescriptor.putExtra(entry.getKey(), entry.getValue());
        }

        // Runs after the extras are stored. The remote notification step is skipped when none was
        // given.
        notificationDescriptor.setKnownFieldsFromMap(map);
        if (remoteNotification != null)
            notificationDescriptor.setKnownFieldsFromRemoteNotification(remoteNotification);

        return notificationDescriptor;
    }
}
