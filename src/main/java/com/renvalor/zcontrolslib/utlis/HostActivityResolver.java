package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Finds the activity behind a context, unwrapping {@link ContextWrapper}s (e.g. the themed
 * contexts views are inflated with).
 */
public final class HostActivityResolver {

    private HostActivityResolver() {
    }

    /**
     * @return the {@link ComponentActivity} behind the context, null when there is none
     */
    @Nullable
    public static ComponentActivity getComponentActivity(@Nullable Context context) {
        Context current = context;
        // An Activity is itself a ContextWrapper, so it is met inside this loop. A context that is
        // no wrapper ends the walk with null.
        while (current instanceof ContextWrapper) {
            if (current instanceof ComponentActivity) {
                return (ComponentActivity) current;
            }
            // A null base context also ends the walk, since null is no ContextWrapper.
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * @param requester the class needing the activity, named in the exception
     * @return the {@link FragmentActivity} behind the context
     * @throws IllegalStateException when the context has no FragmentActivity behind it
     */
    @NonNull
    public static FragmentActivity getFragmentActivityOrThrow(@Nullable Context context, @NonNull Class<?> requester) {
        final ComponentActivity activity = getComponentActivity(context);
        // No activity at all, or a ComponentActivity that is not a FragmentActivity, both throw.
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        throw new IllegalStateException(requester.getSimpleName() + " needs a FragmentActivity context, got " + context);
    }
}
