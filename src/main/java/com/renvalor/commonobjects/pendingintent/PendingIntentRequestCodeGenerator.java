package com.renvalor.commonobjects.pendingintent;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for pending intents: each call gives a new one, so pending intents built for
 * different notifications or actions do not replace each other.
 */
public class PendingIntentRequestCodeGenerator {

    /**
     * Starts from the low 20 bits of the clock (at most 1048575), so codes after a restart are
     * unlikely to repeat earlier ones and stay far from int overflow.
     */
    private static final AtomicInteger lastRequestCode = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));

    public static int generateRequestCode(Context context) {
        return lastRequestCode.incrementAndGet();
    }
}
