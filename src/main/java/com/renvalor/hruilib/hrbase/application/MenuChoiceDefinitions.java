package com.renvalor.hruilib.hrbase.application;

import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.AppModel;
import com.renvalor.hrobjects.appmodel.ModelChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu choices of the app: each one names its screen, its deep link page and the modules and
 * features it needs. initialize() adds them to the app model built by AppConfiguration, so it runs
 * after AppConfiguration.initialize(Context).
 * <p>
 * Each module screen adds its choice here together with the screen; the app has none yet, so a
 * logged user finds no startup choice and is shown as not allowed.
 */
public final class MenuChoiceDefinitions {

    private MenuChoiceDefinitions() {
    }

    public static void initialize() {
        AppModel model = AppConfiguration.getModel();
        for (ModelChoice choice : createChoices(model)) {
            model.addChoice(choice);
        }
    }

    /**
     * The choices of the app, linked to the modules and features of the model.
     */
    private static List<ModelChoice> createChoices(AppModel model) {
        return new ArrayList<>();
    }
}
