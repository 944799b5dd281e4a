package com.renvalor.commonobjects.nfc;

import com.renvalor.commonobjects.asynctask.NfcReaderTask;

/**
 * Hands the NFC tags the screen receives to its current listener.
 */
public class NfcManager {

    /**
     * What is read from a tag.
     */
    public enum NfcInfoToRead {
        UID
    }

    private NfcReaderTask.OnNfcReaderTaskListener listener;

    public void setListener(NfcReaderTask.OnNfcReaderTaskListener listener) {
        this.listener = listener;
    }

}
