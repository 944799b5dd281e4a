package com.renvalor.hrobjects.appmodel;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrinterfaces.appmodel.INotificationAction;
import com.renvalor.hrinterfaces.appmodel.IWebApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of the running app: the app itself, the web apps, modules and features it knows and
 * the menu choices, each looked up by code. It is filled at application start by
 * AppConfiguration and MenuChoiceDefinitions.
 */
public class AppModel {

    private IApp currentApp;
    /**
     * LinkedHashMap keeps registration order. getAllChoices and the first-match lookups by
     * category or notification type depend on it, so the earliest registered match wins.
     */
    private final Map<String, IWebApp> webApps = new LinkedHashMap<>();
    private final Map<String, IModule> modules = new LinkedHashMap<>();
    private final Map<String, IFeature> features = new LinkedHashMap<>();
    private final Map<String, ModelChoice> choices = new LinkedHashMap<>();
    private final List<ModelNotificationAction> notificationActions = new ArrayList<>();

    /**
     * Forgets every entity, before the model is filled again.
     */
    public synchronized void clear() {
        // Each method locks on its own, so a reader calling between clear and the refill sees a
        // partly filled model.
        currentApp = null;
        webApps.clear();
        modules.clear();
        features.clear();
        choices.clear();
        notificationActions.clear();
    }

    public synchronized void setCurrentApp(IApp app) {
        currentApp = app;
    }

    public synchronized IApp getCurrentApp() {
        return currentApp;
    }

    public synchronized void addWebApp(IWebApp webApp) {
        // A second entity with the same code replaces the first but keeps the first one's position
        // in the order.
        webApps.put(webApp.getCode(), webApp);
    }

    public synchronized void addModule(IModule module) {
        modules.put(module.getModuleCode(), module);
    }

    public synchronized void addFeature(IFeature feature) {
        features.put(feature.getFeatureCode(), feature);
    }

    public synchronized void addChoice(ModelChoice choice) {
        choices.put(choice.getChoiceCode(), choice);
    }

    /**
     * @return the web app, or null when the app does not know it
     */
    public synchronized IWebApp getWebApp(String code) {
        return webApps.get(code);
    }

    /**
     * @return the module, or null when the app does not know it
     */
    public synchronized IModule getModule(String moduleCode) {
        return modules.get(moduleCode);
    }

    /**
     * @return the feature, or null when the app does not know it
     */
    public synchronized IFeature getFeature(String featureCode) {
        return features.get(featureCode);
    }

    /**
     * @return the choice, or null when the app does not know it
     */
    public synchronized IChoice getChoice(String choiceCode) {
        return choices.get(choiceCode);
    }

    /**
     * The choice whose category (its code, see ModelChoice.hasCategory) is the given one, or null.
     */
    public synchronized IChoice getChoiceByCategory(String category) {
        for (ModelChoice choice : choices.values()) {
            // Returns the first match in registration order. A null category matches nothing.
            if (choice.hasCategory(category))
                return choice;
        }
        return null;
    }

    /**
     * The choice opened by notifications of the given type, or null when none handles it.
     */
    public synchronized IChoice getChoiceByNotificationType(String notificationType) {
        for (ModelChoice choice : choices.values()) {
            if (choice.handlesNotificationType(notificationType))
                return choice;
        }
        return null;
    }

    public synchronized void addNotificationAction(ModelNotificationAction action) {
        // Actions are kept in a list, so adding the same action twice lists it twice.
        notificationActions.add(action);
    }

    /**
     * The enabled actions of the notifications of the given type, in their order; a new list.
     */
    public synchronized List<INotificationAction> getOrderedEnabledNotificationActionsByNotificationType(String notificationType) {
        List<ModelNotificationAction> found = new ArrayList<>();
        for (ModelNotificationAction action : notificationActions) {
            if (action.isEnabled() && action.handlesNotificationType(notificationType))
                found.add(action);
        }
        // List.sort is stable, so actions with the same order keep their registration order.
        found.sort(Comparator.comparingInt(ModelNotificationAction::getOrder));
        return new ArrayList<>(found);
    }

    /**
     * A new list, which the caller may sort or change.
     */
    public synchronized List<IModule> getAllModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * A new list of every choice, in registration order.
     */
    public synchronized List<ModelChoice> getAllChoices() {
        return new ArrayList<>(choices.values());
    }
}
