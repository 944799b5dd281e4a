/*
 * Turns a stored helper class name, or a web application, into a new helper instance that can send
 * queued data. Each call builds a fresh lookup map and creates a new instance by reflection
 * through the no-argument constructor. The name lookup uses each class's simple name as its key,
 * and the DMS lookup is keyed by HRWebApplication. Both factory methods return null instead of
 * throwing when the key is unknown or instantiation fails, so callers must handle null.
 */
package com.renvalor.hrobjects.webservices;

import androidx.collection.ArrayMap;

import com.renvalor.hrinterfaces.IHRDmsUploadSendHelper;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ws.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.ws.HRqshSendCourseStamps;
import com.renvalor.hrobjects.ws.HRwsERMArchiveCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkUserNotificationsClient;
import com.renvalor.hrobjects.ws.HRwsERMSendCheckAnswerClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendArrearsTMWClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendRequestsAllowanceTMWClient;
import com.renvalor.hrobjects.ws.HRwsGTLSendTeamworkQuantitiesClient;
import com.renvalor.hrobjects.ws.HRwsHAUSendAttachmentsClient;
import com.renvalor.hrobjects.ws.HRwsHR1SendDataTimecardClient;
import com.renvalor.hrobjects.ws.HRwsHRCSendRequestClient;
import com.renvalor.hrobjects.ws.HRwsHRWAdvanceRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHRWSendRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCopyTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCredCardTransClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataExpenseClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hrobjects.ws.HRwsHUTAdvanceApproverRequestsClient;
import com.renvalor.hrobjects.ws.HRwsHUTSendRequestsDirectUserClient;

import java.util.Map;

/**
 * Only static members; the registry lives entirely in the two map builders.
 */
