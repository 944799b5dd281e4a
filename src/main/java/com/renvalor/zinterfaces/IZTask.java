package com.renvalor.zinterfaces;

/**
 * A task kept in a persistent queue. The enums are stored in the queue tables by their integer
 * code (priority_value, status_value), so the codes must never change.
 */
public interface IZTask {

    /**
     * Priority of a queued task. Queues are read ordered by code, so a lower code runs first.
     */
    enum TaskPriority {
        /**
         * Queues are read in ascending code order, so High must keep the lowest code.
         */
        High(0),
        Normal(1),
        Low(2);

        /**
         * This is the stored value: renaming or reordering constants is harmless, but changing a
         * code is not.
         */
        private final int code;

        TaskPriority(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * An unknown code maps to Normal.
         */
        public static TaskPriority fromCode(int code) {
            for (TaskPriority priority : values()) {
                if (priority.code == code)
                    return priority;
            }
            return Normal;
        }
    }

    /**
     * Life cycle of a queued task: Pending and Retrying tasks are still to be run, Done and Error
     * are final.
     */
    enum TaskStatus {
        /**
         * Only Pending and Retrying are run; a new status needs a code never used before.
         */
        Pending(0),
        Retrying(1),
        Done(2),
        Error(3);

        private final int code;

        TaskStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * An unknown code maps to Error, so a row with a damaged status is never run again.
         */
        public static TaskStatus fromCode(int code) {
            for (TaskStatus status : values()) {
                if (status.code == code)
                    return status;
            }
            return Error;
        }
    }
}
