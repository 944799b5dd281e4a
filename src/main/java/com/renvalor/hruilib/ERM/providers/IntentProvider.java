package com.renvalor.hruilib.ERM.providers;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents handed to other apps.
 */
public class IntentProvider {

    /** Views a document (content URI of the app's file provider) in another app, which may read it. */
    public static Intent createViewIntent(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Without this grant, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
