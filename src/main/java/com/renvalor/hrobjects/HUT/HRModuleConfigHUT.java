package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRModuleConfig;

/**
 * Configuration of the HUT modules (planner SCHEDMP, workflow approver WFSCHEAPP): the user's HUT
 * settings stored by the HUT user config download (HRUserConfigHUT).
 */
public class HRModuleConfigHUT extends HRModuleConfig {

    private HRUserConfigHUT user_config = null;

    public HRUserConfigHUT getUserConfig() {
        return user_config;
    }

    /**
     * 1 direct requests by shift, 2 by interval; 0 before the config is loaded.
     */
    public int getWorkflowDirectBehaviour() {
        // 0 stands for no behaviour while user_config is null.
        return (user_config != null) ? user_config.getWorkflowDirectBehaviour() : 0;
    }

    /**
     * True when the planner may change the activities of the date (from the user's activity
     * change date on); false without a config.
     */
    public boolean canActivityChange(IHRDate date) {
        // The change date itself counts, because only dates before it are refused.
        return user_config != null && !date.before(user_config.getActivityChangeFrom());
    }

    @Override
    public void invalidate() {
        // Once cleared, checkValidUserConfig is false and the getters fall back to 0 and false.
        user_config = null;
    }

    @Override
    public boolean checkValidUserConfig(errorInfo error_out) {
        return (user_config != null);
    }

    @Override
    protected void loadConfig(errorInfo error_out) {
        HRUserConfigHUT userConfigHUT = new HRUserConfigHUT();
        // Clears every column before the key is set, so the lookup starts from no leftover values.
        userConfigHUT.emptyValues();
        userConfigHUT.setUserId(logged_user.getUserId());
        // Both the lookup result and err must be clean; on failure user_config is left unchanged
        // and the not-found error is pushed.
        if (userConfigHUT.getByPrimaryKey(error_out) && (error_out.isAllOk()))
            user_config = userConfigHUT;
        else
            PushUserConfigurationNotFoundError(error_out);
    }
}
