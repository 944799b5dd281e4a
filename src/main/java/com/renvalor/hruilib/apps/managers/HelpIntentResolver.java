package com.renvalor.hruilib.apps.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvalor.hruilib.R;

/**
 * Risolve l'intent che apre la pagina di aiuto (FAQ) dell'app.
 */
public final class HelpIntentResolver {

    private HelpIntentResolver() {
    }

    /**
     * Returns the intent that opens the help page ({@code R.string.help_faq_url}) at the given
     * anchor, e.g. {@code "#QRCode"}.
     */
    public static Intent getIntent(Context context, String anchor) {
        String url = context.getString(R.string.help_faq_url);
        // A null or empty anchor leaves the bare URL. A missing '#' is added, so "QRCode" and
        // "#QRCode" both give the FAQ URL followed by "#QRCode".
        if (anchor != null && !anchor.isEmpty()) {
            url += anchor.startsWith("#") ? anchor : "#" + anchor;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
