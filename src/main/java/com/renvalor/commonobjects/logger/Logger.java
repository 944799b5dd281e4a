package com.renvalor.commonobjects.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.util.IllegalFormatException;

/**
 * Punto d'accesso statico al log dell'app; i messaggi passano da {@link LogManager}.
 * I metodi con argomenti formattano il testo con {@link String#format(String, Object...)}.
 */
public final class Logger {

    private static final String EXCEPTION_TAG = "Exception";

    private Logger() {
    }

    /** Registra un'eccezione con il suo stack trace. */
    public static void Log(@Nullable Throwable e) {
        if (e == null)
            return;
        LogManager.get().write(Log.ERROR, EXCEPTION_TAG, StackTraceUtils.getStackTrace(e));
    }

    /** Registra tutti i messaggi di un errorInfo, ciascuno con la sua gravità. */
    public static void Log(String tag, @Nullable errorInfo info) {
        Log(tag, info, null);
    }

    /**
     * Registra tutti i messaggi di un errorInfo, risolvendo i testi delle risorse con il contesto.
     */
    public static void Log(String tag, @Nullable errorInfo info, @Nullable Context context) {
        if (info == null)
            return;
        for (errorItem item : info.getErrorsList()) {
            // Each item is logged at its own severity, so items below the configured level are
            // skipped one by one.
            LogManager.get().write(priorityOf(item.getErrorLevel()), tag, item.getMessage(context));
            // The item's stack trace goes at DEBUG, so above that level only the message is kept.
            if (item.getException() != null)
                LogManager.get().write(Log.DEBUG, tag, StackTraceUtils.getStackTrace(item.getException()));
        }
    }

    public static void LogDebug(String tag, String message, Object... args) {
        LogManager.get().write(Log.DEBUG, tag, format(message, args));
    }

    public static void LogInformation(String tag, String message, Object... args) {
        LogManager.get().write(Log.INFO, tag, format(message, args));
    }

    public static void LogWarning(String tag, String message, Object... args) {
        LogManager.get().write(Log.WARN, tag, format(message, args));
    }

    public static void LogError(String tag, String message, Object... args) {
        LogManager.get().write(Log.ERROR, tag, format(message, args));
    }

    private static String format(@Nullable String message, Object... args) {
        if (message == null)
            return "null";
        // Without arguments the text is not formatted, so a '%' in it is printed as is.
        if (args == null || args.length == 0)
            return message;
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }

    /**
     * NONE is logged at DEBUG. ERROR and any other level are logged at ERROR.
     */
    private static int priorityOf(ErrorLevel level) {
        switch (level) {
            case INFORMATIONAL: return Log.INFO;
            case WARNING: return Log.WARN;
            case NONE: return Log.DEBUG;
            default: return Log.ERROR;
        }
    }
}
