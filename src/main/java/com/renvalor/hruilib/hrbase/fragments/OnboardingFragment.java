package com.renvalor.hruilib.hrbase.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Questa classe rappresenta uno step dell'onboarding
 */
public abstract class OnboardingFragment extends Fragment {

    /**
     * Enumera le operazioni che possono essere richieste da un fragment a chi lo contiene
     */
    public interface OnPageChangeRequestedListener {

        /**
         * Chiamato quando un fragment chiede il cambio di pagina
         * @return true se la pagina è stata cambiata
         */
        boolean requestNextPage();

        /**
         * Chiamato quando un fragment chiede il cambio di pagina
         * @return true se la pagina è stata cambiata
         */
        boolean requestPreviousPage();

        /**
         * Ritorna true se il fragment è l'ultimo della lista
         * @param fragment fragment da verificare
         * @return true se ultima pagina, false altrimenti
         */
        boolean isLastPage(OnboardingFragment fragment);

        /**
         * Ritorna true se il fragment è il primo della lista
         * @param fragment fragment da verificare
         * @return true se prima pagina, false altrimenti
         */
        boolean isFirstPage(OnboardingFragment fragment);

        /**
         * Chiamato quando si vuole far terminare l'onboarding
         *
         * @param requestedByCancel se true è l'effetto del premere il tasto Salta, se no è l'effetto del premete su Fine
         */
        void requestOnboardingClose(boolean requestedByCancel);

    }

    private static final String DISPLAY_PAGE_NUMBER_TAG = "displayPageNumber";

    private OnPageChangeRequestedListener onPageChangeRequestedListener;
    private boolean displayPageNumber;

    /**
     * Imposta la visualizzazione del texbox con il numero della pagina
     *
     * @param displayPageNumber se true la textbox è visualizzata, se no non viene visualizzata
     */
    public final void setDisplayPageNumber(boolean displayPageNumber) {
        this.displayPageNumber = displayPageNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key defaults to true. Without saved state the field keeps the value given
            // to setDisplayPageNumber, or false.
            displayPageNumber = savedInstanceState.getBoolean(DISPLAY_PAGE_NUMBER_TAG, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(DISPLAY_PAGE_NUMBER_TAG, displayPageNumber);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from a host that implements it. Otherwise every navigation
        // helper below does nothing.
        if (context instanceof OnPageChangeRequestedListener) {
            onPageChangeRequestedListener = (OnPageChangeRequestedListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A zero id means the subclass has no page-number view.
        if (getPageNumberView() != 0) {
            // INVISIBLE keeps the view's layout space when hidden.
            view.findViewById(getPageNumberView()).setVisibility(displayPageNumber ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Normalmente da chiamare quando si preme su un pulsante Avanti
     */
    protected final void goToNextPage() {
        if (onPageChangeRequestedListener != null) {
            onPageChangeRequestedListener.requestNextPage();
        }
    }

    /**
     * Normalmente da chiamare quando si preme su un pulsante Indietro
     */
    protected final void goToPreviousPage() {
        if (onPageChangeRequestedListener != null) {
            onPageChangeRequestedListener.requestPreviousPage();
        }
    }

    /**
     * Normalmente da chiamare quando si preme su un pulsante Salta, rappresenta la richiesta di chiudere l'onboarding
     */
    protected final void cancelOnboarding() {
        if (onPageChangeRequestedListener != null) {
            onPageChangeRequestedListener.requestOnboardingClose(true);
        }
    }

    /**
     * Normalmente da chiamare quando si preme sul pulsante Fine, rappresenta la richiesta di chiudere l'onboarding
     */
    protected final void closeOnboarding() {
        if (onPageChangeRequestedListener != null) {
            onPageChangeRequestedListener.requestOnboardingClose(false);
        }
    }

    /**
     * Normalmente da chiamare quando si preme su un pulsante Avati o Next/Conferma.
     * Consente di gestire anche la chiusura esplicita dell'onboarding.
     */
    protected final void manageNext() {
        if (onPageChangeRequestedListener != null) {
            // On the last page "next" closes the onboarding as finished (false), not as skipped.
            if (onPageChangeRequestedListener.isLastPage(this)) {
                onPageChangeRequestedListener.requestOnboardingClose(false);
            } else {
                onPageChangeRequestedListener.requestNextPage();
            }
        }
    }

    /**
     * Normalmente da chiamare quando si preme su un pulsante Indietro
     * Consente di gestire anche la chiusura esplicita dell'onboarding.
     */
    protected final void managePrevious() {
        if (onPageChangeRequestedListener != null) {
            // On the first page "previous" closes the onboarding as skipped (true).
            if (onPageChangeRequestedListener.isFirstPage(this)) {
                onPageChangeRequestedListener.requestOnboardingClose(true);
            } else {
                onPageChangeRequestedListener.requestPreviousPage();
            }
        }
    }

    /**
     * Se diverso da zero la view indicata viene visualizzata o nascosta a seconda del valore
     * indicato con setDisplayPageNumber.
     * Puo' contene la stringa per mostrare il numero della pagina ad esempio
     *
     * @return l'identificativo della view da mostrare o nascondere
     */
    protected int getPageNumberView() {
        // The default of 0 disables page-number visibility handling.
        return 0;
    }
}
