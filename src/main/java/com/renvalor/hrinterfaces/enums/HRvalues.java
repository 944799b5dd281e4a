package com.renvalor.hrinterfaces.enums;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;

/**
 * Fixed values shared by the HR objects.
 */
public final class HRvalues {

    private HRvalues() {
    }

    /**
     * Bounds used for open date ranges (e.g. an employee with no resign date).
     */
    public static final class DateTime {

        private DateTime() {
        }

        /**
         * 1 Jan 1900, a new instance at each call.
         */
        public static IHRDate getMinDate() {
            return new HRDate(1900, 1, 1);
        }

        /**
         * 31 Dec 2999, a new instance at each call.
         */
        public static IHRDate getMaxDate() {
            return new HRDate(2999, 12, 31);
        }

        /**
         * The range from getMinDate to getMaxDate, a new instance at each call.
         */
        public static com.renvalor.commoninterfaces.datetime.IHRDateRange getMinMaxDateRange() {
            // Both bounds are built afresh, so the range shares no date object with other callers.
            return new com.renvalor.commonobjects.datetime.HRDateRange(getMinDate(), getMaxDate());
        }

        /**
         * A start date as stored: a missing or zero date becomes getMinDate (open start).
         */
        public static IHRDate filterStartDate(IHRDate date) {
            // A zero date counts as missing: a start read as zero becomes 1 Jan 1900, so the range
            // stays open at its start.
            return (date == null || date.isZero()) ? getMinDate() : date;
        }

        /**
         * An end date as stored: a missing or zero date becomes getMaxDate (open end, e.g. an
         * employee not resigned).
         */
        public static IHRDate filterEndDate(IHRDate date) {
            // Example: an end date read as zero becomes 31 Dec 2999, so a range ending there holds
            // every date up to that day.
            return (date == null || date.isZero()) ? getMaxDate() : date;
        }
    }

    /**
     * Values of the HTR (travels and expenses) module.
     */
    public static final class HTR {

        private HTR() {
        }

        /**
         * Origins of the expenses of a draft that the user may not delete: the expenses made from
         * a company card transaction.
         */
        public static final String[] EXPENSE_ORIGINS_BANNED_DELETED_DRAFT = {"CC"};
    }

    /**
     * Values of the HRW module: asset paths of the SQL scripts its parsers run.
     */
    public static final class HRW {

        private HRW() {
        }

        /** Asset scripts run by the HRW download parsers after their data is stored. */
        public static final String GET_REASONS_PARSER_SQL_SCRIPT_FILE = "app/hrw_get_reasons_parser.sql";
        /**
         * The paths name files among the app's assets; renaming an asset file needs the same
         * change here.
         */
        public static final String GET_TIMECARDS_PARSER_SQL_SCRIPT_FILE = "app/hrw_get_timecards_parser.sql";
    }
}
