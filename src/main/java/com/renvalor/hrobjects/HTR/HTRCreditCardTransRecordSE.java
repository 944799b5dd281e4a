/*
 * Storage entity for the table `htr_credit_card_trans_se`, keyed by card type id, card id and
 * transaction number. It also carries the inherited `infos`, `has_warnings`, `has_errors` and
 * `sync_stamp` columns. It supplies the SQL strings and the parameter bindings the database base
 * class runs for insert, replace, update, delete, existence checks, key lookup and a per-card
 * iterator. Every statement here uses the same seven-column order, and `getDbValues` reads back in
 * that order. Equality and hashing depend only on the three key fields, and `purge` deletes rows
 * by the reference date of the matching transaction.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.dao.HTRCreditCardTransRecordDAO;

import java.util.Arrays;

// This is a Storage Entity
public class HTRCreditCardTransRecordSE extends HRDbBidirectionalSE
{
    ///////////////////////
    //// Data columns ////
    ///////////////////////

    protected String credit_card_type_id;
    protected String credit_card_id;
    protected int    credit_card_trans_nr;

    public int getFieldCount()
    {
        return getFieldCountSTATIC();
    }

    @Override
    public String getTableName()
    {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString()
    {
        return getSelectStringSTATIC();
    }

    /**
     * `%1$s` reuses the single argument for every column. A table name "t" gives
     * "t.credit_card_type_id, t.credit_card_id, ...", and null gives the bare column names.
     */
    public static String getColumnsStringSTATIC (String table_name)
    {
        if (table_name == null) {
            table_name = ""; // No prefix if no table name
        } else {
            table_name += "."; // Add prefix if present a table name
        }
        return String.format("%1$scredit_card_type_id, %1$scredit_card_id, %1$scredit_card_trans_nr, %1$sinfos, %1$shas_warnings, %1$shas_errors, %1$ssync_stamp ", table_name);
    }

    public static String getSelectStringSTATIC() {
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    // *************
    // GETTER/SETTER
    //
    public String getCreditCardTypeId() { return credit_card_type_id; }
    public void setCreditCardTypeId(String val) { credit_card_type_id = val; }
    public String getCreditCardId() { return credit_card_id; }
    public void setCreditCardId(String val) { credit_card_id = val; }
    public int getCreditCardTransNr() { return credit_card_trans_nr; }
    public void setCreditCardTransNr(int val) { credit_card_trans_nr = val; }

    // ***********************
    // * SQL bindings        *
    // ***********************

    // Insert
    @Override
    protected boolean bindAllColumns (DbStatement stmt, errorInfo error)
    {
        // Positions 1 to 7 follow the column order of the insert and replace strings. Binding
        // failures are collected in `error`, and the method still returns true.
        stmt
                .bind(credit_card_type_id,         1, error)
                .bind(credit_card_id,              2, error)
                .bind(credit_card_trans_nr,        3, error)
                .bind(infos,                       4, error)
                .bind(has_warnings,                5, error)
                .bind(has_errors,                  6, error)
                .bind(sync_stamp,                  7, error);
        return true;
    }

    // Delete, Exist, InternalGetByPrimaryKey
    @Override
    protected boolean bindStatementByPrimaryKey (DbStatement stmt, errorInfo error)
    {
        stmt
                .bind(credit_card_type_id,  1, error)
                .bind(credit_card_id,       2, error)
                .bind(credit_card_trans_nr, 3, error);
        return true;
    }

    // FullUpdate
    @Override
    protected boolean bindForFullUpdate (DbStatement stmt, errorInfo error)
    {
        // The update string sets the four data columns first and takes the key in its where
        // clause, so the key binds last here, unlike the insert order.
        stmt
                .bind(infos,                1, error)
                .bind(has_warnings,         2, error)
                .bind(has_errors,           3, error)
                .bind(sync_stamp,           4, error)
                .bind(credit_card_type_id,  5, error)
                .bind(credit_card_id,       6, error)
                .bind(credit_card_trans_nr, 7, error);
        return true;
    }

    // Selection DB -> translator
    @Override
    protected boolean bindQueryByPrimaryKey (DbBaseQuery query, errorInfo error)
    {
        // Query parameters are zero-based, while the statement binds above are one-based.
        query.setParameter(credit_card_type_id, 0);
        query.setParameter(credit_card_id, 1);
        query.setParameter(credit_card_trans_nr, 2);
        return true;
    }

    // Selection Full Iterator
    @Override
    protected boolean bindFullIterator (DbBaseQuery query, errorInfo error) {
        // The full iterator lists all transactions of one card, so only the first two key parts
        // are bound.
        query.setParameter(credit_card_type_id, 0);
        query.setParameter(credit_card_id, 1);
        return true;
    }

    /**
     * `readIndex` lets these seven columns be read from a wider row where they start at that
     * offset. The string keys are trimmed so padded database values compare equal in `equals`.
     */
    public void getDbValues(DbBaseQuery query, int readIndex)
    {
        credit_card_type_id = query.getValue(readIndex+0, credit_card_type_id).trim();
        credit_card_id = query.getValue(readIndex+1, credit_card_id).trim();
        credit_card_trans_nr = query.getValue(readIndex+2, credit_card_trans_nr);
        infos = query.getValue(readIndex+3, infos);
        has_warnings = query.getValue(readIndex+4, has_warnings);
        has_errors = query.getValue(readIndex+5, has_errors);
        sync_stamp = query.getValue(readIndex+6, sync_stamp);
    }

    @Override
    public void getDbValues(DbBaseQuery query) // at index 0 (default)
    {
        getDbValues(query, 0);
    }

    @Override
    public final DbDao factoryNew()
    {
        return new HTRCreditCardTransRecordSE();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
    }

    /**
     * The cast fails unless `sourceDao` is an `HTRCreditCardTransRecordDAO`; only the three key
     * fields are copied.
     */
    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao) {
        HTRCreditCardTransRecordDAO source = (HTRCreditCardTransRecordDAO)sourceDao;

        credit_card_type_id  = source.getCreditCardTypeId();
        credit_card_id       = source.getCreditCardId();
        credit_card_trans_nr = source.getCreditCardTransNr();
    }

    @Override
    public String toString() {
        // Joins the key with "/", for example type "V", card "123" and transaction 4 give
        // "V/123/4".
        return StringUtilities.join("/", Arrays.asList(credit_card_type_id, credit_card_id, String.valueOf(credit_card_trans_nr)));
    }

    @Override
    public int hashCode() {
        // Hashing the same key string that `equals` compares keeps equal entities in the same hash
        // bucket.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof HTRCreditCardTransRecordSE) {
            HTRCreditCardTransRecordSE otherSE = (HTRCreditCardTransRecordSE)other;
            boolean eq = StringUtilities.Equal(otherSE.credit_card_type_id, credit_card_type_id) &&
                         StringUtilities.Equal(otherSE.credit_card_id, credit_card_id) &&
                         (otherSE.credit_card_trans_nr == credit_card_trans_nr);
            return eq;
        } else {
            return false;
        }
    }

    /**
     * Correlates each row with its `HTRCreditCardTrans` row on all three key columns. It deletes
     * the rows whose `ref_date` falls in the range, both ends included because of `between`, and
     * returns the deleted-row count from `executeUpdateDelete`.
     */
    public static int purge(int rowsToPurge, IHRDateRange dateRange, errorInfo error) {
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(
          "delete from " + getTableNameSTATIC() + "\n" +
          "where\n" +
          "exists (\n" +
          "  select 1 from " + HTRCreditCardTrans.getTableNameSTATIC() + " x\n" +
          "  where x.credit_card_type_id = " + getTableNameSTATIC() + ".credit_card_type_id\n" +
          "  and x.credit_card_id = " + getTableNameSTATIC() + ".credit_card_id\n" +
          "  and x.credit_card_trans_nr = " + getTableNameSTATIC() + ".credit_card_trans_nr\n" +
          "  and x.ref_date between ? and ?\n" +
          ")"
        );
        stmt.bind(dateRange.getStartDate(), 1, error);
        stmt.bind(dateRange.getEndDate(), 2, error);
        return stmt.executeUpdateDelete(error);
    }

    // Static defined methods and constants
    public static int getFieldCountSTATIC() { return 7; }

    public static String getTableNameSTATIC() { return "htr_credit_card_trans_se"; }

    // Gateway for SQL statements
    @Override
    protected String getDeleteString() {
        return "delete from htr_credit_card_trans_se where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        // Yields a single boolean row, true when a row with the bound key exists.
        return "select exists(select 1 from htr_credit_card_trans_se where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        return "select credit_card_type_id, credit_card_id, credit_card_trans_nr, infos, has_warnings, has_errors, sync_stamp from htr_credit_card_trans_se WHERE credit_card_type_id = ? AND credit_card_id = ?";
    }

    @Override
    protected String getInsertString() {
        return "insert into htr_credit_card_trans_se(credit_card_type_id, credit_card_id, credit_card_trans_nr, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString() {
        // `replace into` inserts the row, or overwrites an existing row with the same primary key,
        // binding the same seven values as the insert.
        return "replace into htr_credit_card_trans_se(credit_card_type_id, credit_card_id, credit_card_trans_nr, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?,?,?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        return "select credit_card_type_id, credit_card_id, credit_card_trans_nr, infos, has_warnings, has_errors, sync_stamp from htr_credit_card_trans_se where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        return "update htr_credit_card_trans_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ?  where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }

}
