/*
 * Holds a badge's system id, tag id and token type and carries them through Android Parcels. The
 * token type is written as its app code and rebuilt with TokenType.fromAppCode.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRBadgeInfo;
import com.renvalor.hrinterfaces.IHRIdTag;

public class HRBadgeInfo implements IHRBadgeInfo
{

	protected String systemId;
	protected String tagId;
	protected IHRIdTag.TokenType tagType;
	public static final Parcelable.Creator<IHRBadgeInfo> CREATOR = new Parcelable.Creator<IHRBadgeInfo>()
	{
		public IHRBadgeInfo createFromParcel(Parcel in)
		{
			return Builder.createFromParcel(in);
		}

		public IHRBadgeInfo[] newArray(int size)
		{
			return new IHRBadgeInfo[size];
		}
	};


	public static IHRBadgeInfo empty()
	{
		// Both ids are empty strings, so isEmpty() returns true for this value.
		return new HRBadgeInfo( "", "", IHRIdTag.TokenType.Unspecified );
	}

	public HRBadgeInfo( String system_id, String tag_id, IHRIdTag.TokenType tag_type )
	{
		this.systemId = system_id;
		this.tagId = tag_id;
		this.tagType = tag_type;
	}



	public String getSystemId()
	{
		return systemId;
	}
	public String getTagId()
	{
		return tagId;
	}
	public IHRIdTag.TokenType getTagType() { return tagType; }


	/**
	 * Specifies if the current instance is empty
	 *
	 * @return true if both system id and tag id are empty, false otherwise
	 */
	public boolean isEmpty()
	{
		return ((StringUtilities.isEmpty( systemId ) && (StringUtilities.isEmpty( tagId ))));
	}


	public boolean equalsForStamps(IHRBadgeInfo o) {
        // Compares only the two ids and ignores the token type; a null argument gives false.
        if (o == null) return false;
        return (StringUtilities.Equal(this.systemId, o.getSystemId()) && StringUtilities.Equal(this.tagId, o.getTagId()));
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString( systemId );
		dest.writeString( tagId );
		// tagType must not be null here, and the write order must match the read order in
		// createFromParcel.
		dest.writeInt( tagType.getAppCode() );
	}

	public static class Builder
	{
		private static IHRBadgeInfo createFromParcel( Parcel in )
		{
			// Reads in exactly the order writeToParcel writes: system id, tag id, then the token
			// type code.
			String system_id = in.readString();
			String tag_id = in.readString();
			int tag_type_id = in.readInt();
			IHRIdTag.TokenType tag_type = IHRIdTag.TokenType.fromAppCode( tag_type_id );
			return new HRBadgeInfo( system_id, tag_id, tag_type );
		}


	}
}
