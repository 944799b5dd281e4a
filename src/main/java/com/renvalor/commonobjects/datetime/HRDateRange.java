package com.renvalor.commonobjects.datetime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Modella un range di date, intese come date localizzate
 * Le date vanno attribuite all'inizio ed al fine, dunque vale un semplice confronto
 */
public class HRDateRange implements IHRDateRange {

    private IHRDate startDate;
    private IHRDate endDate;

    /**
     * Costruttore di default, con date entrambi null
     */
    public HRDateRange() {
    }

    public HRDateRange(IHRDate d1, IHRDate d2) {
        this.startDate = d1;
        this.endDate = d2;
    }

    @Override
    public IHRDate getStartDate() {
        return startDate;
    }

    @Override
    public IHRDateRange setStartDate(IHRDate date) {
        startDate = date;
        return this;
    }

    @Override
    public IHRDate getEndDate() {
        return endDate;
    }

    @Override
    public IHRDateRange setEndDate(IHRDate date) {
        endDate = date;
        return this;
    }

    /**
     * Definisce se il range di date è da considerarsi corretto
     *
     * @return 0 se il range è valido (inizio precede fine)
     * 1 se il range non è valido (inizio è successivo ad fine)
     * 2 se il range ha solo data di fine valorizzata
     * 3 se il range ha solo data d'inizio valorizzata
     * 4 se il range non ha date valorizzate
     */
    @Override
    public int isConsistent() {
        // Checks run in order, so a range with both ends null returns 4 rather than 3 or 2.
        if (startDate == null && endDate == null) return 4;
        else if (endDate == null) return 3;
        else if (startDate == null) return 2;
        else if (startDate.after(endDate)) return 1;
        return 0;
    }

    /**
     * Calcola il numero di giorni contenuti dentro il range
     * @return un intero che pari al numero di giorni compreso tra data d'inizio e d'fine (-1 se il range non è consistente)
     */
    @Override
    public int getDays() {
        if (isConsistent() == 0) {
            // The + 1 makes both ends inclusive. For example, 1 to 3 March gives 3, and a
            // single-day range gives 1.
            return Math.abs(getEndDate().daysFrom(getStartDate())) + 1;
        }
        return -1;
    }

    /**
     * Determina se una data cade dentro le date del range
     *
     * @param when la data da verificare
     * @return true se la data fornita cade nel range
     */

    @Override
    public boolean containsDate(IHRDate when) {
        // Null bounds are passed straight to between, so the result for an inconsistent range
        // depends on IHRDate.between.
        return (when.between(startDate, endDate));
    }

    @Override
    public boolean containsRange(IHRDateRange whichRange) {
        // Both ends are inclusive. This throws NullPointerException if either own date is null.
        return (startDate.compareTo(whichRange.getStartDate()) <= 0) && (endDate.compareTo(whichRange.getEndDate()) >= 0);
    }

    public boolean intersectRange(IHRDateRange whichRange) {
        // True also when the ranges only touch on one day. For example, 1–5 and 5–9 intersect.
        return (startDate.compareTo(whichRange.getEndDate()) <= 0) && (endDate.compareTo(whichRange.getStartDate()) >= 0);
    }

    public boolean isSameRange(IHRDateRange oldCurrentPeriodRange) {
        return getStartDate().isSameDate(oldCurrentPeriodRange.getStartDate()) && getEndDate().isSameDate(oldCurrentPeriodRange.getEndDate());
    }

    /**
     * Determina il numero di settimane che sono presenti all'interno del range
     *
     * @return Numero di settimane intero
     */
    public int getWeeksCount() {
        // Adds the start weekday to the day count so that a partial first week is counted. For
        // example, with a weekday of 3 and 10 days, 13/7 = 1.86, which rounds up to 2. An
        // inconsistent range makes getDays give -1, and the result is then skewed.
        return (int) Math.ceil((getStartDate().getDayOfWeek() + this.getDays()) / 7.0);
    }

