package com.renvalor.hrobjects.app;

import android.content.Context;

import com.renvalor.hrinterfaces.appmodel.IApp;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.appmodel.AppModel;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.appmodel.ModelApp;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hrobjects.appmodel.ModelFeature;
import com.renvalor.hrobjects.appmodel.ModelModule;
import com.renvalor.hrobjects.appmodel.ModelNotificationAction;
import com.renvalor.hrobjects.appmodel.ModelRelation;
import com.renvalor.hrobjects.appmodel.ModelWebApp;

/**
 * Configuration of the running app: it builds the app model (app, web apps, modules with their
 * configurations, features) at application start and answers which menu choice to open at startup
 * or from a deep link. The menu choices are added to the model by MenuChoiceDefinitions.
 * <p>
 * Modules are the codes of HRMobile.Module; each is delivered by the web app of its area and is
 * enabled for the logged user by the licence status of the user modules sent by the server.
 */
public class AppConfiguration {

    /**
     * Created on the first get(); every instance shares the one static model.
     */
    private static AppConfiguration instance;
    /**
     * The single model of the process; initialize() clears it and fills it again.
     */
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

        // Choices added before this call are gone afterwards, so they must be added again after
        // every initialize.
        model.clear();
        model.setCurrentApp(new ModelApp(context.getPackageName(), R.string.app_description));

        ModelWebApp erm = addWebApp(HRWebApplication.ERM, "Employee relationship management");
        ModelWebApp hrw = addWebApp(HRWebApplication.HRW, "HR Workflow");
        ModelWebApp hau = addWebApp(HRWebApplication.HAU, "Audit");
        ModelWebApp htr = addWebApp(HRWebApplication.HTR, "Travels and expenses");
        ModelWebApp gtl = addWebApp(HRWebApplication.GTL, "Production time and labour");
        ModelWebApp hut = addWebApp(HRWebApplication.HUT, "Shift planning");
        ModelWebApp hcf = addWebApp(HRWebApplication.HCF, "Company cars");

        // modules, in the order of their bit in the modules mask; configurations by class name
        final String objects = "com.renvalor.hrobjects.";
        // Each module's index is the number of modules added before it, so ERM_stamp gets 0 and
        // HCF gets 25; moving or inserting a line shifts the bit of every later module.
        addModule(HRMobile.Module.ERM_stamp, erm, objects + "ERM.HRModuleConfigERM");
        addModule(HRMobile.Module.ERM_stamp_multi, erm, objects + "HRModuleConfigStamps");
        // A null class name means the module has no configuration class; several modules may share
        // one class.
        addModule(HRMobile.Module.ERM_view_stamps, erm, null);
        addModule(HRMobile.Module.ERM_company_communications, erm, null);
        addModule(HRMobile.Module.ERM_personal_documents, erm, objects + "ERM.HRModuleConfigERM");
        addModule(HRMobile.Module.ERM_notifications, erm, null);
        addModule(HRMobile.Module.ERM_GreenPass_check, erm, null);
        addModule(HRMobile.Module.ERM_health_check, erm, objects + "ERM.HRModuleConfigERM_HealthCheck");
        addModule(HRMobile.Module.HRW_user, hrw, objects + "HRW.HRModuleConfigHRW");
        addModule(HRMobile.Module.HRW_user_PF, hrw, null);
        addModule(HRMobile.Module.HRW_approver, hrw, objects + "HRW.HRModuleConfigHRWApprover");
        addModule(HRMobile.Module.HAU_auinf, hau, objects + "HAU.HRModuleConfigHAUAuinf");
        addModule(HRMobile.Module.HAU_auinci, hau, objects + "HAU.HRModuleConfigHAUAuinci");
        addModule(HRMobile.Module.HAU_auispe, hau, objects + "HAU.HRModuleConfigHAUAuispe");
        addModule(HRMobile.Module.HTR_expense, htr, objects + "HTR.HRModuleConfigHTRExpense");
        addModule(HRMobile.Module.HTR_travel, htr, objects + "HTR.HRModuleConfigHTRTravel");
        addModule(HRMobile.Module.HTR_electronic_payments, htr, objects + "HTR.HRModuleConfigHTRExpenseElectronicPayments");
        addModule(HRMobile.Module.GTL_stamp, gtl, objects + "HRModuleConfigStamps");
        addModule(HRMobile.Module.GTL_stamp_multi, gtl, objects + "HRModuleConfigStamps");
        addModule(HRMobile.Module.GTL_Timesheet, gtl, null);
        addModule(HRMobile.Module.GTL_Teamwork, gtl, null);
        addModule(HRMobile.Module.HUT_operator, hut, null);
        addModule(HRMobile.Module.HUT_planner, hut, objects + "HUT.HRModuleConfigHUT");
        addModule(HRMobile.Module.HUT_WorkFlow, hut, null);
        addModule(HRMobile.Module.HUT_WorkFlow_approver, hut, objects + "HUT.HRModuleConfigHUT");
        addModule(HRMobile.Module.HCF, hcf, objects + "HCF.HRModuleConfigHCF");

