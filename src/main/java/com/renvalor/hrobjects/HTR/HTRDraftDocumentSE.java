/*
 * Stores, per draft document row uid, what the server answered for that document: the inherited
 * infos value and the has_warnings and has_errors flags, plus sync_stamp.
 * setPrimaryKeyFromSourceDao takes the key from the DAO that was sent, so an answer row shares its
 * row uid with the document it belongs to. Like the HTR table mappings, every SQL string is paired
 * with a bind method that follows its placeholders.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

// This is a Storage Entity: what the server answered for a draft document sent
public class HTRDraftDocumentSE extends HRDbBidirectionalSE
{
    /**
     * This class declares its own row_uid key and starts it as an empty string.
     */
    protected String row_uid = "";

    @Override
    public String getTableName() { return getTableNameSTATIC(); }

    /**
     * The trailing space lets getSelectByPrimaryKeyString append its where clause directly.
     */
    @Override
    public String getSelectString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from " + getTableNameSTATIC() + " "; }

    @Override
    protected boolean bindAllColumns(DbStatement stmt, errorInfo error)
    {
        // Each bind returns the statement, so the calls chain. Positions 1 to 5 follow the insert
        // and replace column lists.
        stmt.bind(row_uid, 1, error).bind(infos, 2, error).bind(has_warnings, 3, error).bind(has_errors, 4, error).bind(sync_stamp, 5, error);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo error)
    {
        stmt.bind(row_uid, 1, error);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(DbStatement stmt, errorInfo error)
    {
        // The four answer columns fill the set clause, and row_uid, bound fifth, fills the where
        // clause.
        stmt.bind(infos, 1, error).bind(has_warnings, 2, error).bind(has_errors, 3, error).bind(sync_stamp, 4, error).bind(row_uid, 5, error);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
    {
        query.setParameter(row_uid, 0);
        return true;
    }

    @Override
    protected boolean bindFullIterator(DbBaseQuery query, errorInfo error)
    {
        return true;
    }

    @Override
    public void getDbValues(DbBaseQuery query)
    {
        // Indexes follow the select string. Only row_uid is trimmed.
        row_uid = query.getValue(0, row_uid).trim();
        infos = query.getValue(1, infos);
        has_warnings = query.getValue(2, has_warnings);
        has_errors = query.getValue(3, has_errors);
        sync_stamp = query.getValue(4, sync_stamp);
    }

    @Override
    protected DbDao factoryNew() { return new HTRDraftDocumentSE(); }

    @Override
    public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao)
    {
        // The key is copied from the sent DAO's row uid, which ties each answer to its source row.
        row_uid = sourceDao.getRowUID();
    }

    public static String getTableNameSTATIC() { return "htr_draft_document_se"; }

    /**
     * The table name is written literally in these strings rather than taken from
     * getTableNameSTATIC, so a rename must touch every string below.
     */
    @Override
    protected String getInsertString() { return "insert into htr_draft_document_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)"; }

    @Override
    protected String getReplaceString() { return "replace into htr_draft_document_se(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?,?,?,?,?)"; }

    @Override
    protected String getDeleteString() { return "delete from htr_draft_document_se where row_uid = ?"; }

    @Override
    protected String getUpdateString() { return "update htr_draft_document_se set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where row_uid = ?"; }

    @Override
    protected String getSelectByPrimaryKeyString() { return getSelectString() + "where row_uid = ?"; }

    /**
     * No order by is added, so SQL gives no fixed order when iterating.
     */
    @Override
    protected String getFullIteratorString() { return getSelectString(); }

    @Override
    protected String getExistenceQueryString() { return "select exists(select 1 from htr_draft_document_se where row_uid = ? limit 1)"; }
}
