/*
 * Base for table-bound data objects that read and write their own row through statements that are
 * built on first use and then cached. Each CRUD method gets its statement from a getX helper. The
 * helper creates the statement from the database that getDbID selects and from the SQL text a
 * subclass supplies. The subclass then binds parameters or copies columns before the statement
 * runs. The isSerialized and isDirty flags record whether the values in memory match a stored row:
 * inserts, updates and reads mark them stored and clean, and a delete clears isSerialized.
 * Iteration keeps one query open across calls, so repeated iterateOnSelf or iterateOnNew calls
 * walk the result set row by row until it closes at the end.
 */
package com.renvalor.dblib;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.error.errorInfo;

@SuppressWarnings("unused")
public abstract class DbDao {

    /**
     * True once the values have been written to or read from a row; cleared by a delete or when
     * iteration runs out of rows.
     */
    protected boolean isSerialized;
    /**
     * Set by setDirty; every successful read, insert, replace or update resets it to false.
     */
    protected boolean isDirty;
    /**
     * Set by copyToBuffer and reset to false on every row an iteration reads.
     */
    protected boolean isBuffered;

    /**
     * Statement caches: each stays null until its getX helper first builds it, and freeStatements
     * sets them back to null.
     */
    protected DbSelect stmtByKey;
    protected DbStatement stmtInsert;
    protected DbStatement stmtReplace;
    protected DbStatement stmtUpdate;
    protected DbStatement stmtDelete;
    protected DbQuery stmtIterate;
    protected DbSelect stmtExists;

    /**
     * Returned by getBufferValues; nothing in this class assigns it, so it stays null unless a
     * subclass sets it.
     */
    protected DbDaoBufferValues bufferValues;

    public DbDao() {
        isSerialized = false;
        isDirty = false;
        isBuffered = false;
    }

    /**
     * Copies only the three flags; statements and buffer values stay null, so the copy builds its
     * own statements on first use and does not share an open iteration.
     */
    public DbDao(DbDao obj) {
        this.isSerialized = obj.isSerialized;
        this.isDirty = obj.isDirty;
        this.isBuffered = obj.isBuffered;
    }

    /**
     * Children load only at the Full and FullWithObjects levels, and only when HasChildren is
     * overridden to return true; ReferenceUI and Base never load them.
     */
    protected boolean NeedDeserializeChildren(DeserializationLevel deserializationLevel) {
        if (HasChildren() && ((deserializationLevel == DeserializationLevel.Full) || (deserializationLevel == DeserializationLevel.FullWithObjects)))
            return true;
        return false;
    }

    protected void setDirty() {
        this.isDirty = true;
    }

    protected void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * Selects which DbSelector entry every statement helper uses; subclasses override it to work
     * against another database.
     */
    public DbID getDbID() {
        return DbID.App;
    }

    public abstract String getSelectString();

    public abstract String getTableName();

    public void emptyValues() {
    }

    /**
     * Only drops the references; the next getX call creates a new statement and sets its SQL
     * again.
     */
    public void freeStatements() {
        if (stmtExists != null)
            stmtExists = null;
        if (stmtIterate != null)
            stmtIterate = null;
        if (stmtUpdate != null)
            stmtUpdate = null;
        if (stmtDelete != null)
            stmtDelete = null;
        if (stmtByKey != null)
            stmtByKey = null;
        if (stmtInsert != null)
            stmtInsert = null;
        if (stmtReplace != null)
            stmtReplace = null;
    }

    public DbDaoBufferValues getBufferValues() {
        return bufferValues;
    }

    /**
     * Built once per object and reused afterwards. DbSelector.get returns null for a database that
     * has not been opened, so openDatabase must have run for getDbID's id before the first call.
     */
    protected DbStatement getInsert() {
        if (stmtInsert == null) {
            stmtInsert = DbSelector.get(getDbID()).createStatement();
            stmtInsert.setSqlString(getInsertString());
        }
        return stmtInsert;
    }

