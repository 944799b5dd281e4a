/*
 * Encrypts and decrypts document bytes through a keystore-backed manager under one fixed key
 * alias, logging each operation's duration and size at debug level. getDecryptedFile writes
 * plaintext copies into DmsConfig's temporary directory. The lifecycle callback deletes that whole
 * directory whenever an activity is destroyed. That cleanup runs only if the caller registers the
 * callback with the Application, and DmsConfig must be initialized first so the temporary
 * directory resolves under the cache.
 */
package com.renvalor.dmslib;

import android.app.Activity;
import android.app.Application;

import com.renvalor.commonobjects.cryptography.keystore.KeyStoreCryptoManager;
import com.renvalor.commonobjects.datetime.HRNanoTimer;
import com.renvalor.commonobjects.lifecycle.SimpleActivityLifecycleCallback;
import com.renvalor.commonobjects.logger.Logger;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DmsCryptoManager {

    private static DmsCryptoManager instance;

    private final KeyStoreCryptoManager keyStoreCryptoManager;
    private final DmsActivityLifecycleCallback callback;

    private DmsCryptoManager() {
        // instantiate keystore manager
        keyStoreCryptoManager = new KeyStoreCryptoManager("dmsDocumentKey");

        // instantiate decrypted file cleaner on activity destroy
        callback = new DmsActivityLifecycleCallback();
    }

    /**
     * Lazily created single instance, so every caller shares the same key alias and callback.
     */
    public static DmsCryptoManager get() {
        if (instance == null) {
            instance = new DmsCryptoManager();
        }
        return instance;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallback() {
        return callback;
    }

    private final static String LOG_TAG = "FILE ENCRYPTION";

    public byte[] encryptFileBytes(byte[] content) {
        HRNanoTimer timer = new HRNanoTimer();
        timer.Start();
        byte[] encrypted = keyStoreCryptoManager.encryptStream(content);
        Logger.LogDebug(LOG_TAG, String.format("encryption in %1$s msec for %2$s bytes", timer.Stop(), content.length));

        return encrypted;
    }

    byte[] decryptFileBytes(byte[] content) {
        HRNanoTimer timer = new HRNanoTimer();
        timer.Start();
        byte[] decrypted = keyStoreCryptoManager.decryptStream(content);
        Logger.LogDebug(LOG_TAG, String.format("decryption in %1$s msec for %2$s bytes", timer.Stop(),  content.length));

        return decrypted;
    }

    byte[] decryptFile(File encryptedFile) throws Exception {
        return decryptFileBytes(FileUtils.readFileToByteArray(encryptedFile));
    }

    /**
     * A file already present under that name is returned without decrypting again.
     */
    public File getDecryptedFile(String fileName, File encryptedFile) {
        // check in cache
        File decrypted = DmsConfig.get().resolveTemporaryFileName(fileName);
        if (!decrypted.exists()) {
            // decrypt in cache
            try {
                FileUtils.writeByteArrayToFile(decrypted, decryptFile(encryptedFile));
            } catch (Exception ex) {
                // On a read or decryption failure the error is only logged, and the returned File
                // may not exist or may be incomplete.
                Logger.Log(ex);
            }
        }
        return decrypted;
    }

    /**
     * Fires on every activity destroy, so decrypted copies last only until the next activity ends.
     */
    private static class DmsActivityLifecycleCallback extends SimpleActivityLifecycleCallback {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // delete all decrypted files on cache
            DmsFileCleanup.CleanUpTmpFiles();
        }
    }

}
