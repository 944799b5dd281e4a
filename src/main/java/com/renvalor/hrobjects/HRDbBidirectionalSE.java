package com.renvalor.hrobjects;

import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;

/**
 * Storage entity of the send errors of a two-way table: one row per record the server refused or
 * accepted with remarks, with the same key as the record (setPrimaryKeyFromSourceDao), the text
 * the server gave (infos) and whether it is an error or a warning.
 */
public abstract class HRDbBidirectionalSE extends DbSyncableDao implements IHRDbBidirectionalSE {

    /**
     * Never null, so callers can append to or compare the text without a check.
     */
    protected String infos = "";
    /**
     * Warnings and errors are separate flags and both may be set on the same row.
     */
    protected boolean has_warnings;
    protected boolean has_errors;

    public HRDbBidirectionalSE() {
        super();
    }

    /** Takes the key of the record the error belongs to. */
    public abstract void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao);

    @Override
    public String getInfos() {
        return infos;
    }

    public void setInfos(String value) {
        infos = value;
    }

    public boolean hasWarnings() {
        return has_warnings;
    }

    public void setHasWarnings(boolean value) {
        has_warnings = value;
    }

    public boolean hasErrors() {
        return has_errors;
    }

    public void setHasErrors(boolean value) {
        has_errors = value;
    }

    @Override
    public void emptyValues() {
        // The flags are reset too, so a reused instance does not carry the state of the previous
        // record.
        super.emptyValues();
        infos = "";
        has_warnings = false;
        has_errors = false;
    }
}
