package com.renvalor.hrobjects.app;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.AppModel;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.appmodel.ModelApp;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hrobjects.appmodel.ModelFeature;
import com.renvalor.hrobjects.appmodel.ModelModule;
import com.renvalor.hrobjects.appmodel.ModelRelation;
import com.renvalor.hrobjects.appmodel.ModelWebApp;

/**
 * Configuration of the running app: it builds the app model (app, web apps, modules, features)
 * at application start and answers which menu choice to open at startup or from a deep link. The
 * menu choices are added to the model by MenuChoiceDefinitions.
 */
public class AppConfiguration {

    /**
     * Module codes of the HR workflow web app.
     */
    static final String MODULE_HRW_USER = "AP100";
    static final String MODULE_HRW_APPROVER = "AP110";

    /**
     * Feature codes.
     */
    static final String FEATURE_HRW_CHANGESHIFT_STAMPS_NOTES = "hrw_changeshift_stamps_notes";

    private static AppConfiguration instance;
    private static final AppModel model = new AppModel();

    public static AppConfiguration get() {
        if (instance == null)
            instance = new AppConfiguration();
        return instance;
    }

    public static AppModel getModel() {
        return model;
    }

    /**
     * Builds the model of the app; any previous content is dropped, choices included.
     */
    public void initialize(Context context) {
        CurrentBuildContext.get().initialize(context);

        model.clear();
        model.setCurrentApp(new ModelApp(context.getPackageName(), R.string.app_description));

        ModelWebApp hrw = new ModelWebApp(HRWebApplication.HRW.getCode(), "HR Workflow");
        model.addWebApp(hrw);

        ModelModule.ConfigFactory hrwConfig = new ModelModule.ConfigFactory() {
            @Override
            public IHRModuleConfig create() {
                return new HRModuleConfigHRW();
            }
        };
        model.addModule(new ModelModule(MODULE_HRW_USER, 0, hrw, hrwConfig));
        model.addModule(new ModelModule(MODULE_HRW_APPROVER, 1, hrw, hrwConfig));

        ModelFeature changeShiftStampsNotes = new ModelFeature(FEATURE_HRW_CHANGESHIFT_STAMPS_NOTES,
                "Notes on stamps of change shift requests");
        changeShiftStampsNotes.addWebApp(hrw, ModelRelation.necessary());
        model.addFeature(changeShiftStampsNotes);
    }

    /**
     * True when a choice of the app is reached by the deep link page name (case ignored).
     */
    public boolean hasLinkedMenuChoice(String name) {
        return getLinkedMenuChoice(name) != null;
    }

    /**
     * @return the choice whose deep link page name is name (case ignored), or null
     */
    public IChoice getLinkedMenuChoice(String name) {
        if (name == null)
            return null;
        for (ModelChoice choice : model.getAllChoices()) {
            if (choice.getDeepLinkName() != null && choice.getDeepLinkName().equalsIgnoreCase(name))
                return choice;
        }
        return null;
    }

    /**
     * The choice to open after login: the enabled default choice, else the enabled choice that
     * comes first for the current app. Null when no user is logged or no choice is enabled (the
     * user is not allowed to use the app).
     */
    public IChoice getStartupChoice() {
        if (!HRAppBasket.get().isLoggedUser())
            return null;

        IApp app = model.getCurrentApp();
        ModelChoice first = null;
        int firstOrder = Integer.MAX_VALUE;
        for (ModelChoice choice : model.getAllChoices()) {
            if (!choice.isEnabled())
                continue;
            if (choice.isDefaultChoice())
                return choice;
            int order = choice.getDefaultOrderForApp(app);
            if (first == null || order < firstOrder) {
                first = choice;
                firstOrder = order;
            }
        }
        return first;
    }
}
