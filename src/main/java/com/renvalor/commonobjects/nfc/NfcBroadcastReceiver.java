package com.renvalor.commonobjects.nfc;

/**
 * Receiver of the NFC adapter's state changes.
 */
public class NfcBroadcastReceiver {

    /**
     * Told when the NFC adapter's state changes (NfcAdapter.STATE_*).
     */
    public interface OnNfcStateChangedListener {
        void onNfcStateChanged(int state);
    }
}
