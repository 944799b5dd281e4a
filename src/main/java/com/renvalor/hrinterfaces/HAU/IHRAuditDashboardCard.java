package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

/**
 * An item shown as a card of the audit dashboard.
 */
public interface IHRAuditDashboardCard
{
    /**
     * The context is passed so the texts can come from string resources.
     */
    String getBodyText(Context context);
    String getFooterText(Context context);
}
