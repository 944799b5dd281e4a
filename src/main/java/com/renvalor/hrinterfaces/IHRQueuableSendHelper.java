package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRQueueTask;

/**
 * A web-service call that can wait in the HR queue (HRQueueTask rows, run by HRQueueService):
 * HRQueueableSendHelperFactory rebuilds it from the task type, the queue loads what was stored at
 * enqueue time (LoadWebserviceParameters), sends it (ExecuteWebserviceCall) and, when the call
 * returns data to store (hasPayload), lets it process the answer inside a transaction with the
 * given sync context (setSyncx, ExecuteWebserviceProcessData).
 */
public interface IHRQueuableSendHelper
{
	/** Restores the call stored in the task (servlet, named parameters, user). */
	void LoadWebserviceParameters(HRQueueTask task, errorInfo ei);

	/** Sends the loaded call; transfer errors and KO answers go to ei. */
	void ExecuteWebserviceCall(errorInfo ei);

	/** True when the answer must be processed (ExecuteWebserviceProcessData) after the call. */
	boolean hasPayload();

	/**
	 * Call before ExecuteWebserviceProcessData, which stores the answer through this sync context
	 * inside the queue's transaction.
	 */
	void setSyncx(DbSyncContext syncContext);

	/** Stores the answer of the call; runs inside the queue's transaction. */
	void ExecuteWebserviceProcessData(errorInfo ei);

	/** True when the processing asks the queue to run the task again at once. */
	boolean needRunAgain();

	/** True when the answer carried logical errors of the web service (see getWebServiceErrorInfo). */
	boolean hasWebServiceErrors();

	/**
	 * The logical errors of the answer; read it only when hasWebServiceErrors is true. Transfer
	 * errors go to the ei of ExecuteWebserviceCall instead.
	 */
	errorInfo getWebServiceErrorInfo();

	/** True when the outcome is notified to the user. */
	boolean hasNotify();

	/**
	 * Same meaning as for IHRDmsUploadSendHelper: whether the task may run in demo mode.
	 */
	boolean allowedInDemoMode();

	/** Name of the call shown to the user. */
	String getDescription(Context context);

	/** Message shown on success, empty or null for the standard one. */
	String getCustomSuccessMessage(Context context);
}
