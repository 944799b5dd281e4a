package com.renvalor.hruilib.hrbase.application;

import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.AppModel;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hrobjects.appmodel.ModelRelation;
import com.renvalor.hruilib.HRW.helpers.WorkflowTodoCounter;
import com.renvalor.hruilib.apps.managers.ActivitiesListInfoViewManager;

/**
 * The menu choices of the app: each one names its screen, its deep link page and the modules it
 * needs. initialize() adds them to the app model built by AppConfiguration, so it runs after
 * AppConfiguration.initialize(Context).
 * <p>
 * The screens are named by class name: a choice whose screen is not in the app yet is never
 * enabled (see ModelChoice), so it is neither offered nor opened.
 */
public final class MenuChoiceDefinitions {

    /**
     * Choice codes, as the screens name them.
     */
    public static final String DASHBOARD = "dashboard";
    public static final String WORKFLOW_USER = "workflowUser";
    public static final String WORKFLOW_APPROVER = "workflowApprover";
    public static final String ATTENDANCE_STAMPS = "attendanceStamps";
    public static final String PRODUCTION_STAMPS_MULTI_QUICK = "productionStampsMultiQuick";
    public static final String PRODUCTION_STAMPS = "productionStamps";
    public static final String HTR_EXPENSE_ELECTRONIC_PAYMENTS = "htrExpenseElectronicPayments";
    public static final String HTR_EXPENSE_DRAFTS = "htrExpenseDrafts";
    public static final String HTR_EXPENSE_REPORTS = "htrExpenseReports";
    public static final String AUDIT = "audit";

    /**
     * Screens are named by class-name strings, so a screen missing from the app is not a compile
     * error; its choice is simply never enabled.
     */
    private static final String UI = "com.renvalor.hruilib.";

    private MenuChoiceDefinitions() {
    }

    public static void initialize() {
        AppModel model = AppConfiguration.getModel();

        // the home of the logged user: opened first, reached when any module is licensed
        ModelChoice dashboard = new ModelChoice(DASHBOARD, "Home", DASHBOARD,
                UI + "hrbase.activities.HomeDashboardActivity", true);
        // Every module is sufficient for the dashboard, so any single licensed module reaches it.
        // The model's modules must already be loaded.
        for (com.renvalor.hrinterfaces.appmodel.IModule module : model.getAllModules())
            dashboard.addModule(module, ModelRelation.sufficient());
        dashboard.setIsDefaultChoice(true);
        // Order 0 puts the dashboard before all the module choices, which use 10 and up.
        add(model, dashboard, 0);

        add(model, moduleChoice(model, WORKFLOW_USER, "Workflow requests",
                UI + "HRW.activities.HRWHistoryActivityUser", HRMobile.Module.HRW_user)
                .addNotificationTypes("WORKFLOWUSEROVERTIMES", "WORKFLOWUSERANOMALIES"), 10);
        add(model, moduleChoice(model, WORKFLOW_APPROVER, "Requests to approve",
                UI + "HRW.activities.HRWHistoryActivityApprover", HRMobile.Module.HRW_approver)
                .addNotificationTypes("WORKFLOWAPPROVERREQUESTS", "WORKFLOWAPPROVEROVERTIMES"), 20);
        // Counters are registered under the same codes as the choices above.
        ActivitiesListInfoViewManager.registerCounter(WORKFLOW_USER, new WorkflowTodoCounter(false));
        ActivitiesListInfoViewManager.registerCounter(WORKFLOW_APPROVER, new WorkflowTodoCounter(true));
        add(model, moduleChoice(model, ATTENDANCE_STAMPS, "Attendance stamps",
                UI + "ERM.activities.HRRealTimeAttendanceStampActivity", HRMobile.Module.ERM_stamp), 30);
        add(model, moduleChoice(model, PRODUCTION_STAMPS_MULTI_QUICK, "Production stamps",
                UI + "GTL.activities.HRRealTimeStampMultiQuickActivity", HRMobile.Module.GTL_stamp_multi), 40);
        // 45 places the single production stamp after the multi-quick one (40) and before
        // electronic payments (50).
        add(model, moduleChoice(model, PRODUCTION_STAMPS, "Production stamp",
                UI + "GTL.activities.HRRealTimeProductionStampActivity", HRMobile.Module.GTL_stamp), 45);
        add(model, moduleChoice(model, HTR_EXPENSE_ELECTRONIC_PAYMENTS, "Electronic payments",
                UI + "HTR.activities.ExpensesElectronicPaymentsActivity", HRMobile.Module.HTR_electronic_payments), 50);
        // Drafts and reports both need only HTR_expense, so one license enables both.
        add(model, moduleChoice(model, HTR_EXPENSE_DRAFTS, "Expenses",
                UI + "HTR.activities.lists.ExpenseDraftsActivity", HRMobile.Module.HTR_expense), 53);
        add(model, moduleChoice(model, HTR_EXPENSE_REPORTS, "Expense reports",
                UI + "HTR.activities.lists.ExpenseReportsActivity", HRMobile.Module.HTR_expense), 55);

        // the audit dashboard: reached with any of the audit modules
        ModelChoice audit = new ModelChoice(AUDIT, "Audit", AUDIT, UI + "HAU.activities.ZAuditActivity", false);
        // Each audit module is sufficient, so any one of the three enables the choice.
        for (String module : new String[] { HRMobile.Module.HAU_auinf, HRMobile.Module.HAU_auinci, HRMobile.Module.HAU_auispe })
            audit.addModule(model.getModule(module), ModelRelation.sufficient());
        add(model, audit, 60);
    }

    /**
     * A choice of a single module, reached by deep link with its code.
     */
    private static ModelChoice moduleChoice(AppModel model, String code, String description,
                                            String activityClassName, String moduleCode) {
        // The code doubles as the deep link page, so changing a code changes its link too.
        ModelChoice choice = new ModelChoice(code, description, code, activityClassName, false);
        // necessary: the choice is enabled only when this module is.
        choice.addModule(model.getModule(moduleCode), ModelRelation.necessary());
        return choice;
    }

    private static void add(AppModel model, ModelChoice choice, int order) {
        // The order applies to the current app only, identified by its code.
        choice.setDefaultOrderForApp(model.getCurrentApp().getCode(), order);
        model.addChoice(choice);
    }
}
