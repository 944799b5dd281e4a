/*
 * Keeps quick-action reason ids in a private SharedPreferences file. Each public getter and setter
 * passes action number 1 or 2 to one private helper. The key joins the prefix, that number, a bar
 * and the reason ident, so action 2 for ident OT is stored under "overtimesQuickAction2|OT". A
 * read returns the stored id only if it is still among the reasons allowed now.
 */
package com.renvalor.hruilib.HRW;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;

import java.util.List;

/**
 * The user's workflow choices kept on the device: the reasons of the two quick actions of the
 * overtimes, per kind of overtime (its timeline reason ident).
 */
public class HRWorkflowPreferenceManager {

    private static final String PREFERENCES_NAME = "hrwWorkflowPreferences";
    private static final String OVERTIMES_QUICK_ACTION = "overtimesQuickAction";

    private final SharedPreferences preferences;

    private HRWorkflowPreferenceManager(Context context) {
        // The application context is used so that the manager holds no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call creates a new manager, but all managers read and write the same preferences file.
     */
    public static HRWorkflowPreferenceManager getManager(Context context) {
        return new HRWorkflowPreferenceManager(context);
    }

    public String getOvertimesFirstQuickAction(String reasonIdent, List<IHREmployeeReasonHRW> allowed) {
        return getOvertimesQuickAction(1, reasonIdent, allowed);
    }

    public String getOvertimesSecondQuickAction(String reasonIdent, List<IHREmployeeReasonHRW> allowed) {
        return getOvertimesQuickAction(2, reasonIdent, allowed);
    }

    public void setOvertimesFirstQuickAction(String reasonIdent, HREmployeeReasonHRW reason) {
        setOvertimesQuickAction(1, reasonIdent, reason);
    }

    public void setOvertimesSecondQuickAction(String reasonIdent, HREmployeeReasonHRW reason) {
        setOvertimesQuickAction(2, reasonIdent, reason);
    }

    /** The reason id stored for the action, when it is still one of the allowed reasons; else "". */
    private String getOvertimesQuickAction(int action, String reasonIdent, List<IHREmployeeReasonHRW> allowed) {
        // A missing key reads as "". A stored id that is no longer allowed, or a null allowed
        // list, also yields "", never the stale id.
        final String reasonId = preferences.getString(OVERTIMES_QUICK_ACTION + action + "|" + reasonIdent, "");
        if (allowed != null)
            for (IHREmployeeReasonHRW reason : allowed)
                if (reason.getHrReasonId().equals(reasonId))
                    return reasonId;
        return "";
    }

    private void setOvertimesQuickAction(int action, String reasonIdent, HREmployeeReasonHRW reason) {
        // A null reason clears the choice by storing an empty id. apply writes to disk
        // asynchronously, but later reads see the new value at once.
        preferences.edit().putString(OVERTIMES_QUICK_ACTION + action + "|" + reasonIdent, reason != null ? reason.getHrReasonId() : "").apply();
    }
}
