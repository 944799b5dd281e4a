/*
 * Makes one call to the recognition servlet off the main thread, turns the receipt object of its
 * JSON answer into a Receipt, and reports success or error to the listener. The errorInfo field is
 * shared: the background step fills it and onPostExecute reads it, so success needs both a receipt
 * and no recorded error. Client supplies the servlet, the pTEXT parameter and the JSON decoding.
 */
package com.renvalor.hrobjects.restservices.receiptstextrecognition;

import android.os.AsyncTask;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClient;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Sends the text of a receipt to the portal's receipts recognition servlet (pTEXT) in the
 * background and hands what it found ("receipt": date ISO 8601, amount, currency_id, vat) to the
 * listener on the main thread.
 */
public class ReceiptsTextRecognitionWebServiceAsyncTask extends AsyncTask<Void, Void, IReceiptRecognized>
{
    public static final String SERVLET_NAME = "hftr_fwsmoreceiptstextrecognition";

    public interface OnReceiptsTextRecognitionListener
    {
        void onReceiptsTextRecognitionSuccess(IReceiptRecognized recognizedReceipt, errorInfo error);

        void onReceiptsTextRecognitionError(errorInfo error);
    }

    private final ReceiptsTextRecognitionParameters parameters;
    private final OnReceiptsTextRecognitionListener listener;
    /**
     * Created once per task; an AsyncTask instance can be executed only once, so errors never
     * carry over from one call to the next.
     */
    private final errorInfo error = new errorInfo();

    public ReceiptsTextRecognitionWebServiceAsyncTask(ReceiptsTextRecognitionParameters parameters, OnReceiptsTextRecognitionListener listener)
    {
        this.parameters = parameters;
        this.listener = listener;
    }

    @Override
    protected IReceiptRecognized doInBackground(Void... voids)
    {
        Client client = new Client(parameters);
        client.execute(error);
        // A failed call returns at once, so the response object is never read.
        if (!error.isAllOk())
            return null;
        try
        {
            // The cast expects deserialize to have produced a ZWebServiceResponseJSON; a wrong
            // type, a null payload or an absent "receipt" key all end in the catch and become an
            // error.
            return new Receipt(((ZWebServiceResponseJSON) client.getResponseObject()).getPayload().getJSONObject("receipt"));
        }
        catch (Exception e)
        {
            error.addError(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(IReceiptRecognized receipt)
    {
        // Any recorded error sends the error path even when there is a receipt, and the listener
        // gets the same errorInfo either way.
        if (receipt != null && error.isAllOk())
            listener.onReceiptsTextRecognitionSuccess(receipt, error);
        else
            listener.onReceiptsTextRecognitionError(error);
    }

    private static class Client extends HRWebServiceMobileClient
    {
        private final ReceiptsTextRecognitionParameters parameters;

        Client(ReceiptsTextRecognitionParameters parameters)
        {
            // The call targets only the HTR web application.
            super(Collections.singletonList(HRWebApplication.HTR), SERVLET_NAME);
            this.parameters = parameters;
        }

        @Override
        public void injectSelfParameters(errorInfo error)
        {
            // The base parameters are injected first, then pTEXT, which carries the text as given.
            super.injectSelfParameters(error);
            addParameterInjector(new ParameterInjectorString("pTEXT", parameters.getText()));
        }

        @Override
        protected IZWebServiceResponse deserialize(String body) throws Exception
        {
            return new ZWebServiceResponseJSON().decode(body);
        }
    }

    /** What the service found on the receipt; each part may be missing. */
    private static class Receipt implements IReceiptRecognized
    {
        private final IHRDate date;
        private final Double amount;
        private final IHRCurrency currency;
        private final String vat;

        Receipt(org.json.JSONObject json)
        {
            date = json.has("date") ? HRDate.parseISO8601(json.optString("date")) : null;
            // optDouble gives NaN for a value that is not a number, such as "amount": "abc", so
            // hasAmount can be true while the amount is NaN.
            amount = json.has("amount") ? json.optDouble("amount") : null;
            currency = json.has("currency_id") ? HRCurrency.factoryCurrency(json.optString("currency_id")) : null;
            vat = json.has("vat") ? json.optString("vat") : null;
        }

        @Override public boolean hasDate() { return date != null; }
        @Override public IHRDate getDate() { return date; }
        @Override public boolean hasAmount() { return amount != null; }
        /**
         * Returns 0 when no amount was read, which a caller can only tell apart from a real zero
         * through hasAmount.
         */
        @Override public double getAmount() { return amount != null ? amount : 0; }
        @Override public boolean hasCurrency() { return currency != null; }
        @Override public IHRCurrency getCurrency() { return currency; }
        @Override public boolean hasVat() { return vat != null; }
        @Override public String getVat() { return vat; }
    }
}
