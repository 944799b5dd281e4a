package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A request handled by a workflow of the HR web application.
 */
public interface IHRRequest {

    /**
     * Workflow module a request or a workflow group belongs to. The HR code is the value exchanged
     * with the server ("wf_module_id") and stored in the database.
     */
    enum WorkflowModule {
        /**
         * fromHRcode also returns it for any unknown code, so an unknown module and an unset one
         * read the same.
         */
        Unspecified(""),
        WF_Attendance("ATT");

        private final String hrCode;

        WorkflowModule(String hrCode) {
            this.hrCode = hrCode;
        }

        public String getHRcode() {
            return hrCode;
        }

        /**
         * A null or unknown code gives Unspecified.
         */
        public static WorkflowModule fromHRcode(String hrCode) {
            // Calling equals on module.hrCode, not on the argument, keeps a null argument from
            // throwing.
            for (WorkflowModule module : values()) {
                if (module.hrCode.equals(hrCode))
                    return module;
            }
            return Unspecified;
        }
    }

    /**
     * State of a request. The app code is the value exchanged with the server and stored in the
     * database; toString(Context) and getColor(Context) give its label and its colour.
     */
    enum RequestStatus {
        /**
         * Codes 1 and 2 are not mapped; fromAppCode throws for them, as for any code not listed.
         */
        LocalDraft(0, R.string.request_status_local_draft, R.color.request_status_local_draft),
        Pending(3, R.string.request_status_pending, R.color.request_status_pending),
        Approved(4, R.string.request_status_approved, R.color.request_status_approved),
        Rejected(5, R.string.request_status_rejected, R.color.request_status_rejected);

        private final int appCode;
        private final int labelRes;
        private final int colorRes;

        RequestStatus(int appCode, int labelRes, int colorRes) {
            this.appCode = appCode;
            this.labelRes = labelRes;
            this.colorRes = colorRes;
        }

        public int getAppCode() {
            return appCode;
        }

        /**
         * @throws IllegalArgumentException for an unknown code
         */
        public static RequestStatus fromAppCode(int appCode) {
            for (RequestStatus status : values()) {
                if (status.appCode == appCode)
                    return status;
            }
            // Unlike the other lookups, an unknown status fails instead of falling back, so any
            // caller reading server or database codes must expect the exception.
            throw new IllegalArgumentException("Unknown request status " + appCode);
        }

        public String toString(Context context) {
            return context.getString(labelRes);
        }

        /**
         * Context.getColor needs API level 23 or later.
         */
        public int getColor(Context context) {
            return context.getColor(colorRes);
        }
    }

    /**
     * Kind of a request (and the workflow it goes through). The app code is the value exchanged
     * with the server ("req_source") and stored in the database.
     */
    enum RequestSource {
        /**
         * Codes are stored and sent as req_source, so never renumber one.
         */
        Attendance_Justification(1),
        Attendance_ChangeShift(2),
        Planning_Approver(11),
        Planning_Direct_By_Shift(12),
        Planning_Direct_By_Interval(13),
        Planning_Received(14);

        private final int appCode;

        RequestSource(int appCode) {
            this.appCode = appCode;
        }

        public int getAppCode() {
            return appCode;
        }

        /**
         * @return the source of the code, or null for an unknown code
         */
        public static RequestSource fromAppCode(int appCode) {
            for (RequestSource source : values()) {
                if (source.appCode == appCode)
                    return source;
            }
            // Null rather than a fallback: callers must check it, unlike
            // WorkflowModule.fromHRcode.
            return null;
        }
    }
}
