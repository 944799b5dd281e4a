/*
 * Holds one person's pass record and converts it to and from a JSON object whose keys are the
 * constants below. The record has identity fields, the scanned payload, the time the payload was
 * acquired and a free-text note. toJSON and fromJSON map each field one to one, and dates travel
 * as ISO 8601 strings. toJSONString and fromJSONString wrap those two methods, turning a failure
 * into a printed stack trace and a null result. hasData and wasMigrated let callers tell how
 * complete the record is.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hrinterfaces.ERM.IGreenPassPersonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GreenPassData implements JSONSerializable, JSONDeserializable, IGreenPassPersonInfo
{
	private static final String NAME 		   = "name";
	private static final String SURNAME 	   = "surname";
	private static final String DATE_OF_BIRTH  = "dateOfBirth";
	private static final String PAYLOAD 	   = "payload";
	private static final String TIMESTAMP 	   = "timestamp";
	private static final String NOTE 		   = "note";

	private String name;
	private String surname;
	private IHRDate dateOfBirth;
	private String payload;
	private IHRDateTime acquisitionTimestamp;
	private String note;

	@Override
	public boolean hasData()
	{
		// Only the three identity fields count here; payload, timestamp and note may all be
		// absent.
		return name != null && surname != null && dateOfBirth != null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getSurname()
	{
		return surname;
	}

	public void setSurname(String surname)
	{
		this.surname = surname;
	}

	@Override
	public IHRDate getDateOfBirth()
	{
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth)
	{
		// A null string yields HRDate.zero() rather than null, so hasData still sees a date after
		// this call.
		this.dateOfBirth = dateOfBirth != null ? HRDate.parseISO8601(dateOfBirth) : HRDate.zero();
	}

	public void setDateOfBirth(IHRDate dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	public String getPayload()
	{
		return payload;
	}

	public void setPayload(String payload)
	{
		this.payload = payload;
	}

	public IHRDateTime getAcquisitionTimestamp()
	{
		return acquisitionTimestamp;
	}

	public void setAcquisitionTimestamp(IHRDateTime acquisitionTimestamp)
	{
		this.acquisitionTimestamp = acquisitionTimestamp;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	@Override
	public boolean fromJSON(JSONObject json) throws JSONException
	{
		try
		{
			// optString returns an empty string for an absent key, so name, surname, payload and
			// note are never null after this method, and hasData then turns on dateOfBirth alone.
			this.name = json.optString(GreenPassData.NAME);
			this.surname = json.optString(GreenPassData.SURNAME);
			// An absent date key leaves the current field value untouched instead of clearing it.
			if (json.has(GreenPassData.DATE_OF_BIRTH))
				this.dateOfBirth = HRDate.parseISO8601(json.getString(GreenPassData.DATE_OF_BIRTH));
			this.payload = json.optString(GreenPassData.PAYLOAD);
			if (json.has(GreenPassData.TIMESTAMP))
				this.acquisitionTimestamp = HRDateTime.parseISO8601(json.getString(GreenPassData.TIMESTAMP));
			this.note = json.optString(GreenPassData.NOTE);
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();

		json.put(NAME, this.name);
		json.put(SURNAME, this.surname);
		// Both date fields must be non-null before serializing, because toISO8601 is called on
		// them directly.
		json.put(DATE_OF_BIRTH, this.dateOfBirth.toISO8601());
		json.put(PAYLOAD, this.payload);
		json.put(TIMESTAMP, this.acquisitionTimestamp.toISO8601());
		json.put(NOTE, this.note);

		return json;
	}

	public String toJSONString()
	{
		try
		{
			JSONObject json = toJSON();

			if (json != null)
				return json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public static GreenPassData fromJSONString(String json)
	{
		try
		{
			GreenPassData data = new GreenPassData();
			// Exception rather than JSONException is caught, so malformed input to the JSONObject
			// constructor and a parse failure inside fromJSON both end in null.
			boolean success = data.fromJSON(new JSONObject(json));

			if (success)
				return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public boolean wasMigrated()
	{
		// After fromJSON the payload is at least an empty string, so for a deserialized record
		// this result depends on the timestamp only.
		return payload != null && acquisitionTimestamp != null;
	}
}
