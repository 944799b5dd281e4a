package com.renvalor.hruilib.apps.helpers.greenpass;

import androidx.annotation.Nullable;

/**
 * Decoder del QR code di un green pass (EU Digital COVID Certificate), fornito dal flavor dell'app.
 */
public interface IGreenPassDecoder {

    /**
     * Decodes the QR code text; returns null when it is not a readable green pass.
     */
    @Nullable
    GreenPassContent decode(String qrCode);
}
