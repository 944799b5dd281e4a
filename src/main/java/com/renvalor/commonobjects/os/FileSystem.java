package com.renvalor.commonobjects.os;

import android.os.Environment;

import java.io.File;

/**
 * Percorsi del file system del dispositivo usati dall'app.
 */
public final class FileSystem {

    private FileSystem() {
    }

    /**
     * Cartella dei download dell'app: la sottocartella {@code appFolder} della cartella pubblica
     * dei download.
     *
     * @param appFolder nome della sottocartella dell'app
     * @param create    se true la cartella viene creata quando manca
     * @return il percorso della cartella
     */
    @SuppressWarnings("deprecation")
    public static String getDownloadPath(String appFolder, boolean create) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appFolder);
        // The path is returned whether or not the folder exists or could be created. With create
        // false, the disk is not touched.
        if (create && !folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }
}
