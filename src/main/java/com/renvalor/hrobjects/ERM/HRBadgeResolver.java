package com.renvalor.hrobjects.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.IHRIdTag;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRBadgeInfo;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.ws.HRwsGTLGetBadgePersonClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONObject;

/**
 * Finds the person behind a badge (NFC tag) or a QR code, among the employees a manager stamps
 * for, by asking the portal (HRwsGTLGetBadgePersonClient). The person carries the badge read.
 * The caller waits for the answer.
 */
public class HRBadgeResolver
{
	/**
	 * @return the person of the NFC tag (decoded as the module's config says), null with an error
	 * when the portal can't be reached or the tag names nobody
	 */
	public static HRPersonInfo getPersonInfoByManagerGTL(String nfcTagUid, IHRDateTime dateTime, int managerUserId, IModule module, errorInfo ei)
	{
		// Only a stamps module config can decode the UID; with any other module the tag goes as
		// read.
		String tag = module != null && module.getModuleConfig() instanceof HRModuleConfigStamps
				? ((HRModuleConfigStamps) module.getModuleConfig()).decodeUID(nfcTagUid) : nfcTagUid;
		return resolve(tag, IHRIdTag.TokenType.NFC, dateTime, managerUserId, ei);
	}

	/** @return the person that a scanned QR code names, as getPersonInfoByManagerGTL */
	public static HRPersonInfo getPersonInfoByQrCodeGTL(String qrData, IHRDateTime dateTime, int managerUserId, errorInfo ei)
	{
		// Surrounding spaces are dropped before the lookup, so the badge info holds the trimmed
		// text.
		return resolve(qrData.trim(), IHRIdTag.TokenType.Unspecified, dateTime, managerUserId, ei);
	}

	private static HRPersonInfo resolve(String tag, IHRIdTag.TokenType type, IHRDateTime dateTime, int managerUserId, errorInfo ei)
	{
		// Any type other than NFC is sent as "QR", and a missing time is sent as an empty string.
		HRwsGTLGetBadgePersonClient ws = new HRwsGTLGetBadgePersonClient(tag,
				type == IHRIdTag.TokenType.NFC ? "NFC" : "QR", dateTime == null ? "" : dateTime.toISO8601(), managerUserId);
		// the screen asks from its main thread, where the device allows no network: the call runs
		// on a thread of its own, and the screen waits for it
		Thread call = new Thread(() -> ws.execute(ei));
		call.start();
		try
		{
			call.join();
		}
		catch (InterruptedException e)
		{
			// An interrupted wait is reported as an error, and the check below then returns null.
			ei.addError(new errorItem(e));
		}
		// join makes the errors the call thread put in ei visible here.
		if (!ei.isAllOk())
			return null;
		try
		{
			// A missing field or a response of another type ends in the catch, as an error with
			// null.
			JSONObjectExt payload = ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload();
			JSONObject p = payload.getJSONObject(HRwsGTLGetBadgePersonClient.JSON_PERSON);
			HREmpIdent emp = new HREmpIdent(p.getString("company_id"), p.getString("employee_id"));
			// The employment is open-ended (zero to max date), and the badge keeps the resolved
			// tag and its type.
			return new HRPersonInfo(
					new HREmpInfo(emp, HRDate.zero(), HRDate.getMax()),
					new HRCompanyInfo(p.getString("company_id"), p.optString("company_desc")),
					new HRSbjInfo(new HRSbjIdent(p.getString("subject_company_id"), p.getString("subject_id")),
							p.optString("first_name"), p.optString("last_name")),
					new HRBadgeInfo("", tag, type));
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e));
			return null;
		}
	}
}
