/*
 * Maps one user_dms row to three fields; the DbDao base runs the SQL strings below and calls the
 * bind and getDbValues methods, whose order must match the placeholders and columns of each
 * string. Marking a document as read writes its row with a replace, and list loads the rows of
 * many documents with one query.
 */
package com.renvalor.zobjects.dms;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-user state of a DMS document (table user_dms of the Doc database): whether and when the
 * user read it. A document the user never read has no row.
 */
public class ZUserDmsDao extends DbDao {

    protected int user_id;
    protected int dms_id;
    protected IHRDateTime read_datetime;

    public ZUserDmsDao() {
        super();
        emptyValues();
    }

    public int getUserId() { return user_id; }
    public void setUserId(int user_id) { this.user_id = user_id; }
    public int getDmsId() { return dms_id; }
    public void setDmsId(int dms_id) { this.dms_id = dms_id; }
    public IHRDateTime getReadDatetime() { return read_datetime; }

    /**
     * Read once a read date is stored.
     */
    public boolean isRead() {
        // emptyValues sets read_datetime to the zero date, so a new or emptied dao counts as
        // unread until a real date is set or loaded.
        return read_datetime != null && !read_datetime.isZero();
    }

    /**
     * Stores the read date of the document for the user (a null date means now).
     */
    public boolean markDocumentAsRead(IHRDateTime data_lettura, errorInfo ec) {
        read_datetime = data_lettura != null ? data_lettura : HRDateTime.now();
        // The replace statement writes the row for this user and document, so marking a document
        // twice overwrites the earlier date. The result is true only when the replace succeeds and
        // ec records no error.
        return doReplace(ec) && ec.isAllOk();
    }

    /**
     * The user's rows of the given documents, ordered by document id.
     */
    public static List<ZUserDmsDao> list(List<Integer> dmsIds, int userId, errorInfo ec) {
        List<ZUserDmsDao> ret = new ArrayList<>();
        // A null or empty list returns an empty list without running a query.
        if (dmsIds == null || dmsIds.isEmpty())
            return ret;
        DbIteratorContainer iterator = new DbIteratorContainer();
        // The ids go straight into the in list, so [3, 7] gives "dms_id in (3,7)". Only the user
        // id is a bound parameter, at index 0.
        iterator.setQryString(getSelectStringSTATIC() + " where user_id = ? and dms_id in ("
                + StringUtilities.join(",", dmsIds) + ") order by dms_id");
        DbQuery q = iterator.getStmtIterate(DbID.Doc);
        q.setParameter(userId, 0);
        q.open(ec);
        if (ec.isAllOk()) {
            ZUserDmsDao usr = new ZUserDmsDao();
            // Each step gives a new dao for the next row. The loop stops at the end of the rows or
            // at the first error, and rows read before an error stay in the result.
            while ((usr = (ZUserDmsDao) usr.iterateOnNew(iterator, ec)) != null && ec.isAllOk())
                ret.add(usr);
            // The query is closed only when it opened without error.
            q.close(ec);
        }
        return ret;
    }

    @Override public DbID getDbID() { return DbID.Doc; }
    @Override public String getTableName() { return "user_dms"; }
    public static String getSelectStringSTATIC() { return "select user_id, dms_id, read_datetime from user_dms "; }
    @Override public String getSelectString() { return getSelectStringSTATIC(); }

    @Override
    public void emptyValues() {
        super.emptyValues();
        read_datetime = HRDateTime.zero();
    }

    @Override protected String getInsertString() { return "insert into user_dms(user_id, dms_id, read_datetime) values(?, ?, ?)"; }
    @Override protected String getReplaceString() { return "replace into user_dms(user_id, dms_id, read_datetime) values(?, ?, ?)"; }
    @Override protected String getUpdateString() { return "update user_dms set read_datetime = ? where user_id = ? and dms_id = ?"; }
    @Override protected String getDeleteString() { return "delete from user_dms where user_id = ? and dms_id = ?"; }
    @Override protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ? and dms_id = ?"; }
    @Override protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id, dms_id"; }
    @Override protected String getExistenceQueryString() { return "select exists(select 1 from user_dms where user_id = ? and dms_id = ? limit 1)"; }

    @Override protected boolean bindAllColumns(DbStatement stm, errorInfo ec) {
        // Statement binds count from 1, while query parameters in bindQueryByPrimaryKey count from
        // 0.
        stm.bind(user_id, 1, ec).bind(dms_id, 2, ec).bind(read_datetime, 3, ec);
        return true;
    }
    @Override protected boolean bindStatementByPrimaryKey(DbStatement stm, errorInfo ec) {
        stm.bind(user_id, 1, ec).bind(dms_id, 2, ec);
        return true;
    }
    @Override protected boolean bindForFullUpdate(DbStatement stm, errorInfo ec) {
        // The order follows the update string: the new date comes first, then the key columns of
        // the where clause.
        stm.bind(read_datetime, 1, ec).bind(user_id, 2, ec).bind(dms_id, 3, ec);
        return true;
    }
    @Override protected boolean bindQueryByPrimaryKey(DbBaseQuery q, errorInfo ec) {
        q.setParameter(user_id, 0);
        q.setParameter(dms_id, 1);
        return true;
    }
    @Override protected boolean bindFullIterator(DbBaseQuery q, errorInfo ec) { return true; }
    @Override protected void getDbValues(DbBaseQuery q) {
        // Columns are read by position in the order of getSelectStringSTATIC, so a change to that
        // select string needs the same change here.
        int i = 0;
        user_id = q.getValue(i++, user_id);
        dms_id = q.getValue(i++, dms_id);
        read_datetime = q.getValue(i++, read_datetime);
    }
    @Override protected DbDao factoryNew() { return new ZUserDmsDao(); }
}
