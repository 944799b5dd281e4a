package com.renvalor.hruilib.apps.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.hruilib.preferences.ConfigParserFactory;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Links a smartwatch (or another device) to the portal this app uses: shows the app's configuration
 * as an {@code evcr:} link in a QR code (see {@link ConfigParserFactory}), which the other device
 * scans to configure itself. The password is never put in the link.
 */
public class DeviceRemoteConfigurationActivity extends HRToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apps_activity_device_remote_configuration);
        this.setTitle(R.string.remote_configuration_menu_title);

        final String link = buildConfigurationLink();
        final ImageView qrCode = this.findViewById(R.id.remote_configuration_qr_code);
        final TextView message = this.findViewById(R.id.remote_configuration_message);
        try {
            final int size = this.getResources().getDimensionPixelSize(R.dimen.remote_configuration_qr_code_size);
            // A square code, its side in pixels taken from the dimension resource.
            final Bitmap bitmap = new BarcodeEncoder().encodeBitmap(link, BarcodeFormat.QR_CODE, size, size);
            qrCode.setImageBitmap(bitmap);
            message.setText(R.string.remote_configuration_message);
        } catch (WriterException | IllegalArgumentException e) {
            message.setText(R.string.remote_configuration_not_available);
        }
    }

    /**
     * The configuration link of this app: portal URL, environment and the current user.
     */
    static String buildConfigurationLink() {
        final ZPrefsContext prefs = ZPrefsContext.get();
        // Gives "<scheme>://config?url=...&env=..." and, when there is a user, "&user=...".
        final StringBuilder link = new StringBuilder(ConfigParserFactory.SCHEME).append("://config?");
        // Uri.encode escapes separators, so a value such as "a&b" becomes "a%26b" and cannot split
        // the query. A missing URL or environment is still sent, as an empty value.
        link.append("url=").append(Uri.encode(nonNull(prefs.getSiteUrl())));
        link.append("&env=").append(Uri.encode(nonNull(prefs.getSiteEnvironment())));
        final String user = prefs.getCurrentUsername();
        // The user parameter is left out when there is no current user.
        if (user != null && !user.isEmpty())
            link.append("&user=").append(Uri.encode(user));
        return link.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
