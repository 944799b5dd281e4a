/*
 * Builds one download job that sends a notification token to the server, with subclasses supplying
 * the token, a requirement flag, the messaging service id and the status to write afterwards. The
 * job needs the app to be registered, the device to be unlocked and the subclass requirement to
 * hold. runJob calls a web service only when the app web-service target is 1: with the
 * "ermNotifyTokenV2" feature on it uses the newer service for any service id, otherwise the older
 * one only for ids below 2. After a call the job is marked changed and the subclass status is
 * written as payload for NotifyTokenProcessor.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.NotifyTokenProcessor;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SetNotifyToken;
import com.renvalor.hrobjects.ws.HRwsERMSetNotifyToken;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Collections;
import java.util.List;

/**
 * Defines a Download Unit able to update the registration/un-registration
 * of the Notification Token HRserver side.
 */
public abstract class NotifyTokenDownloadUnit extends HRBaseDownloadUnit {

    /**
     * Used both to build the job and to match it in setRequirements and runJob.
     */
    public final static String REGISTER_NOTIFY_TOKEN_TARGET = "NotifyTokenRegistration";
    public final static String REGISTER_NOTIFY_TOKEN_JOB_NAME = "RegisterNotifyTokenJob";

    /**
     * Forwarded to onTarget with the target name when the job is built.
     */
    final boolean ignore_cache;

    public NotifyTokenDownloadUnit(boolean theIgnoreCache) {
        ignore_cache = theIgnoreCache;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context theContext) {
        // Returns an immutable one-element list holding the single registration job.
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(REGISTER_NOTIFY_TOKEN_JOB_NAME)
                        .onTarget(REGISTER_NOTIFY_TOKEN_TARGET, ignore_cache)
                        .build());
    }


    @Override
    public void setRequirements(IDownloadJob theJob) {

        switch (theJob.getJobName()) {

            case REGISTER_NOTIFY_TOKEN_JOB_NAME:
                // The three booleans are evaluated when setRequirements is called, not when the
                // job later runs.
                theJob
                        .withRequirement(HRPrefsContext.get().isRegistered())
                        .withRequirement(!HRPrefsContext.get().isDeviceLocked())
                        // Requires at least ONE Token
                        .withRequirement(getRegistrationRequirement());
                break;

            default:
                break;
        }
    }

    @Override
    public IDownloadJob runJob(Context theContext, IDownloadJob theJob, IProgressPublisher theProgressPublisher, errorInfo theErrorInfo) {

        // For a prior failure or any other job name the job is returned untouched.
        if (theErrorInfo.isAllOk() && StringUtilities.Equal(theJob.getJobName(), REGISTER_NOTIFY_TOKEN_JOB_NAME)) {

            // Registration only applies to the ERM target
            if (ZPrefsContext.get().getAppWsTarget() == 1) {

                final int aServiceID = getMessagingServiceId(theContext);

                // The newer service gets the service id with no range check, so an id of -1 is
                // sent as it is.
                if (AppConfiguration.getModel().getFeature("ermNotifyTokenV2").isEnabled()) {

                    final HRwsERMSetNotifyToken aWS = new HRwsERMSetNotifyToken(aServiceID, getToken());
                    aWS.execute(theErrorInfo);

                    // The errorInfo is recorded on the job and changes are flagged even when
                    // execute reported a failure.
                    theJob.setInfo(theErrorInfo).setHasChanges(true);

                    if (theJob.shouldWritePayload())
                        theJob.writePayload(theContext, getNewRegistrationStatus());
                } else {
                    // Example: an id of 2 or more makes no call, records no info and writes no
                    // payload, while -1 passes this check.
                    if (aServiceID < 2) {

                        final HRWS_ERM_SetNotifyToken aWS = new HRWS_ERM_SetNotifyToken();
                        aWS.PrepareCall(getToken(), theErrorInfo);
                        aWS.ExecuteWebserviceMobile(theErrorInfo);

                        theJob.setInfo(theErrorInfo).setHasChanges(true);

                        if (theJob.shouldWritePayload())
                            theJob.writePayload(theContext, getNewRegistrationStatus());
                    }
                }
            }
        }

        // The same job instance is returned, updated in place.
        return theJob;
    }

    @Override
    public String getProcessorName() {
        return NotifyTokenProcessor.class.getName();
    }

    /**
     * Retrieves the working token to be used in registration.
     */
    protected abstract String getToken();

    /**
     * A Registration should or should not be possibile.
     */
    protected abstract boolean getRegistrationRequirement();

    /**
     * The Id of the Messaging Service being used for the current registration.
     *
     * @param theContext Context needed for eventual access to resources at runtime.
     */
    protected abstract int getMessagingServiceId(final Context theContext);

    /**
     * The registration status written as payload after the call.
     */
    protected abstract int getNewRegistrationStatus();
}
