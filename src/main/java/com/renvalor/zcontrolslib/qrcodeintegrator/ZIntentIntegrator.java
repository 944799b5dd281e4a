package com.renvalor.zcontrolslib.qrcodeintegrator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Creates the zxing {@link IntentIntegrator}s of the app, set up to scan QR codes without beeping.
 * The scan result comes back to the given fragment with {@link IntentIntegrator#REQUEST_CODE}.
 */
public final class ZIntentIntegrator {

    private ZIntentIntegrator() {
    }

    /**
     * An integrator whose result is delivered to the fragment's onActivityResult.
     */
    @NonNull
    public static IntentIntegrator forSupportFragment(@NonNull Fragment fragment) {
        // The result goes to this fragment's onActivityResult, not to its activity's. Each call
        // returns a new integrator, so the settings below apply to it alone.
        final IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setBeepEnabled(false);
        return integrator;
    }
}