    abstract protected String getInsertString();

    public boolean doInsert(errorInfo info) {
        boolean rc;

        // Columns are bound on every call, so the cached statement always carries this object's
        // current values.
        DbStatement stm = getInsert();
        bindAllColumns(stm, info);
        long insertid = stm.executeInsert(info);
        // executeInsert returns -1 on an SQLite exception. It returns 0 when info already held an
        // error, so success also requires info to hold no error.
        rc = insertid >= 0 && info.isAllOk();
        if (rc) {
            isDirty = false;
            isSerialized = true;
        }
        return rc;
    }

    protected DbStatement getReplace() {
        if (stmtReplace == null) {
            stmtReplace = DbSelector.get(getDbID()).createStatement();
            stmtReplace.setSqlString(getReplaceString());
        }
        return stmtReplace;
    }


    abstract protected String getReplaceString();

    public boolean doReplace(errorInfo info) {
        boolean rc;

        // Uses executeInsert like doInsert, so the same success rule holds; only the SQL, from
        // getReplaceString, differs.
        DbStatement stm = getReplace();
        bindAllColumns(stm, info);
        long insertid = stm.executeInsert(info);
        rc = insertid >= 0 && info.isAllOk();
        if (rc) {
            isDirty = false;
            isSerialized = true;
        }
        return rc;
    }

    protected abstract boolean bindAllColumns(DbStatement stm, errorInfo info);

    protected DbStatement getDelete() {
        if (stmtDelete == null) {
            stmtDelete = DbSelector.get(getDbID()).createStatement();
            stmtDelete.setSqlString(getDeleteString());
        }
        return stmtDelete;
    }

    abstract protected String getDeleteString();

    public boolean doDelete(errorInfo info) {
        boolean rc;

        // Only the primary key is bound; the other columns play no part in a delete.
        DbStatement stm = getDelete();
        bindStatementByPrimaryKey(stm, info);
        long rows = stm.executeUpdateDelete(info);
        // Zero rows means no row had that key; the result is false and the flags are left as they
        // were.
        rc = rows > 0;
        if (rc) {
            // After a delete the values no longer match a stored row, so the object is marked
            // unstored and dirty.
            isSerialized = false;
            isDirty = true;
        }
        return rc;
    }

