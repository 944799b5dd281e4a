package com.renvalor.hrobjects.appmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IChoiceFeature;
import com.renvalor.hrinterfaces.appmodel.IChoiceModule;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAppBasket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A menu choice: a screen of the logged user, reached from the menu, at startup or from a deep
 * link. It is enabled when it is enabled for the current app, a user is logged and its modules and
 * features satisfy the dependencies registered for it.
 */
public class ModelChoice implements IChoice {

    /**
     * Extra of the choice intent with the code of the choice.
     */
    public static final String EXTRA_CHOICE_CODE = "choice_code";

    private final String choiceCode;
    private final String choiceDescription;
    private final String deepLinkName;
    private final Class<? extends Activity> activityClass;
    private final boolean defaultAreaChoice;
    private final Map<String, Integer> defaultOrderByApp = new HashMap<>();
    private final List<IFeature> features = new ArrayList<>();
    private final List<IModule> modules = new ArrayList<>();
    private final ModelDependencies dependencies = new ModelDependencies();

    private boolean enabledForCurrentApp = true;
    private boolean defaultChoice = false;

    /**
     * @param deepLinkName      page name of the choice in deep links, or null when it cannot be
     *                          linked
     * @param activityClass     screen of the choice
     * @param defaultAreaChoice true for the main (dashboard) choice of its area
     */
    public ModelChoice(String choiceCode, String choiceDescription, String deepLinkName,
                       Class<? extends Activity> activityClass, boolean defaultAreaChoice) {
        this.choiceCode = choiceCode;
        this.choiceDescription = choiceDescription;
        this.deepLinkName = deepLinkName;
        this.activityClass = activityClass;
        this.defaultAreaChoice = defaultAreaChoice;
    }

    @Override
    public void addFeature(IFeature feature, IChoiceFeature choiceFeature) {
        features.add(feature);
        dependencies.put(feature, choiceFeature.getDependencyType());
    }

    @Override
    public void addModule(IModule module, IChoiceModule choiceModule) {
        modules.add(module);
        dependencies.put(module, choiceModule.getDependencyType());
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
        defaultOrderByApp.put(appCode, order);
        return this;
    }

    /**
     * Integer.MAX_VALUE when no order is set for the app.
     */
    @Override
    public int getDefaultOrderForApp(IApp app) {
        Integer order = app != null ? defaultOrderByApp.get(app.getCode()) : null;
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

    @Override
    public boolean isEnabled() {
        return enabledForCurrentApp && HRAppBasket.get().isLoggedUser() && dependencies.isSatisfied();
    }

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, activityClass).putExtra(EXTRA_CHOICE_CODE, choiceCode);
    }
}
