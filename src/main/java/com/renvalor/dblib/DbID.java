package com.renvalor.dblib;

/**
 * Identifies each database of the App. Every value has its own configuration resources
 * (db_name_&lt;name()&gt;, db_version_&lt;name()&gt;, db_encryption_&lt;name()&gt;) and its own asset folder,
 * named by getName(), holding the create and update scripts.
 */
public enum DbID {
    /** application data (users, employees, configurations ...) */
    App(1, "app"),
    /** documents (DMS) and their upload queue */
    Doc(2, "doc"),
    /** queued tasks to send to the server */
    Queue(3, "queue"),
    /** data cache bookkeeping */
    Cache(4, "cache");

    /**
     * Numeric code of the database.
     */
    private final int value;
    /**
     * Lower case folder name ("app"), distinct from name(), which names the resources ("App").
     */
    private final String name;

    DbID(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @return the numeric code of the database
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the name of the asset folder with the database scripts
     */
    public String getName() {
        return name;
    }
}
