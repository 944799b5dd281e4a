package com.renvalor.hrobjects.HTR;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The supplier data of an invoice read from its QR code: a JSON object with the keys
 * company_name, location, vat_number and country (a missing key reads as empty).
 */
public class InvoiceQRDataContainer {

    private String companyName;
    private String location;
    private String vatNumber;
    private String country;

    /**
     * @throws JSONException when the QR text is not a JSON object
     */
    public static InvoiceQRDataContainer parseQRString(String qr) throws JSONException {
        // Throws when the text is not a JSON object, and then no container is returned.
        JSONObject json = new JSONObject(qr);
        InvoiceQRDataContainer data = new InvoiceQRDataContainer();
        // Values are trimmed, so a key holding only spaces reads as empty, just like a missing
        // key.
        data.companyName = json.optString("company_name", "").trim();
        data.location = json.optString("location", "").trim();
        data.vatNumber = json.optString("vat_number", "").trim();
        data.country = json.optString("country", "").trim();
        return data;
    }

    public String getCompanyName() { return companyName; }

    public String getLocation() { return location; }

    public String getVatNumber() { return vatNumber; }

    public String getCountry() { return country; }
}
