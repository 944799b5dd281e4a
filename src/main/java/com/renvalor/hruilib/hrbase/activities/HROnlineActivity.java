package com.renvalor.hruilib.hrbase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;

import java.util.List;

/**
 * A toolbar activity of the logged-in area that works with the server: it owns the navigation menu
 * (a side drawer listing the enabled menu choices of the app model and the subclasses' entries) and
 * the data refresh, which first makes sure nothing is left to send (see
 * {@link #checkCanRefreshDataConditions(boolean)}).
 */
public abstract class HROnlineActivity extends HRToolbarActivity {

    /**
     * Type of the navigation menu entries of the menu choices (the favourites).
     */
    public static final int NAVIGATION_TYPE_CHOICE = 1;

    /**
     * Group of the "go online" option, shown while the session is offline.
     */
    private static final int GO_ONLINE_GROUP_ID = 0x7E57_0002;

    /**
     * The navigation menu of this activity, filled by {@link #onCreateNavigationMenu}.
     */
    protected NavigationMenu navigationListMenu;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView navigationHeaderUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the drawer wraps the whole hierarchy of the base activity
        final ViewGroup decor = this.getTopLevelDecorView();
        final ViewGroup window = (ViewGroup) decor.getParent();
        // A view can have only one parent, so the decor is taken out of the window before the
        // drawer takes it in. The drawer then takes the decor's place.
        window.removeView(decor);
        this.drawerLayout = new DrawerLayout(this);
        this.drawerLayout.setId(R.id.hr_navigation_drawer);
        // DrawerLayout treats a child without a gravity as its content and a child with START
        // gravity as the drawer. The content is added first.
        this.drawerLayout.addView(decor, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.navigationView = new NavigationView(this);
        this.navigationView.setId(R.id.hr_navigation_view);
        final DrawerLayout.LayoutParams navigationParams = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navigationParams.gravity = Gravity.START;
        this.drawerLayout.addView(this.navigationView, navigationParams);
        window.addView(this.drawerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.navigationHeaderUser = new TextView(this);
        this.navigationHeaderUser.setId(R.id.hr_navigation_user);
        final int padding = this.getResources().getDimensionPixelSize(R.dimen.hr_navigation_header_padding);
        this.navigationHeaderUser.setPadding(padding, padding, padding, padding);
        this.navigationView.addHeaderView(this.navigationHeaderUser);
        // The drawer closes on every tap. Returning false, when no entry has the id or the entry
        // cannot be opened, leaves the item unselected.
        this.navigationView.setNavigationItemSelectedListener(menuItem -> {
            final NavigationMenuItem item = this.navigationListMenu.findItemById(menuItem.getItemId());
            this.drawerLayout.closeDrawer(this.navigationView);
            return item != null && this.onNavigationItemSelected(item, 0, null);
        });

        // Built after the view and the listener exist, because invalidateNavigationMenu returns
        // early without the navigationView. This runs inside a subclass's super.onCreate, before
        // that subclass's own fields are set.
        this.navigationListMenu = new NavigationMenu();
        this.onCreateNavigationMenu(this.navigationListMenu);
        this.invalidateNavigationMenu();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the toolbar's navigation button opens the menu
        if (this.getToolbar() != null) {
            this.getToolbar().setNavigationIcon(R.drawable.hr_navigation_menu_icon);
            this.getToolbar().setNavigationContentDescription(R.string.hr_navigation_menu_open);
            this.getToolbar().setNavigationOnClickListener(v -> this.openNavigationMenu());
        }
    }

    /* *************** *
     * NAVIGATION MENU *
     * *************** */

    /**
     * Adds the entries of the navigation menu: here one per menu choice of the app model, in the
     * order of the app, visible while the choice is enabled. Subclasses add theirs after calling
     * super.
     */
    protected void onCreateNavigationMenu(NavigationMenu navigationMenu) {
        final String appCode = AppConfiguration.getModel().getCurrentApp() != null ?
                AppConfiguration.getModel().getCurrentApp().getCode() : null;
        for (ModelChoice choice : AppConfiguration.getModel().getAllChoices()) {
            // The menu id comes from the choice code, so the same code always maps to the same id;
            // HomeDashboardActivity finds entries this way. The visibility lambda is checked on
            // each rebuild, so enabling a choice shows its entry at the next
            // invalidateNavigationMenu.
            navigationMenu.put(new NavigationMenuItem.Builder(NAVIGATION_TYPE_CHOICE)
                    .setMenuItemId(NavigationMenuItem.idOfTag(choice.getChoiceCode()))
                    .setItemTag(choice.getChoiceCode())
                    .setTitle(choice.getChoiceDescription())
                    .setDefaultOrder(choice.getDefaultOrderForApp(AppConfiguration.getModel().getCurrentApp()))
                    .setChoice(choice)
                    .addVisibilityRequirement(context -> choice.isEnabled())
                    .build());
        }
    }

    /**
     * Rebuilds the shown menu from the visible entries, in the user's order (see
     * NavigationMenuItemsPreferences), then the default one.
     */
    protected void invalidateNavigationMenu() {
        if (this.navigationView == null)
            return;
        // The user's saved order is read only for a logged user; otherwise the default order
        // applies.
        if (HRAppBasket.get().isLoggedUser()) {
            NavigationMenuItemsPreferences.get().setNavigationMenu(this.navigationListMenu);
            NavigationMenuItemsPreferences.get().readPreferences();
        }
        final Menu menu = this.navigationView.getMenu();
        menu.clear();
        // Entries hidden from the main menu are still visible items; they are skipped here but
        // other lists, such as the home shortcuts, may show them.
        final List<NavigationMenuItem> items = this.navigationListMenu.getVisibleItems(this, new NavigationMenuItem.ComparatorTypeOrder());
        int position = 0;
        for (NavigationMenuItem item : items) {
            if (item.isHiddenFromMainMenu())
                continue;
            // The entry type is used as the menu group. Positions count only the entries shown, so
            // they run 0, 1, 2 without gaps.
            final MenuItem menuItem = menu.add(item.getType(), item.getMenuItemId(), position++, item.getTitle(this));
            if (item.getIconRes() != 0)
                menuItem.setIcon(item.getIconRes());
            // the entry of the choice this screen was opened for is shown as the current one
            final boolean current = item.getChoice() != null && item.getChoice().getChoiceCode()
                    .equals(this.getIntent().getStringExtra(ModelChoice.EXTRA_CHOICE_CODE));
            // Only the current entry is checkable. A screen opened without the choice extra
            // compares against null, so none is checked.
            menuItem.setCheckable(current);
            menuItem.setChecked(current);
        }
    }

    /**
     * Shows the logged user in the header of the navigation menu.
     */
    protected void refreshUserNavigationData() {
        if (this.navigationHeaderUser != null)
            this.navigationHeaderUser.setText(HRAppBasket.get().getUserCaption("%1$s %2$s"));
    }

    public void openNavigationMenu() {
        this.drawerLayout.openDrawer(this.navigationView);
    }

    /**
     * The menu shown in the navigation drawer.
     */
    public Menu getNavigationViewMenu() {
        return this.navigationView.getMenu();
    }

    /**
     * Opens the target of an entry: its custom executor, or the screen of its choice or class.
     *
     * @param requestCode when not 0, the screen is started for result
     * @param extras      added to the intent of the screen, may be null
     * @return true when the entry was handled
     */
    protected boolean onNavigationItemSelected(@NonNull NavigationMenuItem item, int requestCode, Bundle extras) {
        // A custom executor takes precedence and receives the request code and extras unchanged.
        if (item.hasCustomIntent()) {
            item.getCustomIntentExecutor().execute(this, requestCode, extras);
            return true;
        }
        final Intent intent = item.createIntent(this);
        // No intent means nothing to open, and the caller gets false.
        if (intent == null)
            return false;
        if (extras != null)
            intent.putExtras(extras);
        // A requestCode of 0 means a plain start with no result expected.
        if (requestCode != 0)
            this.startActivityForResult(intent, requestCode);
        else
            this.startActivity(intent);
        return true;
    }

    /**
     * Opens the screen of a choice from this activity.
     */
    protected void openChoice(@NonNull IChoice choice) {
        this.startActivity(choice.createIntent(this));
    }

    /* ************ *
     * ONLINE STATE *
     * ************ */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean shown = super.onCreateOptionsMenu(menu);
        // Added on every creation of the menu and shown only while offline (see
        // onPrepareOptionsMenu).
        menu.add(GO_ONLINE_GROUP_ID, R.id.hr_go_online, Menu.NONE, R.string.hr_go_online)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Since the "go online" item was just added, menu.size() is at least 1, so this always
        // returns true.
        return shown || menu.size() > 0;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Read again each time the menu is prepared, so the option follows the current
        // authentication status.
        menu.setGroupVisible(GO_ONLINE_GROUP_ID, HRAppBasket.get().getAuthStatus() == AuthenticationStatus.OFFLINE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.hr_go_online) {
            this.tryGoOnline();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user asks to leave the offline session (credentials checked on the device only):
     * subclasses log in against the server.
     */
    protected void tryGoOnline() {
        // The base only reports the event; the login belongs to subclasses.
        this.reportEvent("tryGoOnline");
    }

    /* ************ *
     * DATA REFRESH *
     * ************ */

    /**
     * Downloads the data of the screen from the server.
     */
    protected abstract void downloadData();

    /**
     * True when, before a download, {@link #canRefreshDataAsync(errorInfo)} must be asked off the
     * UI thread (e.g. the screen has data waiting to be sent); false downloads at once.
     */
    protected boolean checkCanRefreshAsync() {
        return false;
    }

    /**
     * Off the UI thread: true when the data can be downloaded now, i.e. nothing is left to send.
     */
    protected boolean canRefreshDataAsync(errorInfo errors) {
        return true;
    }

    /**
     * Off the UI thread: queues the data left to send, when the download had to wait for it.
     */
    protected void sendDataAsync(errorInfo errors) {
    }

    /**
     * Checks off the UI thread whether the data can be downloaded; if so downloads it, otherwise
     * sends what is pending first (the download follows on the next refresh).
     *
     * @param userRequested true when the user asked for the refresh
     */
    protected void checkCanRefreshDataConditions(final boolean userRequested) {
        final errorInfo errors = new errorInfo();
        final AsyncJob<Boolean> job = new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(Bundle extras, errorInfo errorInfo) {
                final boolean canRefresh = canRefreshDataAsync(errorInfo);
                // The send runs only when the download is refused and no error has been recorded
                // yet, so a failed check never triggers a send.
                if (!canRefresh && errorInfo.isAllOk())
                    sendDataAsync(errorInfo);
                return canRefresh;
            }

            @Override
            public void onJobExecuted(Boolean canRefresh) {
                // After a send there is no download here; it waits for the next refresh.
                if (canRefresh)
                    downloadData();
            }
        };
        this.createAsyncJobManager(job, errors).execute();
    }
}
