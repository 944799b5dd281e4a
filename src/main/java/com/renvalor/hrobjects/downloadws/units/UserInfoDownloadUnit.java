/*
 * Schedules two download jobs on the HRUser table target: one fetches user info for the app id
 * held in preferences, the other fetches the virtual assistant configuration. Neither job gets any
 * requirement. runJob runs the web service matching the job name, records its errorInfo on the
 * job, marks it changed and, when the job asks for it, writes the web service's response object as
 * payload for UserInfoProcessor.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.processors.UserInfoProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetUserInfo;
import com.renvalor.hrobjects.wshttp.HRwsERMGetVirtualAssistantConfigClient;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDownloadUnit extends HRBaseDownloadUnit {

	/**
	 * IDownloadJob NAMES.
	 */
	public final static String GET_USER_INFO_JOB_NAME = "GetUserInfoJob";
	public final static String JOB__ERM_GET_VIRTUAL_ASSISTANT_CONFIG = "jobERMGetVirtualAssistantConfig";

	@Override
	public List<IDownloadJob> configureJobs(Context theContext) {

		// User info is added first, then the virtual assistant job; both share the same target.
		List<IDownloadJob> myJobList = new ArrayList<>();

		myJobList.add(createDefaultJobBuilder().ofName(GET_USER_INFO_JOB_NAME)
				.onTarget(HRUser.getTableNameSTATIC()).build());

		// V.A. config
		myJobList.add(createDefaultJobBuilder().ofName(JOB__ERM_GET_VIRTUAL_ASSISTANT_CONFIG)
				.onTarget(HRUser.getTableNameSTATIC()).build());

		return myJobList;
	}

	@Override
	public void setRequirements(IDownloadJob theJob) {

		// Both job names are listed but neither adds a requirement, so the jobs are not gated
		// here.
		switch (theJob.getJobName()) {

			case GET_USER_INFO_JOB_NAME:

				break;

			case JOB__ERM_GET_VIRTUAL_ASSISTANT_CONFIG:

				break;

			default:
				break;
		}
	}

	@Override
	public IDownloadJob runJob(final Context theContext, IDownloadJob theDownloadJob, IProgressPublisher theProgressPublisher, errorInfo theErrorInfo) {

		// A prior failure or an unlisted job name returns the job unchanged, since the switch has
		// no default.
		if (theErrorInfo.isAllOk()) {
			switch (theDownloadJob.getJobName()) {

				case JOB__ERM_GET_VIRTUAL_ASSISTANT_CONFIG:{

					// Both jobs publish the same progress message.
					theProgressPublisher.publishProgressInfo(R.string.erm_user_info_data_downloading);

					final HRwsERMGetVirtualAssistantConfigClient aWS = new HRwsERMGetVirtualAssistantConfigClient();
					aWS.execute(theErrorInfo);

					// Changes are flagged even when execute failed; the failure travels in the
					// errorInfo set on the job.
					theDownloadJob.setInfo(theErrorInfo).setHasChanges(true);

					if (theDownloadJob.shouldWritePayload()) {
						// The payload is the web service's response object as it is, for the
						// processor to parse.
						theDownloadJob.writePayload(theContext, aWS.getResponseObject());
					}

					break;
				}

				case GET_USER_INFO_JOB_NAME: {

					theProgressPublisher.publishProgressInfo(R.string.erm_user_info_data_downloading);

					// The app id is read from HRPrefsContext when the job runs, not when it is
					// configured.
					HRwsERMGetUserInfo aWS = new HRwsERMGetUserInfo(HRPrefsContext.get().getAppId());
					aWS.execute(theErrorInfo);

					theDownloadJob.setInfo(theErrorInfo).setHasChanges(true);

					if (theDownloadJob.shouldWritePayload())
						theDownloadJob.writePayload(theContext, aWS.getResponseObject());


					break;
				}

			}
		}

		return theDownloadJob;
	}

	/**
	 * processor registration
	 */
	@Override
	public String getProcessorName() {
		return UserInfoProcessor.class.getName();
	}
}
