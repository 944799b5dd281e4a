/*
 * Applies a portal-info response to local preferences. It saves the federated web apps, turns each
 * language item into a ZSiteLanguage in a ZSiteLanguagesMgr, and hands that manager to
 * ZPrefsContext. It then saves the customer id, license id and stamp sequence policy, and updates
 * deep links only when a deep-link object came with the response.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZSiteLanguage;
import com.renvalor.zobjects.app.ZSiteLanguagesMgr;

public class HRboGetPortalInfo extends WebServiceResponseBusinessObject {

    private HRdtoGetPortalInfo dto;

    public HRboGetPortalInfo(HRdtoGetPortalInfo dto)
    {
        this.dto = dto;
    }
    @Override
    protected void internalProcessData(DbSyncContext dbSyncContext, errorInfo ei) throws Exception {

        HRPrefsContext.get().SaveFederatedWebApps(dto.webapps);

        // The manager is filled with every language of the response before it is handed over in
        // one call; an empty language list yields an empty manager.
        ZSiteLanguagesMgr langs = new ZSiteLanguagesMgr();
        for(HRdtoGetPortalInfo.SiteLanguageItem lang : dto.languages)
            langs.add(new ZSiteLanguage(lang.code,lang.desc,lang.translation_field_available));

        ZPrefsContext.get().ProcessLanguagesFromWS(langs);

        HRPrefsContext.get().SaveFromPortalInfo(dto.hr_customer_id,dto.hr_license_id,dto.stampWrongSequencePolicy);
        // The protobuf path of HRdtoGetPortalInfo always leaves this null, so in that case the
        // stored deep-link preferences are not touched.
        if(dto.hr_deeplink_object_json != null)
            DeepLinksPrefs.get().setFromWs(dto.hr_deeplink_object_json);
    }
}
