package com.renvalor.commonobjects.fileprovider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's file provider (manifest authority "<package>.fileprovider"): shares its files with
 * other apps as content URIs.
 */
public class ZFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must equal the provider
        // authority declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
