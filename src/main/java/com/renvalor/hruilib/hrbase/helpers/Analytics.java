/*
 * Reports analytics for an HRActivity: setupActivityData wraps the activity in a short-lived
 * instance and runs setAnalyticsData once. A logged-in activity (HRLoggedAppActivity) logs a
 * screen-view event for its current choice and one view event for each enabled, non-excluded
 * module. It then pushes user properties covering modules, biometrics, text recognition, green
 * pass, SSO, device, calendars, theme, screen and favourites. Any other activity logs only a
 * screen view named after its class. Every property value is sent as a string, with yes/no values
 * encoded as "1" and "0".
 */
package com.renvalor.hruilib.hrbase.helpers;

import androidx.appcompat.app.AppCompatDelegate;

import com.renvalor.commonobjects.android.ContextUtils;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.OSInfo;
import com.renvalor.hrinterfaces.appmodel.IFeature;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.ERM.HealthCheckGreenPassCoordinator;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItemsPreferences;
import com.renvalor.hruilib.preferences.NightModeHelper;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Analytics
{
    /* >>>>>>>>>>>>>>>> USER PROPERTIES <<<<<<<<<<<<<<<<<<<< */

    private static final String MODULES_MASK = "modules";
    /**
     * User-property names passed to setUserProperty; the values sent under them are the string
     * codes declared further down.
     */
    private static final String IS_TABLET = "isTabletDevice";
    private static final String USES_BIOMETRIC_FEATURE = "isBiometricEnabled";
    private static final String CAN_ENABLE_BIOMETRIC_FEATURE = "canEnableBiometric";
    private static final String HAS_TEXT_RECOGNITION_FEATURE = "isTextRecognitionEnabled";
    private static final String THEME_VALUE = "themeValue";
    private static final String SSO_TYPE = "SSO";

    private static final String SSO_TYPE_DISABLED = "0";
    private static final String SSO_TYPE_SSO = "1";
    private static final String SSO_TYPE_EXTERNAL_LOGIN = "2";
    private static final String CAN_USE_GREEN_PASS = "canUseGreenPass";
    private static final String IS_GREEN_PASS_ENABLED = "isGreenPassEnabled";

    /**
     * String encoding used for every yes/no user property and for each digit of the modules mask.
     */
    private static final String FALSE  = "0";
    private static final String TRUE = "1";


    /**
     * Screen properties are sent as text built from OSInfo values, not as numbers.
     */
    private static final String SCREEN_SIZE = "screenSize";
    private static final String SCREEN_DENSITY = "screenDensity";
    private static final String SCREEN_RESOLUTION = "screenResolution";


    private static final String CAN_ACCESS_DEVICE_CALENDARS = "canAccessDeviceCalendars";
    private static final String USER_CONFIGURED_DEVICE_CALENDARS = "enabledDeviceCalendars";
    private static final String USES_FAVOURITES = "usesFavourites";

    /**
     * Codes 2 and 3 mean the user chose light or dark inside the app; 0 and 1 mean the app follows
     * the system, and they report what the system shows at the time of the call.
     */
    private static final String THEME_SYSTEM_LIGHT = "0";
    private static final String THEME_SYSTEM_DARK = "1";
    private static final String THEME_APP_LIGHT = "2";
    private static final String THEME_APP_DARK = "3";


    /* >>>>>>>>>>>>>>>> SCREEN VIEWS <<<<<<<<<<<<<<<<<<<< */
    private static final String DASHBOARD_SCREEN_VIEW_PREFIX = "scr_db_vw_";
    /**
     * Each prefix is joined with a choice code, module code or class name to form the event name.
     */
    private static final String LOGGED_SCREEN_VIEW_PREFIX = "scr_l_vw_";
    private static final String SCREEN_VIEW = "scr_vw_";
    private static final String MODULE_VIEW_PREFIX = "mod_vw_";

    private static final boolean DEBUG_ANALYTICS_ENABLED = true;
    private static boolean userPropertiesSet = false;

    /**
     * Source of every value read here and of the analytics backend all events go to.
     */
    private final HRActivity hostActivity;

    private Analytics(final HRActivity hostActivity)
    {
        this.hostActivity = hostActivity;
    }

    /**
     * Each call logs its events again, so calling this twice for one screen records the views
     * twice.
     */
    public static void setupActivityData(final HRActivity activity)
    {
        //create a new instance of it
        Analytics analytics = new Analytics(activity);
        //set data analytics data
        analytics.setAnalyticsData();
    }

    private void setAnalyticsData()
    {
        try
        {
            IAnalyticsApisInterface interfaceStrategy = hostActivity.getAnalytics();
            //log screen views
            if (hostActivity instanceof HRLoggedAppActivity)
            {
                // The default area choice counts as the dashboard. With a choice code X the event
                // is "scr_db_vw_X" on the dashboard and "scr_l_vw_X" otherwise.
                boolean isDashboard = ((HRLoggedAppActivity) hostActivity).getChoice().isDefaultAreaChoice();
                String screenViewPrefix = isDashboard ? DASHBOARD_SCREEN_VIEW_PREFIX : LOGGED_SCREEN_VIEW_PREFIX;
                interfaceStrategy.logEvent(screenViewPrefix + ((HRLoggedAppActivity) hostActivity).getChoice().getChoiceCode(), null);

                HRLoggedAppActivity loggedAppActivity = (HRLoggedAppActivity) hostActivity;

                // Log view for the context modules
                for (final IModule module : loggedAppActivity.getChoice().getModules())
                {
                    // Modules are excluded by module code, and disabled modules are skipped. A
                    // module found both directly on the choice and under a feature is logged once
                    // per occurrence.
                    if (!loggedAppActivity.getExcludedAnalyticsModules().contains(module.getModuleCode()) && module.isEnabled())
                    {
                        String moduleViewName = MODULE_VIEW_PREFIX + module.getModuleCode();
                        interfaceStrategy.logEvent(moduleViewName, null);
                    }
                }

                // Log view for the modules of the features
                for (final IFeature feature : loggedAppActivity.getChoice().getFeatures())
                {
                    for (final IModule module : feature.getModules())
                    {
                        if (!loggedAppActivity.getExcludedAnalyticsModules().contains(module.getModuleCode()) && module.isEnabled())
                        {
                            String moduleViewName = MODULE_VIEW_PREFIX + module.getModuleCode();
                            interfaceStrategy.logEvent(moduleViewName, null);
                        }
                    }
                }
            }
            else
            {
                // An activity class Foo gives the event name "scr_vw_Foo".
                String screenViewName = SCREEN_VIEW + hostActivity.getClass().getSimpleName();
                interfaceStrategy.logEvent(screenViewName, null);
            }

            //log user properties
            if (hostActivity instanceof HRLoggedAppActivity)
            {
                //set module checking the user-configurations
                StringBuilder modules = new StringBuilder();
                // The list is sorted in place by getBit ascending, so each digit's position
                // follows bit order. For example, modules with bits 0, 1 and 2 and enabled states
                // true, false, true give "101".
                List<IModule> allModules = AppConfiguration.getModel().getAllModules();
                //order modules by bit
                Collections.sort(allModules, (m1, m2) -> m1.getBit() - m2.getBit());
                for (IModule module : allModules)
                {
                    modules.append(module.isEnabled() ? TRUE : FALSE);
                }
                interfaceStrategy.setUserProperty(MODULES_MASK, modules.toString());

                //BIOMETRIC AVAILABILITY: set boolean if the app and the device allow the biometric feature
                interfaceStrategy.setUserProperty(CAN_ENABLE_BIOMETRIC_FEATURE, BiometricFeatureHelper.getInstance().canUserEnableBiometric(hostActivity) ? TRUE : FALSE);

                //BIOMETRIC: set boolean if the user has activated the biometric (fingerprint) feature or not
                interfaceStrategy.setUserProperty(USES_BIOMETRIC_FEATURE, BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(hostActivity) ? TRUE : FALSE);

                //TEXT RECOGNITION
                boolean isTextRecognitionEnabled =
                        ZPrefsContext.get().getReceiptsTextRecognitionMode() > 1;
                // Only a mode above 1 counts as enabled, so modes 0 and 1 both report "0".
                interfaceStrategy.setUserProperty(HAS_TEXT_RECOGNITION_FEATURE, isTextRecognitionEnabled ? TRUE : FALSE);

                //GREEN PASS
                interfaceStrategy.setUserProperty(CAN_USE_GREEN_PASS,
                        HealthCheckGreenPassCoordinator.get()
                                .canSaveGreenPass(hostActivity) ? TRUE : FALSE);
                interfaceStrategy.setUserProperty(IS_GREEN_PASS_ENABLED,
                        HealthCheckGreenPassCoordinator.get().getGreenPassEnabled() ? TRUE : FALSE);


                //SSO (ENABLE / DISABLE)
                String ssoType;
                // SSO is checked first, so if both SSO and external login are on the value is "1".
                // "2" is sent only when external login alone is on.
                ssoType = SSOManager.get().isEnabledSSO() ? SSO_TYPE_SSO :
                        SSOManager.get().isEnabledExternalLogin() ? SSO_TYPE_EXTERNAL_LOGIN :
                                SSO_TYPE_DISABLED;
                interfaceStrategy.setUserProperty(SSO_TYPE, ssoType);

                //DEVICE
                interfaceStrategy.setUserProperty(IS_TABLET, hostActivity.isTablet() ? TRUE : FALSE);
                interfaceStrategy.setUserProperty(CAN_ACCESS_DEVICE_CALENDARS, HRfunctions.accessDeviceCalendars() ? TRUE : FALSE);

                //USER CONFIGURED CALENDARS PREFERENCES
                Set<String> calendarsIds = ZPrefsContext.get().getLocalPreferences().getStringSet(
                        ZPrefsContext.get().getUserKey("calendarsIds"), null);
                // A missing (null) or empty set of saved calendar ids reports "0".
                interfaceStrategy.setUserProperty(USER_CONFIGURED_DEVICE_CALENDARS, calendarsIds != null && calendarsIds.size() > 0 ? TRUE : FALSE);

                //THEME
                int savedNightModeTheme = NightModeHelper.getSavedNightMode();
                // A saved MODE_NIGHT_NO gives "2" and a saved MODE_NIGHT_YES gives "3". Any other
                // saved mode falls back to the current system night state, giving "1" when it is
                // dark and "0" when it is light.
                String themeValue = savedNightModeTheme == AppCompatDelegate.MODE_NIGHT_NO ? THEME_APP_LIGHT :
                        savedNightModeTheme == AppCompatDelegate.MODE_NIGHT_YES ? THEME_APP_DARK :
                                ContextUtils.isNightMode(hostActivity) ? THEME_SYSTEM_DARK : THEME_SYSTEM_LIGHT;
                interfaceStrategy.setUserProperty(THEME_VALUE, themeValue);

                //SYSTEM INFO
                OSInfo info = new OSInfo();
                // The OSInfo must be initialized with the activity before its screen values are
                // read.
                info.initialize(hostActivity);
                interfaceStrategy.setUserProperty(SCREEN_SIZE, String.valueOf(info.getScreenInches()));
                interfaceStrategy.setUserProperty(SCREEN_DENSITY, String.valueOf(info.getDensityDpi()));
                // Height comes first, so a 1920-high, 1080-wide screen is sent as "1920x1080".
                interfaceStrategy.setUserProperty(SCREEN_RESOLUTION, String.format(Locale.getDefault(), "%1$dx%2$d", info.getHeight(), info.getWidth()));

                //OTHER FEATURES
                interfaceStrategy.setUserProperty(USES_FAVOURITES, NavigationMenuItemsPreferences.get().getSavedFavourites(hostActivity).size() > 0 ? TRUE : FALSE);
            }
        }
        catch (Exception e)
        {
            // Any exception stops the remaining steps and is logged, not rethrown. Events and
            // properties already sent stay sent.
            Logger.Log(e);
        }
    }
}
