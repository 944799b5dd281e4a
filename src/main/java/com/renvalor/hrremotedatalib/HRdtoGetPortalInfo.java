/*
 * Holds a portal-info response that is filled either from JSON by setJson or from a protobuf
 * response by setProtobuf. Each path builds new language and web-app lists and sets customer,
 * license, deep-link and policy fields with its own defaults. HRboGetPortalInfo reads these fields
 * to update preferences. WebAppItem can also write itself to JSON and read itself back on its own.
 */
package com.renvalor.hrremotedatalib;

import com.renvalor.commoninterfaces.json.JSONDeserializable;
import com.renvalor.commoninterfaces.json.JSONSerializable;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.string.StringUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seling.gestione_corsi.renvalor.HRSiteLanguage;
import seling.gestione_corsi.renvalor.HRWebApp;
import seling.gestione_corsi.renvalor.HRwsERM;

public class HRdtoGetPortalInfo extends WebServiceDTO
{
	
	public static class WebAppItem implements JSONSerializable, JSONDeserializable {
		
		private static final String CODE = "code";
		private static final String RELATIVE_PATH = "link_rel";
		private static final String VERSION_UPDATE = "ver_upd";
		private static final String VERSION_RELEASE = "ver_rel";

		public String code;
		public String relative_path;
		public String version_update;
		public String version_release;
		
		/**
		 * org.json drops a key whose value is null, so a null field is left out of the object
		 * instead of being written empty.
		 */
		@Override
		public JSONObject toJSON() throws JSONException {
			JSONObject j_obj = new JSONObject();
			j_obj.put(CODE, code);
			j_obj.put(RELATIVE_PATH, relative_path);
			j_obj.put(VERSION_RELEASE, version_release);
			j_obj.put(VERSION_UPDATE, version_update);
			return j_obj;
		}

		/**
		 * Code, relative path and release version are required, and getString throws if one is
		 * missing; the update version is optional and defaults to an empty string. A successful
		 * read always returns true.
		 */
		@Override
		public boolean fromJSON(JSONObject j_obj) throws JSONException {
			code = j_obj.getString(CODE);
			relative_path = j_obj.getString(RELATIVE_PATH);
			version_release = j_obj.getString(VERSION_RELEASE);
			version_update = j_obj.optString(VERSION_UPDATE,"");

			return true;
		}

		/**
		 * Only code and release version must be non-empty; relative path and update version are
		 * not checked.
		 */
		public boolean isValid()
		{
			if (StringUtilities.isEmpty(code) || StringUtilities.isEmpty(version_release)) {
				return false;
			}
			return true;
		}

	}
	
	/**
	 * Desc holds the language name, and translation_field_available tells whether translation
	 * fields exist for the language.
	 */
	public static class SiteLanguageItem
	{
		public String code;
		public String desc;
		public boolean translation_field_available;
	}
	
	public List<WebAppItem> webapps;
	public List<SiteLanguageItem> languages;
	public int hr_customer_id;
	public String hr_license_id;
	public int stampWrongSequencePolicy;
	public org.json.JSONObject hr_deeplink_object_json;
	
	private static final String JSON_WEBAPPS = "webapps";
	private static final String JSON_LANGUAGES = "languages";
	private static final String JSON_SiteLanguage_code = "code";
	private static final String JSON_SiteLanguage_desc = "name";
	private static final String JSON_SiteLanguage_translation_fields_available = "data";
	private static final String JSON_WebApp_code = "code";
	private static final String JSON_WebApp_relative_path = "link_rel";
	private static final String JSON_WebApp_version_update = "ver_upd";
	private static final String JSON_WebApp_version_release = "ver_rel";
	private static final String JSON_customer_id = "customer_id";
	private static final String JSON_license_id = "license_id";
	private static final String JSON_DEEPLINK = "deeplink";

	/**
	 * Both arrays are required and getJSONArray throws if one is missing. Each language needs
	 * code, name and data, and each web app needs all four keys, including the update version,
	 * which WebAppItem.fromJSON treats as optional.
	 */
	public void setJson(JSONObjectExt j_obj) throws JSONException {

		languages = new ArrayList<>();
		JSONArray j_langs = j_obj.getJSONArray(JSON_LANGUAGES);
		for(int i = 0; i < j_langs.length(); i++)
		{
			JSONObject j_lang = j_langs.getJSONObject(i);
			SiteLanguageItem li = new SiteLanguageItem();
			li.code = j_lang.getString(JSON_SiteLanguage_code);
			li.desc = j_lang.getString(JSON_SiteLanguage_desc);
			li.translation_field_available = j_lang.getBoolean(JSON_SiteLanguage_translation_fields_available);
			languages.add(li);
		}

		webapps = new ArrayList<>();
		JSONArray j_apps = j_obj.getJSONArray(JSON_WEBAPPS);
		for(int i = 0; i < j_apps.length(); i++)
		{
			JSONObject j_app = j_apps.getJSONObject(i);
			WebAppItem app_item = new WebAppItem();
			app_item.code = j_app.getString(JSON_WebApp_code);
			app_item.relative_path = j_app.getString(JSON_WebApp_relative_path);
			app_item.version_release = j_app.getString(JSON_WebApp_version_release);
			app_item.version_update = j_app.getString(JSON_WebApp_version_update);
			webapps.add(app_item);
		}

		// Customer and license ids are optional here, defaulting to 0 and an empty string.
		hr_customer_id = j_obj.has(JSON_customer_id)? j_obj.getInt(JSON_customer_id):0;
		hr_license_id = j_obj.has(JSON_license_id) ? j_obj.getString(JSON_license_id):"";
		// When the key is absent, the field keeps whatever value it already had instead of being
		// reset to null.
		if(j_obj.has(JSON_DEEPLINK))
			hr_deeplink_object_json = j_obj.getJSONObject(JSON_DEEPLINK);
		// JSON responses carry no sequence policy, so -1 is always stored.
		stampWrongSequencePolicy = -1;
	}

	/**
	 * Both lists are always created, so they are empty rather than null when the response has
	 * none.
	 */
	public void setProtobuf(HRwsERM.ERM_GetPortalInfo_Response response) {

		languages = new ArrayList<>();

		if(response.getLanguagesCount() > 0)
		{
			for (HRSiteLanguage.HRSiteLanguageData li : response.getLanguagesList())
			{
				SiteLanguageItem lang = new SiteLanguageItem();
				// Code fields come from the nested id message of each language and web app.
				lang.code = li.getId().getId();
				lang.desc =  li.getDesc();
				lang.translation_field_available = li.getTranslationAvailable();
				languages.add(lang);
			}
		}

		webapps = new ArrayList<>();

		if(response.getWebappsCount() > 0)
		{
			for (HRWebApp.HRWebAppData web_obj : response.getWebappsList())
			{
				WebAppItem app_item = new WebAppItem();
				app_item.code = web_obj.getId().getId();
				app_item.relative_path = web_obj.getRelativeUrl();
				app_item.version_release = web_obj.getVerRelease();
				app_item.version_update = web_obj.getVerUpdate();
				webapps.add(app_item);
			}
		}
		// Protobuf responses carry no customer, license or deep-link data, so these are reset, and
		// the null deep link makes HRboGetPortalInfo skip the deep-link update.
		hr_customer_id = 0;
		hr_license_id = "";
		hr_deeplink_object_json = null;
		stampWrongSequencePolicy = response.getStampWrongSequencePolicy();
	}
}
