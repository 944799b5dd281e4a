package com.renvalor.hruilib.HRW.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Activity per le richieste MEH Che fanno parte della history
 * per l'utente User.
 */
public class HRWHistoryActivityUser extends HRWHistoryActivity {

    @Override
    protected IChoice getCurrentMenuChoice() {
        // The menu choice and module code select the user variant of the workflow history.
        return AppConfiguration.getModel().getChoice("workflowUser");
    }

    @Override
    protected String getModuleCode() {
        // Paired with the approver's AP110.
        return "AP100";
    }

    @Override
    public boolean isApprover() {
        return false;
    }
}
