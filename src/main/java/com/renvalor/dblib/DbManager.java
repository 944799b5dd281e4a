/*
 * Opens a SQLite database described by a DbConfig and builds or upgrades its schema from SQL
 * scripts read from the app assets. The scripts sit in a folder named after the config's dbID.
 * onCreate runs name_create.sql, and onUpgrade runs name_v_N.sql for each version step. Both go
 * through ExecuteScript, which splits a script into marked statement blocks and passes each block
 * to execStatement. The asset manager is static and must be set before the helper creates the
 * database, or onCreate does nothing. A static helper also copies the database file, optionally
 * compressed.
 */
package com.renvalor.dblib;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.error.errorInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;

public class DbManager extends SQLiteOpenHelper {
	protected DbConfig dbConfig;
	
	protected static final String beginStatement = "--BeginStatement--";
	protected static final String endStatement = "--EndStatement--";
	
	protected static AssetManager assetManager;
	protected static void setAssetManager(AssetManager assets) {
		assetManager = assets;
	}
	
	protected Iterator my;
	
	
	public int getCurrentVersion() {
		return dbConfig.requiredVersion;
	}
	
	public void setCurrentVersion(int version) {
		dbConfig.requiredVersion = version;
	}
	
	public String getDbName() {
		return dbConfig.name;
	}
	
	public void setDbName(String name) {
		dbConfig.name = name;
	}

	// get create script name for selected database
	public String getCreateScriptFileName() {
		String res = null;
		if(dbConfig.name != null) {
			res = dbConfig.name + "_create.sql";
		}
		return res;
	}
	
	// get update command name for forward update on version
	public String getUpdateScriptFileName(int version) {
		String res = null;
		if(dbConfig.name != null) {
			res = (new StringBuilder())
				.append(dbConfig.name)
				.append("_to_")
				.append(Integer.toString(version))
				.append(".sql")
				.toString();
		}
		return res;
	}
	
	// get update command name
	public String getUpdateFileName(int version) {
		// For name orders and version 3 this gives orders_v_3.sql, the name onUpgrade loads. It
		// returns null when the config has no name.
		String res = null;
		if(dbConfig.name != null) {
			res = dbConfig.name + "_v_" + Integer.toString(version) + ".sql";
		}
		
		return res;
	}
	
	public DbManager(DbConfig config, Context context) {
		super(context, config.name, null, config.requiredVersion);
		
		dbConfig= config;
	}
	
	private boolean ExecuteScript(SQLiteDatabase db, String scriptName, errorInfo errors) {
		boolean success = false;
		
		try {
			// Script names resolve to asset paths. For example, a dbID named main with the script
			// orders_create.sql opens main/orders_create.sql.
			String scriptPath = dbConfig.dbID.getName() + "/" + scriptName;
			
			InputStream stream = assetManager.open(scriptPath);
			if(stream != null) {
				// read the script file
				BufferedReader buffinr = new BufferedReader(new InputStreamReader(stream));
				
				String sl;
				StringBuilder sb = new StringBuilder();
				boolean TxtBlock = false;
				
				success = false;
				
				// Only text between a line equal to the begin marker and a line equal to the end
				// marker is run. Each line is trimmed and joined to the next with a space, so a
				// two-line block becomes one statement. Text outside blocks is skipped.
				while ((sl = buffinr.readLine()) != null) {
					sl = sl.trim();
					if(sl.compareTo(DbManager.beginStatement)==0) {
						TxtBlock = true;
					}
					else {
						if(sl.compareTo(DbManager.endStatement)==0) {
							// execute what you have
							execStatement(db, sb.toString(), errors);
							// success follows the errorInfo passed in, so an error recorded
							// earlier in that same object also stops this script. A script with no
							// end marker, or one that throws while being read, returns false.
							success = errors.isAllOk();
							
							if(!success) {
								break;
							}
							sb.setLength(0);
							TxtBlock = false;
						}
						else {
							// collect statement text inside a block
							if(TxtBlock) {
								sb.append(sl);
								sb.append(' ');
							}
						}
					}
				}
				
				stream.close();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return success;
	}
	
	// make a safe file copy of given DBConfig
	public static boolean copyDatabase(DbConfig dbConfig, Context context, File destDirPath/*case download*/, boolean compress) {
		boolean result = false;
		try {
			File internalDbPath;
			File destDbPath;
			
			// With no destination, the copy goes to the public Downloads folder under the database
			// name. With compression on, the output is that name plus .gzip, and a compression
			// error returns false.
			if(destDirPath == null)
				destDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
			// take internal db path
			internalDbPath = context.getDatabasePath(dbConfig.name);
			destDbPath = new File(destDirPath, dbConfig.name);
			if(!compress) {
				// make a safe copy to dest dir
				InputStream io = new FileInputStream(internalDbPath);
				OutputStream fo = new FileOutputStream(destDbPath);

				byte[] buff = new byte[1024];
				// Each pass writes only the bytes actually read into the buffer.
				int len;
				while((len = io.read(buff)) > 0) {
					fo.write(buff, 0, len);
				}
				fo.flush();
				fo.close();
				io.close();
			}
			else {
				errorInfo err = new errorInfo();
				if(zcompress.compressFile(internalDbPath.getPath(), destDbPath.getPath() + ".gzip", err).hasErrors()) {
					return result;
				}
			}
			result = true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	// runs the create script and sets the required version on success
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(assetManager != null) {
			errorInfo errors = new errorInfo();

			try {
				if(ExecuteScript(db, this.getCreateScriptFileName(), errors)) {
					db.setVersion(dbConfig.requiredVersion);
				} else {
					// Throwing here makes the helper's open fail instead of treating the database
					// as created. The catch rethrows the same message for any other exception as
					// well.
					throw new SQLiteException("create script failed: " + this.getCreateScriptFileName());
				}
			} catch(Exception e) {
				e.printStackTrace();
				throw new SQLiteException("create script failed: " + this.getCreateScriptFileName());
			}
		}
	}

	// executes a single statement, collecting sqlite errors
	private boolean execStatement(SQLiteDatabase db,String statement, errorInfo errors) {
		boolean success;
		
		try {
			// Runs exactly one statement. A SQLite error is added to errors, any other exception
			// is only printed, and both cases return false.
			db.execSQL(statement);
			success = true;
		} catch (SQLiteException ex) {
			success = false;
			errors.addError(DbContext.toErrorItem(ex));
		} catch(Exception ex) {
			success = false;
			ex.printStackTrace();
		}
		return success;
	}
	
	// applies the update scripts in version order, stopping at the first failure
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean success;
		errorInfo errors;
		String updateFileName;
		
		errors = new errorInfo();
		
		// Runs every version after oldVersion up to and including newVersion, sharing one
		// errorInfo across all steps. For example, going from 2 to 4 runs name_v_3.sql, then
		// name_v_4.sql.
		for(oldVersion++; oldVersion<=newVersion; oldVersion++) {
			updateFileName = this.getUpdateFileName(oldVersion);
			try {
				success = ExecuteScript(db, updateFileName, errors);
				// solo se eseguito bene
				if(success) {
					// The version advances per script; a later failure rolls back the whole
					// upgrade.
					db.setVersion(oldVersion);
				} else {
					throw new SQLiteException("upgrade script failed: " + updateFileName);
				}
			} catch(Exception ex) {
				throw new SQLiteException("upgrade script failed: " + updateFileName);
			}
		}
	}
}
