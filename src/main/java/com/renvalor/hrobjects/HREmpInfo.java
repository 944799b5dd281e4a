/*
 * Holds an employee ident with hire and resign dates and exposes them as a valid date range. A
 * Parcel carries only the ident. Unparcelling looks the employee up by primary key and, if that
 * fails, uses the minimum and maximum dates from HRvalues.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpInfo;
import com.renvalor.hrinterfaces.enums.HRvalues;

public class HREmpInfo implements IHREmpInfo
{

	private IHREmpIdent empIdent;
	private IHRDate hireDate;
	private IHRDate resignDate;
	public static final Parcelable.Creator<IHREmpInfo> CREATOR = new Parcelable.Creator<IHREmpInfo>()
	{
		public IHREmpInfo createFromParcel( Parcel in )
		{
			return Builder.createFromParcel( in );
		}

		public IHREmpInfo[] newArray( int size )
		{
			return new IHREmpInfo[size];
		}
	};


	public static IHREmpInfo empty()
	{
		// The empty ident with a range from the minimum to the maximum date, so the range covers
		// any date.
		return new HREmpInfo( HREmpIdent.empty(), HRvalues.DateTime.getMinDate(), HRvalues.DateTime.getMaxDate() );
	}

	public HREmpInfo( IHREmpIdent emp_ident, IHRDate hire_date, IHRDate resign_date )
	{
		this.empIdent = emp_ident;
		this.hireDate = hire_date;
		this.resignDate = resign_date;
	}

	public IHREmpIdent getEmpIdent()
	{
		return empIdent;
	}
	public IHRDate getHireDate()
	{
		return hireDate;
	}
	public IHRDate getResignDate()
	{
		return resignDate;
	}
	/**
	 * Builds a new range on each call from hire date to resign date.
	 */
	public IHRDateRange getValidRange() { return new HRDateRange( hireDate,  resignDate ); };


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags)
	{
		// Only the ident is written; the dates are recovered on the reading side.
		dest.writeParcelable( empIdent,  flags );
	}

	public static class Builder
	{
		public static IHREmpInfo createWithGenericDates( IHREmpIdent e_ident )
		{
			IHRDate hire_date = HRvalues.DateTime.getMinDate();
			IHRDate end_date = HRvalues.DateTime.getMaxDate();
			return new HREmpInfo( e_ident, hire_date, end_date );
		}

		public static IHREmpInfo createFromDbIfExists( IHREmpIdent e_ident )
		{
			com.renvalor.commonobjects.error.errorInfo err_info = new errorInfo();
			HREmployee dbEmployee = new HREmployee();
			dbEmployee.setEmpId( e_ident.getEmpId() );
			dbEmployee.setCompanyId( e_ident.getCompanyId() );

			// Loads by employee id and company id; returns null when the row is not found or any
			// error is recorded.
			if (dbEmployee.getByPrimaryKey( err_info ) && err_info.isAllOk())
				return (IHREmpInfo) new HREmpInfo( dbEmployee.getHREmpIdent(), dbEmployee.getHireDate(), dbEmployee.getResignDate() );
			else
				return null;

		}

		private static IHREmpInfo createFromParcel( android.os.Parcel in)
		{
			IHREmpIdent e_ident = in.readParcelable( IHREmpIdent.class.getClassLoader() );
			IHREmpInfo info_to_return = createFromDbIfExists(e_ident);
			// Falls back to the minimum and maximum dates so the result is never null.
			if (info_to_return == null) info_to_return = createWithGenericDates(e_ident);
			return info_to_return;
		}
	}
}
