package com.renvalor.hruilib.hrbase.fragments;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

/**
 * Base fragment of the HR UI. Its host {@code HRActivity} tells it when it has been attached to
 * or detached from the activity through {@link #notifyAttached()} and {@link #notifyDetached()}.
 */
public class HRFragment extends Fragment {

    /**
     * Whether the host activity has notified this fragment as attached (and not yet detached).
     */
    private boolean attachedToHost = false;

    /**
     * Called by the host activity once this fragment is attached to it. Subclasses overriding it
     * must call super.
     */
    @CallSuper
    public void notifyAttached() {
        this.attachedToHost = true;
    }

    /**
     * Called by the host activity once this fragment is detached from it. Subclasses overriding it
     * must call super.
     */
    @CallSuper
    public void notifyDetached() {
        this.attachedToHost = false;
    }

    /**
     * @return true between the host's attach and detach notifications
     */
    protected final boolean isAttachedToHost() {
        return this.attachedToHost;
    }
}
