package com.renvalor.commonobjects.os;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commonobjects.error.errorInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Lettura e scrittura di file; gli errori vengono raccolti nell'errorInfo passato, senza eccezioni.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Legge un file di testo (UTF-8).
     * @return il contenuto, o null in caso di errore (aggiunto a info)
     */
    @Nullable
    public static String loadFile(@NonNull String path, @NonNull errorInfo info) {
        // The stream is closed here. An error while opening, reading or closing it ends in null,
        // with the error recorded in info.
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = readFileByes(in, info);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            info.addError(e);
            return null;
        }
    }

    /**
     * Scrive il testo (UTF-8) nel file, sostituendone il contenuto; crea le cartelle mancanti.
     * @return true se il file è stato scritto
     */
    public static boolean saveFile(@NonNull String path, @Nullable String text, @NonNull errorInfo info) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            info.addError("cannot create folder " + parent.getPath());
            return false;
        }
        // Append is off, so an existing file is truncated first; null text leaves an empty file.
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            info.addError(e);
            return false;
        }
    }

    /**
     * Copia lo stream (che resta aperto) nel file, sostituendone il contenuto o aggiungendolo in coda.
     * @return true se il file è stato scritto
     */
    public static boolean writeTextFile(@NonNull InputStream in, @NonNull File file, boolean overwrite) {
        // Errors go to a local errorInfo that is then dropped, so the caller learns only true or
        // false.
        errorInfo info = new errorInfo();
        byte[] bytes = readFileByes(in, info);
        if (bytes == null)
            return false;
        // The second argument is append, so overwrite false adds the bytes at the end of the file.
        try (OutputStream out = new FileOutputStream(file, !overwrite)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Legge tutto lo stream (che resta aperto: lo chiude il chiamante).
     * @return i byte letti, o null in caso di errore (aggiunto a info)
     */
    @Nullable
    public static byte[] readFileByes(@NonNull InputStream in, @NonNull errorInfo info) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The stream is read to its end in 8 KB chunks, holding the whole content in memory.
            // An empty stream gives an empty array, not null.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toByteArray();
        } catch (IOException e) {
            info.addError(e);
            return null;
        }
    }

    /** Opens a file of the app's assets; null (error in info) when it can't be read. */
    public static InputStream loadFileFromAssets(@NonNull android.content.Context context, @NonNull String path, @NonNull errorInfo info) {
        try {
            // The caller owns the returned stream and must close it.
            return context.getAssets().open(path);
        } catch (IOException e) {
            info.addError(e);
            return null;
        }
    }
}
