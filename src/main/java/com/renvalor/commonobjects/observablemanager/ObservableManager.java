package com.renvalor.commonobjects.observablemanager;

import android.os.Handler;
import android.os.Looper;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.observablemanager.IObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the changes of observable targets (e.g. a download unit that stored its data) to the
 * registered observers whose targeting objects the change names, on the main thread.
 */
public final class ObservableManager {

    private static ObservableManager instance;

    /**
     * Copy-on-write lets dispatch iterate while observers register or unregister, even from inside
     * update. Each pass sees the list as it was when the pass began.
     */
    private final List<IObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ObservableManager() {
    }

    public static synchronized ObservableManager get() {
        if (instance == null)
            instance = new ObservableManager();
        return instance;
    }

    public void register(IObserver observer) {
        if (!this.observers.contains(observer))
            this.observers.add(observer);
    }

    public void unregister(IObserver observer) {
        this.observers.remove(observer);
    }

    /**
     * Tells the observers that the target changed; callable from any thread.
     *
     * @param changedNames the names the change touched besides the target's own name (e.g. the
     *                     tables written), may be null
     */
    public void notifyChanged(final IObservableTarget target, List<String> changedNames) {
        final List<String> names = new ArrayList<>();
        names.add(target.getObservableName());
        if (changedNames != null)
            names.addAll(changedNames);
        // This is a private copy, so later changes to changedNames do not reach observers. For
        // example, target "units" with changedNames ["orders"] reaches an observer targeting
        // {"orders"}.
        final List<String> arguments = Collections.unmodifiableList(names);
        // On the main thread, observers run before this returns; from other threads, they run
        // later, after this has returned.
        if (Looper.myLooper() == Looper.getMainLooper())
            this.dispatch(target, arguments);
        else
            this.mainHandler.post(() -> this.dispatch(target, arguments));
    }

    private void dispatch(IObservableTarget target, List<String> arguments) {
        for (IObserver observer : this.observers) {
            final Set<String> targeting = observer.getTargetingObjects();
            // getTargetingObjects must not return null, because Collections.disjoint throws
            // NullPointerException on it.
            if (!Collections.disjoint(targeting, arguments))
                observer.update(target, arguments);
        }
    }
}
