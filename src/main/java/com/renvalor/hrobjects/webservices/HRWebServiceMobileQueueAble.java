package com.renvalor.hrobjects.webservices;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HRWebServiceMobile call that is sent through the HR queue (HRQueueService): PrepareCall
 * collects the parameters, QueueWebserviceTask stores them (HRQueuedCall); the queue rebuilds the
 * sender by name, LoadWebserviceParameters runs PrepareCall again with the stored parameters and
 * the task's user (a subclass that collects its data in PushCallParameters collects it anew,
 * replacing the stored value), ExecuteWebserviceCall sends it and ExecuteWebserviceProcessData
 * lets the subclass store the answer (ProcessData) inside the queue's transaction.
 * A sender without a servlet of its own sends the servlet stored in the task.
 */
public abstract class HRWebServiceMobileQueueAble extends HRWebServiceMobile implements IHRQueuableSendHelper
{
	private static final String LOG_TAG = "LOG_TAG_WS";

	private final Map<String, String> callParameters = new LinkedHashMap<>();
	private Map<String, String> storedParameters;
	private String storedServletName;
	private IZWebServiceResponse queuedResponse;
	private DbSyncContext syncx;
	/** logical errors the web service returned in an OK answer; subclasses add them in ProcessData */
	protected final errorInfo webServiceErrorInfo = new errorInfo();
	/** set by ProcessData when the queue must run the task again at once */
	protected boolean runAgain;

	public HRWebServiceMobileQueueAble(HRWebApplication webApplication, String servletName)
	{
		super(webApplication, servletName);
	}

	@Override
	public void PrepareCall(errorInfo ei)
	{
		// Cleared before the parameters are pushed again, so a task never carries parameters from
		// an earlier preparation.
		callParameters.clear();
		super.PrepareCall(ei);
	}

	/**
	 * The common parameters, then (when replaying a task) the stored ones; subclasses push theirs
	 * after calling this.
	 */
	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		// Stored values only fill names that are not pushed yet. The common parameters pushed
		// above therefore come from the credentials set for the task. A subclass pushing after
		// this call replaces a stored value, because put overwrites it.
		if (storedParameters != null)
			for (Map.Entry<String, String> p : storedParameters.entrySet())
				if (!callParameters.containsKey(p.getKey()))
					PushParameter(p.getKey(), p.getValue());
	}

	@Override
	protected void PushParameter(String name, String value)
	{
		// Null becomes "" in the stored copy; the call itself gets the value as given.
		callParameters.put(name, value == null ? "" : value);
		super.PushParameter(name, value);
	}

	@Override
	public String getServletName()
	{
		// An empty servlet name falls back to the task's servlet, which is null until
		// LoadWebserviceParameters has run.
		return StringUtilities.isEmpty(ServletName) ? storedServletName : ServletName;
	}

	/**
	 * Queues the call prepared by PrepareCall for the current user; nothing is queued when ei
	 * already holds errors.
	 *
	 * @param retries               retries already counted for the task (0 for a new call)
	 * @param replacePending        tasks of the same type still to run for the user are dropped
	 * @param skipIfNothingToSend   nothing is queued when PrepareCall found nothing to send
	 *                              (SkipExecution)
	 */
	public void QueueWebserviceTask(IZTask.TaskPriority priority, int retries, boolean replacePending, boolean skipIfNothingToSend, errorInfo ei)
	{
		// A skipped call is still queued unless skipIfNothingToSend is true.
		if (!ei.isAllOk() || (skipIfNothingToSend && isExecutionSkipped()))
			return;
		HRQueuedCall.enqueue(getClass(), getServletName(), webApplication, callParameters, priority, retries, replacePending, ei);
	}

	/** Queues the prepared call with normal priority. */
	public void QueueWebserviceTask(errorInfo ei)
	{
		QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, false, false, ei);
	}

	// region IHRQueuableSendHelper

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		storedServletName = task.getServletName();
		// Set before PrepareCall, so the common parameters are those of the task's user, not of
		// the preferences.
		setCredentials(HRQueuedCall.getCredentials(task));
		storedParameters = task.getParametersMap(ei);
		// PrepareCall runs only when the stored parameters could be read.
		if (ei.isAllOk())
			PrepareCall(ei);
	}

	@Override
	public void ExecuteWebserviceCall(errorInfo ei)
	{
		// Reset first, so ExecuteWebserviceProcessData never stores the answer of an earlier run.
		queuedResponse = null;
		if (!ei.isAllOk() || isExecutionSkipped())
			return;
		// Decoding goes through decodeResponse, so a subclass override of it also applies to
		// queued sends.
		queuedResponse = HRQueuedCall.sendAndRead(getServletName(), callParameters, getCredentials(), this::decodeResponse, ei);
		if (queuedResponse != null && queuedResponse.KO())
			Logger.LogDebug(LOG_TAG, "[" + getServletName() + "] " + queuedResponse.getFormattedErrorMessage());
	}

	@Override
	public boolean hasPayload()
	{
		return true;
	}

	@Override
	public void setSyncx(DbSyncContext syncContext)
	{
		syncx = syncContext;
	}

	protected DbSyncContext getSyncx()
	{
		return syncx;
	}

	/** Runs ProcessData on the answer of ExecuteWebserviceCall; nothing when there is none. */
	@Override
	public void ExecuteWebserviceProcessData(errorInfo ei)
	{
		HRQueuedCall.storeAnswer(queuedResponse, () -> ProcessData(ei), ei);
	}

	@Override
	public IZWebServiceResponse getResponseObject()
	{
		// After a queued send its answer wins; otherwise the answer of a direct
		// ExecuteWebserviceMobile.
		return queuedResponse != null ? queuedResponse : super.getResponseObject();
	}

	@Override
	public boolean needRunAgain()
	{
		return runAgain;
	}

	@Override
	public boolean hasWebServiceErrors()
	{
		return webServiceErrorInfo.hasErrors();
	}

	@Override
	public errorInfo getWebServiceErrorInfo()
	{
		return webServiceErrorInfo;
	}

	@Override
	public boolean hasNotify()
	{
		return true;
	}

	/** Sends to the portal are refused in demo mode. */
	@Override
	public boolean allowedInDemoMode()
	{
		return false;
	}

	@Override
	public String getDescription(Context context)
	{
		return getServletName();
	}

	// endregion
}
