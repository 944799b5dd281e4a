package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.app.HRLCGEncoder;

/**
 * Changes the PIN of the user's personal documents: p_str_1 the current PIN, p_str_2 the new one,
 * both encoded as for the download.
 */
public class HRWS_ERM_HandleUserDocuments_ChangePin extends HRWS_ERM_HandleUserDocuments
{
    /** call mode: change of the documents PIN */
    public static final int MODE_CHANGE_PIN = 5;

    public HRWS_ERM_HandleUserDocuments_ChangePin()
    {
        super();
        // Set in the constructor, so every instance of this class calls mode 5.
        p_int_1 = MODE_CHANGE_PIN;
    }

    public void PrepareCall(String oldPin, String newPin, errorInfo ei)
    {
        // Both PINs are encoded before they are stored; the raw values are not kept in the call.
        p_str_1 = HRLCGEncoder.encode(oldPin);
        p_str_2 = HRLCGEncoder.encode(newPin);
        super.PrepareCall(null, ei);
    }
}
