/*
 * Pairs a company id with its description and builds a display text "description [id]". Only the
 * id goes into a Parcel; the receiving side reloads the description by looking the company up
 * through HRCompany.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHRCompanyInfo;

public class HRCompanyInfo implements IHRCompanyInfo
{
	private String companyId;
	private String description;
	public static final Parcelable.Creator<IHRCompanyInfo> CREATOR = new Parcelable.Creator<IHRCompanyInfo>()
	{
		public IHRCompanyInfo createFromParcel( Parcel in )
		{
			return Builder.createFromParcel( in );
		}

		public IHRCompanyInfo[] newArray( int size )
		{
			return new IHRCompanyInfo[size];
		}
	};

	public static IHRCompanyInfo empty()
	{
		return new HRCompanyInfo("", "");
	}

	public HRCompanyInfo( String company_id, String description )
	{
		this.companyId = company_id;
        this.description = StringUtilities.emptyOrTrim(description);

	}

	public String getCompanyId() { return companyId; }
	public String getDescription() { return description; }

	public boolean hasFullDescription() {	return !StringUtilities.isEmpty(description) && !StringUtilities.isEmpty( companyId ); }

	public String getFullDescription()
	{
		// Example: description "Sales" with id "01" gives "Sales [01]"; an empty description gives
		// "[01]" after the trim.
		return String.format( "%s [%s]", description, companyId ).trim();
	}

	public IHRCompanyIdent getIdent()
	{
		return new HRCompanyIdent( companyId );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the id is written; createFromParcel reloads the description from storage.
		dest.writeString( companyId );
	}

	public static class Builder
	{
		public static IHRCompanyInfo createFromCompanyId( String company_id )
		{
			// Uses a throwaway errorInfo, so lookup errors are not reported to the caller.
			return createFromCompanyId( company_id, new errorInfo() );
		}
		/**
		 * One HRCompany and one errorInfo are shared by every call; each call resets the error and
		 * overwrites the company id before the lookup.
		 */
		private static final HRCompany mCompany = new HRCompany();
		private static final errorInfo mErrInfo = new errorInfo();

		public static IHRCompanyInfo createFromCompanyId( String company_id, errorInfo err_info )
		{
			mErrInfo.reset();
			mCompany.setCompany_id( company_id );
			if( mCompany.getByPrimaryKey( mErrInfo ) && mErrInfo.isAllOk() ){
				return new HRCompanyInfo( mCompany.getCompany_id(), mCompany.getDescription() );
			}
			else{
				// On a failed lookup the errors are copied into the caller's err_info and the
				// description is left empty.
				err_info.add( mErrInfo );
				return new HRCompanyInfo( mCompany.getCompany_id(), "" );
			}
		}

		private static IHRCompanyInfo createFromParcel(Parcel in)
		{
			String company_id = in.readString();
			return createFromCompanyId( company_id );
		}
	}
}
