package com.renvalor.hruilib.hrbase.activities;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * An activity showing one fragment at a time in its frame.
 */
public class HRSingleFrameActivity extends HRBottomComponentsActivity {

    @Override
    protected void onContentViewInitialized(ViewGroup viewGroup) {
        super.onContentViewInitialized(viewGroup);
        this.setContentView(R.layout.activity_single_frame);
    }

    /**
     * Shows the fragment in the frame, in place of the one shown.
     */
    protected void openFragment(HRFragment fragment, String tag) {
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.hr_single_frame, fragment, tag)
                .commitNow();
    }

    @Override
    protected void onFragmentAttached(@NonNull HRFragment attached, String tag) {
        super.onFragmentAttached(attached, tag);
        this.onFragmentRetrieved(attached, tag);
    }

    /**
     * A fragment of this activity is attached (opened, or restored after a recreation): the
     * subclass keeps its reference and listeners.
     */
    protected void onFragmentRetrieved(HRFragment fragment, String tag) {
        // empty impl.
    }
}
