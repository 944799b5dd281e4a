package com.renvalor.hruilib.apps.helpers.greenpass;

/**
 * Punto di accesso alla decodifica dei green pass: the app flavor registers its decoder at start.
 */
public class GreenPassHelper {

    private static IGreenPassDecoder decoder;

    /**
     * Registers the decoder used for green pass QR codes.
     */
    public static void setDecoder(IGreenPassDecoder greenPassDecoder) {
        decoder = greenPassDecoder;
    }
}
