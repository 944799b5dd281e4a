package com.renvalor.hrinterfaces.enums;

/**
 * The server web applications the app talks to. The code is the application code used by the
 * server, in the configuration values and in the queues.
 */
public enum HRWebApplication {
    /**
     * Also what fromCode returns for any unknown code.
     */
    Unspecified(""),
    ERM("ERM"),
    HRW("HRW"),
    HAU("HAU"),
    HTR("HTR"),
    GTL("GTL"),
    HUT("HUT"),
    HCF("HCF");

    private final String code;

    HRWebApplication(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * A null or unknown code gives Unspecified.
     */
    public static HRWebApplication fromCode(String code) {
        for (HRWebApplication app : values()) {
            // Calling equals on app.code keeps a null argument from throwing; such an argument
            // reaches the Unspecified fallback.
            if (app.code.equals(code))
                return app;
        }
        return Unspecified;
    }
}
