package com.renvalor.hrobjects.appmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.relations.ModelModuleConfigEvaluationRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A menu choice: a screen of the logged user, reached from the menu, at startup, from a deep
 * link or from a notification. It is enabled when it is enabled for the current app, a user is
 * logged, its screen is in the app and its modules and features satisfy the relations registered
 * for them (see the relations maps).
 * <p>
 * The screen is named by class name and resolved when needed, so a choice can be defined before
 * its screen joins the app: until then it is never enabled.
 */
public class ModelChoice implements IChoice {

    /**
     * Extra of the choice intent with the code of the choice.
     */
    public static final String EXTRA_CHOICE_CODE = "choice_code";

    private final String choiceCode;
    private final String choiceDescription;
    private final String deepLinkName;
    private final String activityClassName;
    private final boolean defaultAreaChoice;
    /**
     * Keyed by app code. An app with no entry gets Integer.MAX_VALUE from getDefaultOrderForApp.
     */
    private final Map<String, Integer> defaultOrderByApp = new HashMap<>();
    private final List<IFeature> features = new ArrayList<>();
    private final List<IModule> modules = new ArrayList<>();
    private final ModelModuleConfigEvaluationRelationsMap<IChoiceModule> moduleRelations = new ModelModuleConfigEvaluationRelationsMap<>();
    private final ModelRelationsMap<IFeature, IChoiceFeature> featureRelations = new ModelRelationsMap<>();
    private final Set<String> notificationTypes = new HashSet<>();

    /**
     * On by default. The app configuration turns it off for apps that do not offer the choice.
     */
    private boolean enabledForCurrentApp = true;
    private boolean defaultChoice = false;

    /**
     * @param deepLinkName      page name of the choice in deep links, or null when it cannot be
     *                          linked
     * @param activityClassName full class name of the screen of the choice
     * @param defaultAreaChoice true for the main (dashboard) choice of its area
     */
    public ModelChoice(String choiceCode, String choiceDescription, String deepLinkName,
                       String activityClassName, boolean defaultAreaChoice) {
        this.choiceCode = choiceCode;
        this.choiceDescription = choiceDescription;
        this.deepLinkName = deepLinkName;
        this.activityClassName = activityClassName;
        this.defaultAreaChoice = defaultAreaChoice;
    }

    @Override
    public void addFeature(IFeature feature, IChoiceFeature choiceFeature) {
        features.add(feature);
        featureRelations.put(feature, choiceFeature);
    }

    @Override
    public void addModule(IModule module, IChoiceModule choiceModule) {
        modules.add(module);
        moduleRelations.put(module, choiceModule);
    }

    @Override
    public String getChoiceCode() {
        return choiceCode;
    }

    @Override
    public String getChoiceDescription() {
        return choiceDescription;
    }

    @Override
    public List<IFeature> getFeatures() {
        return new ArrayList<>(features);
    }

    @Override
    public List<IModule> getModules() {
        return new ArrayList<>(modules);
    }

    @Override
    public void setIsEnabledForCurrentApp(boolean isEnabledForCurrentApp) {
        this.enabledForCurrentApp = isEnabledForCurrentApp;
    }

    @Override
    public boolean isDefaultAreaChoice() {
        return defaultAreaChoice;
    }

    /**
     * Sets the position of the choice among the startup candidates of an app (lower first).
     */
    public ModelChoice setDefaultOrderForApp(String appCode, int order) {
        // A later call for the same app replaces the earlier order. It returns this so calls can
        // be chained.
        defaultOrderByApp.put(appCode, order);
        return this;
    }

    /**
     * Integer.MAX_VALUE when no order is set for the app.
     */
    @Override
    public int getDefaultOrderForApp(IApp app) {
        Integer order = app != null ? defaultOrderByApp.get(app.getCode()) : null;
        // MAX_VALUE puts choices without an order, or asked with a null app, after every choice
        // that has one.
        return order != null ? order : Integer.MAX_VALUE;
    }

    @Override
    public void setIsDefaultChoice(boolean isDefaultChoice) {
        this.defaultChoice = isDefaultChoice;
    }

    /**
     * True for the choice opened first after login, when enabled.
     */
    public boolean isDefaultChoice() {
        return defaultChoice;
    }

    @Override
    public String getDeepLinkName() {
        return deepLinkName;
    }

    @Override
    public String getCode() {
        return choiceCode;
    }

    @Override
    public String getEntityDescription() {
        return "choice";
    }

    /**
     * Registers the types of the push notifications that open this choice.
     */
    public ModelChoice addNotificationTypes(String... types) {
        for (String type : types)
            notificationTypes.add(type.toUpperCase(Locale.ROOT));
        return this;
    }

    /**
     * True when a notification of the given type (case ignored) opens this choice.
     */
    public boolean handlesNotificationType(String type) {
        // A null type matches nothing. The stored types are upper case, so the lookup is
        // case-insensitive.
        return type != null && notificationTypes.contains(type.toUpperCase(Locale.ROOT));
    }

    /**
     * The category of a choice, as named by the click action of a notification, is its code.
     */
    public boolean hasCategory(String category) {
        // equalsIgnoreCase returns false for null, so a null category matches no choice.
        return choiceCode.equalsIgnoreCase(category);
    }

    /**
     * The screen of the choice, or null when it is not in the app.
     */
    public Class<? extends Activity> getActivityClass() {
        try {
            // The class is resolved by reflection on every call and not cached. A class that
            // exists but is not an Activity also gives null.
            return Class.forName(activityClassName).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        // The cheap flags are tested first; the reflection and relation checks run only when the
        // earlier ones pass.
        return enabledForCurrentApp && HRAppBasket.get().isLoggedUser() && getActivityClass() != null
                && moduleRelations.checkRelationsAgainstParent(this)
                && featureRelations.checkRelationsAgainstParent(this);
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        boolean enabled = true;
        // Unlike isEnabled, this does not stop at the first failure, so feedback collects every
        // reason the choice is off.
        if (!enabledForCurrentApp || getActivityClass() == null) {
            errorItem error = new errorItem();
            error.setNativeErrorMessageIdWithParams(R.string.model_choice_not_in_app, choiceDescription);
            feedback.addError(error);
            enabled = false;
        }
        if (!HRAppBasket.get().isLoggedUser()) {
            feedback.addError(new errorItem().setNativeErrorMessageId(R.string.model_choice_no_logged_user));
            enabled = false;
        }
        // Both relation checks are stored in locals before being combined, so neither is skipped
        // by short-circuiting and both add their errors.
        boolean mods = moduleRelations.checkRelationsAgainstParentFullDiscover(this, choiceDescription, devices, db, feedback);
        boolean feats = featureRelations.checkRelationsAgainstParentFullDiscover(this, choiceDescription, devices, db, feedback);
        return enabled && mods && feats;
    }

    /**
     * Throws IllegalStateException when the screen of the choice is not in the app.
     */
    @Override
    public Intent createIntent(Context context) {
        Class<? extends Activity> activityClass = getActivityClass();
        // Check getActivityClass or isEnabled before calling this; a missing screen throws here
        // instead of returning an unusable intent.
        if (activityClass == null)
            throw new IllegalStateException("screen of choice " + choiceCode + " not in the app: " + activityClassName);
        // The extra tells the opened screen which choice started it.
        return new Intent(context, activityClass).putExtra(EXTRA_CHOICE_CODE, choiceCode);
    }
}
