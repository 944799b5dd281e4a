/*
 * Tests the app model that AppConfiguration builds at start: relation maps decide whether an
 * entity is enabled, and modules, features and menu choices follow the licence rows stored for the
 * logged user. Small relation maps are built from throwaway entities against an always-enabled
 * owner. The licence test then logs a user in, writes user_modules rows through HRUserModule and
 * queries the shared model again. The model is never rebuilt, so every change of result comes from
 * the rows written in between. The last two tests parcel a relation error and check version bounds
 * on a web-app relation.
 */
package com.renvalor.hrobjects.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.IModelEntity;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.relations.ModelRelationsMap;
import com.renvalor.hrobjects.appmodel.relations.ModelWebAppRelationsMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app model built at start (AppConfiguration, MenuChoiceDefinitions), evaluated through the
 * relations maps against the user modules a login stores.
 */
@RunWith(AppRunner.class)
public class AppModelTest {

    /**
     * Builds an entity whose flag answers both isEnabled and isEnabledFullDiscover, ignoring the
     * contexts and feedback, so a relation's outcome depends only on the flag passed here.
     */
    private static IModelEntity entity(final String code, final boolean enabled) {
        return new IModelEntity() {
            public String getCode() { return code; }
            public String getEntityDescription() { return "test"; }
            public boolean isEnabled() { return enabled; }
            public boolean isEnabledFullDiscover(IDeviceContext d, IBuildContext b, errorInfo f) { return enabled; }
        };
    }

    /**
     * Takes alternating entity and relation-type arguments. The loop steps by two, so an odd count
     * throws ArrayIndexOutOfBoundsException at i + 1, and a wrong argument type throws
     * ClassCastException. The owner is always an enabled entity named "owner".
     */
    private static boolean check(Object... entityAndType) {
        ModelRelationsMap<IModelEntity, ModelRelation> map = new ModelRelationsMap<>();
        for (int i = 0; i < entityAndType.length; i += 2)
            map.put((IModelEntity) entityAndType[i], new ModelRelation((Integer) entityAndType[i + 1]));
        return map.checkRelationsAgainstParent(entity("owner", true));
    }

    @Test
    public void relationTypesAndPriorities() {
        // With no relations, the check passes.
        assertTrue(check());
        // A single type-0 relation on a disabled entity fails the check.
        assertFalse(check(entity("a", false), 0));
        assertTrue(check(entity("a", false), 1, entity("b", true), 1));
        assertFalse(check(entity("a", false), 1));
        // 3 (priority 4) is decisive before a failing 0 (priority 2)
        assertTrue(check(entity("n", false), 0, entity("s", true), 3));
        // 5 (priority 3) is decisive before a satisfied 1 (priority 1)
        assertFalse(check(entity("a", true), 1, entity("m", true), 5));
        assertTrue(check(entity("a", true), 0, entity("m", false), 5));

        // The full-discover variant accepts null device and build contexts and adds one error to
        // the feedback for this single unmet relation.
        ModelRelationsMap<IModelEntity, ModelRelation> map = new ModelRelationsMap<>();
        map.put(entity("n", false), ModelRelation.necessary());
        errorInfo feedback = new errorInfo();
        assertFalse(map.checkRelationsAgainstParentFullDiscover(entity("owner", true), "owner", null, null, feedback));
        assertEquals(1, feedback.getErrorsList().size());
    }

