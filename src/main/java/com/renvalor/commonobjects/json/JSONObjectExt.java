package com.renvalor.commonobjects.json;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link JSONObject} con letture aggiuntive (es. contenuti binari in Base64).
 */
public class JSONObjectExt extends JSONObject {

    public JSONObjectExt() {
        super();
    }

    public JSONObjectExt(@NonNull String json) throws JSONException {
        super(json);
    }

    /** @return una copia indipendente dell'oggetto JSON dato */
    @NonNull
    public static JSONObjectExt getCopy(@NonNull JSONObject source) throws JSONException {
        return new JSONObjectExt(source.toString());
    }

    /**
     * @return i byte codificati in Base64 nel valore stringa della chiave
     * @throws JSONException se la chiave manca o il valore non è Base64 valido
     */
    @NonNull
    public byte[] getBytesBASE64(@NonNull String name) throws JSONException {
        try {
            return Base64.decode(getString(name), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new JSONException("invalid base64 value for " + name);
        }
    }
}
