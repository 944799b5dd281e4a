package com.renvalor.commonobjects.os;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StyleRes;

/**
 * ProgressDialog che compare solo se l'attesa dura più di {@link #SHOW_DELAY_MS}: le operazioni
 * brevi non fanno lampeggiare il dialog. Usa il tema {@link #defStyle} quando è impostato.
 */
@SuppressWarnings("deprecation")
public class DelayedProgressDialog extends ProgressDialog {

    /** Tema dei dialog di attesa dell'app (0 = tema predefinito), impostato all'avvio. */
    @StyleRes
    public static int defStyle = 0;

    /** Ritardo prima di mostrare il dialog. */
    public static final long SHOW_DELAY_MS = 500;

    /**
     * The handler uses the main looper, so the delayed show runs on the UI thread whatever thread
     * posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = this::showNow;
    private boolean showPending;

    public DelayedProgressDialog(Context context) {
        // defStyle is read here, so changing it affects only dialogs built afterwards.
        super(context, defStyle);
    }

    public DelayedProgressDialog(Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /** Mostra il dialog dopo {@link #SHOW_DELAY_MS}, a meno che nel frattempo venga chiuso. */
    @Override
    public void show() {
        // Repeated calls neither restart the delay nor post a second show.
        if (showPending || isShowing())
            return;
        showPending = true;
        handler.postDelayed(showRunnable, SHOW_DELAY_MS);
    }

    private void showNow() {
        showPending = false;
        super.show();
    }

    /** Chiude il dialog, o annulla la comparsa se non è ancora visibile. */
    @Override
    public void dismiss() {
        // The pending show is removed first, so a dialog dismissed within 500 ms never appears.
        handler.removeCallbacks(showRunnable);
        showPending = false;
        super.dismiss();
    }
}
