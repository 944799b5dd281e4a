/*
 * Unit-tests the audit dashboard's clickable-items adapter with no activity around it. View
 * holders are created and bound by hand on a bare FrameLayout parent. The items are anonymous fake
 * reportings. A licensed login is written straight into the local user and module tables through
 * logInWithLicence. One test runs with no login and expects no new card. The other logs in with
 * AUINCI and expects the new card at position 0, with the single item shifted to position 1.
 */
package com.renvalor.hruilib.HAU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.HAU.IHRAuditDashboardCard;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hruilib.HAU.adapters.ZAuditDashboardAdapter;
import com.renvalor.hruilib.HAU.adapters.ZAuditDashboardClickableItemsAdapter;
import com.renvalor.hruilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reportings/actions cards of the audit dashboard: an "add new" card comes first only while
 * an incident module (AUINCI/AUINF) is licensed, and each card's click reaches the listener.
 */
@RunWith(AppRunner.class)
public class AuditDashboardCardsTest {

    /**
     * Robolectric's application context, used to create the parent layout for each view holder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fake item with a High priority value. The test expects the footer text, not the body, in
     * item_description.
     */
    private static IHRAuditClickableListItem reporting(String body, String footer) {
        return new IHRAuditClickableListItem() {
            public boolean hasPriorityValue() { return true; }
            public Priority getPriority() { return Priority.High; }
            public String getBodyText(Context context) { return body; }
            public String getFooterText(Context context) { return footer; }
        };
    }

    /**
     * Builds a logged-in state: a user row with id 7, a module row with licence status 1 for the
     * given module, and credentials whose isOk is true. Each database write is asserted, so a
     * failed write stops the test early.
     */
    private static void logInWithLicence(String module) {
        errorInfo info = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(7);
        user.setUserName("mrossi");
        assertTrue(user.doReplace(info));
        HRUserModule row = new HRUserModule();
        row.setUserId(7);
        row.setModuleId(module);
        row.setLicenseStatus(1);
        // The expiry is taken from today, so the licence is still valid whenever the test runs.
        row.setExpirationDate(HRDate.today().addDays(30));
        assertTrue(row.doReplace(info));
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        // info.toString() is the failure message, so the error collected during setLoggedUser is
        // shown if the login did not take.
        assertTrue(info.toString(), HRAppBasket.get().isLoggedUser());
    }

    /**
     * createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points. The view
     * type comes from getItemViewType, so the new card and the items each get the layout of their
     * own position.
     */
    private RecyclerView.ViewHolder bind(ZAuditDashboardAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void withoutIncidentModuleOnlyTheItemsAreShown() {
        ZAuditDashboardClickableItemsAdapter adapter = new ZAuditDashboardClickableItemsAdapter();
        adapter.setItems(Collections.singletonList(reporting("2026-03-02", "Broken ladder")));
        assertFalse(adapter.hasNewCard());
        assertEquals(1, adapter.getItemCount());
        View card = bind(adapter, 0).itemView;
        assertEquals("Broken ladder", ((TextView) card.findViewById(R.id.item_description)).getText().toString());
        // The marker is expected VISIBLE because the fake item's hasPriorityValue returns true.
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_priority_marker).getVisibility());
    }

    @Test
    public void incidentModuleAddsTheNewCardFirst() {
        // The login is done before the adapter is built and filled.
        logInWithLicence("AUINCI");
        IHRAuditClickableListItem item = reporting("2026-03-02", "Broken ladder");
        ZAuditDashboardClickableItemsAdapter adapter = new ZAuditDashboardClickableItemsAdapter();
        adapter.setItems(Collections.singletonList(item));
        List<Object> events = new ArrayList<>();
        adapter.setOnEventActionListener(new ZAuditDashboardAdapter.OnCardActionListener() {
            public void onCardClick(IHRAuditDashboardCard card) { events.add(card); }
            public void onAddNewCard() { events.add("new"); }
        });

        assertTrue(adapter.hasNewCard());
        // 2 = the add-new card plus the one item.
        assertEquals(2, adapter.getItemCount());
        bind(adapter, 0).itemView.performClick();
        bind(adapter, 1).itemView.performClick();
        // The events list records clicks in order, so index 0 must be the new card's callback and
        // index 1 the item's.
        assertEquals("new", events.get(0));
        // assertSame requires the listener to receive the very item instance passed to setItems,
        // not a copy or wrapper.
        assertSame(item, events.get(1));
    }
}
