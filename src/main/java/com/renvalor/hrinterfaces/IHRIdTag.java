package com.renvalor.hrinterfaces;

/**
 * An identification tag read from a badge or a device.
 */
public interface IHRIdTag {

    /**
     * Kind of token carrying the tag. The app code is the value stored in parcels and databases.
     */
    enum TokenType {
        /**
         * Codes are stored in parcels and databases, so never renumber an existing constant.
         */
        Unspecified(0),
        NFC(1);

        private final int appCode;

        TokenType(int appCode) {
            this.appCode = appCode;
        }

        public int getAppCode() {
            return appCode;
        }

        /**
         * An unknown code gives Unspecified.
         */
        public static TokenType fromAppCode(int appCode) {
            for (TokenType type : values()) {
                if (type.appCode == appCode)
                    return type;
            }
            // Falls back instead of throwing, so stored codes not listed here still load.
            return Unspecified;
        }
    }
}
