package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHREmpIdent;

/**
 * Identifies an employee by company id and employee id. The ids are trimmed, so padded values
 * read from the database compare equal to those set in code. The text form is
 * "company_id/emp_id".
 */
public class HREmpIdent implements IHREmpIdent
{
	private final String companyId;
	private final String empId;

	public static final Parcelable.Creator<IHREmpIdent> CREATOR = new Parcelable.Creator<IHREmpIdent>()
	{
		// The read order (company, employee) has to match the write order in writeToParcel.
		public IHREmpIdent createFromParcel( Parcel in )
		{
			String company_id = in.readString();
			String emp_id = in.readString();
			return new HREmpIdent( company_id, emp_id );
		}

		public IHREmpIdent[] newArray( int size )
		{
			return new IHREmpIdent[size];
		}
	};

	/**
	 * An ident with empty ids: it stands for "no employee" and isEmpty() is true.
	 */
	public static IHREmpIdent empty()
	{
		return new HREmpIdent( "", "" );
	}

	public HREmpIdent( String company_id, String emp_id )
	{
		// Values are trimmed here, so ("A ", "1") and ("A", "1") give the same ident "A/1".
		this.companyId = StringUtilities.emptyOrTrim( company_id );
		this.empId = StringUtilities.emptyOrTrim( emp_id );
	}

	@Override
	public String getCompanyId()
	{
		return companyId;
	}

	@Override
	public String getEmpId()
	{
		return empId;
	}

	@Override
	public boolean isEmpty()
	{
		// Only an ident with both ids empty is empty; a company alone is not.
		return companyId.isEmpty() && empId.isEmpty();
	}

	@Override
	public int compareTo( @NonNull IHREmpIdent other )
	{
		// The other side is trimmed too, since another IHREmpIdent implementation may keep
		// padding. The order is by company first, then by employee.
		int result = companyId.compareTo( StringUtilities.emptyOrTrim( other.getCompanyId() ) );
		if( result == 0 )
			result = empId.compareTo( StringUtilities.emptyOrTrim( other.getEmpId() ) );
		return result;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !( o instanceof IHREmpIdent ) )
			return false;
		IHREmpIdent other = (IHREmpIdent) o;
		return StringUtilities.Equal( companyId, other.getCompanyId() ) && StringUtilities.Equal( empId, other.getEmpId() );
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the text form, e.g. "A/1" for company "A" and employee "1".
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return companyId + "/" + empId;
	}

	@Override
	public int describeContents()
	{
		// The parcel holds only two strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( companyId );
		dest.writeString( empId );
	}
}
