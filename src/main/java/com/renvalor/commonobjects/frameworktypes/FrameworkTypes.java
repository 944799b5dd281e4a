package com.renvalor.commonobjects.frameworktypes;

/**
 * Codes of the value types exchanged with the framework (answers of dynamic forms, health check
 * answers) and their names in JSON. The codes 1, 3, 10, 16 and 21 are the ones the app's callers
 * use; DECIMAL and FILE are given codes here for the form answers that have no other code.
 */
public final class FrameworkTypes {

    public static final int BOOLEAN = 1;
    public static final int INTEGER = 3;
    public static final int DECIMAL = 6;
    public static final int DATE = 10;
    public static final int STRING = 16;
    public static final int GEOPOINT = 21;
    public static final int FILE = 22;

    /**
     * CODES and NAMES are parallel: the name at index i belongs to the code at index i. Add,
     * remove or reorder both arrays together.
     */
    private static final int[] CODES = {BOOLEAN, INTEGER, DECIMAL, DATE, STRING, GEOPOINT, FILE};
    private static final String[] NAMES = {"Boolean", "Integer", "Decimal", "Date", "String", "GeoPoint", "File"};

    private FrameworkTypes() {
    }

    /**
     * @return the JSON name of a type code
     * @throws IllegalArgumentException for an unknown code
     */
    public static String toString(int type) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == type) return NAMES[i];
        }
        throw new IllegalArgumentException("Unknown framework type " + type);
    }

    /**
     * @return the type code of a JSON name (case ignored)
     * @throws IllegalArgumentException for an unknown name
     */
    public static int fromString(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // equalsIgnoreCase is false for null, so a null name ends in the
            // IllegalArgumentException below.
            if (NAMES[i].equalsIgnoreCase(name)) return CODES[i];
        }
        throw new IllegalArgumentException("Unknown framework type " + name);
    }
}