public final class HRQueueableSendHelperFactory
{
    /**
     * Rebuilt on every call, so there is no shared state, but each lookup pays for about fifty
     * puts. Keys are simple names without the package, so renaming a class changes its key, and
     * two classes with the same simple name would collide, with the later put winning.
     */
    private static Map<String, Class<? extends IHRQueuableSendHelper>> getQueueAbleMap()
    {
        // ArrayMap keeps entries in sorted arrays and finds keys by binary search, which suits
        // this small, short-lived map.
        Map<String, Class<? extends IHRQueuableSendHelper>> map = new ArrayMap<>();

        //gtl
        map.put(HRWS_GTL_SendRequest.class.getSimpleName(), HRWS_GTL_SendRequest.class);
        map.put(HRWS_GTL_SendTimesheet.class.getSimpleName(), HRWS_GTL_SendTimesheet.class);
        map.put(HRWS_GTL_SendStamps.class.getSimpleName(), HRWS_GTL_SendStamps.class);
        map.put(HRWS_GTL_SendArrears.class.getSimpleName(), HRWS_GTL_SendArrears.class);
        map.put(HRWS_GTL_SendBudget.class.getSimpleName(), HRWS_GTL_SendBudget.class);
        map.put(HRWS_GTL_SendRequestTMW_Diary.class.getSimpleName(), HRWS_GTL_SendRequestTMW_Diary.class);
        map.put(HRWS_GTL_SendRequestTMW_Budget.class.getSimpleName(), HRWS_GTL_SendRequestTMW_Budget.class);
        map.put(HRWS_GTL_SendTeamworkDiary.class.getSimpleName(), HRWS_GTL_SendTeamworkDiary.class);
        map.put(HRWS_GTL_SendTeamworkDiaryDetails.class.getSimpleName(), HRWS_GTL_SendTeamworkDiaryDetails.class);
        // Client classes from the ws package share this namespace with same-package HRWS_ classes;
        // only the simple name has to be unique.
        map.put(HRwsGTLSendTeamworkQuantitiesClient.class.getSimpleName(), HRwsGTLSendTeamworkQuantitiesClient.class);
        map.put(HRwsGTLSendRequestsAllowanceTMWClient.class.getSimpleName(), HRwsGTLSendRequestsAllowanceTMWClient.class);
        map.put(HRwsGTLSendArrearsTMWClient.class.getSimpleName(), HRwsGTLSendArrearsTMWClient.class);

        //hut
        map.put(HRWS_HUT_SendRequest.class.getSimpleName(), HRWS_HUT_SendRequest.class);
        map.put(HRWS_HUT_AdvanceRequest.class.getSimpleName(), HRWS_HUT_AdvanceRequest.class);
        map.put(HRWS_HUT_DeleteRequest.class.getSimpleName(), HRWS_HUT_DeleteRequest.class);
        map.put(HRWS_HUT_Operations.class.getSimpleName(), HRWS_HUT_Operations.class);
        map.put(HRWS_HUT_CalendarNotificationConfirmation.class.getSimpleName(), HRWS_HUT_CalendarNotificationConfirmation.class);
        map.put(HRwsHUTAdvanceApproverRequestsClient.class.getSimpleName(), HRwsHUTAdvanceApproverRequestsClient.class);
        map.put(HRwsHUTSendRequestsDirectUserClient.class.getSimpleName(), HRwsHUTSendRequestsDirectUserClient.class);

        //erm
        map.put(HRWS_ERM_SendStamps.class.getSimpleName(), HRWS_ERM_SendStamps.class);
        map.put(HRwsERMMarkCompanyCommunicationsClient.class.getSimpleName(), HRwsERMMarkCompanyCommunicationsClient.class);
        map.put(HRwsERMMarkPersonalDocumentsClient.class.getSimpleName(), HRwsERMMarkPersonalDocumentsClient.class);
        map.put(HRwsERMArchiveCompanyCommunicationsClient.class.getSimpleName(), HRwsERMArchiveCompanyCommunicationsClient.class);
        map.put(HRwsERMSendCheckAnswerClient.class.getSimpleName(), HRwsERMSendCheckAnswerClient.class);
        map.put(HRwsERMMarkUserNotificationsClient.class.getSimpleName(), HRwsERMMarkUserNotificationsClient.class);

        //hcf
        map.put(HRWS_HCF_SendTelemetries.class.getSimpleName(), HRWS_HCF_SendTelemetries.class);
        map.put(HRWS_HCF_SendRefuels.class.getSimpleName(), HRWS_HCF_SendRefuels.class);
        map.put(HRWS_HCF_SendDeadlines.class.getSimpleName(), HRWS_HCF_SendDeadlines.class);
        map.put(HRWS_HCF_SendTolls.class.getSimpleName(), HRWS_HCF_SendTolls.class);
        map.put(HRWS_HCF_AdvanceFines.class.getSimpleName(), HRWS_HCF_AdvanceFines.class);
        map.put(HRWS_HCF_SendMaintenances.class.getSimpleName(), HRWS_HCF_SendMaintenances.class);
        map.put(HRWS_HCF_SendFailures.class.getSimpleName(), HRWS_HCF_SendFailures.class);
        map.put(HRWS_HCF_SendAccidents.class.getSimpleName(), HRWS_HCF_SendAccidents.class);
        map.put(HRWS_HCF_SendBookingRequest.class.getSimpleName(), HRWS_HCF_SendBookingRequest.class);

        //htr
        map.put(HRWS_HTR_SendExpGenItems.class.getSimpleName(), HRWS_HTR_SendExpGenItems.class);
        map.put(HRWS_HTR_SendExpDraftRows.class.getSimpleName(), HRWS_HTR_SendExpDraftRows.class);
        map.put(HRWS_HTR_SendExpPreferences.class.getSimpleName(), HRWS_HTR_SendExpPreferences.class);
        map.put(HRwsHTRSendDataExpenseClient.class.getSimpleName(), HRwsHTRSendDataExpenseClient.class);
        map.put(HRwsHTRSendDataTravelClient.class.getSimpleName(), HRwsHTRSendDataTravelClient.class);
        map.put(HRwsHTRAdvanceRequestsExpenseClient.class.getSimpleName(), HRwsHTRAdvanceRequestsExpenseClient.class);
        map.put(HRwsHTRAdvanceRequestsTravelClient.class.getSimpleName(), HRwsHTRAdvanceRequestsTravelClient.class);
        map.put(HRwsHTRSendCopyTravelClient.class.getSimpleName(), HRwsHTRSendCopyTravelClient.class);
        map.put(HRwsHTRSendCredCardTransClient.class.getSimpleName(), HRwsHTRSendCredCardTransClient.class);

        //hau
        map.put(HRWS_HAU_SendSurveys.class.getSimpleName(), HRWS_HAU_SendSurveys.class);
        map.put(HRWS_HAU_SendReportings.class.getSimpleName(), HRWS_HAU_SendReportings.class);

        //hrw
        map.put(HRWS_HRW_SendRequest.class.getSimpleName(), HRWS_HRW_SendRequest.class);
        map.put(HRWS_HRW_AdvanceRequest.class.getSimpleName(), HRWS_HRW_AdvanceRequest.class);
        map.put(HRwsHRWSendRequestsClient.class.getSimpleName(), HRwsHRWSendRequestsClient.class);
        map.put(HRwsHRWAdvanceRequestsClient.class.getSimpleName(), HRwsHRWAdvanceRequestsClient.class);

        //qsh
        map.put(HRqshAdvanceCourseSessionPart.class.getSimpleName(), HRqshAdvanceCourseSessionPart.class);
        map.put(HRqshSendCourseStamps.class.getSimpleName(), HRqshSendCourseStamps.class);

        //hr1 - hrc
        map.put(HRwsHR1SendDataTimecardClient.class.getSimpleName(), HRwsHR1SendDataTimecardClient.class);
        map.put(HRwsHRCSendRequestClient.class.getSimpleName(), HRwsHRCSendRequestClient.class);

        // A caller that needs a class not listed above gets null from factoryWebService, so every
        // queueable helper must be added here.
        return map;
    }

    /**
     * Only HAU has an attachment upload helper; every other HRWebApplication resolves to null.
     */
    private static Map<HRWebApplication, Class<? extends IHRDmsUploadSendHelper>> getQueueAbleMapDMS()
    {
        Map<HRWebApplication, Class<? extends IHRDmsUploadSendHelper>> map = new ArrayMap<>();
        map.put(HRWebApplication.HAU, HRwsHAUSendAttachmentsClient.class);
        return map;
    }

    /**
     * A name with no entry makes get return null, and calling newInstance on that throws
     * NullPointerException, which the catch turns into null. For example, "HRWS_ERM_SendStamps"
     * yields a new HRWS_ERM_SendStamps, while "Unknown" yields null. A class without an accessible
     * no-argument constructor, or whose constructor throws, also yields null.
     */
    public static IHRQueuableSendHelper factoryWebService(String className)
    {
        try
        {
            return getQueueAbleMap().get(className).newInstance();
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Same behaviour for upload helpers: HAU gives a new HRwsHAUSendAttachmentsClient, and any
     * other value, or null, gives null.
     */
    public static IHRDmsUploadSendHelper factoryWebService(HRWebApplication webApplication)
    {
        try
        {
            return getQueueAbleMapDMS().get(webApplication).newInstance();
        } catch (Exception ignored)
        {
            return null;
        }
    }

}
