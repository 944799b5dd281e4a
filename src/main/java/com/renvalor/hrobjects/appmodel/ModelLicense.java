package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.appmodel.IBuildContext;
import com.renvalor.hrinterfaces.appmodel.IDeviceContext;
import com.renvalor.hrinterfaces.appmodel.ILicense;
import com.renvalor.hrobjects.R;

/**
 * A license code (see HRMobile.License). The server sends licenses together with the modules of
 * the user, so a license is enabled when the logged user has a valid, unexpired row for its code.
 */
public class ModelLicense implements ILicense {

    private final String code;

    public ModelLicense(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getEntityDescription() {
        return "license";
    }

    @Override
    public boolean isEnabled() {
        return ModelUserModules.isLicensedForLoggedUser(code);
    }

    @Override
    public boolean isEnabledFullDiscover(IDeviceContext devices, IBuildContext db, errorInfo feedback) {
        // An enabled license returns at once and leaves the feedback untouched.
        if (isEnabled())
            return true;
        errorItem error = new errorItem();
        // The parameters are the entity description "license" and the code. ModelModule uses the
        // same message when its own license is missing.
        error.setNativeErrorMessageIdWithParams(R.string.model_entity_not_licensed, getEntityDescription(), code);
        feedback.addError(error);
        return false;
    }
}
