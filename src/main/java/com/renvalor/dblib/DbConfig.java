package com.renvalor.dblib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renvalor.commonobjects.string.StringUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * internal configuration representation of a database.
 */
public class DbConfig {
	/**
	 * encryption levels 
	 */
	public static final int CURRENT_ENCRYPTION_LEVEL = 1;
	
	/* database */
	DbID id;
	String name;
	int requiredVersion;
	boolean encryptionRequired;
	File path;

	/* current encryption state */
    int encryptionLevel;

    protected SharedPreferences sp;
	private static final String SP_ENCRYPTED_DB_STATUS = "dbStatus";
	private static final String SP_KEY_ENCRYPTION_LEVEL = "level";

	/* encryption settings */
	private final static String DB_ENCRYPTION_KEY_ALIAS = "dbKey";

	/**
	 * factory creator for internal usage
	 */
	private DbConfig() {
		id = null;
		name = null;
		requiredVersion = 0;
		encryptionRequired = false;
		path = null;

        sp = null;
		encryptionLevel = 0;
	}


    /**
     * initialize a new db configuration
     * @param db_id the database id
     * @param db_name the internal db name
     * @param required_version the required version
     * @param encryption_required the encryption requirement
     * @return new db configuration already initialized
     */
    public static DbConfig factory(Context context, DbID db_id, String db_name, int required_version, boolean encryption_required) {
		/* new configuration */
		DbConfig config = new DbConfig();

		/* save plain configuration */
		config.id = db_id;
		config.name = db_name;
		config.requiredVersion = required_version;
		config.encryptionRequired = encryption_required;
		config.path = context.getDatabasePath(db_name);

        /* load db encryption status */
        config.sp = context.getSharedPreferences(SP_ENCRYPTED_DB_STATUS, Context.MODE_PRIVATE);
        // Loads the persisted level right away, so a config built here always reflects the last
        // stored encryption state (0 when nothing was ever saved).
        config.loadEncryptionLevel();

        return config;
	}


	/**
	 * initialize a new db configuration (using current environment resources)
	 * @param context the App environment
	 * @param db_id the database id
	 * @return new db configuration already initialized
	 * @throws android.content.res.Resources.NotFoundException if configuration values have not been found.
	 * @throws IllegalArgumentException if the configured database name is empty
	 */
	private static DbConfig factory(Context context, DbID db_id) {
		/* static settings */
		final String DB_NAME_RESOURCE_TAG = "db_name";
		final String DB_VERSION_RESOURCE_TAG = "db_version";
		final String DB_ENCRYPTION_RESOURCE_TAG = "db_encryption";

		/* select settings (need formatting) */
		String resource_db_name = DB_NAME_RESOURCE_TAG + '_' + db_id.name();
		String resource_db_version = DB_VERSION_RESOURCE_TAG + '_' + db_id.name();
		String resource_db_encryption= DB_ENCRYPTION_RESOURCE_TAG + '_' + db_id.name();

        /* load from resources */
		String packageName = context.getPackageName();
        // Resource names are built as "<tag>_<DbID name>", so each DbID needs string, integer and
        // bool entries with those exact names. getIdentifier returns 0 when one is missing, and
        // the following getter then throws Resources.NotFoundException.
        int resourceId_db_name = context.getResources().getIdentifier(resource_db_name, "string", packageName);
		String db_name = context.getResources().getString(resourceId_db_name);
		int resourceId_db_version = context.getResources().getIdentifier(resource_db_version, "integer", packageName);
		int required_version = context.getResources().getInteger(resourceId_db_version);
        int resourceId_db_encryption = context.getResources().getIdentifier(resource_db_encryption, "bool", packageName);
		boolean encryption_required = context.getResources().getBoolean(resourceId_db_encryption);
		// The name is checked only after all three resources are read, so a missing version or
		// flag resource fails before an empty name does.
		if (StringUtilities.isEmpty(db_name)) {
			throw new IllegalArgumentException(
					"database " + db_id.name() + ", resource " + resource_db_name + ": invalid value " + StringUtilities.quoteDouble(db_name));
		}

		/* build configuration */
		return factory(context, db_id, db_name, required_version, encryption_required);
	}

	/**
	 * save encryption status to storage area.
	 *
	 * @param new_status shared preference instance to save the database current status
	 */
	public void setEncryptionLevel(int new_status) {
		// apply() writes asynchronously, but the in-memory level is updated at once. Later getURI
		// calls in this process use the new level even before the write reaches disk.
		sp.edit().putInt(SP_KEY_ENCRYPTION_LEVEL, new_status).apply();
		encryptionLevel = new_status;
	}


	/**
	 * load encryption status from storage area.
	 */
	public void loadEncryptionLevel() {
		// Defaults to 0 (unencrypted) when the preference was never written, for example on first
		// install.
		encryptionLevel = sp.getInt(SP_KEY_ENCRYPTION_LEVEL, 0);
	}

	/**
	 * get the complete configuration list
	 * @param context current App environment
	 * @return a map of all database IDs -> configurations
	 */
	static Map<DbID, DbConfig> getConfigurations(Context context) {
		/* create a map on all resources */
		Map<DbID, DbConfig> config_list = new HashMap<DbID, DbConfig>();

		/* load all configurations */
		for (DbID db_id : DbID.values()) {
		    // Every DbID value must have its resources defined. One missing entry throws and
		    // aborts the whole map.
		    config_list.put(db_id, DbConfig.factory(context, db_id));
		}

		/* send result */
		return config_list;
	}


	/**
	 * get the encryption key for a specified level
	 * @param level the encryption level
	 * @return the code for the corresponding level, empty for unencrypted (levels &lt;= 0) or unknown levels
	 */
	public String getEncryptionKey(int level) {
		String result = "";
		if (level > 0) {
            String alias = "";
            // Only level 1 maps to a key alias. Any other positive level leaves the alias empty,
            // so the result stays "".
            switch(level) {
                case 1: alias = DB_ENCRYPTION_KEY_ALIAS; break;
            }
			if (!StringUtilities.isEmpty(alias)) {
				result = DbKeyGenerator.INSTANCE.getDbCryptoKey(alias);
			}
		}
		return result;
	}


	/**
	 * get the encryption key for the current level
	 * @return a meaningful UTF-8 string
	 */
	public String getEncryptionKey() {
        return getEncryptionKey(encryptionLevel);
	}


	/**
	 * get the URI using either raw file path or eventual password
	 * the password should be not empty and contain only regular text
	 * @return the resource URI (including eventual password)
	 */
	public String getURI() {
		/* create a new builder */
		Uri.Builder uri_builder = new Uri.Builder()
				.scheme("file")
				.authority("")
				.path(this.path.toString());
		/* query */
		if (this.encryptionLevel > 0) {
			// The key is appended only for a positive level. A positive level without a known
			// alias would append an empty key parameter.
			uri_builder.appendQueryParameter("key", getEncryptionKey());
		}
		/* build */
		return uri_builder.build().toString();
	}


	/**
	 * get connection flags
	 * @return database connection flags (fixed value)
	 */
	public int getFlags() {
		// Fixed open flags are passed unchanged to SQLiteDatabase.openDatabase, independent of the
		// configuration.
		return 0x30000000;
	}
}
