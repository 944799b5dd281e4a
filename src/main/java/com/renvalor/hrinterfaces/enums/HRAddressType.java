package com.renvalor.hrinterfaces.enums;

/**
 * Kind of a subject's address or contact. The code is the value stored in the database.
 */
public enum HRAddressType {
    /**
     * Codes are stored in the database; never renumber, and keep 0 as the fallback.
     */
    Unspecified(0),
    DomicileAddress(1),
    ResidencyMobilePhone(2),
    WorkEmail(3),
    WorkMobilePhone(4);

    private final int code;

    HRAddressType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code gives Unspecified.
     */
    public static HRAddressType fromCode(int code) {
        for (HRAddressType type : values()) {
            if (type.code == code)
                return type;
        }
        // An unknown code reads as Unspecified rather than failing.
        return Unspecified;
    }
}
