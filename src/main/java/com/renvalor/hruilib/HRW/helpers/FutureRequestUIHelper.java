/*
 * Flattens a request and its future requests into parallel item and type lists for a list adapter.
 * items and types always grow together through add, so one position indexes both. The result is
 * either empty or one header followed by n request rows.
 */
package com.renvalor.hruilib.HRW.helpers;

import com.renvalor.hrinterfaces.HRW.IHRFutureRequestUI;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows shown for the requests that follow from a request: one header (type 0), then one
 * row (type 1) per future request.
 */
public class FutureRequestUIHelper {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_REQUEST = 1;

    private final List<Object> items = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    public static FutureRequestUIHelper createFromRequestUI(IHRWorkflowRequestUI request) {
        final FutureRequestUIHelper helper = new FutureRequestUIHelper();
        final List<IHRFutureRequestUI> futures = request.getFutureRequests();
        // Null or empty futures give zero rows, with no header. For example, two futures give
        // three rows: the request itself as header at 0 and the futures at 1 and 2.
        if (futures != null && !futures.isEmpty()) {
            helper.add(request, TYPE_HEADER);
            for (IHRFutureRequestUI future : futures)
                helper.add(future, TYPE_REQUEST);
        }
        return helper;
    }

    private void add(Object item, int type) {
        items.add(item);
        types.add(type);
    }

    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getItemType(int position) {
        return types.get(position);
    }

    /**
     * Counts by scanning every type. With a header present, getItemCountByType(TYPE_REQUEST)
     * equals getItemCount() - 1.
     */
    public int getItemCountByType(int type) {
        int count = 0;
        for (Integer t : types)
            if (t == type)
                count++;
        return count;
    }
}
