package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;

import java.util.UUID;

/**
 * DAO of a table synchronised both ways with the server: besides the sync level, every row has a
 * uid of its own (row_uid, the same on device and server), the CRC the server gave it (server_crc)
 * and its local change state (local_modified): 0 as the server has it, 1 created on the device and
 * never sent, 2 changed on the device, 3 deleted on the device and still to send. Rows with
 * local_modified > 0 are the ones a two-way send collects (iterateWebService).
 */
public abstract class DbBidirectionalDao extends DbSyncableDao {

    public static final int LOCAL_UNCHANGED = 0;
    public static final int LOCAL_INSERTED = 1;
    public static final int LOCAL_UPDATED = 2;
    public static final int LOCAL_DELETED = 3;

    protected String row_uid = "";
    protected int local_modified;
    protected long server_crc;

    public DbBidirectionalDao() {
        super();
    }

    /**
     * The uid of the row; a row without one gets a new uid here, so every stored row has one.
     */
    public String getRowUID() {
        // The getter assigns a uid on first call, and later calls return that same uid.
        if (StringUtilities.isEmpty(row_uid)) {
            row_uid = UUID.randomUUID().toString();
        }
        return row_uid;
    }

    public int getLocalModified() {
        return local_modified;
    }

    public void setLocalModified(int value) {
        local_modified = value;
    }

    /**
     * Makes the object a new row of the device: a new uid, state "created and never sent".
     */
    public void CreateLocalDraft(errorInfo error) {
        // Any previous uid and server CRC are replaced. The object becomes a new row unknown to
        // the server.
        row_uid = UUID.randomUUID().toString();
        server_crc = 0;
        setLocalStatusInsert();
    }

    public void setLocalStatusInsert() {
        local_modified = LOCAL_INSERTED;
    }

    /**
     * A row never sent stays "created": the server still has to receive it as new.
     */
    public void setLocalStatusUpdate() {
        // Once a row is marked deleted, an update brings it back to "changed".
        if (local_modified != LOCAL_INSERTED) {
            local_modified = LOCAL_UPDATED;
        }
    }

    public void setLocalStatusDelete() {
        // This also applies to a row still marked "created", which would then be sent as a
        // deletion. canLocalDelete tells these rows apart.
        local_modified = LOCAL_DELETED;
    }

    public boolean isDeleted() {
        return local_modified == LOCAL_DELETED;
    }

    /** A row deleted on the device can no longer change. */
    public boolean canUpdate() {
        return !isDeleted();
    }

    public boolean canDelete() {
        return !isDeleted();
    }

    /**
     * Only a row the server never received can be removed outright; the others are marked deleted
     * and sent.
     */
    public boolean canLocalDelete() {
        return local_modified == LOCAL_INSERTED;
    }

    /** Copies the data of another row of the same table. */
    public abstract void cloneValues(DbBidirectionalDao source);

    /**
     * Iterates on the rows to send (local_modified > 0); subclasses narrow the selection (e.g. to
     * the rows of the sending user).
     */
    public boolean iterateWebService(DbIteratorContainer iterator, errorInfo error) {
        // The query is opened only on the first call. Each later call moves to the next row.
        if (!iterator.isInitialized()) {
            iterator.setQryString(getSelectString() + " where local_modified > 0");
            iterator.getStmtIterate().open(error);
        }
        return iterateOnSelf(iterator, error);
    }

    /**
     * Loads the row with the given uid into this object; false when there is none.
     */
    public boolean getByRowUID(String uid, errorInfo error) {
        DbIteratorContainer iterator = new DbIteratorContainer();
        iterator.setQryString(getSelectString() + " where row_uid = ?");
        iterator.getStmtIterate().setParameter(uid, 0);
        iterator.getStmtIterate().open(error);
        // A failed open reports "not found". The statement is closed in either case.
        boolean found = error.isAllOk() && iterateOnSelf(iterator, error);
        iterator.getStmtIterate().close(error);
        return found && error.isAllOk();
    }

    @Override
    public void emptyValues() {
        super.emptyValues();
        row_uid = "";
        // Resetting local_modified stops a reused object from carrying the previous row's state.
        local_modified = LOCAL_UNCHANGED;
        server_crc = 0;
    }
}
