/*
 * Loads and caches this module's user record and whether the logged user has a car assigned today,
 * and derives reservation defaults and flags from them. loadConfig fills both values and
 * invalidate clears them. checkValidUserConfig reads the loaded record, so loadConfig must have
 * run first.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HCF.IHRUserConfigHCF;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;

public class HRModuleConfigHCF extends HRModuleConfig {

    private HRUserConfigHCF UserConfigHCF = null;
    /**
     * Taken at load time for that day's date and not refreshed until the config is loaded again.
     */
    private boolean has_assigned_car = false;

    public HRUserConfigHCF getUserConfigHCF() {
        return UserConfigHCF;
    }

    @Override
    public void invalidate() {
        UserConfigHCF = null;
        has_assigned_car = false;
    }

    @Override
    protected void loadConfig(errorInfo error_out) {

        UserConfigHCF = new HRUserConfigHCF();
        UserConfigHCF.setUserId(logged_user.getUserId());
        // The not-found error is pushed only when the lookup fails without reporting its own
        // error; the record object is kept either way.
        if (!UserConfigHCF.getByPrimaryKey(error_out) && (error_out.isAllOk()))
            PushUserConfigurationNotFoundError(error_out);

        // The assignment is checked for the basket's logged user on today's date.
        has_assigned_car = HRCarFleetUserAssigned.hasAssignedCar(HRAppBasket.get().getLoggedUser().getUserId(),
                HRDate.today());

    }

    @Override
    public boolean checkValidUserConfig(errorInfo error_out) {
        boolean valid = true;
        // Only the two reservation driver types count as valid; any other type returns false and
        // adds a warning, not an error.
        if (getUserConfigHCF().getDriverType() != IHRUserConfigHCF.DriverType.ManagedReservation && getUserConfigHCF().getDriverType() != IHRUserConfigHCF.DriverType.SelfServiceReservation) {
            valid = false;
            error_out.addWarning(new errorItem().setNativeErrorMessageId(R.string.hcf_config_user_is_not_driver));
        }
        return valid;
    }

    /**
     * Always tomorrow at 08:00:00: called on day D, it returns D+1 at 08:00.
     */
    public IHRDateTime getDefaultPickupDatetime() {
        HRDate today = HRDate.today();
        IHRDate tomorrow = today.addDays(1);
        HRTime time_8 = new HRTime(8, 0, 0);
        IHRDateTime pickup = tomorrow.addTime(time_8);
        return pickup;
    }

    /**
     * Tomorrow at 18:00:00, ten hours after the default pickup.
     */
    public IHRDateTime getDefaultReturnDatetime() {
        HRDate today = HRDate.today();
        IHRDate tomorrow = today.addDays(1);
        HRTime time_18 = new HRTime(18, 0, 0);
        IHRDateTime dropoff = tomorrow.addTime(time_18);
        return dropoff;
    }


    /**
     * Read from user values on every call; false when unset.
     */
    public boolean hasPoolLeaving() {
        return getUserValueBoolean("hcf_pool_leaving", false);
    }

    public boolean hasPoolReturn() {
        return getUserValueBoolean("hcf_pool_return", false);
    }

    public boolean hasAssignedCar() {
        // The cached assignment counts only while the hcfInfoCar feature is enabled.
        return AppConfiguration.getModel().getFeature("hcfInfoCar").isEnabled() && has_assigned_car ;
    }

}
