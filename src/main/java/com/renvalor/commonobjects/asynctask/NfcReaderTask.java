package com.renvalor.commonobjects.asynctask;

import com.renvalor.commonobjects.nfc.NfcManager;

/**
 * Reading of an NFC tag handed to the screen that listens for it.
 */
public class NfcReaderTask {

    /**
     * Told of each tag read: its id and what was read.
     */
    public interface OnNfcReaderTaskListener {
        /**
         * Implemented by the listening screen; called once for each tag read.
         */
        void manageNfcResult(String tag, NfcManager.NfcInfoToRead what);
    }
}
