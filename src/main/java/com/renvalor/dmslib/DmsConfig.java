/*
 * Holds process-wide storage settings for the document module: a lazily created singleton keeps
 * the cache and files directories and, on API 26 and above, a StorageManager, all captured by
 * initialize. The nested Policy holds download limits, namely back days and maximum documents. It
 * also derives cache byte budgets from the space that getCacheAvailableBytes reports. Callers must
 * run initialize before using the directory getters, the temporary paths or the quota lookup.
 */
package com.renvalor.dmslib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import com.renvalor.commoninterfaces.datetime.IHRDateTimeRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTimeRange;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dmslib.interfaces.DmsValues;

import java.io.File;

public class DmsConfig {

    public static class Policy {

        public static final int MAX_LENGTH_DOWNLOAD_ORDER = 20;

        /**
         * Returns a new Policy with default values on every call, so setters applied to one
         * instance do not affect a later get().
         */
        public static Policy get(){
            return new Policy();
        }

        public static final int PAYLOAD_COPY_BUFFER_LENGTH = 64 * 1024;

        private int maxDocument = DmsValues.DOWNLOAD_POLICY_DEFAULT_MAX_DOCUMENTS;
        private int backDays = DmsValues.DOWNLOAD_POLICY_DEFAULT_BACK_DAYS;

        /**
         * Spans from the date backDays days before today, as a date-time, up to the current
         * moment; with backDays 7 it starts at the date seven days back.
         */
        public IHRDateTimeRange getThresholdDownloadRange() {
            return new HRDateTimeRange(HRDate.today().addDays(-backDays).toDateTime(), HRDateTime.now());
        }

        public Policy setBackDays(int backDays){
            this.backDays = backDays;
            return this;
        }

        public int getBackDays(){
            return backDays;
        }

        public Policy setMaxDocument(int maxDocument){
            this.maxDocument = maxDocument;
            return this;
        }

        public int getMaxDocuments(){
            return maxDocument;
        }

        /**
         * Scales the available cache bytes by the max ratio; for example, 1000 available bytes and
         * a ratio of 0.5 give 500, and the min and trim sizes below are fractions of that result.
         */
        public long getMaxAllocatableCacheBytes(){
            return Math.round(DmsConfig.get().getCacheAvailableBytes() * DmsValues.POLICY_MAX_ALLOCATABLE_CACHE_BYTES_RATIO);
        }

        public long getMinAllocatableCacheBytes(){
            return Math.round(getMaxAllocatableCacheBytes() * DmsValues.POLICY_MIN_ALLOCATABLE_CACHE_BYTES_RATIO);
        }

        public long getTrimAllocatableCacheSize(){
            return Math.round(getMaxAllocatableCacheBytes() * DmsValues.POLICY_TRIM_ALLOCATABLE_CACHE_BYTES_RATIO);
        }

    }

    public int getDefaultRootType() {
        return 0;
    }

    private static DmsConfig _instance;

    /**
     * Created on first call and shared afterwards; initialize fills its fields.
     */
    public static DmsConfig get(){
        if (_instance == null)
            _instance = new DmsConfig();

        return _instance;
    }

    private File CacheDir;

    private File FilesDir;

    private StorageManager _storageManager;

    public File getCacheDir() {
        return CacheDir;
    }

    public File getFilesDir() {
        return FilesDir;
    }

    private long getCacheAvailableBytes() {
        long free_bytes = DmsValues.DEFAULT_MAX_CACHE_SIZE;

        // Below API 26, or with no StorageManager, the default maximum is returned unchanged;
        // otherwise the smaller of it and the system cache quota for the cache directory's volume
        // is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && _storageManager != null) {
            try {
                free_bytes = Math.min(free_bytes , _storageManager.getCacheQuotaBytes(_storageManager.getUuidForPath(DmsConfig.get().CacheDir)));
            } catch (Exception ex) {
                Logger.Log(ex);
                // A failed quota lookup yields zero, which makes every derived Policy budget zero.
                free_bytes = 0;
            }
        }

        return free_bytes;
    }

    /**
     * Creates the temporary directory if it is missing, but not the file itself.
     */
    public File resolveTemporaryFileName(String filename){
        File tmp_dir = getTemporaryDirectory();
        tmp_dir.mkdirs();
        return new File(tmp_dir, filename);
    }

    public File getTemporaryDirectory(){
        return new File(CacheDir, DmsValues.TEMPORARY_FILES_SUBDIR);        
    }

    public void initialize(Context applicationContext) {
        CacheDir = applicationContext.getCacheDir();
        FilesDir = applicationContext.getFilesDir();

        // The StorageManager is kept only on API 26 and above, matching the version check in
        // getCacheAvailableBytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                _storageManager = applicationContext.getSystemService(StorageManager.class);
            } catch (Exception ex){
                Logger.Log(ex);
            }
        } else {
            _storageManager = null;
        }
    }

}
