package com.renvalor.hrobjects.appmodel;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbSelect;
import com.renvalor.hrobjects.HRAppBasket;

/**
 * Licenses of the logged user, as stored by the user info download in table {@value #TABLE_NAME}
 * (user_id, module_id, license_status, expiration_date): a module is licensed when its row has a
 * valid status and has not expired.
 */
final class ModelUserModules {

    static final String TABLE_NAME = "user_modules";

    /**
     * HR code of a valid license status.
     */
    private static final int LICENSE_STATUS_VALID = 1;

    private ModelUserModules() {
    }

    /**
     * False with no logged user, or when the lookup fails.
     */
    static boolean isLicensedForLoggedUser(String moduleCode) {
        // With no logged user the answer is false and no query runs.
        if (!HRAppBasket.get().isLoggedUser())
            return false;

        int userId = HRAppBasket.get().getLoggedUser().getUserId();
        errorInfo info = new errorInfo();
        DbSelect select = DbContext.get().createSelect();
        // Only the constant table name is concatenated into the SQL. All values are bound as
        // parameters.
        select.setSqlString("select count(*) from " + TABLE_NAME +
                " where user_id = ? and module_id = ? and license_status = ? and expiration_date >= ?");
        select.setParameter(userId, 0)
                .setParameter(moduleCode, 1)
                .setParameter(LICENSE_STATUS_VALID, 2)
                .setParameter(HRDate.today(), 3);
        // The count is read only after a successful select with no errors. Any failure gives
        // false.
        boolean licensed = select.select(info) && info.isAllOk() && select.getValue(0, 0) > 0;
        // The select is closed on every path, including after a failed select.
        select.close(info);
        return licensed;
    }
}
