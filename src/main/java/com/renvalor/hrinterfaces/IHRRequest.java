package com.renvalor.hrinterfaces;

/**
 * A request handled by a workflow of the HR web application.
 */
public interface IHRRequest {

    /**
     * Workflow module a request or a workflow group belongs to. The HR code is the value exchanged
     * with the server ("wf_module_id") and stored in the database.
     */
    enum WorkflowModule {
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
            for (WorkflowModule module : values()) {
                if (module.hrCode.equals(hrCode))
                    return module;
            }
            return Unspecified;
        }
    }
}
