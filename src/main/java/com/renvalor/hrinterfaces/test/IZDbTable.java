/*
 * Contract for a table object exposing prepared SQLite insert, delete and update statements, an
 * update number and a name.
 */
package com.renvalor.hrinterfaces.test;

import android.database.sqlite.SQLiteStatement;

public interface IZDbTable 
{
		public SQLiteStatement getInsertStatement();
		public SQLiteStatement getDeleteStatement();
		public SQLiteStatement getUpdatesStatement();
		public int getUpdateNumber();
		public String getName();
}
