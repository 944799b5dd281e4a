package com.renvalor.commonobjects.string;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Funzioni di utilità sulle stringhe (null-safe dove indicato).
 */
public final class StringUtilities {

    private StringUtilities() {
    }

    /** @return true se il testo è null o di lunghezza zero (gli spazi non sono ignorati) */
    public static boolean isEmpty(@Nullable CharSequence text) {
        // Spaces are not ignored, so "  " is not empty.
        return text == null || text.length() == 0;
    }

    /** @return il testo senza spazi iniziali e finali, "" se null */
    @NonNull
    public static String emptyOrTrim(@Nullable String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Confronto null-safe in cui null e "" si equivalgono.
     */
    public static boolean Equal(@Nullable String a, @Nullable String b) {
        // null and "" are equal, but "" and " " are not.
        if (isEmpty(a))
            return isEmpty(b);
        return a.equals(b);
    }

    /** @return true se entrambi null o uguali */
    public static boolean equalsOrNulls(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** @return true se text contiene part senza distinguere maiuscole e minuscole (false se uno è null) */
    public static boolean containsIgnoreCase(@Nullable String text, @Nullable String part) {
        if (text == null || part == null)
            return false;
        // Locale.ROOT keeps case folding the same on every device language.
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    //region join / split

    /** Unisce gli elementi (toString) con il separatore; gli elementi null diventano "". */
    @NonNull
    public static String join(@NonNull String separator, @Nullable Collection<?> items) {
        return join(separator, items, false);
    }

    /**
     * Unisce gli elementi con il separatore.
     * @param quote se true ogni elemento è racchiuso tra apici singoli (per liste SQL "in (...)")
     */
    @NonNull
    public static String join(@NonNull String separator, @Nullable Collection<?> items, boolean quote) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first)
                    sb.append(separator);
                String text = item == null ? "" : item.toString();
                // With quote set, each item is escaped by quoteSimple. For example, [a, O'K] gives
                // 'a','O''K'.
                sb.append(quote ? quoteSimple(text) : text);
                first = false;
            }
        }
        return sb.toString();
    }

    @NonNull
    public static String join(@NonNull String separator, String... items) {
        // A null varargs array gives "".
        return join(separator, items == null ? null : Arrays.asList(items), false);
    }

    /**
     * Testo su cui filtrare una lista: i valori non vuoti separati da uno spazio.
     */
    @NonNull
    public static String join4filter(@Nullable Collection<String> values) {
        List<String> parts = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                // Blank values are skipped, and the rest are added trimmed. For example, [" a ", "
                // ", null] gives "a".
                if (!isEmpty(emptyOrTrim(value)))
                    parts.add(value.trim());
            }
        }
        return join(" ", parts);
    }

    /**
     * Divide il testo usando ciascun carattere di separatorChars come separatore; separatori
     * adiacenti non producono elementi vuoti.
     * @return gli elementi, un array vuoto se il testo è null o vuoto
     */
    @NonNull
    public static String[] split(@Nullable String text, @Nullable String separatorChars) {
        if (isEmpty(text))
            return new String[0];
        // Without separators, the default whitespace characters are used.
        if (isEmpty(separatorChars))
            separatorChars = " \t\n\r\f";
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character of separatorChars splits on its own. For example, "a,,b;c" with ",;"
            // gives [a, b, c].
            if (separatorChars.indexOf(c) >= 0) {
                if (current.length() > 0) {
                    parts.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0)
            parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    //endregion

    //region quoting / padding

    /** @return il testo tra apici singoli, con gli apici interni raddoppiati (SQL) */
    @NonNull
    public static String quoteSimple(@Nullable String text) {
        // Example: O'K becomes 'O''K'. null becomes ''.
        return "'" + (text == null ? "" : text.replace("'", "''")) + "'";
    }

    /** @return il testo tra doppi apici, con i doppi apici interni raddoppiati (identificatori SQL) */
    @NonNull
    public static String quoteDouble(@Nullable String text) {
        return "\"" + (text == null ? "" : text.replace("\"", "\"\"")) + "\"";
    }

    /** @return il testo allungato a sinistra con padChar fino a size caratteri */
    @NonNull
    public static String leftPad(@Nullable String text, int size, char padChar) {
        String value = text == null ? "" : text;
        // A text that is already long enough is returned whole and never cut. For example, ("7",
        // 3, '0') gives "007".
        if (value.length() >= size)
            return value;
        return repeat(String.valueOf(padChar), size - value.length()) + value;
    }

    /** @return il testo ripetuto count volte */
    @NonNull
    public static String repeat(@Nullable String text, int count) {
        // A negative or zero count gives "".
        if (text == null || count <= 0)
            return "";
        StringBuilder sb = new StringBuilder(text.length() * count);
        for (int i = 0; i < count; i++)
            sb.append(text);
        return sb.toString();
    }

    /** @return il testo con la prima lettera maiuscola e il resto minuscolo */
    @Nullable
    public static String capitalize(@Nullable String text) {
        if (isEmpty(text))
            return text;
        // Uses the device locale, so the result can depend on the language. For example, "hELLO"
        // gives "Hello".
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
    }

    //endregion

    //region strip / delimiters

    /** Toglie all'inizio del testo tutti i caratteri presenti in stripChars (spazi se null). */
    @Nullable
    public static String stripStart(@Nullable String text, @Nullable String stripChars) {
        if (isEmpty(text))
            return text;
        int start = 0;
        while (start < text.length() && isStripped(text.charAt(start), stripChars))
            start++;
        return text.substring(start);
    }

    /** Toglie alla fine del testo tutti i caratteri presenti in stripChars (spazi se null). */
    @Nullable
    public static String stripEnd(@Nullable String text, @Nullable String stripChars) {
        if (isEmpty(text))
            return text;
        int end = text.length();
        while (end > 0 && isStripped(text.charAt(end - 1), stripChars))
            end--;
        return text.substring(0, end);
    }

    /** Toglie all'inizio e alla fine del testo i caratteri presenti in stripChars (spazi se null). */
    @Nullable
    public static String strip(@Nullable String text, @Nullable String stripChars) {
        return stripEnd(stripStart(text, stripChars), stripChars);
    }

    private static boolean isStripped(char c, @Nullable String stripChars) {
        // A null stripChars strips whitespace. An empty one strips nothing.
        return stripChars == null ? Character.isWhitespace(c) : stripChars.indexOf(c) >= 0;
    }

    /** @return il percorso con il separatore finale ("/") aggiunto se manca */
    @NonNull
    public static String AddTrailingDelimiter(@Nullable String path) {
        String value = path == null ? "" : path;
        // null or "" gives just the separator.
        return value.endsWith(File.separator) ? value : value + File.separator;
    }

    /** @return il percorso senza i separatori finali ("/") */
    @NonNull
    public static String RemoveTrailingDelimiter(@Nullable String path) {
        String value = path == null ? "" : path;
        // A lone "/" is kept. For example, "a//" gives "a".
        while (value.length() > 1 && value.endsWith(File.separator))
            value = value.substring(0, value.length() - 1);
        return value;
    }

    //endregion

    /** @return i byte come esadecimale maiuscolo, due cifre per byte */
    @NonNull
    public static String byteArrayToHexString(@Nullable byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        return sb.toString();
    }

    /**
     * @return l'errore come JSON: {"code": code, "message": message}
     */
    @NonNull
    public static String formatError(int code, @Nullable String message) {
        try {
            // null becomes "" so the message key is always present.
            return new JSONObject().put("code", code).put("message", message == null ? "" : message).toString();
        } catch (JSONException e) {
            // The fallback drops the message and keeps only the code.
            return "{\"code\":" + code + "}";
        }
    }
}
