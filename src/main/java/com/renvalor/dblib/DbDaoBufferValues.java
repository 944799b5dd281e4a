package com.renvalor.dblib;

/**
 * Copy of a DAO's column values kept aside while the DAO is edited (see DbDao.copyToBuffer and
 * DbDao.getBufferValues). DbDao does not fill it yet, so getBufferValues returns null.
 */
public class DbDaoBufferValues {
}
