/*
 * Extends a timeline item with a title, a description and two optional employee info lines. Each
 * line is given as a has* check and a get* text that take the same context and detail flag.
 */
package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.hrinterfaces.ITimelineItem;

public interface IHRWorkflowBaseTimelineItem extends ITimelineItem
{
    public String getItemTitle(Context context);
    public String getItemDescription(Context context);

    public boolean hasEmployeeInfos1(Context context, boolean withDetails);
    public String getEmployeeInfos1(Context context, boolean withDetails);
    public boolean hasEmployeeInfos2(Context context, boolean withDetails);
    public String getEmployeeInfos2(Context context, boolean withDetails);
}
