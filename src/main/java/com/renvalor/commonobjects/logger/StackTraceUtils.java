package com.renvalor.commonobjects.logger;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers to turn stack traces into text for the log.
 */
public final class StackTraceUtils {

    private StackTraceUtils() {
    }

    /**
     * @return the calling thread's stack trace, one frame a line, starting from the caller of this method
     */
    @NonNull
    public static String getCurrentStackTrace() {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        boolean skipping = true;
        for (StackTraceElement frame : frames) {
            // skips Thread.getStackTrace and this method
            if (skipping) {
                // Every frame up to and including the first frame of this class is dropped, so the
                // output starts at the caller. If no frame of this class is found, the result is
                // empty.
                if (frame.getClassName().equals(StackTraceUtils.class.getName()))
                    skipping = false;
                continue;
            }
            sb.append("\tat ").append(frame).append('\n');
        }
        return sb.toString();
    }

    /**
     * @return the exception's full stack trace (with causes), as printed by printStackTrace
     */
    @NonNull
    public static String getStackTrace(@NonNull Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
