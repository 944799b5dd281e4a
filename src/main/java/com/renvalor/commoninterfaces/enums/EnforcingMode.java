package com.renvalor.commoninterfaces.enums;

/**
 * How strictly a configured rule is applied, with the numeric code stored in the databases.
 */
public enum EnforcingMode {
    /** The rule is not applied. */
    DISABLED(0),
    /** The user is warned but can go on. */
    WARNING(1),
    /** The rule is mandatory. */
    MANDATORY(2);

    /**
     * Stored in the databases; changing a value misreads rows already saved.
     */
    private final int code;

    EnforcingMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the mode with the given code, DISABLED when the code is unknown
     */
    public static EnforcingMode fromCode(int code) {
        // An unknown stored code, e.g. 7, falls back to DISABLED, so the rule is not applied.
        for (EnforcingMode mode : values()) {
            if (mode.code == code)
                return mode;
        }
        return DISABLED;
    }
}
