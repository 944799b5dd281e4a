package com.renvalor.hrobjects.ws;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRQueuedCall;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HRWebServiceMobileClient call sent through the HR queue (HRQueueService): PrepareCall
 * collects the parameters (injectSelfParameters: the common ones, then the subclass's), and
 * QueueWebserviceTask stores them with the servlet (HRQueuedCall); the queue rebuilds the client
 * by name and sends the stored call with the task's user. A client without a servlet of its own
 * sends the servlet stored in the task. The answer is decoded by deserialize (JSON by default)
 * and stored by processResponse, which does nothing by default.
 */
public abstract class HRWebServiceMobileClientQueueable extends HRWebServiceMobileClient implements IHRQueuableSendHelper
{
	private final Map<String, String> callParameters = new LinkedHashMap<>();
	private Exception parameterError;
	private String storedServletName;
	private HRQueueTask task;
	private IZWebServiceResponse queuedResponse;
	private DbSyncContext syncx;
	protected final errorInfo webServiceErrorInfo = new errorInfo();
	protected boolean runAgain;

	public HRWebServiceMobileClientQueueable(HRWebApplication webApplication, String servletName)
	{
		// A null web application gives an empty list. P_WEBAPPS is then sent as "" and the task is
		// queued without an application.
		super(webApplication == null ? Collections.<HRWebApplication>emptyList() : Collections.singletonList(webApplication), servletName);
	}

	@Override
	public String getServletName()
	{
		// An empty servlet name falls back to the task's servlet, which is null until
		// LoadWebserviceParameters has run.
		return StringUtilities.isEmpty(servletName) ? storedServletName : servletName;
	}

	@Override
	protected void addParameterInjector(IParameterInjector injector)
	{
		// Every injected value is copied to callParameters, so the queued task holds what a direct
		// call would send. A repeated name keeps its first position with the later value.
		super.addParameterInjector(injector);
		try
		{
			callParameters.put(injector.getName(), injector.getValue());
		}
		catch (Exception e)
		{
			// Only the last failure is kept; PrepareCall reports it.
			parameterError = e;
		}
	}

	/**
	 * Collects the parameters of the call. data: what the subclass sends, null when it collects
	 * its data itself.
	 */
	public void PrepareCall(Object data, errorInfo ei)
	{
		// Both reset so a new preparation keeps nothing of an earlier one.
		callParameters.clear();
		parameterError = null;
		injectSelfParameters(ei);
		if (parameterError != null)
			ei.addError(new errorItem(parameterError));
	}

	/** Queues the prepared call for the current user with normal priority. */
	public void QueueWebserviceTask(errorInfo ei)
	{
		// Only the first web application goes with the task. It is queued with 0 retries.
		HRQueuedCall.enqueue(getClass(), getServletName(), webApplications.isEmpty() ? null : webApplications.get(0), callParameters,
				IZTask.TaskPriority.Normal, 0, false, ei);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}

	/** Stores the answer of the call; nothing by default. */
	protected void processResponse(IZWebServiceResponse response, errorInfo ei) throws Exception
	{
	}

	// region IHRQueuableSendHelper

	@Override
	public void LoadWebserviceParameters(HRQueueTask task, errorInfo ei)
	{
		// Until a task is loaded, ExecuteWebserviceCall sends nothing.
		this.task = task;
		storedServletName = task.getServletName();
		setCredentials(HRQueuedCall.getCredentials(task));
		// The stored parameters replace the prepared ones as they are, common parameters included.
		// The task's credentials reach sendAndRead separately.
		callParameters.clear();
		callParameters.putAll(task.getParametersMap(ei));
	}

	@Override
	public void ExecuteWebserviceCall(errorInfo ei)
	{
		queuedResponse = null;
		if (!ei.isAllOk() || task == null)
			return;
		// A copy, so what addSendParameters adds at send time is not kept for a later run of the
		// task.
		Map<String, String> parameters = new LinkedHashMap<>(callParameters);
		// When this returns false nothing is sent and queuedResponse stays null, so
		// ExecuteWebserviceProcessData stores nothing.
		if (!addSendParameters(parameters, ei))
			return;
		queuedResponse = HRQueuedCall.sendAndRead(getServletName(), parameters, getCredentials(), this::deserialize, ei);
	}

	/**
	 * Adds what is collected at send time (e.g. the records to send) to the stored parameters;
	 * false when there is nothing to send (the call is skipped). Nothing by default.
	 */
	protected boolean addSendParameters(Map<String, String> parameters, errorInfo ei)
	{
		return true;
	}

	@Override
	public IZWebServiceResponse getResponseObject()
	{
		// After a queued send its answer wins; otherwise the answer of a direct execute.
		return queuedResponse != null ? queuedResponse : super.getResponseObject();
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

	@Override
	public void ExecuteWebserviceProcessData(errorInfo ei)
	{
		HRQueuedCall.storeAnswer(queuedResponse, () -> processResponse(queuedResponse, ei), ei);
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

	@Override
	public String getCustomSuccessMessage(Context context)
	{
		return null;
	}

	// endregion
}
