package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRSbjIdent;

/**
 * Identifies a subject (a person) by company id and subject id. The ids are trimmed; the text
 * form is "company_id/subject_id".
 */
public class HRSbjIdent implements IHRSbjIdent
{
	private final String companyId;
	private final String subjectId;

	public static final Parcelable.Creator<IHRSbjIdent> CREATOR = new Parcelable.Creator<IHRSbjIdent>()
	{
		// The read order (company, subject) has to match the write order in writeToParcel.
		public IHRSbjIdent createFromParcel( Parcel in )
		{
			String company_id = in.readString();
			String subject_id = in.readString();
			return new HRSbjIdent( company_id, subject_id );
		}

		public IHRSbjIdent[] newArray( int size )
		{
			return new IHRSbjIdent[size];
		}
	};

	/**
	 * An ident with empty ids, standing for "no subject".
	 */
	public static IHRSbjIdent empty()
	{
		// Both ids are empty.
		return new HRSbjIdent( "", "" );
	}

	public HRSbjIdent( String company_id, String subject_id )
	{
		// Ids are trimmed on the way in, so " A1" and "A1" give equal idents.
		this.companyId = StringUtilities.emptyOrTrim( company_id );
		this.subjectId = StringUtilities.emptyOrTrim( subject_id );
	}

	@Override
	public String getCompanyId()
	{
		return companyId;
	}

	@Override
	public String getSubjectId()
	{
		return subjectId;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		// Equal to an ident of any IHRSbjIdent implementation that has the same two ids.
		if( !( o instanceof IHRSbjIdent ) )
			return false;
		IHRSbjIdent other = (IHRSbjIdent) o;
		return StringUtilities.Equal( companyId, other.getCompanyId() ) && StringUtilities.Equal( subjectId, other.getSubjectId() );
	}

	@Override
	public int hashCode()
	{
		// The hash is taken from the "company/subject" text, so two HRSbjIdent with the same ids
		// hash alike.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return companyId + "/" + subjectId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( companyId );
		dest.writeString( subjectId );
	}
}
