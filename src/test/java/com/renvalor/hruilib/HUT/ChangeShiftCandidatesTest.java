/*
 * Tests the shift-change candidate picker from start to result, with no server involved. It builds
 * three candidates and a request that already holds one of them, then opens the activity through
 * its selection intent. A click on each row toggles that row, and the test reads back the result
 * the activity sets when it finishes. Only the candidates on the given shift are listed, which is
 * why Neri, on the night shift, is left out.
 */
package com.renvalor.hruilib.HUT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HUT.HRPlanningDaoShift;
import com.renvalor.hrobjects.HUT.HRPlanningEvent_Shift;
import com.renvalor.hrobjects.HUT.HRPlanningRequest;
import com.renvalor.hrobjects.HUT.HRPlanningRequestCandidatesMgr;
import com.renvalor.hruilib.HUT.activities.SearchChangeShiftCandidatesActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.SelectableItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;

/**
 * The shift-change candidate picker lists the candidates of the destination day and shift, starts
 * with the request's chosen shifts checked, and returns the checked candidates.
 */
@RunWith(AppRunner.class)
public class ChangeShiftCandidatesTest {

    @Test
    public void pickerReturnsTheCheckedCandidates() {
        HRDate day = new HRDate(2026, 3, 2);
        HRPlanningDaoShift morning = new HRPlanningDaoShift("M", "Morning");
        HRPlanningEvent_Shift bianchi = new HRPlanningEvent_Shift("Bianchi", day, morning);
        HRPlanningEvent_Shift verdi = new HRPlanningEvent_Shift("Verdi", day, morning);
        // Neri is added between the two morning candidates, so the list's size and positions show
        // that the night shift is filtered out rather than merely sorted last.
        HRPlanningRequestCandidatesMgr candidates = new HRPlanningRequestCandidatesMgr();
        candidates.addCandidate(bianchi);
        candidates.addCandidate(new HRPlanningEvent_Shift("Neri", day, new HRPlanningDaoShift("N", "Night")));
        candidates.addCandidate(verdi);
        HRPlanningRequest request = new HRPlanningRequest();
        // Adding Verdi to the request's other events is what makes its row start checked, so one
        // click on it unchecks it.
        request.addOtherEvent(verdi);

        Intent intent = SearchChangeShiftCandidatesActivity.getIntentForSelection(
                RuntimeEnvironment.getApplication(), candidates, request, morning, day);
        // a rotation keeps the candidates
        SearchChangeShiftCandidatesActivity activity = Robolectric.buildActivity(SearchChangeShiftCandidatesActivity.class, intent).setup().recreate().get();

        RecyclerView list = activity.findViewById(R.id.selectable_items_list);
        // Two rows, not three: Bianchi and Verdi share the morning shift passed to the intent, and
        // Neri does not.
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls the lookups below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // checks Bianchi
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // unchecks Verdi
        activity.findViewById(R.id.selectable_items_confirm).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Bianchi at position 0 was checked and Verdi at position 1 was unchecked, so only index 0
        // comes back.
        assertArrayEquals(new int[] { 0 }, shadow.getResultIntent().getIntArrayExtra(SelectableItemsActivity.RESULT_SELECTED_POSITIONS));
    }
}