    /**
     * Setta un mese intero dalla data di partenza
     *
     * @param year  l'anno della data
     * @param month il mese della data, da 1 a 12
     */
    public void setToYearMonth(int year, int month) {
        startDate = new HRDate(year, month, 1);
        // The end day comes from the month length, so February of a leap year ends on the 29th.
        endDate = new HRDate(year, month, HRDate.getLastDayOfMonth(year, month));
    }

    /**
     * Setta un mese in corrente dalla data di sistema (locale)
     */
    public void setToCurrentMonth() {
        LocalDate today = LocalDate.now();
        setToYearMonth(today.getYear(), today.getMonthOfYear());
    }

    /**
     * Genera la lista di giorni contenuti nell'intervallo
     *
     * @return un oggetto lista, con all'interno tanti oggetti {@link IHRDate} quanti sono i giorni tra la start date e l'end date
     */
    public List<IHRDate> getDayList() {
        ArrayList<IHRDate> list = new ArrayList<>();
        Iterator<IHRDate> weekDates = getIterator();
        while (weekDates.hasNext()) {
            list.add(weekDates.next());
        }

        return list;
    }

    /**
     * Genera la lista di mesi contenuti nell'intervallo completi e quindi dal primo all'ultimo giorno del mese
     *
     * @return un oggetto lista, con all'interno tanti oggetti {@link IHRYearMonth} quanti sono i mesi tra la start date e l'end date
     */
    public List<IHRYearMonth> getYearMonthList() {
        List<IHRYearMonth> list = new ArrayList<>();
        // Starts from the first day of the month, so a start date in mid-month still includes its
        // whole month. Comparing first days against the end date includes the end date's month.
        IHRDate current = getStartDate().getFirstDayOfMonth();
        while (!current.after(getEndDate())) {
            list.add(current.getYearMonth());
            current = current.addMonths(1);
        }
        return list;
    }

    /**
     * Implementazione di {@link Iterable#iterator()}
     *
     * @return un {@link Iterator} valido per il range di date
     */
    @Override
    public Iterator<IHRDate> iterator() {
        return getIterator();
    }

    /**
     * Restituisce un iteratore che percorre tutti i giorni del range di date
     *
     * @return un {@link Iterator} lungo tutti i giorni del range
     */
    public Iterator<IHRDate> getIterator() {
        return new HRDateRangeIterator(this);
    }

    /**
     * Crea una copia del range di date
     *
     * @return una copia del range di date
     */
    @Override
    public IHRDateRange clone() {
        // A shallow copy: both ranges share the same date objects.
        return new HRDateRange(startDate,endDate);
    }

    /**
     * Sposta una delle due date di un numero di mesi, allargando il range
     *
     * @param months quanti mesi spostare
     * @param bound  0 per anticipare la data d'inizio, 1 per posticipare la data di fine
     */
    public IHRDateRange addMonths(int months, int bound) {
        switch (bound) {
            case 0:
                // months is negated here, so a positive value always widens the range. Any bound
                // other than 0 or 1 leaves it unchanged.
                startDate = startDate.addMonths(-months);
                break;
            case 1:
                endDate = endDate.addMonths(months);
                break;
            default:
                break;
        }
        return this;
    }

    public String toString() {
        return getStartDate().toString() + ".." + getEndDate().toString();
    }

    public String toShortString() {
        return getStartDate().toShortString() + ".." + getEndDate().toShortString();
    }

    @Override
    public boolean equals(Object obj) {
        // Only HRDateRange instances can be equal, not other IHRDateRange implementations. Null
        // dates throw NullPointerException.
        return (obj instanceof HRDateRange && getStartDate().equals(((HRDateRange) obj).getStartDate()) && getEndDate().equals(((HRDateRange) obj).getEndDate()));
    }

    @Override
    public int hashCode() {
        // Built from toString so that it agrees with equals. This depends on equal dates giving
        // equal text.
        return (this.toString().hashCode());
    }

    /**
     * Genera un messaggio a partire da un template utilizzando contesto, risorsa stringa ed argomenti formattati
     *
     * @param context  Android context
     * @param resource id risorsa stringa
     * @return il messaggio come testo
     */
    public String toString(Context context, int resource) {
        // The resource template must take two string arguments, start then end.
        return String.format(context.getString(resource), this.getStartDate().toShortString(), this.getEndDate().toShortString());
    }

