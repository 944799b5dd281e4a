package com.renvalor.hrnotifications.services.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.HUT.IHUTPlanningRequestAdvanceDataProvider;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;

/**
 * Service di base per eseguire operazioni di gestione richieste nel modulo HUT.
 */
public abstract class AdvanceRequestService extends NotificationActionLoggedIntentService
{
    /**
     * Tag di identificazione del parametro utilizzato per passare l'identificativo dell'utente.
     */
    public static final String USER_ID_TAG = "user_id";

    /**
     * Tag di identificazione del parametro utilizzato per passare la data di inizio della richiesta.
     */
    public static final String REQUEST_START_DATE_TAG = "dtStart";

    /**
     * Tag di identificazione del parametro utilizzato per passare la data di fine della richiesta.
     */
    public static final String REQUEST_END_DATE_TAG = "dtEnd";

    /**
     * Tag di identificazione del parametro utilizzato per passare il codice dell'orario.
     */
    public static final String SHIFT_COMPANY_ID_TAG = "shift_company_id";

    /**
     * Tag di identificazione del parametro utilizzato per passare il numero della richiesta.
     */
    public static final String REQUEST_NUMBER_TAG = "req_id";

    /**
     * Tag di identificazione del parametro utilizzato per passare il numero di riga della richiesta.
     */
    public static final String REQUEST_ROW_ID_TAG = "req_row_id";


    @Override
    protected void executeServiceIntent(Intent intent) {

        // A missing shift company stays null here; Data.getShiftCompanyId later turns it into an
        // empty string.
        String shift_company_id = intent.getStringExtra(SHIFT_COMPANY_ID_TAG);
        // The ids arrive as strings that may hold decimals, for example "12.0" becomes 12. A
        // missing extra or a non-numeric extra throws NumberFormatException.
        double dd_req_id = Double.parseDouble(intent.getStringExtra(REQUEST_NUMBER_TAG));
        int req_id = (int)Math.round(dd_req_id);
        double dd_req_row_id = Double.parseDouble(intent.getStringExtra(REQUEST_ROW_ID_TAG));
        // Math.round on a double returns a long, and the cast truncates it to int. A value such as
        // 2.6 becomes 3.
        int req_row_id = (int)Math.round(dd_req_row_id);
        // A missing user extra defaults to 0, which the next check rejects.
        int user_id = intent.getIntExtra(USER_ID_TAG, 0);

        // Zero works as the "missing" marker for all three ids, so an intent without them is
        // silently ignored.
        if (req_id == 0 || req_row_id == 0 || user_id == 0) {
            return;
        }

        internalExecuteServiceIntent(intent, req_id, req_row_id, user_id, shift_company_id);
    }

    /**
     * Restituisce l'operazione richiesta.
     * @return Operazione richiesta dall'utente.
     */
    protected abstract HRWS_HUT_AdvanceRequest.Operation getOperation ();

    /**
     * Implementa l'esecuzione dell'operazione richiesta. </br>
     * Se l'operazione è prevista tra quelle ammesse, il metodo la gestisce correttamente, altrimenti ignora la richiesta.
     * @param intent Intenzione di lanciare il service.
     * @param reqId Numero della richiesta.
     * @param reqRowNr Numero di riga della richiesta.
     * @param userId Identificativo dell'utente.
     * @param shiftCompanyId Identificativo dell'orario.
     */
    abstract void internalExecuteServiceIntent(Intent intent, int reqId, int reqRowNr, int userId, String shiftCompanyId);


    @Override
    protected String getStartNotificationMessage(Context context) {
        return context.getString(R.string.please_wait);
    }

    @Override
    protected String getNotificationTitle(Context context)
    {
        return context.getString(R.string.updating_data);
    }

    @Override
    protected int getNotificationSmallIconRes() {
        // No small icon resource is supplied for these notifications.
        return 0;
    }

    /**
     * Classe di tipo Data Provider in grado di contenere i link di una richiesta necessari al processamento lato server.
     */
    static class Data implements IHUTPlanningRequestAdvanceDataProvider {

        final String shift_company_id;

        final int req_number;

        final int req_row_nr;

        public Data (String shift_company_id, int req_number, int req_row_nr) {

            this.shift_company_id = shift_company_id;
            this.req_number = req_number;
            this.req_row_nr = req_row_nr;
        }

        @Override
        public String getShiftCompanyId() {
            // Null is normalised to an empty string so callers of the provider never receive null.
            return (shift_company_id == null) ? "" : shift_company_id;
        }

        @Override
        public int getReqNumber() {
            return req_number;
        }

        @Override
        public int getReqRowNr() {
            return req_row_nr;
        }
    }
}
