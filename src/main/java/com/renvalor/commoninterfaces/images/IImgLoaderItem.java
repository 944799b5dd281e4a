package com.renvalor.commoninterfaces.images;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * An image that an image loader downloads (when it has a remote path) into a local file and then
 * decodes for a view, or a default drawable when it has no path.
 */
public interface IImgLoaderItem
{
    /** @return the id the loader uses to avoid loading the same image twice at once */
    String getUniqueId();

    /** @return true when the image has a remote path to download from */
    boolean havePath();

    /** @return true when the image has already been downloaded into its local file */
    boolean existLocalFile();

    /** @return the drawable shown when there is no path, 0 for none */
    @DrawableRes int getDefaultImage();

    /** @return where the errors of the download are collected */
    errorInfo getErrorMessage();

    /** Downloads the image into its local file; errors go to info. Runs in the background. */
    void downloadImage(errorInfo info);

    /** @return the default image decoded for a view of the given size (0 when not measured yet) */
    @Nullable Bitmap getCachedDefaultImage(Context context, int width, int height);

    /** @return the downloaded image decoded for a view of the given size (0 when not measured yet) */
    @Nullable Bitmap getCachedImage(Context context, int width, int height);
}
