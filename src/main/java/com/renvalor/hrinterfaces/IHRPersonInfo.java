/*
 * Contract for a person's combined employee, badge, subject and company data, with context-aware
 * captions for timelines and lists and conversions to selection and simplified filter items.
 */
package com.renvalor.hrinterfaces;

import android.content.Context;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

public interface IHRPersonInfo extends Parcelable, IFilterableItem {
	/**
	 * Redeclaring these Object methods puts no extra obligation on implementers, since every class
	 * already inherits them from Object.
	 */
	public boolean equals(Object aObject);
	public int hashCode();
	public String toString();
	
	public IHREmpInfo getEmpInfo();
	public IHRBadgeInfo getBadgeInfo();
	public IHRSbjInfo getSbjInfo();
	public IHRCompanyInfo getCompanyInfo();
	public boolean isSbjEmpAllOk(boolean withCompany);
	public boolean isSbjEmpAllOk();
	public String getWorkflowTimelineItemCaption1(Context ctx, boolean withCompany);
	public String getWorkflowTimelineItemCaption2(Context ctx, boolean withCompanyAndLabress);
	public String getFormattedEmployee(Context ctx, boolean withCompanyAndLabress);
	public String getFormattedCompany(Context ctx, boolean withCompany);
    public boolean isTemporary();
	String getCompareString();

	ISelectedEmployeeItem getSelectedEmployeeItem();
	IFilterableItem getSimplifiedFilterableItem();
}
