package com.renvalor.hruilib.hrbase.activities;

import android.view.Menu;
import android.view.ViewGroup;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.observablemanager.IObserver;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hruilib.R;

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

    /* ******** *
     * OBSERVER *
     * ******** */

    @Override
    protected void onStart() {
        super.onStart();
        ObservableManager.get().register(this);
    }

    @Override
    protected void onStop() {
        ObservableManager.get().unregister(this);
        super.onStop();
    }

    @Override
    public final Set<String> getTargetingObjects() {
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
        this.listenedUnits.add(unitTag);
    }

    /* ************ *
     * OPTIONS MENU *
     * ************ */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean shown = this.onCreateActivityOptionsMenu(menu);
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
        return menu.size() > 0;
    }

    /**
     * Sets the options of this screen before the toolbar menu is shown.
     */
    public boolean onPrepareActivityOptionsMenu(Menu menu) {
        return menu.size() > 0;
    }
}
