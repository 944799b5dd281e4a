package com.renvalor.commonobjects.error;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorItem;

import java.io.IOException;
import java.util.IllegalFormatException;

/**
 * Singolo messaggio (errore, avviso o informazione) raccolto in un {@link errorInfo}.
 * Il testo può essere nativo (stringa) o una risorsa stringa con parametri, risolta con un Context.
 * I setter restituiscono l'oggetto stesso per il concatenamento.
 */
public class errorItem implements IErrorItem, Parcelable {

    /**
     * By default a new item is a generic error until set otherwise.
     */
    private errorType type = errorType.Generic;
    private ErrorLevel level = ErrorLevel.ERROR;
    private int errorNumber;
    private String nativeErrorMessage;
    @StringRes
    private int nativeErrorMessageId;
    private Object[] messageParams;
    private Throwable exception;
    private Object tag;

    public errorItem() {
    }

    public errorItem(String nativeErrorMessage) {
        this.nativeErrorMessage = nativeErrorMessage;
    }

    public errorItem(@NonNull Throwable exception) {
        this.exception = exception;
        this.type = errorType.Exception;
        // EXCEPTION is the one level applyLevel leaves alone, so addWarning or addInfo cannot
        // downgrade an exception.
        this.level = ErrorLevel.EXCEPTION;
        // Class name plus message, e.g. "IOException: timeout"; only the name when the message is
        // null.
        this.nativeErrorMessage = exception.getClass().getSimpleName()
                + (exception.getMessage() != null ? ": " + exception.getMessage() : "");
    }

    //region setters

    public errorItem setErrorType(errorType type) {
        this.type = type;
        return this;
    }

    public errorItem setErrorLevel(ErrorLevel level) {
        this.level = level;
        return this;
    }

