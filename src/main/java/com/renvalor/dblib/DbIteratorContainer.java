package com.renvalor.dblib;

/**
 * Holds a query used to iterate rows outside the DAO's own cached iterator, so several
 * iterations on the same DAO class can run at once. The query is created on first use on the
 * requested database (App by default) with the text given to setQryString.
 */
public class DbIteratorContainer {

    protected String qryString;
    protected DbQuery stmtIterate;

    public DbIteratorContainer() {
    }

    /**
     * set the query text; when the query already exists, its text is replaced too
     *
     * @param qryString SQL select text
     */
    public void setQryString(String qryString) {
        this.qryString = qryString;
        // Keeps an existing query in step with the text, so a later getStmtIterate runs the new
        // text.
        if (stmtIterate != null) {
            stmtIterate.setSqlString(qryString);
        }
    }

    /**
     * @return true once the query has been created
     */
    public boolean isInitialized() {
        return stmtIterate != null;
    }

    /**
     * get the query, creating it on the App database on first use
     *
     * @return the iteration query
     */
    public DbQuery getStmtIterate() {
        return getStmtIterate(DbID.App);
    }

    /**
     * get the query, creating it on the given database on first use. Once created, the query
     * stays on its database whatever id is passed later.
     *
     * @param dbID database to run the query on
     * @return the iteration query
     */
    public DbQuery getStmtIterate(DbID dbID) {
        // The database id counts only on this first call; after that the query stays where it was
        // created.
        if (stmtIterate == null) {
            stmtIterate = DbSelector.get(dbID).createQuery();
            // The text may still be null here; a later setQryString sets it on the created query.
            stmtIterate.setSqlString(qryString);
        }
        return stmtIterate;
    }
}
