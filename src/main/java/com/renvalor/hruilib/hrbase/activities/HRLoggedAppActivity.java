package com.renvalor.hruilib.hrbase.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.observablemanager.IObserver;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;
import com.renvalor.hruilib.hrbase.menu.ActionsMenu;
import com.renvalor.hruilib.services.HRQueueService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the screens of the logged-in application: each one belongs to a menu choice of the app
 * model, which identifies it (e.g. in analytics). While started, it observes the changes of its
 * targeting objects (e.g. the download units it listens on).
 */
public abstract class HRLoggedAppActivity extends HRBottomComponentsActivity implements IObserver {

    /**
     * Whether the demo-mode alert has already been shown in the current session; a new login
     * resets it, so the alert is shown again.
     */
    public static boolean demoModeAlertDisplayed = false;

    /**
     * Tags of the download units this activity listens on.
     */
    private final Set<String> listenedUnits = new HashSet<>();

    /**
     * Back stack name of the detail shown over the master (phone layout: one frame).
     */
    private static final String DETAIL_BACK_STACK = "hrDetail";

    /**
     * Told by the queue service when it has dequeued the pending sends.
     */
    private final BroadcastReceiver endDequeueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only between onStart and onStop, so this is never called
            // while stopped.
            onSendTaskEndDequeue();
        }
    };

    /**
     * The menu choice this activity belongs to.
     */
    public final IChoice getChoice() {
        return this.getCurrentMenuChoice();
    }

    /**
     * Codes of the modules that must not be reported as viewed when this activity is shown; none
     * by default.
     */
    public List<String> getExcludedAnalyticsModules() {
        return Collections.emptyList();
    }

    /**
     * @return the menu choice this activity belongs to
     */
    protected abstract IChoice getCurrentMenuChoice();

    /* ************ *
     * SINGLE FRAME *
     * ************ */

    @Override
    protected void onContentViewInitialized(ViewGroup viewGroup) {
        super.onContentViewInitialized(viewGroup);
        // This runs during HRBaseActivity.onCreate, so the single frame is in place before the
        // subclass's onCreate continues. A later setContentView there replaces it.
        if (this.hasSingleFrameBehaviour())
            this.setContentView(this.getSingleFrameContainerId());
    }

    /**
     * Whether the content is the single frame layout of {@link #getSingleFrameContainerId()}.
     */
    protected boolean hasSingleFrameBehaviour() {
        return false;
    }

    /**
     * The layout of the single frame (with the frame R.id.hr_single_frame).
     */
    protected int getSingleFrameContainerId() {
        return R.layout.activity_single_frame;
    }

    /* ************* *
     * MASTER/DETAIL *
     * ************* */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Opening or closing the detail changes which buttons apply, so every back stack change
        // rebuilds them.
        this.getSupportFragmentManager().addOnBackStackChangedListener(this::invalidateButtonsActionsMenu);
        // This comes after super.onPostCreate, so the buttons of the actions already exist when
        // the fragments are created.
        this.onCreateFragments();
    }

    /**
     * Creates the fragments of the screen once onCreate has run (its state is read) and shows the
     * master with {@link #displayMasterFragment}.
     */
    protected void onCreateFragments() {
        // no fragment by default
    }

    /**
     * Shows the fragment as the master (e.g. the list), in place of what is shown; on the phone
     * layout master and detail share one frame.
     */
    protected void displayMasterFragment(Fragment fragment, String tag) {
        // Restores the single frame when the content was replaced by a layout without it.
        if (this.findViewById(R.id.hr_single_frame) == null)
            this.setContentView(this.getSingleFrameContainerId());
        final FragmentManager manager = this.getSupportFragmentManager();
        // Any detail is popped first, so the master is shown alone and back does not return to a
        // stale detail. commitNow is allowed here only because nothing is added to the back stack.
        manager.popBackStackImmediate(DETAIL_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.hr_single_frame, fragment, tag)
                .commitNow();
    }

    /**
     * Shows the fragment as the detail of the master: over it, back returns to the master.
     */
    protected void openDetailFragment(Fragment fragment, String tag) {
        final FragmentManager manager = this.getSupportFragmentManager();
        // Only one detail is kept: an open one is popped before the new one is added, so back
        // always returns to the master.
        manager.popBackStackImmediate(DETAIL_BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.hr_single_frame, fragment, tag)
                .addToBackStack(DETAIL_BACK_STACK)
                .commit();
        // A back stack transaction cannot use commitNow. Running it now makes isOnDetail true as
        // soon as this returns.
        manager.executePendingTransactions();
    }

    /**
     * True while the detail is shown.
     */
    protected boolean isOnDetail() {
        // Any back stack entry counts as the detail, including entries not added by
        // openDetailFragment.
        return this.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * The detail opened starts from the top, with the toolbar expanded.
     */
    protected void resetDetailScrollingState() {
        this.expandToolbar(false);
    }

    /**
     * Whether the detail's nested scrolling moves the app bar; on the phone layout the detail is
     * in the content frame, whose behavior {@link #needNestedScrollingBehavior()} gives.
     */
    protected boolean needDetailNestedScrollingBehavior() {
        return false;
    }

    @Override
    protected boolean shouldShowButtonsActions() {
        // The buttons follow the fragment currently shown: the detail's when one is open,
        // otherwise the master's.
        return this.isOnDetail() ? this.shouldDetailShowButtonsActions() : this.shouldMasterShowButtonsActions();
    }

    /**
     * Whether the buttons of the actions are shown with the master.
     */
    protected boolean shouldMasterShowButtonsActions() {
        return false;
    }

    /**
     * Whether the buttons of the actions are shown with the detail.
     */
    protected boolean shouldDetailShowButtonsActions() {
        return false;
    }

    @Override
    protected void onButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem actionMenuItem) {
        super.onButtonActionMenuItemSelected(actionsMenu, actionMenuItem);
        // This is routed by the same test as shouldShowButtonsActions, so a press goes to the side
        // whose buttons are shown.
        if (this.isOnDetail())
            this.onDetailButtonActionMenuItemSelected(actionsMenu, actionMenuItem);
        else
            this.onMasterButtonActionMenuItemSelected(actionsMenu, actionMenuItem);
    }

    /**
     * A button of the actions was pressed while the master is shown.
     */
    protected void onMasterButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem menuItem) {
        // empty impl.
    }

    /**
     * A button of the actions was pressed while the detail is shown.
     */
    protected void onDetailButtonActionMenuItemSelected(ActionsMenu actionsMenu, ActionMenuItem menuItem) {
        // empty impl.
    }

    /**
     * Sets the items of the bottom app bar's menu before it is shown; the phone layout's bottom
     * bar has no menu, so it is not called there.
     */
    protected void onPrepareBottomMenu(Menu menu) {
        // empty impl.
    }

    /**
     * The user asks for the data to be downloaded again.
     *
     * @return true when the screen handled the request
     */
    protected boolean onRefreshDataRequested() {
        return false;
    }

    /**
     * The queue service has dequeued the pending sends (while this screen is started).
     */
    protected void onSendTaskEndDequeue() {
        // empty impl.
    }

    /* ******** *
     * OBSERVER *
     * ******** */

    @Override
    protected void onStart() {
        super.onStart();
        ObservableManager.get().register(this);
        // The register here is undone in onStop, in reverse order, so the screen observes and
        // listens only while started.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.endDequeueReceiver,
                new IntentFilter(HRQueueService.END_DEQUEUE_ACTION));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.endDequeueReceiver);
        ObservableManager.get().unregister(this);
        super.onStop();
    }

    @Override
    public final Set<String> getTargetingObjects() {
        // Each call builds a new set, so a caller changing it does not change listenedUnits.
        final Set<String> targetingObjects = new HashSet<>();
        this.addTargetingObjects(targetingObjects);
        return targetingObjects;
    }

    /**
     * Adds the names whose changes this activity observes; subclasses add theirs after super.
     */
    protected void addTargetingObjects(Set<String> targetingObjects) {
        targetingObjects.addAll(this.listenedUnits);
    }

    @Override
    public void update(IObservableTarget observedObject, List<String> arguments) {
        // empty impl.
    }

    /**
     * Observes the download unit with the tag (its data stored, see DownloadManager).
     */
    protected void startListeningOnUnit(String unitTag, int listeningType) {
        // A tag added twice is stored once. Tags are never removed during this activity's life.
        this.listenedUnits.add(unitTag);
    }

    /* ************ *
     * OPTIONS MENU *
     * ************ */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean shown = this.onCreateActivityOptionsMenu(menu);
        // super runs first in the expression, so it is always called. The menu is shown when
        // either side asks for it.
        return super.onCreateOptionsMenu(menu) || shown;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean shown = this.onPrepareActivityOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu) || shown;
    }

    /**
     * Adds the options of this screen to the toolbar menu.
     */
    public boolean onCreateActivityOptionsMenu(Menu menu) {
        // By default the options are shown only when the menu already has items.
        return menu.size() > 0;
    }

    /**
     * Sets the options of this screen before the toolbar menu is shown.
     */
    public boolean onPrepareActivityOptionsMenu(Menu menu) {
        return menu.size() > 0;
    }
}
