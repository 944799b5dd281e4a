package com.renvalor.hrinterfaces.HCF;

/**
 * The company-cars profile of a user.
 */
public interface IHRUserConfigHCF
{
    /**
     * How the user books a company car; only the two reservation kinds make the user a driver.
     */
    enum DriverType
    {
        NotDriver (0),
        ManagedReservation (1),
        SelfServiceReservation (2);

        private final int app_code;

        DriverType(int app_code) { this.app_code = app_code; }

        public int getAppCode() { return app_code; }

        /**
         * An unknown code gives NotDriver, so an unexpected value leaves the user a non-driver
         * instead of failing.
         */
        public static DriverType fromAppCode(int app_code)
        {
            for (DriverType type : values())
                if (type.app_code == app_code)
                    return type;
            return NotDriver;
        }
    }

    DriverType getDriverType();
}
