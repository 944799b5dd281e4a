package com.renvalor.commonobjects.datetime;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iteratore sui giorni di un range di date, dalla data d'inizio a quella di fine incluse.
 * Un range non consistente non produce alcun giorno.
 */
public class HRDateRangeIterator implements Iterator<IHRDate> {

    private IHRDate next;
    private final IHRDate end;

    public HRDateRangeIterator(@NonNull IHRDateRange range) {
        // isConsistent() returning 0 means consistent; any other value leaves both fields null.
        boolean consistent = range.isConsistent() == 0;
        this.next = consistent ? range.getStartDate() : null;
        this.end = consistent ? range.getEndDate() : null;
    }

    @Override
    public boolean hasNext() {
        // A null next covers the inconsistent range, so hasNext stays false and next() throws.
        return next != null && !next.after(end);
    }

    @Override
    public IHRDate next() {
        if (!hasNext())
            throw new NoSuchElementException();
        IHRDate current = next;
        next = next.addDays(1);
        return current;
    }
}
