/*
 * Runs once at app startup through androidx.startup and brings up the app's libraries in a fixed
 * order. The order is crash reporting, then the database libraries, the databases and their table
 * moves, the data cache, attachment rules, fonts, device and app configuration, menus, preferences
 * and SSO. After those come logging, a reset on version change, connectivity and NTP time, deep
 * links, the green pass coordinator, the basket, authentication, the alarm managers, download and
 * DMS setup, and notification channel cleanup. Several steps read state set by earlier ones, so
 * the order matters, and the incoming context is returned as the initializer's result.
 */
package com.renvalor.hruilib.hrbase.application;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.startup.Initializer;

import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.authentication.AuthenticationManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.commonobjects.os.DelayedProgressDialog;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbTableMoveCache;
import com.renvalor.dblib.DbTableMoveDms;
import com.renvalor.dblib.DbTableMoveQueue;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsFileCleanup;
import com.renvalor.dmslib.services.DmsAlarmManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.ERM.HealthCheckGreenPassCoordinator;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.app.HRCacheExpireMap;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRQueueAlarmManager;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.zcontrolslib.utlis.TypefaceHelper;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Collections;
import java.util.List;

/**
 * Classe Initializer utilizzata per l'inizializzazione iniziale delle librerie
 */
public class HRApplicationInitializer implements Initializer<Context> {

    /**
     * No other androidx.startup initializers are declared as prerequisites, so nothing has to run
     * before this one.
     */
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    /**
     * Called with the application context; each library is initialized in the order written below,
     * and later steps rely on objects set up above them.
     */
    @Override
    public Context create(Context context) {
        // Crash reporting is set up first, before any database or library work that follows.
        CrashReportApis.get().initialize(context);
        // Libraries are loaded before the databases are opened, and the three table-move tasks are
        // started only after the databases are open.
        DbSelector.loadLibraries(context);
        DbSelector.openDatabases(context);
        // The DMS, queue and cache table moves are started in this order, each on a new instance.
        new DbTableMoveDms().execute(context);
        new DbTableMoveQueue().execute(context);
        new DbTableMoveCache().execute(context);

        // Inizializzazione cache dei dati
        DbCacheManager.initialize(HRCacheExpireMap.get(context));

        // Inizializzazione allegati
        AttachmentHandlerManager.get().initialize(context);
        // Allegati nel drawer di navigazione: solo immagini
        AttachmentHandlerManager.get().setDisabled("navigation_drawer")
                .setEnabled("navigation_drawer", "image");
        // Allegati nelle note spese: solo immagini e pdf
        AttachmentHandlerManager.get().setDisabled("HTR_expense")
                .setEnabled("HTR_expense", "image")
                .setEnabled("HTR_expense", "pdf");
        // Registers the app's regular font resource as the typeface used by the controls library.
        TypefaceHelper.init(context, R.font.hr_font_regular);
        CurrentDeviceContext.get().initialize(context); // Oggetto che identifica il device usato dall'utente
        AppConfiguration.get().initialize(context); // Oggetto che contiene alcune configurazioni specifiche per l'app
        MenuChoiceDefinitions.initialize(); // Inizializza le differenti scelte dei menu
        // Both preference contexts are initialized here, before SSO and before the logger check
        // below reads them.
        ZPrefsContext.get().initialize(context); // inizializza le preferenze
        HRPrefsContext.get().initialize(context);

        SSOManager.get().initialize(context);

        //inizializzazione logger
        LogManager.initialize(context, LogManager.LOG_LEVEL_DEFAULT);
        // This read comes after ZPrefsContext was initialized above, so the saved write-log
        // preference decides whether the logger is started or stopped.
        if (ZPrefsContext.get().isWriteLog())
            LogManager.get().start(context);
        else
            LogManager.get().stop(context);

        // On a version change the cached data is invalidated, a forced resync of the download
        // queue is requested and a post-login refresh flag is set. Each call gets its own new
        // errorInfo, and nothing here checks it afterwards.
        if (ZPrefsContext.get().VersionChanged()) {
            DbCacheManager
                    .invalidate(new errorInfo());
            HRDownloadQueueTask
                    .doForceResync(new errorInfo());
            HRPrefsContext.get()
                    .setPostLoginValuesRefreshRequest(true);
        }

        // Inizializzazione connettività e sincronizzazione orario NTP
        ConnectivityManager.get().initialize(context);
        // NTP is configured after ConnectivityManager, with the public Italian pool server, a
        // network timeout of 5000, an initial delay of 1000 and a refresh period of 30000.
        NTPTimeProvider.get().init(
                new NTPTimeProvider.Configuration()
                        .setNtpServer("it.pool.ntp.org")
                        .setNetworkTimeout(5000)
                        .setInitialDelay(1000)
                        .setRefreshPeriod(30000),
                context);

        // Preferenze relative ai deep link
        DeepLinksPrefs.get().initialize(context);

        // Coordinatore del servizio green pass
        HealthCheckGreenPassCoordinator.get().initialize(context);

        HRAppBasket.get().initialize();

        // Inizializzazione autenticazione
        AuthenticationManager.get().initialize(context);
        // Inizializzazione gestore alarm manager per la coda
        HRQueueAlarmManager.get().initialize(context);
        // The queue and DMS alarm managers are both initialized here, after authentication.
        DmsAlarmManager.get().initialize(context);

        DownloadManager.get().initialize(context);
        DmsConfig.get().initialize(context);
        // Temporary DMS files are cleaned up only after DmsConfig has been initialized.
        DmsFileCleanup.CleanUpTmpFiles();

        // Cleanup dei canali delle notifiche (compatibile soltanto con Android 8.0 e oltre)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // deleteNotificationChannel exists only from API 26, hence the version check and the
            // TargetApi annotation on the method.
            cleanupOldNotificationsChannels(context);
        }

        // Sets the static default style that DelayedProgressDialog uses, as the last step of
        // startup.
        DelayedProgressDialog.defStyle = R.style.Theme_HRAppTheme_Dialog_Alert_Progress;

        // The context itself is the initializer's result, which androidx.startup keeps for this
        // component.
        return context;
    }

    /**
     * Cancella i vecchi canali delle notifiche non più utilizzati
     *
     * @param context contesto dell'applicazione
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void cleanupOldNotificationsChannels(Context context) {
        // getSystemService may return null here; in that case every deletion is skipped.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Three fixed channel ids are deleted; they have to match the ids the old channels
            // were created with.
            notificationManager.deleteNotificationChannel("queueServiceChannel");
            notificationManager.deleteNotificationChannel("channel_id");
            notificationManager.deleteNotificationChannel("foregroundQueueServiceNotificationChannel");
        }
    }
}
