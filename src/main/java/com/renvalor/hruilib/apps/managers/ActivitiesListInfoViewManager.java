package com.renvalor.hruilib.apps.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.apps.adapters.ActivitiesListItemsAdapter;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Works out, off the UI thread, the activities waiting for the logged user (the to-do items of the
 * modules: requests to approve, anomalies, ...) for the activities list of the dashboard. Each
 * module that has such items registers its counter under its menu choice; the counts of the
 * enabled choices become the highlighted items of the list, which open the choice's screen.
 */
public class ActivitiesListInfoViewManager {

    /**
     * Argument of the screen opened from an activity: the source the items come from.
     */
    public static final String ARG_COUNTER_SOURCE = "activitiesListCounterSource";

    /**
     * Counts the to-do items of a module for the logged user.
     */
    public interface ActivitiesCounter {
        /**
         * @return per source key (a kind of item), [total, items past their deadline warning]
         */
        HashMap<Integer, List<Integer>> calculateCounts(Context context, errorInfo errorInfo);

        /**
         * The targets (tables) the counts are read from: their changes call for a new count.
         */
        Set<String> getTargetingObjects();

        /**
         * The description of the items of a source key.
         */
        String getSourceDescription(Context context, int source);
    }

    /**
     * Receives the results of a calculation, on the UI thread.
     */
    public interface CountersCallback {
        void onActivitiesListCountersCalculated(HashMap<Integer, HashMap<Integer, List<Integer>>> menuItemsCounters);

        void onActivitiesListItemsInfoCalculated(List<ActivitiesListItemsAdapter.HighlightedItemInfo> modifiedActivities, int grandTotal);
    }

    /**
     * Kept in registration order, which is the order of the items. Registering a choice again
     * replaces its counter in place.
     */
    private static final Map<String, ActivitiesCounter> COUNTERS = new LinkedHashMap<>();
    /**
     * One worker shared by all instances: calculations run one at a time, in the order requested.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountersCallback callback;

    /**
     * Registers the counter of the to-do items reached through a menu choice.
     */
    public static synchronized void registerCounter(String choiceCode, ActivitiesCounter counter) {
        COUNTERS.put(choiceCode, counter);
    }

    /**
     * A copy taken under the lock, so iterating it does not clash with a concurrent
     * registerCounter.
     */
    private static synchronized Map<String, ActivitiesCounter> counters() {
        return new LinkedHashMap<>(COUNTERS);
    }

    public void registerCallback(CountersCallback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        this.callback = null;
    }

    /**
     * The targets whose changes alter the counts.
     */
    public Set<String> getTargetingObjects() {
        final Set<String> targets = new HashSet<>();
        for (ActivitiesCounter counter : counters().values())
            targets.addAll(counter.getTargetingObjects());
        return targets;
    }

    /**
     * Counts the activities of the enabled choices in the background, then hands the results to
     * the registered callback (if still registered).
     */
    public void calculatesCountersAsync(Context context) {
        // The application context, so the queued task does not hold a screen.
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            final HashMap<Integer, HashMap<Integer, List<Integer>>> menuItemsCounters = new HashMap<>();
            final List<ActivitiesListItemsAdapter.HighlightedItemInfo> items = new ArrayList<>();
            int grandTotal = 0;
            // With no logged user the empty results are still posted, so the list is cleared.
            if (HRAppBasket.get().isLoggedUser()) {
                for (Map.Entry<String, ActivitiesCounter> entry : counters().entrySet()) {
                    final IChoice choice = AppConfiguration.getModel().getChoice(entry.getKey());
                    if (choice == null || !choice.isEnabled())
                        continue;
                    final errorInfo errors = new errorInfo();
                    final HashMap<Integer, List<Integer>> counts = entry.getValue().calculateCounts(appContext, errors);
                    // A counter that fails or returns null drops its whole choice; no partial
                    // counts are shown.
                    if (counts == null || !errors.isAllOk())
                        continue;
                    final int menuItemId = NavigationMenuItem.idOfTag(choice.getChoiceCode());
                    // The menu counts keep every source, including those with total 0; the list
                    // only gets positive totals.
                    menuItemsCounters.put(menuItemId, counts);
                    for (Map.Entry<Integer, List<Integer>> count : counts.entrySet()) {
                        // Short lists count as 0. E.g. {3: [5, 2], 4: [7], 5: [0]} gives items 5
                        // (2 warnings) and 7 (0 warnings), and a grand total of 12.
                        final int total = count.getValue().isEmpty() ? 0 : count.getValue().get(0);
                        final int warnings = count.getValue().size() > 1 ? count.getValue().get(1) : 0;
                        if (total <= 0)
                            continue;
                        final Bundle arguments = new Bundle();
                        arguments.putInt(ARG_COUNTER_SOURCE, count.getKey());
                        items.add(new ActivitiesListItemsAdapter.HighlightedItemInfo(
                                choice.getChoiceDescription(),
                                entry.getValue().getSourceDescription(appContext, count.getKey()),
                                total, warnings, menuItemId, arguments));
                        grandTotal += total;
                    }
                }
            }
            final int total = grandTotal;
            this.mainHandler.post(() -> {
                // Read on the main thread when the results arrive, so a callback removed meanwhile
                // gets nothing.
                final CountersCallback target = this.callback;
                if (target != null) {
                    target.onActivitiesListCountersCalculated(menuItemsCounters);
                    target.onActivitiesListItemsInfoCalculated(items, total);
                }
            });
        });
    }
}
