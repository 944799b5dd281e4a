package com.renvalor.hrobjects.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvalor.commoninterfaces.images.IImgLoaderItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The logo of the user's company: an image path on the site (or a full URL), downloaded once into
 * the cache folder and decoded from there. It has no default image: with no path the screen shows
 * its own logo.
 */
class HRLogoImgLoaderItem implements IImgLoaderItem {

    private static final int TIMEOUT_MS = 15000;

    private final String path;
    private final File localFile;
    private final errorInfo errorMessage = new errorInfo();

    /**
     * @param path     image path on the site or full URL; empty for none
     * @param cacheDir folder where the downloaded image is kept
     */
    HRLogoImgLoaderItem(String path, File cacheDir) {
        // The path is trimmed, so a path of only spaces counts as none.
        this.path = path == null ? "" : path.trim();
        // The file name follows the path, so a new logo path downloads a new file.
        this.localFile = new File(cacheDir, "company_logo_" + Integer.toHexString(this.path.hashCode()));
    }

    @Override
    public String getUniqueId() {
        // The id follows the path, so a new path is treated as a different image.
        return "company_logo:" + path;
    }

    @Override
    public boolean havePath() {
        return !path.isEmpty();
    }

    @Override
    public boolean existLocalFile() {
        // A zero-length file counts as missing and is downloaded again.
        return localFile.isFile() && localFile.length() > 0;
    }

    @Override
    public int getDefaultImage() {
        // 0 means no default image, matching the null returned by getCachedDefaultImage.
        return 0;
    }

    @Override
    public errorInfo getErrorMessage() {
        return errorMessage;
    }

    @Override
    public Bitmap getCachedDefaultImage(Context context, int width, int height) {
        return null;
    }

    @Override
    public Bitmap getCachedImage(Context context, int width, int height) {
        if (!existLocalFile())
            return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the image size; no pixels are decoded.
        BitmapFactory.decodeFile(localFile.getAbsolutePath(), bounds);

        // Power-of-two subsampling down to the view size (a view not measured yet decodes fully).
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            // The sample size doubles while the decoded image would still cover the view: a
            // 1000x800 image for a 200x150 view gets 4 and decodes at 250x200, never smaller than
            // the view.
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
    }

    /**
     * Downloads the image from the site into the cache file; errors go to info and leave no file.
     */
    @Override
    public void downloadImage(errorInfo info) {
        if (!havePath())
            return;
        // The download goes to a .tmp file that is renamed only when complete, so a partial
        // download never passes existLocalFile().
        File tmp = new File(localFile.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getImageUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                info.addError("logo download failed: HTTP " + code);
                // The finally block still runs, closing the connection.
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            }
            // If the rename fails, the finally block deletes the .tmp file, so no file is left.
            if (!tmp.renameTo(localFile))
                info.addError("logo download failed: cannot write " + localFile);
        } catch (IOException e) {
            info.addError(e);
        } finally {
            if (connection != null)
                connection.disconnect();
            if (tmp.exists())
                tmp.delete();
        }
    }

    private String getImageUrl() {
        // A full URL is used as it is, without the site address.
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        // The site's trailing delimiter is removed and a leading slash is added, so "img/logo.png"
        // and "/img/logo.png" both give site + "/img/logo.png".
        String site = StringUtilities.RemoveTrailingDelimiter(ZPrefsContext.get().getSiteUrl());
        return site + (path.startsWith("/") ? path : "/" + path);
    }
}
