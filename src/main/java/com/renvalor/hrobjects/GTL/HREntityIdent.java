/*
 * Value object for one tuple entity: a code and a description, with null inputs stored as
 * EMPTY_CODE or "". Identity is the code alone, while content equality adds the description; the
 * view format picks code or description for the title. JSON and Parcel both carry just the code
 * and description, so format is not kept by either.
 */
package com.renvalor.hrobjects.GTL;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHRTimesheet;
import com.renvalor.hrinterfaces.IHREntityIdent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity of an entity in a tuple: its code and description, shown in the given format.
 */
public class HREntityIdent implements IHREntityIdent
{
	private static final String JSON_CODE = "code";
	private static final String JSON_DESCRIPTION = "description";

	/**
	 * Starts as the interface's EMPTY_CODE, the value setCode also uses for null.
	 */
	private String code = EMPTY_CODE;
	private String description = "";
	private IHRTimesheet.EntityViewFormat format = IHRTimesheet.EntityViewFormat.Description;

	public HREntityIdent(String code, String description)
	{
		setCode(code);
		setDescription(description);
	}

	@Override public void setFormat(IHRTimesheet.EntityViewFormat format) { this.format = format; }
	@Override public void setCode(String _code) { code = _code == null ? EMPTY_CODE : _code; }
	@Override public void setDescription(String _description) { description = _description == null ? "" : _description; }
	@Override public String getDescription() { return description; }
	@Override public String getCode() { return code; }
	/**
	 * Looks at the code only; HREntitiesTuple.areAllMandatorySet treats an empty code as an unset
	 * slot.
	 */
	@Override public boolean isEmpty() { return StringUtilities.isEmpty(code); }

	@Override
	public String getItemViewTitle(Context context)
	{
		// The Code format shows the code; any other format shows the description, falling back to
		// the code when the description is empty.
		return format == IHRTimesheet.EntityViewFormat.Code || StringUtilities.isEmpty(description) ? code : description;
	}

	@Override public String getItemViewShortTitle(Context context) { return code; }
	@Override public boolean hasItemViewSubtitle() { return false; }
	@Override public String getItemViewSubtitle(Context context) { return null; }
	@Override public boolean hasItemViewDescription() { return false; }
	@Override public String getItemViewDescription(Context context) { return null; }
	/**
	 * Joins code and description with a space, so a filter can match either.
	 */
	@Override public String getFilterTarget() { return code + " " + description; }
	@Override public String getItemIdentityValue() { return code; }
	/**
	 * Null never matches, and descriptions are ignored, so two idents with one code but different
	 * descriptions count as the same item.
	 */
	@Override public boolean isItemTheSame(IHREntityIdent item) { return item != null && code.equals(item.getCode()); }
	@Override public boolean isContentTheSame(IHREntityIdent item) { return isItemTheSame(item) && description.equals(item.getDescription()); }

	@Override
	public JSONObject toJSON() throws JSONException
	{
		return new JSONObject().put(JSON_CODE, code).put(JSON_DESCRIPTION, description);
	}

	@Override
	public boolean fromJSON(JSONObject json) throws JSONException
	{
		// optString returns "" for a missing key, so a missing code becomes "", not EMPTY_CODE.
		setCode(json.optString(JSON_CODE));
		setDescription(json.optString(JSON_DESCRIPTION));
		return true;
	}

	@Override public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Code is written before description; createFromParcel must read them in that order.
		dest.writeString(code);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<HREntityIdent> CREATOR = new Parcelable.Creator<HREntityIdent>()
	{
		// Java evaluates arguments left to right, so the first readString gives the code and the
		// second the description.
		@Override public HREntityIdent createFromParcel(Parcel in) { return new HREntityIdent(in.readString(), in.readString()); }
		@Override public HREntityIdent[] newArray(int size) { return new HREntityIdent[size]; }
	};
}
