package com.renvalor.commoninterfaces.enums;

/**
 * Severity of a message or error, with the numeric code used in storage and web services.
 */
public enum ErrorLevel {
    /**
     * Codes are stored and exchanged with services, so they must stay fixed.
     */
    NONE(0),
    INFORMATIONAL(1),
    WARNING(2),
    ERROR(3),
    EXCEPTION(4);

    private final int code;

    ErrorLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the level with the given code, NONE when the code is unknown
     */
    public static ErrorLevel fromCode(int code) {
        for (ErrorLevel level : values()) {
            if (level.code == code)
                return level;
        }
        // Unknown codes, e.g. 9, read as NONE rather than failing.
        return NONE;
    }
}