    /**
     * Stores one licence row for the user and module with doReplace. The assertion message is the
     * errorInfo text, so a failed write shows its cause.
     */
    private static void licence(int userId, String module, int status, IHRDate expiry) {
        HRUserModule row = new HRUserModule();
        row.setUserId(userId);
        row.setModuleId(module);
        row.setLicenseStatus(status);
        row.setExpirationDate(expiry);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), row.doReplace(info));
    }

    @Test
    public void modulesFeaturesAndChoicesFollowTheUserLicences() {
        // The model is a shared instance taken from AppConfiguration. Before anyone logs in, AP100
        // is disabled and no startup choice exists.
        AppModel model = AppConfiguration.getModel();
        assertFalse(model.getModule("AP100").isEnabled());
        assertNull(AppConfiguration.get().getStartupChoice());

        // The user row with id 7 is written before setLoggedUser so the login can find it by
        // username. The credentials report isOk with an empty password.
        HRUser user = new HRUser();
        user.setUserId(7);
        user.setUserName("mrossi");
        errorInfo info = new errorInfo();
        assertTrue(user.doReplace(info));
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        assertTrue(info.toString(), HRAppBasket.get().isLoggedUser());

        // logged but nothing licensed: no module, no feature, no choice
        assertFalse(model.getModule("AP100").isEnabled());
        assertFalse(model.getFeature("hrwProtoTransport1").isEnabled());
        assertNull(AppConfiguration.get().getStartupChoice());

        // The three rows differ in one thing each: AP100 is valid with expiry in 30 days, AP110
        // has status 1 but expired yesterday, and AP015 has status 2.
        licence(7, "AP100", 1, HRDate.today().addDays(30));
        licence(7, "AP110", 1, HRDate.today().addDays(-1));   // expired
        licence(7, "AP015", 2, HRDate.today().addDays(30));   // not valid
        assertTrue(model.getModule("AP100").isEnabled());
        assertFalse(model.getModule("AP110").isEnabled());
        assertFalse(model.getModule("AP015").isEnabled());
        assertTrue(model.getFeature("hrwProtoTransport1").isEnabled());
        assertFalse(model.getFeature("erm_mark_personal_documents").isEnabled());
        // Only the valid licence enables AP100, and that module carries a configuration.
        assertTrue(model.getModule("AP100").hasConfig());

        errorInfo why = new errorInfo();
        // Where isEnabled only returns false, the full-discover call also explains the refusal in
        // why.
        assertFalse(model.getModule("AP110").isEnabledFullDiscover(CurrentDeviceContext.get(), CurrentBuildContext.get(), why));
        assertTrue(why.hasErrors());

        // the workflow choice has its licence, but opens only once its screen is in the app
        ModelChoice workflow = (ModelChoice) model.getChoice("workflowUser");
        // The licence alone is not enough, so the test accepts either outcome as long as enabled
        // equals the presence of an activity class.
        assertEquals(workflow.getActivityClass() != null, workflow.isEnabled());
        // The same ModelChoice instance is reached by notification type, category and linked menu
        // code, even though those keys differ in case from the code "workflowUser".
        assertSame(workflow, model.getChoiceByNotificationType("workflowuseranomalies"));
        assertSame(workflow, model.getChoiceByCategory("workflowUser"));
        assertSame(workflow, AppConfiguration.get().getLinkedMenuChoice("WORKFLOWUSER"));
        assertFalse(AppConfiguration.get().hasLinkedMenuChoice("nosuchpage"));
        assertFalse(model.getChoice("workflowApprover").isEnabled());
    }

    @Test
    public void relationErrorReadsBackAfterAParcel() {
        ModelRelationsMap<IModelEntity, ModelRelation> map = new ModelRelationsMap<>();
        map.put(entity("n", false), ModelRelation.necessary());
        errorInfo feedback = new errorInfo();
        map.checkRelationsAgainstParentFullDiscover(entity("owner", true), "owner", null, null, feedback);
        // The error is written and the position reset to 0 before reading, because writing leaves
        // the position at the end of the data. The parcel is recycled once the copy is read.
        Parcel parcel = Parcel.obtain();
        feedback.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        errorInfo back = errorInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The message is resolved against the application context after the round trip, so the
        // parcelled error must still carry what is needed to build text containing "needs".
        String message = back.getErrorsList().get(0).getMessage(RuntimeEnvironment.getApplication());
        assertTrue(message, message.contains("needs"));
    }

    @Test
    public void webAppConflictWithBothBoundsRejectsVersionsInside() {
        // The anonymous subclass forces isEnabled to true, so only the version bounds decide the
        // outcome.
        ModelWebApp web = new ModelWebApp("HRW", "web") {
            @Override public boolean isEnabled() { return true; }
        };
        ModelWebAppRelationsMap<ModelRelation> map = new ModelWebAppRelationsMap<>();
        // Type 5 with lower bound 1.0.0 and upper bound 3.0.0. The server version is set after put
        // and read when the check runs: 2.0.0 lies inside and fails, 4.0.0 lies outside and
        // passes.
        map.put(web, new ModelRelation(5, new SwVersion(1, 0, 0), new SwVersion(3, 0, 0)));
        web.setCurrentServerVersion(new SwVersion(2, 0, 0));
        assertFalse(map.checkRelationsAgainstParent(entity("owner", true)));
        web.setCurrentServerVersion(new SwVersion(4, 0, 0));
        assertTrue(map.checkRelationsAgainstParent(entity("owner", true)));
    }
}
