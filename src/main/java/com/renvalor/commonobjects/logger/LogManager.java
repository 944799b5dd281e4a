package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gestore del log dell'app: ogni messaggio con livello almeno pari a quello configurato va sul
 * log di sistema (android.util.Log) e, quando la scrittura è avviata con {@link #start(Context)},
 * anche nel file di log dell'app (files/logs/app.log, ruotato oltre {@link #MAX_FILE_SIZE}).
 */
public final class LogManager {

    /** Livello predefinito (priorità di android.util.Log). */
    public static final int LOG_LEVEL_DEFAULT = Log.DEBUG;
    /** Dimensione oltre la quale il file viene ruotato in app.log.old. */
    public static final long MAX_FILE_SIZE = 1024 * 1024;

    private static final String LOG_DIR = "logs";
    private static final String LOG_FILE = "app.log";

    private static final LogManager instance = new LogManager();

    private int logLevel = LOG_LEVEL_DEFAULT;
    private File logDir;
    private Writer writer;
    private File currentFile;
    /**
     * SimpleDateFormat is not thread-safe. It is used only inside the synchronized block of write.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);

    private LogManager() {
    }

    public static LogManager get() {
        return instance;
    }

    /**
     * Imposta la cartella del file di log e il livello minimo dei messaggi.
     * @param logLevel priorità minima (android.util.Log.VERBOSE ... ERROR)
     */
    public static void initialize(@NonNull Context context, int logLevel) {
        // This locks the same object as the synchronized instance methods, so it cannot interleave
        // with start or write.
        synchronized (instance) {
            instance.logLevel = logLevel;
            instance.logDir = new File(context.getApplicationContext() != null
                    ? context.getApplicationContext().getFilesDir() : context.getFilesDir(), LOG_DIR);
        }
    }

    public synchronized int getLogLevel() {
        return logLevel;
    }

    public synchronized void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /** Avvia la scrittura dei messaggi nel file di log. */
    public synchronized void start(@NonNull Context context) {
        // start also works without initialize. It then uses this context's files directory and
        // keeps the current level.
        if (logDir == null)
            initialize(context, logLevel);
        // If already started, the open writer is kept and no second stream is opened.
        if (writer != null)
            return;
        try {
            if (!logDir.exists() && !logDir.mkdirs())
                throw new IOException("cannot create " + logDir);
            currentFile = new File(logDir, LOG_FILE);
            // Append mode: a new start continues the existing file.
            writer = new OutputStreamWriter(new FileOutputStream(currentFile, true), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // On failure the manager stays stopped, and write reaches only the system log.
            writer = null;
            Log.e("LogManager", "cannot open the log file", e);
        }
    }

    /** Ferma la scrittura nel file di log (il file resta). */
    public synchronized void stop(@NonNull Context context) {
        closeWriter();
    }

    public synchronized boolean isStarted() {
        return writer != null;
    }

    /** @return il file di log corrente, o null se la scrittura non è mai stata avviata */
    @Nullable
    public synchronized File getLogFile() {
        return logDir == null ? null : new File(logDir, LOG_FILE);
    }

    /** @return true se un messaggio con questa priorità va scritto */
    public synchronized boolean isLoggable(int priority) {
        return priority >= logLevel;
    }

    /**
     * Scrive un messaggio sul log di sistema e, se avviato, nel file.
     * @param priority priorità di android.util.Log
     */
    public void write(int priority, @NonNull String tag, @NonNull String message) {
        if (!isLoggable(priority))
            return;
        // The system log is written outside the lock. Only the file part is serialized.
        Log.println(priority, tag, message);
        synchronized (this) {
            if (writer == null)
                return;
            try {
                writer.write(timeFormat.format(new Date()) + " " + priorityLetter(priority) + "/" + tag + ": " + message + "\n");
                // Each line is flushed so that the file stays complete if the process ends
                // abruptly.
                writer.flush();
                // The size is checked after writing, so the file can exceed the limit by one line.
                // For example, a file at 1,048,500 bytes takes a 200-byte line, reaches 1,048,700
                // (over 1,048,576) and is then rotated.
                if (currentFile.length() > MAX_FILE_SIZE)
                    rotate();
            } catch (IOException e) {
                // A write or rotation failure stops file logging until start is called again.
                closeWriter();
                Log.e("LogManager", "cannot write the log file", e);
            }
        }
    }

    private void rotate() throws IOException {
        // The writer is closed before the rename so that no stream stays open on the file being
        // moved.
        closeWriter();
        File old = new File(logDir, LOG_FILE + ".old");
        // Only one old file is kept. The previous app.log.old is replaced.
        if (old.exists())
            //noinspection ResultOfMethodCallIgnored
            old.delete();
        //noinspection ResultOfMethodCallIgnored
        currentFile.renameTo(old);
        // This reopens app.log, which is now a new file.
        writer = new OutputStreamWriter(new FileOutputStream(currentFile, true), StandardCharsets.UTF_8);
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private static char priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            case Log.ERROR: return 'E';
            // Any other priority, such as Log.ASSERT, is shown as 'A'.
            default: return 'A';
        }
    }
}
