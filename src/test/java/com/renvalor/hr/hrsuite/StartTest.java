/*
 * Checks how the app starts under AppRunner. The first test confirms the startup chain opened a
 * database for every DbID and set the preferences' app name. It then resolves the launcher intent,
 * builds that activity, and expects the expiry dialog to name the date BUILD_TIME_STAMP plus
 * app_expire_days, formatted dd/MM/yyyy. The second test checks that HRFirstTimeConfigActivity
 * switches from QR import to the manual fields. The qualifiers fix a 360×640 dp xhdpi screen, and
 * native graphics mode lets the screenshot helper draw real pixels into a PNG.
 */
package com.renvalor.hr.hrsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hruilib.BuildConfig;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.HRFirstTimeConfigActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The program's start, as Android does it: the manifest's InitializationProvider runs the
 * androidx.startup chain, then the launcher intent opens MainActivity.
 * Also the README's start command: {@code mvn -B -ntp test -Dtest=StartTest}, which saves
 * target/start-screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsTheAppExpiredDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the initializer chain ran: databases open, preferences initialised
        for (DbID id : DbID.values()) {
            // The message names the failing id, so a missing database is identified directly.
            assertNotNull("database " + id, DbSelector.get(id));
        }
        assertNotNull(ZPrefsContext.get().getAppName());

        // Resolved through the manifest's launcher entry; null when the package declares none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher intent", launch);
        // The class name comes from the resolved component, so the activity the launcher really
        // targets is the one built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertEquals(MainActivity.class, activity.getClass());

        // build time stamp + app_expire_days lies in the past: the expiry check refuses the start
        int days = app.getResources().getInteger(R.integer.app_expire_days);
        // A positive count puts the expiry date after the build time stamp.
        assertTrue(days > 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("error dialog", dialog);
        assertTrue(dialog.isShowing());
        String message = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The long literal makes the product long: with days = 30 it is 2,592,000,000 ms, beyond
        // the int maximum of 2,147,483,647. The default locale's dd/MM/yyyy text must then appear
        // in the dialog message.
        String expiry = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(new Date(BuildConfig.BUILD_TIME_STAMP + days * 86_400_000L));
        assertTrue(message, message.contains(expiry));
        // The splash progress bar is hidden while the expiry dialog shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_progress_bar).getVisibility());

        // The dialog has its own window, so both decor views are passed to be drawn together.
        screenshot(activity.getWindow().getDecorView(), dialog.getWindow().getDecorView(),
                new File("target/start-screen.png"));
    }

    @Test
    public void firstTimeConfigurationShowsItsFields() {
        // setup() creates, starts and resumes the activity before its views are queried.
        HRFirstTimeConfigActivity activity =
                Robolectric.buildActivity(HRFirstTimeConfigActivity.class).setup().get();
        // QR import comes first; the other method leads to the manual fields
        assertTrue(activity.findViewById(R.id.doImportFromQR).isShown());
        assertFalse(activity.findViewById(R.id.serverUrlLayout).isShown());
        // Clicking the other method swaps the screen: the manual fields appear and the QR button
        // is hidden.
        activity.findViewById(R.id.doUseOtherMethod).performClick();
        assertTrue(activity.findViewById(R.id.serverUrlLayout).isShown());
        assertTrue(activity.findViewById(R.id.environmentLayout).isShown());
        assertTrue(activity.findViewById(R.id.doSaveConfig).isShown());
        assertFalse(activity.findViewById(R.id.doImportFromQR).isShown());
    }

    /** Draws the activity with its dialog on top, as the screen shows them. */
    private static void screenshot(View root, View dialog, File png) throws Exception {
        // Sized to the activity's laid-out root; at xhdpi the 360 dp width gives 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Centres the dialog over the activity: with a 720 px root and a 640 px wide dialog, the
        // offset is (720 − 640) / 2 = 40 px.
        canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // try-with-resources closes the file even when the assertion fails; PNG output is
        // lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
