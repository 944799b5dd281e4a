package com.renvalor.hruilib.GTL.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;

/**
 * Real-time production stamping screen of one person (module AP400): begin and end on an entities
 * tuple, with the single stamp fragment of the base.
 */
public class HRRealTimeProductionStampActivity extends HRAbsRealTimeStampActivity
{
    /**
     * The menu choice is looked up by key in the app model, so the key must match a configured
     * choice.
     */
    @Override protected IChoice getCurrentMenuChoice() { return AppConfiguration.getModel().getChoice("productionStamps"); }

    /**
     * The module code picks the module configuration this screen works with.
     */
    @Override public String getModuleCode() { return "AP400"; }
}
