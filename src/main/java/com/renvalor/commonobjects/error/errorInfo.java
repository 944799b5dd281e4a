package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.error.IErrorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Raccoglitore degli errori, avvisi e informazioni prodotti da un'operazione, usato in tutta l'app
 * come parametro di ritorno. L'operazione è riuscita finché non contiene errori ({@link #isAllOk()}).
 * È Parcelable, così può viaggiare in un Intent (es. l'esito di un servizio).
 */
public class errorInfo implements IErrorInfo, Parcelable {

    /**
     * Never null, also after unparceling, since the initializer runs before the Parcel constructor
     * fills it.
     */
    private final List<errorItem> items = new ArrayList<>();

    public errorInfo() {
    }

    //region add

    public errorInfo addError(@NonNull errorItem item) {
        // Changes the caller's item and stores that same object; an EXCEPTION level stays as it
        // is.
        item.applyLevel(ErrorLevel.ERROR);
        items.add(item);
        return this;
    }

    public errorInfo addError(String message) {
        return addError(new errorItem(message));
    }

    public errorInfo addError(@NonNull Throwable exception) {
        return addError(new errorItem(exception));
    }

    public errorInfo addWarning(@NonNull errorItem item) {
        item.applyLevel(ErrorLevel.WARNING);
        items.add(item);
        return this;
    }

    public errorInfo addWarning(String message) {
        return addWarning(new errorItem(message));
    }

    public errorInfo addInfo(@NonNull errorItem item) {
        item.applyLevel(ErrorLevel.INFORMATIONAL);
        items.add(item);
        return this;
    }

    public errorInfo addInfo(String message) {
        return addInfo(new errorItem(message));
    }

    /**
     * Accoda tutti i messaggi di un altro errorInfo.
     */
    public errorInfo add(@Nullable errorInfo other) {
        // Shares the other list's item objects rather than copying them; the self check keeps a
        // merge with itself from doubling the list.
        if (other != null && other != this)
            items.addAll(other.items);
        return this;
    }

    /** Svuota tutti i messaggi. */
    public void reset() {
        items.clear();
    }

    //endregion

    //region queries

    private static boolean isError(errorItem item) {
        // EXCEPTION counts as an error everywhere an error is tested.
        return item.getErrorLevel() == ErrorLevel.ERROR || item.getErrorLevel() == ErrorLevel.EXCEPTION;
    }

    @Override
    public boolean isAllOk() {
        return !hasErrors();
    }

    @Override
    public boolean hasErrors() {
        for (errorItem item : items)
            if (isError(item))
                return true;
        return false;
    }

    @Override
    public boolean hasWarnings() {
        return getFirstItem(ErrorLevel.WARNING) != null;
    }

    @Override
    public boolean hasInformation() {
        return getFirstItem(ErrorLevel.INFORMATIONAL) != null;
    }

    /** @return true se almeno un errore è del tipo indicato */
    public boolean hasErrorType(IErrorItem.errorType type) {
        for (errorItem item : items)
            if (isError(item) && item.getErrorType() == type)
                return true;
        return false;
    }

    /**
     * @return true se ci sono errori e dipendono tutti dalla rete, quindi l'operazione può essere ripetuta
     */
    public boolean canRetry() {
        // False when there are no errors at all; one error that is not retryable makes it false
        // whatever the others are.
        boolean any = false;
        for (errorItem item : items) {
            if (isError(item)) {
                if (!item.isRetryable())
                    return false;
                any = true;
            }
        }
        return any;
    }

    /** @return tutti i messaggi, nell'ordine in cui sono stati aggiunti */
    @Override
    public List<errorItem> getErrorsList() {
        // The live list: changes made through it change this object.
        return items;
    }

    @Nullable
    private errorItem getFirstItem(ErrorLevel level) {
        for (errorItem item : items)
            if (item.getErrorLevel() == level)
                return item;
        return null;
    }

    @Nullable
    public errorItem getFirstErrorItem() {
        for (errorItem item : items)
            if (isError(item))
                return item;
        return null;
    }

    @Nullable
    public errorItem getLastErrorItem() {
        // Scans from the end so the most recent error wins.
        for (int i = items.size() - 1; i >= 0; i--)
            if (isError(items.get(i)))
                return items.get(i);
        return null;
    }

    @Nullable
    public errorItem getFirstWarningItem() {
        return getFirstItem(ErrorLevel.WARNING);
    }

    @Nullable
    public errorItem getLastInfoItem() {
        for (int i = items.size() - 1; i >= 0; i--)
            if (items.get(i).getErrorLevel() == ErrorLevel.INFORMATIONAL)
                return items.get(i);
        return null;
    }

    //endregion

    //region text

    /**
     * @return tutti i messaggi, uno per riga, con i testi delle risorse risolti
     */
    @Override
    public String toString(@Nullable Context context) {
        return toString(context, false);
    }

    /**
     * @param errorsOnly true per i soli errori (se presenti), false per tutti i messaggi
     * @return i messaggi scelti, uno per riga, con i testi delle risorse risolti
     */
    public String toString(@Nullable Context context, boolean errorsOnly) {
        // With errorsOnly set but no errors, all messages are kept, so warnings and information
        // still show when nothing failed.
        boolean skipOthers = errorsOnly && hasErrors();
        StringBuilder sb = new StringBuilder();
        for (errorItem item : items) {
            if (skipOthers && !isError(item))
                continue;
            if (sb.length() > 0)
                sb.append('\n');
            // Resource texts are resolved only with a non-null context; see errorItem.getMessage.
            sb.append(item.getMessage(context));
        }
        return sb.toString();
    }

    /**
     * Testo da mostrare all'utente: i soli errori se presenti, altrimenti avvisi e informazioni.
     */
    public String toStringUI(@Nullable Context context) {
        return toString(context, true);
    }

    /** Testo tecnico (per il log): livello, tipo e messaggio di ogni elemento. */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (errorItem item : items) {
            if (sb.length() > 0)
                sb.append('\n');
            // Uses getMessage(null), so resource messages show as their id, not their text.
            sb.append(item.toString());
        }
        return sb.toString();
    }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the items is kept; each one goes through errorItem's own Parcel format.
        dest.writeTypedList(items);
    }

    protected errorInfo(Parcel in) {
        in.readTypedList(items, errorItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<errorInfo> CREATOR = new Parcelable.Creator<errorInfo>() {
        @Override
        public errorInfo createFromParcel(Parcel source) {
            return new errorInfo(source);
        }

        @Override
        public errorInfo[] newArray(int size) {
            return new errorInfo[size];
        }
    };

    //endregion
}
