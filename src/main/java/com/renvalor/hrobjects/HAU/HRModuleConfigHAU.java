/*
 * Holds the per-user limits and user record shared by the three audit module variants, and picks
 * which variant serves inspections or incidents. loadConfig reads the upload and attachment limits
 * from user values, pushes per-type size caps into the attachment handler, and then loads the user
 * record. invalidate resets all of this to the unloaded state. The static factory maps a module
 * code to its subclass, and each subclass supplies only the inspection types its rule filters
 * allow.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.attachments.AttachmentHandlerManager;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HAU.IHRAuditRule;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRModuleConfig;
import com.renvalor.hrobjects.app.AppConfiguration;

import java.util.List;

public abstract class HRModuleConfigHAU extends HRModuleConfig {

    /**
     * The two lists below are ordered, and resolveModule returns the first usable entry, so
     * earlier codes win.
     */
    public static final String[] HAU_MODULES = { "AUISPE", "AUINCI", "AUINF" };
    /**
     * For inspections, AUISPE is tried before AUINF; for incidents, AUINCI is tried before AUINF.
     */
    public static final String[] INSP_MODULES = { "AUISPE", "AUINF" };
    public static final String[] INCIDENT_MODULES = { "AUINCI", "AUINF" };

    private HRUserConfigHAU user_config = null;
    /**
     * Stays 0 until loadConfig runs and is -1 when the user value is absent; the two size fields
     * below are capped by it only when it is positive.
     */
    private long max_packet_size = 0;
    private long max_image_attachment_size = 0;
    private long max_generic_attachment_size = 0;

    public HRUserConfigHAU getUserConfig() {
        return user_config;
    }

    public long getMaxUploadCapacity() {
        // While this feature is on, callers get -1 rather than the stored packet size, whatever
        // loadConfig read.
        if (AppConfiguration.getModel().getFeature("hau_send_attachments_service").isEnabled()) {
            return -1;
        }
        return max_packet_size;
    }

    @Override
    public void invalidate() {
        user_config = null;
        max_packet_size = 0;
        max_image_attachment_size = 0;
        max_generic_attachment_size = 0;
    }

    @Override
    public boolean checkValidUserConfig(errorInfo error_out) {
        // Valid only once loadConfig has stored a user record; error_out is not touched.
        return (user_config != null);
    }

    @Override
    protected void loadConfig(errorInfo error_out) {
        // Default cap for both attachment kinds, 100 MiB, which is 104857600 bytes.
        long mx_attachement_size = 100 * 1024 * 1024;

        max_packet_size = this.getUserValueLong("max_upload_capacity", -1);
        // Keeps two thirds of the configured capacity: for example, 15728640 becomes 10485760;
        // zero or -1 is left as read.
        if (max_packet_size > 0)
            max_packet_size = Math.round(max_packet_size / 1.50);

        max_image_attachment_size = this.getUserValueLong("max_image_attachment_size", mx_attachement_size);
        // A positive packet size lowers the cap: for example, a 10485760 packet size overrides the
        // 104857600 default, while -1 leaves the default in place.
        if (max_packet_size > 0 && max_packet_size < max_image_attachment_size)
            max_image_attachment_size = max_packet_size;

        max_generic_attachment_size = this.getUserValueLong("max_generic_attachment_size", mx_attachement_size);
        if (max_packet_size > 0 && max_packet_size < max_generic_attachment_size)
            max_generic_attachment_size = max_packet_size;
        // Images get the image cap and every other type the generic cap, written as strings into
        // the HAU_attachments settings.
        for (String attachment_type : MimeTypesUtils.ATTACHMENT_TYPES) {
            long attachment_size = (StringUtilities.Equal(attachment_type, "image")) ? max_image_attachment_size : max_generic_attachment_size;
            AttachmentHandlerManager.get().setString("HAU_attachments", attachment_type, "max_size", String.valueOf(attachment_size));
        }
        // Video attachments are switched off whatever size limit the loop set for them.
        AttachmentHandlerManager.get().setBoolean("HAU_attachments", "video", "enabled", false);

        HRUserConfigHAU userConfigHAU = new HRUserConfigHAU();
        userConfigHAU.emptyValues();
        userConfigHAU.setUserId(logged_user.getUserId());
        // The record is kept only if the primary-key lookup succeeds and leaves no error;
        // otherwise user_config keeps its previous value and the not-found error is pushed.
        if (userConfigHAU.getByPrimaryKey(error_out) && (error_out.isAllOk()))
            user_config = userConfigHAU;
        else
            PushUserConfigurationNotFoundError(error_out);

    }

    /**
     * Returns the config of the first listed module that is available, enabled and has a non-null
     * config, or null if none qualifies; the cast assumes those modules carry this class's config.
     */
    private static HRModuleConfigHAU resolveModule(String[] modulesList) {
        HRModuleConfigHAU module_config = null;
        for (String module_name : modulesList) {
            IModule module = AppConfiguration.getModel().getModule(module_name);
            if (module != null && module.isAvailable() && module.isEnabled() && module.hasConfig() && module.getModuleConfig() != null) {
                module_config = (HRModuleConfigHAU)module.getModuleConfig();
                break;
            }
        }
        return module_config;
    }

    /**
     * Builds an unloaded config for a module code; any code outside the three cases yields null.
     */
    public static HRModuleConfigHAU factoryModuleConfig(String module_code) {
        HRModuleConfigHAU module = null;
        switch (module_code) {
            case "AUISPE":
                module = new HRModuleConfigHAUAuispe();
                break;
            case "AUINCI":
                module = new HRModuleConfigHAUAuinci();
                break;
            case "AUINF":
                module = new HRModuleConfigHAUAuinf();
                break;
            default:
                break;
        }
        return module;
    }

    public static HRModuleConfigHAU resolveModuleForInsp() {
        return resolveModule(INSP_MODULES);
    }

    public static HRModuleConfigHAU resolveModuleForIncident() {
        return resolveModule(INCIDENT_MODULES);
    }

    public abstract List<IHRAuditRule.InspType> getAllowedRulesInspTypes();

    /**
     * Both filters test membership in the variant's allowed list, which is requested from the
     * subclass afresh on each call.
     */
    public boolean hasRuleInspFilterCompany() {
        return getAllowedRulesInspTypes().contains(IHRAuditRule.InspType.Company);
    }

    public boolean hasRuleInspFilterCustomer() {
        return getAllowedRulesInspTypes().contains(IHRAuditRule.InspType.Customer);
    }

}
