package com.renvalor.commonobjects.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * NFC availability of the device.
 */
public class NfcUtils {

    public static boolean isNfcSupported(Context context) {
        // getDefaultAdapter returns null on devices without NFC. An adapter that is present but
        // switched off still counts as supported.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}