    //region Parcelable interface implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in HRDateRange(Parcel).
        dest.writeParcelable(this.startDate, flags);
        dest.writeParcelable(this.endDate, flags);
    }

    protected HRDateRange(Parcel in) {
        this.startDate = in.readParcelable(IHRDate.class.getClassLoader());
        this.endDate = in.readParcelable(IHRDate.class.getClassLoader());
    }

    public static final Parcelable.Creator<HRDateRange> CREATOR = new Parcelable.Creator<HRDateRange>() {
        @Override
        public HRDateRange createFromParcel(Parcel source) {
            return new HRDateRange(source);
        }

        @Override
        public HRDateRange[] newArray(int size) {
            return new HRDateRange[size];
        }
    };

    //endregion

    //region STATIC HELPERS

    public static List<IHRDateRange> getWeekWindows(IHRDateRange range, @IHRDate.DaysOfWeek int weekStart) {
        List<IHRDateRange> dates = new ArrayList<>();
        IHRDateRange current = HRDate.getWeekWindow(range.getStartDate(), weekStart);
        // The first window may begin before the range start, and the last window may end after the
        // range end. Windows are whole weeks, not clipped.
        while (current.getStartDate().compareTo(range.getEndDate()) <= 0) {
            dates.add(current);
            // The next window is taken from the day after the current window ends, so windows
            // never overlap or leave gaps.
            current = HRDate.getWeekWindow(current.getEndDate().addDays(1), weekStart);
        }
        return dates;

    }

    public List<IHRDateRange> getWeekWindows(@IHRDate.DaysOfWeek int weekStart) {
        return getWeekWindows(this, weekStart);
    }

    /**
     * Calcola l'intervallo di sovrapposizione di due intervalli di data forniti
     *
     * @param r1 primo intervallo
     * @param r2 secondo intervallo
     * @return Il range intersecato tra i due prima dati, o null se l'intersezione non è un range consistente
     */

    public static IHRDateRange intersecate(IHRDateRange r1, IHRDateRange r2) {
        // Takes the later start and the earlier end. If the ranges are disjoint, start comes after
        // end, which makes the range inconsistent and returns null.
        IHRDateRange intersecated = new HRDateRange(r1.getStartDate().after(r2.getStartDate()) ? r1.getStartDate() : r2.getStartDate(), r1.getEndDate().before(r2.getEndDate()) ? r1.getEndDate() : r2.getEndDate());
        if (intersecated.isConsistent() != 0) {
            return null;
        }
        return intersecated;
    }

    public static IHRDateRange intersecate(IHRDateRange r1, IHRDateRange r2, IHRDateRange defaultRange) {
        IHRDateRange out = intersecate(r1, r2);
        return ((out != null) ? out : defaultRange);
    }

    /**
     * Calcola il bounding rectangle di due intervalli di data forniti (restituisce quindi un intervallo)
     *
     * @param r1 primo intervallo
     * @param r2 secondo intervallo
     * @return Il rettangolo di contenimento tra i due prima dati, o null se il risultato non è un range consistente
     */
    public static IHRDateRange boundary(IHRDateRange r1, IHRDateRange r2) {
        // Takes the earlier start and the later end. This returns null only if an input range is
        // itself inverted.
        IHRDateRange bounded = new HRDateRange(r1.getStartDate().before(r2.getStartDate()) ? r1.getStartDate() : r2.getStartDate(), r1.getEndDate().after(r2.getEndDate()) ? r1.getEndDate() : r2.getEndDate());
        if (bounded.isConsistent() != 0) {
            return null;
        }
        return bounded;
    }

    public static IHRDateRange boundary(IHRDateRange r1, IHRDateRange r2, IHRDateRange defaultRange) {
        IHRDateRange out = boundary(r1, r2);
        return ((out != null) ? out : defaultRange);
    }

    @Override
    public int compareTo(IHRDateRange hrDateRange) {
        int startOrder = getStartDate().compareTo(hrDateRange.getStartDate());
        if (startOrder == 0) {
            return getEndDate().compareTo(hrDateRange.getEndDate());
        }
        return startOrder;
    }

    /**
     * Crea una lista di intervalli a partire dal range corrente in base ad una rappresentazione target
     *
     * @param newDimension la dimensione target: 0 nessuna segmentazione, 1 settimane, 2 mesi, 3 giorni, 4 anni
     * @param weekStart   giorno di riferimento per l'inizio della settimana
     * @return una lista di {@link IHRDateRange}, congruenti con il range originale ma segmentati in blocchi della dimensione target
     */
    public List<IHRDateRange> calculateWindows(int newDimension, @IHRDate.DaysOfWeek int weekStart) {
        return calculateWindows(this, newDimension, weekStart);
    }

    /**
     * Crea una lista di intervalli a partire dal range corrente in base ad una rappresentazione target
     *
     * @param range        un {@link IHRDateRange} da segmentare
     * @param newDimension la dimensione target: 0 nessuna segmentazione, 1 settimane, 2 mesi, 3 giorni, 4 anni
     * @param weekStart   giorno di riferimento per l'inizio della settimana
     * @return una lista di {@link IHRDateRange}, congruenti con il range originale ma segmentati in blocchi della dimensione target
     */

    public static List<IHRDateRange> calculateWindows(IHRDateRange range, int newDimension, @IHRDate.DaysOfWeek int weekStart) {
        List<IHRDateRange> output = new ArrayList<>();
        switch (newDimension) {
            case 3: {
                for (IHRDate day : range.getDayList()) {
                    output.add(day.toOneDayRange());
                }
                break;
            }
            case 1: {
                IHRDateRange current = HRDate.getWeekWindow(range.getStartDate(), weekStart);
                while (current.getStartDate().compareTo(range.getEndDate()) <= 0) {
                    output.add(current);
                    current = HRDate.getWeekWindow(current.getEndDate().addDays(1), weekStart);
                }
                break;
            }
            case 2: {
                for (IHRYearMonth m : range.getYearMonthList()) {
                    output.add(m.getMonthRange());
                }
                break;
            }
            case 4: {
                output.add(range.getStartDate().toYearRange());
                IHRDate next = range.getStartDate();
                // Steps one year at a time until the year containing the end date is reached. An
                // end date before the start would never match and the loop would not end.
                while (!next.toYearRange().isSameRange(range.getEndDate().toYearRange())) {
                    next = next.addYears(1);
                    output.add(next.toYearRange());
                }
                break;
            }
            case 0: {
                // Returns an immutable singleton list, unlike the other cases. An unknown
                // dimension returns an empty list.
                output = Collections.singletonList(range.clone());
                break;
            }
            default:
                break;
        }
        return output;
    }

    /**
     * Calcola la lista degli intervalli segmentati a partire da un elenco di giorni da considerare
     *
     * @param collection di {@link IHRDate} singoli
     * @param newDimension dimensione target a cui trasformare i dati
     * @param weekStart inizio della settimana
     * @return una lista di {@link IHRDateRange}, congruenti con il range originale ma segmentati in blocchi della dimensione target
     */
    public static List<IHRDateRange> calculateWindows(Collection<IHRDate> collection, int newDimension, @IHRDate.DaysOfWeek int weekStart) {
        // The set drops duplicate windows, such as several days falling in the same week or month.
        // This relies on equals and hashCode of HRDateRange.
        HashSet<IHRDateRange> cumulativeDates = new HashSet<>();
        for (IHRDate day : collection) {
            List<IHRDateRange> dateWindow = calculateWindows(day.toOneDayRange(), newDimension, weekStart);
            for (IHRDateRange iRange : dateWindow) {
                cumulativeDates.add(iRange);
            }
        }
        ArrayList<IHRDateRange> list = new ArrayList<>(cumulativeDates);
        // Sorted by start date and then by end date through compareTo, because HashSet iteration
        // order is not defined.
        Collections.sort(list);
        return list;
    }

    //endregion
}