        // features the app asks for, each tied to the module or web app that serves it
        addWebAppFeature(HRMobile.Feature.HRW_PROTOBUF_TRANSPORT_1, hrw);
        addWebAppFeature(HRMobile.Feature.HRW_PROTOBUF_TRANSPORT_2, hrw);
        addWebAppFeature(HRMobile.Feature.HRW_CHANGESHIFT_STAMPS_NOTES, hrw);
        addWebAppFeature(HRMobile.Feature.HTR_SEND_CREDIT_CARD_TRANSACTIONS, htr);
        // The module is looked up by code, so a module feature must come after the addModule of
        // its module.
        addModuleFeature(HRMobile.Feature.HTR_APPROVER_EXPENSE, HRMobile.Module.HTR_expense);
        addWebAppFeature(HRMobile.Feature.HAU_SEND_ATTACHMENTS_SERVICE, hau);
        addWebAppFeature(HRMobile.Feature.ERM_POSITIONS_DOWNLOAD, erm);
        addWebAppFeature(HRMobile.Feature.ERM_REGISTER_NOTIFICATION_TOKEN_2, erm);
        // attendance stamps go the old way, with the production ones, where GTL serves them
        addWebAppFeature(HRMobile.Feature.BACKWARD_SEND_ATTENDANCE_STAMPS, gtl);
        addModuleFeature(HRMobile.Feature.ERM_MARK_PERSONAL_DOCUMENTS, HRMobile.Module.ERM_personal_documents);
        addModuleFeature(HRMobile.Feature.ERM_MARK_USER_NOTIFICATIONS, HRMobile.Module.ERM_notifications);
        addModuleFeature(HRMobile.Feature.ERM_HEALTH_CHECK_2, HRMobile.Module.ERM_health_check);
        addModuleFeature(HRMobile.Feature.HCF_INFO_CAR, HRMobile.Module.HCF);

        // actions offered on the notifications of a type, in their order; the notification builds
        // each one from its descriptor class by name
        final String actions = "com.renvalor.hrnotifications.actions.";
        // Types with one action give it order 0.
        addNotificationActions("COMPANYCOMM", actions + "ERM.MarkCommunicationAsReadAction");
        addNotificationActions("PERSONALDOC", actions + "ERM.MarkPersonalDocumentAsReadAction");
        addNotificationActions("PERSONALDOCEXT", actions + "ERM.MarkPersonalDocumentAsReadAction");
        // The accept action gets order 0 and the reject action gets order 1, following the
        // argument order.
        addNotificationActions("SHIFTCHANGEREQUESTWITHACTIONS",
                actions + "HUT.AcceptChangeShiftAction", actions + "HUT.RejectChangeShiftAction");
        addNotificationActions("SHIFTAPPROVERCHANGEREQUESTWITHACTIONS",
                actions + "HUT.AcceptChangeShiftApproverAction", actions + "HUT.RejectChangeShiftApproverAction");
        addNotificationActions("SHIFTAPPROVERDIRECTREQUESTWITHACTIONS",
                actions + "HUT.AcceptDirectRequestApproverAction", actions + "HUT.RejectDirectRequestApproverAction");
    }

    /**
     * The order of each action is its index in the argument list.
     */
    private static void addNotificationActions(String notificationType, String... descriptorClassNames) {
        for (int order = 0; order < descriptorClassNames.length; order++)
            model.addNotificationAction(new ModelNotificationAction(notificationType, order, descriptorClassNames[order]));
    }

    private static ModelWebApp addWebApp(HRWebApplication app, String description) {
        ModelWebApp webApp = new ModelWebApp(app.getCode(), description);
        model.addWebApp(webApp);
        return webApp;
    }

    private static void addModule(String moduleCode, ModelWebApp webApp, String configClassName) {
        // The index relies on clear() having emptied the model first; otherwise the count would
        // include modules from the earlier build.
        model.addModule(new ModelModule(moduleCode, model.getAllModules().size(), webApp, configClassName));
    }

    /**
     * A feature of the server web app: on when the web app is enabled for the user.
     */
    private static void addWebAppFeature(String featureCode, ModelWebApp webApp) {
        // The feature code serves as both its code and its description.
        ModelFeature feature = new ModelFeature(featureCode, featureCode);
        feature.addWebApp(webApp, ModelRelation.necessary());
        model.addFeature(feature);
    }

    /**
     * A feature of a single module: on when the module is enabled for the user.
     */
    private static void addModuleFeature(String featureCode, String moduleCode) {
        ModelFeature feature = new ModelFeature(featureCode, featureCode);
        feature.addModule(model.getModule(moduleCode), ModelRelation.necessary());
        model.addFeature(feature);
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
        // A null name matches no choice.
        if (name == null)
            return null;
        for (ModelChoice choice : model.getAllChoices()) {
            // Choices without a deep link name never match; if two choices share a name, the first
            // in model order is returned.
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
            // The first enabled default choice in model order is returned at once, even when
            // another enabled choice has a lower order.
            if (choice.isDefaultChoice())
                return choice;
            // The lowest order for the current app wins. Because the test is a strict <, the
            // earlier choice in model order is kept when orders are equal.
            int order = choice.getDefaultOrderForApp(app);
            // The null check lets a choice whose order is Integer.MAX_VALUE still be picked.
            if (first == null || order < firstOrder) {
                first = choice;
                firstOrder = order;
            }
        }
        return first;
    }
}
