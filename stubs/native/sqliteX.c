/* Stand-in for the device's native SQLite library "sqliteX" that DbSelector.loadLibraries loads.
 * The SQLite bindings' replacement in stubs/ hands its work on to android.database.sqlite, so this
 * library has nothing to do: it only lets System.loadLibrary("sqliteX") succeed on the JVM. */
int sqlitex_stand_in;