    protected abstract boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo info);

    protected DbStatement getUpdate() {
        if (stmtUpdate == null) {
            stmtUpdate = DbSelector.get(getDbID()).createStatement();
            stmtUpdate.setSqlString(getUpdateString());
        }
        return stmtUpdate;
    }

    abstract protected String getUpdateString();

    public boolean doUpdate(errorInfo info) {
        boolean rc;

        DbStatement stm = getUpdate();
        // The subclass binds every parameter of its update SQL here; no separate key binding
        // follows, unlike doDelete.
        bindForFullUpdate(stm, info);
        long rows = stm.executeUpdateDelete(info);
        // As in doDelete, a key that matches no row gives 0 and false; an exception other than
        // SQLiteException gives -1, also false.
        rc = rows > 0;
        if (rc) {
            isSerialized = true;
            isDirty = false;
        }
        return rc;
    }

    protected abstract boolean bindForFullUpdate(DbStatement stm, errorInfo info);

    protected DbSelect getSelectByPrimaryKey() {
        if (stmtByKey == null) {
            stmtByKey = DbSelector.get(getDbID()).createSelect();
            stmtByKey.setSqlString(getSelectByPrimaryKeyString());
        }
        return stmtByKey;
    }

    abstract protected String getSelectByPrimaryKeyString();

    public boolean getByPrimaryKey(errorInfo info, DeserializationLevel deserializationLevel) {
        boolean rc = false;
        DbSelect stmt = getSelectByPrimaryKey();
        if (stmt != null) {
            bindQueryByPrimaryKey(stmtByKey, info);
            // select leaves the cursor on the first row when it returns true and has already
            // closed it when it returns false, so close is needed only on success.
            rc = stmtByKey.select(info);
            if (rc) {
                // Columns are copied before close, while the cursor still sits on the row.
                getDbValues(stmtByKey);
                stmtByKey.close(info);
                isSerialized = true;
                isDirty = false;
                // When children load, their result replaces rc, so a failed child load makes the
                // lookup false even though the row's values are already copied and flagged as
                // stored.
                if (HasChildren() && NeedDeserializeChildren(deserializationLevel))
                    rc = DeserializeChildren(info);
            }
        }
        return rc;
    }

    /**
     * Base level never loads children.
     */
    public boolean getByPrimaryKey(errorInfo info) {
        return getByPrimaryKey(info, DeserializationLevel.Base);
    }

    protected abstract boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info);

    /**
     * The iterator lives on this object and stays open between calls; whether it is open decides
     * if iterateOnSelf and iterateOnNew start a new pass or continue the current one.
     */
    protected DbQuery getStmtIterate() {
        if (stmtIterate == null) {
            stmtIterate = DbSelector.get(getDbID()).createQuery();
            stmtIterate.setSqlString(getFullIteratorString());

        }
        return stmtIterate;
    }

    protected abstract String getFullIteratorString();

    protected abstract void getDbValues(DbBaseQuery stmt);

    protected abstract boolean bindFullIterator(DbBaseQuery stmt, errorInfo info);

    public boolean iterateOnSelf(errorInfo info, DeserializationLevel deserializationLevel) {
        boolean rc = true;
        // First call of a pass: bind parameters, open, then read the first row. Later calls take
        // the else branch and only advance.
        if (!getStmtIterate().isOpened()) {
            bindFullIterator(stmtIterate, info);
            // If open fails, rc is false, the flags are untouched and no row is read.
            rc = stmtIterate.open(info);
            if (rc) {
                DbQuery.QueryStatus qs = stmtIterate.ReadNext(info);
                if (qs == DbQuery.QueryStatus.Ready) {
                    isDirty = false;
                    isSerialized = true;
                    isBuffered = false;
                    if (NeedDeserializeChildren(deserializationLevel)) {
                        getDbValues(stmtIterate);
                        rc = DeserializeChildren(info);
                    }
                } else {
                    // An empty result closes the query at once, so the next call starts a fresh
                    // pass.
                    isSerialized = false;
                    isDirty = false;
                    isBuffered = false;
                    stmtIterate.close(info);
                    rc = false;
                }
            }
        } else {
            // Reaching the end closes the query and marks the object unstored; the following call
            // reopens and rebinds, starting from the first row.
            DbQuery.QueryStatus qs = stmtIterate.ReadNext(info);
            if (qs != DbQuery.QueryStatus.Ready)
                rc = false;
            if (!rc) {
                isDirty = false;
                isSerialized = false;
                isBuffered = false;
                stmtIterate.close(info);
            } else {
                isDirty = false;
                isSerialized = true;
                isBuffered = false;
                if (NeedDeserializeChildren(deserializationLevel)) {
                    getDbValues(stmtIterate);
                    rc = DeserializeChildren(info);
                }
            }
        }
        // Values are copied when the overall result is true, and before the children when they are
        // loaded. If child deserialization fails,
        // the row is skipped, but the flags already say it is serialized.
        if (rc) {
            getDbValues(stmtIterate);
        }
        return rc;
    }

    public boolean iterateOnSelf(errorInfo info) {
        return iterateOnSelf(info, DeserializationLevel.Base);
    }

    /**
     * Same walk as iterateOnSelf, but over the query the handler returns, so this object's own
     * iterator is not used. No parameters are bound before opening here, unlike iterateOnNew with
     * a handler.
     */
    public boolean iterateOnSelf(DbIteratorContainer handler, errorInfo info, DeserializationLevel deserializationLevel) {
        DbQuery hIter = handler.getStmtIterate();
        boolean rc = true;
        if (!hIter.isOpened()) {
            hIter = handler.getStmtIterate();
            if (hIter.open(info)) {
                DbQuery.QueryStatus qs = hIter.ReadNext(info);
                if (qs == DbQuery.QueryStatus.Ready) {
                    isSerialized = true;
                    isDirty = false;
                    isBuffered = false;
                    if (NeedDeserializeChildren(deserializationLevel)) {
                        getDbValues(hIter);
                        rc = DeserializeChildren(info);
                    }
                } else {
                    isSerialized = false;
                    isDirty = false;
                    isBuffered = false;
                    hIter.close(info);
                    rc = false;
                }
            } else
                rc = false;
        } else {
            DbQuery.QueryStatus qs = hIter.ReadNext(info);
            if (qs == DbQuery.QueryStatus.Ready)
                rc = true;
            else
                rc = false;
            if (!rc) {
                isSerialized = false;
                isDirty = false;
                isBuffered = false;
                hIter.close(info);
            } else {
                isSerialized = true;
                isDirty = false;
                isBuffered = false;
                if (NeedDeserializeChildren(deserializationLevel)) {
                    getDbValues(hIter);
                    rc = DeserializeChildren(info);
                }
            }
        }
        // As in the other overload, values are copied on success, so a row whose children loaded
        // is copied twice.
        if (rc) {
            getDbValues(hIter);
        }
        return rc;
    }

    public boolean iterateOnSelf(DbIteratorContainer handler, errorInfo info) {
        return iterateOnSelf(handler, info, DeserializationLevel.Base);
    }

    /**
     * Each row goes into a fresh object from factoryNew, while this object's values and flags stay
     * untouched. Returns null when opening fails or no row is left; a call after the end starts
     * again from the first row.
     */
    public DbDao iterateOnNew(errorInfo info) {
        boolean rc = true;
        if (!getStmtIterate().isOpened()) {
            bindFullIterator(stmtIterate, info);
            rc = stmtIterate.open(info);
            if (rc) {
                DbQuery.QueryStatus qs = stmtIterate.ReadNext(info);
                if (qs == DbQuery.QueryStatus.Ready)
                    rc = true;
                else {
                    rc = false;
                    stmtIterate.close(info);
                }
            }
        } else {
            DbQuery.QueryStatus qs = stmtIterate.ReadNext(info);
            if (qs == DbQuery.QueryStatus.Ready)
                rc = true;
            else
                rc = false;
            if (!rc)
                stmtIterate.close(info);
        }

        if (rc) {
            DbDao obj = this.factoryNew();
            // The new object gets this object's iterator reference, so it sees the same open
            // query. Children are never loaded here, whatever HasChildren says.
            obj.stmtIterate = stmtIterate;
            obj.getDbValues(stmtIterate);
            obj.isSerialized = true;
            obj.isDirty = false;
            obj.isBuffered = false;
            return obj;
        } else
            return null;
    }

    /**
     * Binds the handler's query with this object's bindFullIterator before opening it, and the new
     * object gets no reference to that query.
     */
    public DbDao iterateOnNew(DbIteratorContainer handler, errorInfo info) {
        DbQuery hIter = handler.getStmtIterate();
        boolean rc = true;
        if (!hIter.isOpened()) {
            bindFullIterator(hIter, info);
            rc = hIter.open(info);
            if (rc) {
                DbQuery.QueryStatus qs = hIter.ReadNext(info);
                if (qs == DbQuery.QueryStatus.Ready)
                    rc = true;
                else {
                    rc = false;
                    hIter.close(info);
                }
            }
        } else {
            DbQuery.QueryStatus qs = hIter.ReadNext(info);
            if (qs == DbQuery.QueryStatus.Ready)
                rc = true;
            else
                rc = false;
            if (!rc)
                hIter.close(info);
        }

        if (rc) {
            DbDao obj = this.factoryNew();
            obj.getDbValues(hIter);
            obj.isSerialized = true;
            obj.isDirty = false;
            obj.isBuffered = false;
            return obj;
        } else
            return null;
    }

    protected abstract DbDao factoryNew();

    protected DbSelect getExistenceQuery() {
        if (stmtExists == null) {
            stmtExists = DbSelector.get(getDbID()).createSelect();
            stmtExists.setSqlString(getExistenceQueryString());
        }
        return stmtExists;
    }

    protected abstract String getExistenceQueryString();

    /**
     * Binds the key as getByPrimaryKey does, then treats the first column of the result row as a
     * count: exactly 1 gives true, while 0 or more than one gives false.
     */
    public boolean objectExists(errorInfo info) {
        boolean rc = false;
        DbSelect stmt = getExistenceQuery();
        if (stmt != null) {
            bindQueryByPrimaryKey(stmtExists, info);
            rc = stmtExists.select(info);
            if (rc) {
                long count = stmtExists.getValue(0, 0L);
                rc = count == 1;
            }
            // Closed on every path; after a failed select the cursor was already closed by select.
            stmtExists.close(info);
        }
        return rc;
    }

    public DbDao iterateForShow(errorInfo info) {
        return iterateOnNew(info);
    }

    public boolean lookupForShow(errorInfo info) {
        return getByPrimaryKey(info);
    }

    /**
     * Marks the object as buffered; the base version copies nothing and returns false.
     */
    public boolean copyToBuffer() {
        isBuffered = true;
        return false;
    }


    /*******************************************************
     FAMILY METHODS
     *******************************************************/

    //SERIALIZATION
    public boolean isSerialized() {
        return isSerialized;
    }

    public boolean HasChildren() {
        return false;
    }

    /**
     * Both base versions return HasChildren, which is false here. A subclass that overrides only
     * HasChildren gets true from both, without any child being touched.
     */
    public boolean SerializeChildren(IErrorInfo info) {
        return HasChildren();
    }

    public boolean DeserializeChildren(IErrorInfo info) {
        return HasChildren();
    }

    public boolean isDynamic() {
        return false;
    }

    //RELATION
    public boolean SetKeyForParent(DbDao parent) {
        return true;
    }

    //DATABASE SUPPORT
    public long getLastInsertedRowId(errorInfo info) {
        // Takes the largest row_id in the table rather than asking the connection for its last
        // insert, so the table needs a row_id column. The result is -1 when info reports an error.
        long rc = -1;
        DbSelect stmtMaxRowId = DbSelector.get(getDbID()).createSelect();
        stmtMaxRowId.setSqlString("select max(row_id) as id from " + this.getTableName());
        stmtMaxRowId.select(info);
        if (info.isAllOk())
            rc = stmtMaxRowId.getValue(0, -1L);
        stmtMaxRowId.close(info);
        return rc;
    }

    /**
     * Deletes every row using a new, uncached statement on each call; the row count is discarded
     * and errors are left in info.
     */
    public void truncate(errorInfo info) {
        String tableName = this.getTableName();
        DbStatement stm = DbSelector.get(getDbID()).createStatement();
        stm.setSqlString("delete from " + tableName);
        stm.executeUpdateDelete(info);
    }

    public int getNumberOfRecords(errorInfo info) {
        // Stays 0 whenever info holds an error, including one from before this call, so hasRecords
        // then reports false.
        int rc = 0;
        String tableName = this.getTableName();
        DbSelect stmtCount = DbSelector.get(getDbID()).createSelect();
        stmtCount.setSqlString("select count(*) from " + tableName);
        stmtCount.select(info);
        if (info.isAllOk())
            rc = stmtCount.getValue(0, 0);
        stmtCount.close(info);
        return rc;
    }

    public boolean hasRecords(errorInfo info) {
        return getNumberOfRecords(info) > 0;
    }

    /**
     * Only Full and FullWithObjects make NeedDeserializeChildren true.
     */
    public enum DeserializationLevel {
        ReferenceUI,
        Base,
        Full,
        FullWithObjects
    }
}