    public errorItem setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
        return this;
    }

    public errorItem setNativeErrorMessage(String message) {
        this.nativeErrorMessage = message;
        // Native text replaces a resource message, so the id and its parameters are cleared.
        this.nativeErrorMessageId = 0;
        this.messageParams = null;
        return this;
    }

    /**
     * @param format testo con segnaposto alla {@link String#format(String, Object...)}
     */
    public errorItem setNativeErrorMessageWithParams(String format, Object... params) {
        // Formatted right away with the default locale; placeholders that do not match the
        // parameters throw IllegalFormatException here.
        return setNativeErrorMessage(String.format(format, params));
    }

    public errorItem setNativeErrorMessageId(@StringRes int resId) {
        // Any native text already set is kept; with a context, getMessage still prefers the
        // resource.
        this.nativeErrorMessageId = resId;
        this.messageParams = null;
        return this;
    }

    /**
     * @param resId  risorsa stringa con segnaposto
     * @param params valori dei segnaposto
     */
    public errorItem setNativeErrorMessageIdWithParams(@StringRes int resId, Object... params) {
        this.nativeErrorMessageId = resId;
        this.messageParams = params;
        return this;
    }

    public errorItem setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    //endregion

    //region getters

    @Override
    public errorType getErrorType() {
        return type;
    }

    @Override
    public ErrorLevel getErrorLevel() {
        return level;
    }

    @Override
    public int getErrorNumber() {
        return errorNumber;
    }

    /**
     * @return il testo nativo; per un messaggio da risorsa senza testo nativo, una descrizione
     * della risorsa; "" se il messaggio non è impostato (mai null)
     */
    @Override
    @NonNull
    public String getNativeErrorMessage() {
        if (nativeErrorMessage != null)
            return nativeErrorMessage;
        // Describes the id in hex, e.g. 4096 gives "resource #0x1000".
        if (nativeErrorMessageId != 0)
            return "resource #0x" + Integer.toHexString(nativeErrorMessageId);
        return "";
    }

    /**
     * @return il testo nativo, o il testo della risorsa letto dal contesto
     */
    @NonNull
    public String getNativeErrorMessage(@NonNull android.content.Context context) {
        // Here native text wins over the resource, unlike in getMessage(Context).
        if (nativeErrorMessage == null && nativeErrorMessageId != 0)
            return context.getString(nativeErrorMessageId);
        return getNativeErrorMessage();
    }

    @StringRes
    public int getNativeErrorMessageId() {
        return nativeErrorMessageId;
    }

    @Nullable
    public Throwable getException() {
        return exception;
    }

    public Object getTag() {
        return tag;
    }

    public boolean hasTag() {
        return tag != null;
    }

    /**
     * @return true se l'errore dipende dalla rete (comunicazione, timeout ...) e l'operazione può essere ripetuta
     */
    public boolean isRetryable() {
        // Any IOException subclass counts, timeouts included. After unparceling the exception is
        // gone, so only a Communication type keeps this true.
        return type == errorType.Communication || exception instanceof IOException;
    }

    @Override
    public String getMessage(@Nullable Context context) {
        // Without a context, or with id 0, the native text is used.
        if (nativeErrorMessageId != 0 && context != null) {
            try {
                // A missing resource falls back to the native text; parameters that do not match
                // the placeholders give the unformatted resource text.
                return (messageParams != null && messageParams.length > 0)
                        ? context.getString(nativeErrorMessageId, messageParams)
                        : context.getString(nativeErrorMessageId);
            } catch (Resources.NotFoundException ignored) {
                // falls back to the native text
            } catch (IllegalFormatException ignored) {
                // parameters that do not match the placeholders: the unformatted resource text
                return context.getString(nativeErrorMessageId);
            }
        }
        String text = getNativeErrorMessage();
        // Never empty for display: with no text the type name is shown.
        return !text.isEmpty() ? text : type.name();
    }

    //endregion

    void applyLevel(ErrorLevel newLevel) {
        // EXCEPTION is sticky, so an exception stays an error whichever list method adds it.
        if (level != ErrorLevel.EXCEPTION)
            level = newLevel;
    }

    //region Parcelable

    /**
     * In a parcel the parameters of the message travel as text and the exception only as its
     * message; a tag that is not a String or a number travels as its text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads these fields in exactly this order; changing one side alone
        // corrupts every field after it.
        dest.writeString(type.name());
        dest.writeString(level.name());
        dest.writeInt(errorNumber);
        // The exception object itself is not written; only its text, and only when no native text
        // exists.
        dest.writeString(exception != null && nativeErrorMessage == null ? exception.toString() : nativeErrorMessage);
        dest.writeInt(nativeErrorMessageId);
        String[] params = null;
        if (messageParams != null) {
            // Parameters travel as strings, so after unparceling a placeholder such as %d throws
            // IllegalFormatException and getMessage shows the unformatted text.
            params = new String[messageParams.length];
            for (int i = 0; i < messageParams.length; i++)
                params[i] = String.valueOf(messageParams[i]);
        }
        dest.writeStringArray(params);
        // Keeps the tag writable by writeValue; other types come back as their toString text.
        dest.writeValue(tag == null || tag instanceof String || tag instanceof Number ? tag : tag.toString());
    }

    protected errorItem(Parcel in) {
        // valueOf throws for a name the reading side does not know.
        type = errorType.valueOf(in.readString());
        level = ErrorLevel.valueOf(in.readString());
        errorNumber = in.readInt();
        nativeErrorMessage = in.readString();
        nativeErrorMessageId = in.readInt();
        messageParams = in.createStringArray();
        tag = in.readValue(errorItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<errorItem> CREATOR = new Parcelable.Creator<errorItem>() {
        @Override
        public errorItem createFromParcel(Parcel source) {
            return new errorItem(source);
        }

        @Override
        public errorItem[] newArray(int size) {
            return new errorItem[size];
        }
    };

    //endregion

    @NonNull
    @Override
    public String toString() {
        // getMessage(null) shows resource messages only as their id description.
        return level + (errorNumber != 0 ? " " + errorNumber : "") + " [" + type + "] " + getMessage(null);
    }

    /**
     * @return il testo dell'errore da mostrare all'utente, con le risorse lette dal contesto
     */
    @NonNull
    public String toString(@Nullable Context context) {
        return getMessage(context);
    }

    /**
     * @param technical true for the technical text (level, number, type), as {@link #toString()}
     * @return the text of the error
     */
    @NonNull
    public String toString(@Nullable Context context, boolean technical) {
        return technical ? toString() : toString(context);
    }
}
