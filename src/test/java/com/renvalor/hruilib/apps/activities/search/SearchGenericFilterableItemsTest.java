/*
 * Checks the generic search list the way the editors' pickers open it. A bare ComponentActivity
 * plays the editor and holds a SearchablePickerView with three items and the search screen's
 * intent. A click on the picker starts that screen for a result; the test builds the screen from
 * the caught intent and checks its title and rows. The filter text then narrows the rows, a tap on
 * the remaining row finishes the screen, and receiveResult hands its result back to the editor.
 * The picker must then hold the very item object that was tapped.
 */
package com.renvalor.hruilib.apps.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.zcontrolslib.views.SearchablePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/**
 * The generic search list as the editors' pickers open it: the picker is its items provider, the
 * filter narrows the rows, and the row tapped comes back to the picker as its picked item.
 */
@RunWith(AppRunner.class)
public class SearchGenericFilterableItemsTest {

    /**
     * An item whose filter target and title are the same string, with no subtitle and no
     * description.
     */
    private static IFilterableItem item(String title) {
        return new IFilterableItem() {
            public String getFilterTarget() { return title; }
            public String getItemViewTitle(Context context) { return title; }
            public boolean hasItemViewSubtitle() { return false; }
            public String getItemViewSubtitle(Context context) { return null; }
            public boolean hasItemViewDescription() { return false; }
            public String getItemViewDescription(Context context) { return null; }
        };
    }

    /**
     * Lays out the list at a fixed size so the RecyclerView creates its child rows; it is called
     * again after filtering to lay out the narrowed rows.
     */
    private static RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.selectable_items_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void filteredRowPickedComesBackToThePicker() {
        ComponentActivity editor = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        SearchablePickerView picker = new SearchablePickerView(editor, null);
        picker.setTitle("Payment type");
        List<IFilterableItem> types = Arrays.asList(item("Cash"), item("Company card"), item("Bank transfer"));
        // The picker gets the items to offer and the intent it starts when clicked.
        picker.setSearchableData(types, SearchGenericFilterableItemsActivity.getIntent(editor, picker));

        picker.performClick();
        // The picker starts the search for a result, which is what lets receiveResult below
        // deliver the pick back to the editor.
        Intent search = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SearchGenericFilterableItemsActivity.class.getName(), search.getComponent().getClassName());

        SearchGenericFilterableItemsActivity screen = Robolectric.buildActivity(SearchGenericFilterableItemsActivity.class, search).setup().get();
        assertEquals("Payment type", screen.getTitle().toString());
        assertEquals(3, rows(screen).getChildCount());
        ((EditText) screen.findViewById(R.id.selectable_items_filter)).setText("card");
        RecyclerView list = rows(screen);
        assertEquals(1, list.getChildCount());
        assertEquals("Company card", ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());

        list.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        // The tap ends the search screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the search screen's result code and intent to the editor as its activity
        // result; the picker sets its selected item from that result.
        shadowOf(editor).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // assertSame checks that the picker holds the same object as entry 1 of the list, not an
        // equal copy.
        assertSame(types.get(1), picker.getSelectedItem());
    }
}
