package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRDmsUploadQueueTask;
import com.renvalor.hrinterfaces.IHRDmsUploadSendHelper;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;

/**
 * Upload sender of the HAU attachments (HRDmsUploadQueueService, through
 * HRQueueableSendHelperFactory). The present code shows neither its servlet nor its parameters:
 * it finds the owner row of the queued document and then fails the task (not retried) until the
 * HAU module gives it its call.
 */
public class HRwsHAUSendAttachmentsClient implements IHRDmsUploadSendHelper
{
	@Override
	public void uploadDocument(IHRDmsUploadQueueTask task, errorInfo error)
	{
		IZDmsQueuedLinkDao link = task.getDaoLink(error);
		if (!error.isAllOk())
			return;
		error.addError(new errorItem().setNativeErrorMessageWithParams("HAU attachment upload (dms %1$s): servlet not known", link == null ? "?" : String.valueOf(link.getDmsId())));
	}

	/** Uploads to the portal are refused in demo mode. */
	@Override
	public boolean allowedInDemoMode()
	{
		return false;
	}

	@Override
	public String getDescription(Context context)
	{
		return "HAU attachments";
	}
}
