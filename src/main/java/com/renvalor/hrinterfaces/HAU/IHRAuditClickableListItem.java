/*
 * A dashboard card that may carry a priority. Priority maps each level to a color resource and a
 * caption resource, resolved through a Context.
 */
package com.renvalor.hrinterfaces.HAU;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvalor.hrinterfaces.R;

/**
 * A reporting or action of the audit dashboard, marked with its priority when it has one.
 */
public interface IHRAuditClickableListItem extends IHRAuditDashboardCard
{
    enum Priority
    {
        Low (R.color.hau_priority_low, R.string.hau_priority_low),
        Medium (R.color.hau_priority_medium, R.string.hau_priority_medium),
        High (R.color.hau_priority_high, R.string.hau_priority_high);

        /**
         * Both fields hold Android resource ids rather than resolved values. getColor and
         * toString(Context) look them up on each call, so the result follows the given context.
         */
        private final int color;
        private final int caption;

        Priority(int color, int caption)
        {
            this.color = color;
            this.caption = caption;
        }

        public int getColor(Context context)
        {
            return ContextCompat.getColor(context, color);
        }

        public String toString(Context context)
        {
            return context.getString(caption);
        }
    }

    boolean hasPriorityValue();
    Priority getPriority();
}
