package com.renvalor.commonobjects.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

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

    /**
     * While the screen is in front, the tags the device reads are delivered to it (onNewIntent).
     */
    public void enableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null && adapter.isEnabled())
            adapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0,
                    new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
    }

    public void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        // This check mirrors the one in enable, so a screen without NFC can call both methods
        // unconditionally.
        if (adapter != null && adapter.isEnabled())
            adapter.disableForegroundDispatch(activity);
    }

    /**
     * Gives the id of a tag read (upper-case hex) to the listener.
     *
     * @return true when the intent carried a tag
     */
    public boolean handleIntent(Intent intent) {
        byte[] id = intent == null ? null : intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null)
            return false;
        StringBuilder uid = new StringBuilder();
        for (byte b : id)
            uid.append(String.format("%02X", b));
        if (listener != null)
            listener.manageNfcResult(uid.toString(), NfcInfoToRead.UID);
        // Returns true even when there is no listener or the id is empty; in that case the tag is
        // simply dropped.
        return true;
    }
}
