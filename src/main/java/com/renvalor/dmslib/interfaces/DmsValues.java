/*
 * Holds shared constant settings for the document store: directory names, the fallback MIME type
 * and extension, download-policy defaults, cache size limits and ratios, and a key alias.
 */
package com.renvalor.dmslib.interfaces;

/*
 *  This class contains 'current' values for DMS settings.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class DmsValues {


    public static final String DMS_FILES_RELATIVE_PATH = "dms";
    public static final String DMS_ORIGINAL_FILES_RELATIVE_PATH = "dms.orig";
    public static final String TEMPORARY_FILES_SUBDIR = "tmp_documents";

    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    public static final String DEFAULT_EXTENSION = "bin";

    public static final int DOWNLOAD_POLICY_DEFAULT_BACK_DAYS = 10;
    public static final int DOWNLOAD_POLICY_DEFAULT_MAX_DOCUMENTS = 1;
    // 200 * 1024 * 1024 is 209,715,200 bytes, which still fits in int before it is widened to
    // long.
    public static final long DEFAULT_MAX_CACHE_SIZE = 200 * 1024 * 1024;

    // 10 minutes
    public static final int DMS_ORGINAL_FILES_AGE_LIMIT = 1000 * 60 * 10;

    // The three ratios are ordered min 0.10 < trim 0.15 < max 0.98.
    public static final double POLICY_MIN_ALLOCATABLE_CACHE_BYTES_RATIO = 0.10;
    public static final double POLICY_TRIM_ALLOCATABLE_CACHE_BYTES_RATIO = 0.15;
    public static final double POLICY_MAX_ALLOCATABLE_CACHE_BYTES_RATIO = 0.98;


    public static final class Security {
        public static final String DOCUMENT_KEY_ALIAS = "dmsDocumentKey";
    }
}
