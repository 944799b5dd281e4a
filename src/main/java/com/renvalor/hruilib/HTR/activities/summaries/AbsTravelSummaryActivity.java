package com.renvalor.hruilib.HTR.activities.summaries;

import android.content.Context;
import android.view.View;

import com.renvalor.hruilib.HTR.activities.editors.HTREditorActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * Base of the travel summaries: the travel comes as the editor item ("itemKey" / "item"), shown
 * by the summary fragment; the main action also gets a description and an enabled state.
 *
 * @param <F> the summary fragment
 * @param <T> the travel
 */
public abstract class AbsTravelSummaryActivity<F extends HRBaseEditorFragment<T>, T> extends HTREditorActivity<F, T> {

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    /** The text of the main action (its content description). */
    protected String getMainActionDescription(Context context) {
        // Returning null leaves the main action without a content description.
        return null;
    }

    protected boolean getMainActionEnabled() {
        return true;
    }

    @Override
    protected void invalidateBottomAppBar() {
        super.invalidateBottomAppBar();
        // This runs after super so it sets the final state. Layouts without the main action view
        // are left untouched.
        View mainAction = findViewById(R.id.hr_main_action);
        if (mainAction != null) {
            mainAction.setContentDescription(getMainActionDescription(this));
            mainAction.setEnabled(getMainActionEnabled());
        }
    }
}
