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
        // The copy is parsed from text, so nested objects and arrays are new instances and are not
        // shared with the source.
        return new JSONObjectExt(source.toString());
    }

    /**
     * @return i byte codificati in Base64 nel valore stringa della chiave
     * @throws JSONException se la chiave manca o il valore non è Base64 valido
     */
    @NonNull
    public byte[] getBytesBASE64(@NonNull String name) throws JSONException {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input. It is turned into
            // JSONException so callers handle one exception type.
            return Base64.decode(getString(name), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new JSONException("invalid base64 value for " + name);
        }
    }

    /**
     * Date in ISO 8601 form (yyyy-MM-dd) of the key; empty gives the zero date.
     * @throws JSONException se la chiave manca o il valore non è una data
     */
    @NonNull
    public com.renvalor.commoninterfaces.datetime.IHRDate getHRDate(@NonNull String name) throws JSONException {
        String value = getString(name).trim();
        // Blank text, after trimming, counts as no date rather than an error.
        if (value.isEmpty())
            return com.renvalor.commonobjects.datetime.HRDate.zero();
        com.renvalor.commonobjects.datetime.HRDate date = com.renvalor.commonobjects.datetime.HRDate.parseISO8601(value);
        // A null result means the text is not an ISO 8601 date.
        if (date == null)
            throw new JSONException("invalid date value for " + name + ": " + value);
        return date;
    }

    /**
     * Instant in ISO 8601 form of the key; empty or not valid gives the zero date-time.
     * @throws JSONException se la chiave manca
     */
    @NonNull
    public com.renvalor.commoninterfaces.datetime.IHRDateTime getHRDateTime(@NonNull String name) throws JSONException {
        return com.renvalor.commonobjects.datetime.HRDateTime.parseISO8601(getString(name));
    }

    /**
     * Date in yyyymmdd form (text or number) of the key; a missing key, empty or 0 give the zero
     * date (e.g. an employee not resigned).
     * @throws JSONException se il valore non è una data yyyymmdd
     */
    @NonNull
    public com.renvalor.commoninterfaces.datetime.IHRDate getHRDate_yyyymmdd(@NonNull String name) throws JSONException {
        // optString gives "" for a missing key, and a numeric value is read as its digits. A
        // missing key therefore also yields the zero date instead of throwing.
        String value = optString(name, "").trim();
        if (value.isEmpty() || value.equals("0"))
            return com.renvalor.commonobjects.datetime.HRDate.zero();
        // Only exactly eight digits pass. Signs, separators and shorter or longer values are
        // rejected.
        if (!value.matches("\\d{8}"))
            throw new JSONException("invalid yyyymmdd value for " + name + ": " + value);
        int n = Integer.parseInt(value);
        // The number n has the form yyyymmdd: n / 10000 is the year, (n / 100) % 100 the month and
        // n % 100 the day.
        return new com.renvalor.commonobjects.datetime.HRDate(n / 10000, (n / 100) % 100, n % 100);
    }

    /**
     * Text value of the key, with a JSON null read as the empty string.
     * @throws JSONException se la chiave manca
     */
    @NonNull
    public String getStringNullFiltered(@NonNull String name) throws JSONException {
        // isNull is also true for a missing key. The has() check keeps a missing key on the
        // getString path, which throws.
        return isNull(name) && has(name) ? "" : getString(name);
    }

    /**
     * Number value of the key as a float.
     * @throws JSONException se la chiave manca o il valore non è un numero
     */
    public float getFloat(@NonNull String name) throws JSONException {
        // Narrowing to float keeps only about 7 significant digits.
        return (float) getDouble(name);
    }
}
