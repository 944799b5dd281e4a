package com.renvalor.hrobjects.webservices;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClient;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;
import com.renvalor.zobjects.webservices.ZWebServiceCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The work shared by the queueable senders of both families (HRWebServiceMobileQueueAble,
 * HRWebServiceMobileClientQueueable): a call as its PrepareCall built it (servlet + named
 * parameters) is stored in an HRQueueTask for the current user, and replayed from the task with
 * the task's user. User name and password are not kept among the parameters: the task has the
 * user and the encoded password (which HRQueueTask.updatePasswordForUser keeps current).
 */
public final class HRQueuedCall
{
	private HRQueuedCall()
	{
	}

	/**
	 * Queues the call of the sender (task type = its simple class name) for the current user.
	 *
	 * @param replacePending the tasks of the same type still to run for the user are dropped: this
	 *                       newer call replaces them
	 */
	public static void enqueue(Class<?> senderClass, String servletName, HRWebApplication webApplication, Map<String, String> parameters,
							   IZTask.TaskPriority priority, int retries, boolean replacePending, errorInfo ei)
	{
		// Nothing is queued when ei already holds errors, so a chain of calls stops at the first
		// failure.
		if (!ei.isAllOk())
			return;
		if (StringUtilities.isEmpty(servletName))
		{
			ei.addError(new errorItem().setNativeErrorMessageWithParams("%1$s: no servlet to queue", senderClass.getSimpleName()));
			return;
		}
		// The parameters are copied, so the caller's map is left unchanged; the LinkedHashMap
		// keeps their order.
		Map<String, String> stored = new LinkedHashMap<>(parameters);
		// The credentials are dropped here; on replay, send adds those of the task's user.
		stored.remove(HRWebServiceMobileClient.P_USERNAME);
		stored.remove(HRWebServiceMobileClient.P_PASSWORD);

		// The user at queue time is the one the task is replayed with later.
		String userName = ZPrefsContext.get().getSiteUsername();
		HRQueueTask task = new HRQueueTask();
		task.setTaskType(senderClass.getSimpleName());
		task.setServletName(servletName);
		task.setParametersMap(stored);
		// A null web application is stored as "".
		task.setWebappValue(webApplication == null ? "" : webApplication.getCode());
		task.setUserName(userName);
		// The password is stored encoded and decoded again in getCredentials.
		task.setPassword(ZPrefsContext.get().encodeV2(ZPrefsContext.get().getSitePassword()));
		task.setPriority(priority);
		task.setStatus(IZTask.TaskStatus.Pending);
		task.setRetries(retries);
		// Pending tasks are deleted before the insert. If the delete fails, the new task is not
		// inserted either.
		if (replacePending)
			HRQueueTask.deletePendingByType(task.getTaskType(), userName, ei);
		if (ei.isAllOk())
			task.doInsert(ei);
	}

	/** The user the task was queued for. */
	public static IUserCredentials getCredentials(HRQueueTask task)
	{
		return new ZUserCredentialProvider(task.getUserName(), ZPrefsContext.get().decodeV2(task.getPassword())).getUserCredentials();
	}

	/**
	 * Sends the parameters to the servlet of the site with the given user; returns the body of
	 * the answer, null with the error in ei.
	 */
	public static String send(String servletName, Map<String, String> parameters, IUserCredentials credentials, errorInfo ei)
	{
		if (StringUtilities.isEmpty(servletName))
		{
			ei.addError(new errorItem("queued call without servlet"));
			return null;
		}
		ZWebServiceCall call = new ZWebServiceCall(ZPrefsContext.get().getSiteUrl(), servletName);
		// With null credentials, an empty user name and password are sent.
		call.put(HRWebServiceMobileClient.P_USERNAME, credentials == null ? "" : credentials.getUsername());
		call.put(HRWebServiceMobileClient.P_PASSWORD, credentials == null ? "" : credentials.getPassword());
		// Stored parameters named like the credentials are skipped, so they never override the
		// user passed in.
		for (Map.Entry<String, String> p : parameters.entrySet())
			if (!HRWebServiceMobileClient.P_USERNAME.equals(p.getKey()) && !HRWebServiceMobileClient.P_PASSWORD.equals(p.getKey()))
				call.put(p.getKey(), p.getValue());
		return call.execute(ei);
	}

	/** What reads the body of an answer (the sender's decodeResponse / deserialize). */
	public interface AnswerReader
	{
		IZWebServiceResponse read(String body) throws Exception;
	}

	/** What stores an OK answer (the sender's ProcessData / processResponse). */
	public interface AnswerStore
	{
		void store() throws Exception;
	}

	/**
	 * Sends the call (see send) and reads its answer; null, with the error in ei, when the send
	 * fails or the answer can't be read. A KO answer is returned with its error put in ei.
	 */
	public static IZWebServiceResponse sendAndRead(String servletName, Map<String, String> parameters, IUserCredentials credentials, AnswerReader reader, errorInfo ei)
	{
		String body = send(servletName, parameters, credentials, ei);
		if (!ei.isAllOk())
			return null;
		IZWebServiceResponse response;
		try
		{
			response = reader.read(body);
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e).setNativeErrorMessageWithParams("%1$s: answer not readable (%2$s)", servletName, e.toString()));
			return null;
		}
		// A KO answer is still returned so callers can look at it; storeAnswer skips it because ei
		// now holds the error.
		if (response.KO())
			ei.addError(response.getErrorItem());
		return response;
	}

	/** Stores the answer when there is an OK one and ei holds no errors; what the store throws goes to ei. */
	public static void storeAnswer(IZWebServiceResponse response, AnswerStore store, errorInfo ei)
	{
		// Nothing is stored after any earlier error, a missing answer, or a KO answer.
		if (!ei.isAllOk() || response == null || response.KO())
			return;
		try
		{
			store.store();
		}
		catch (Exception e)
		{
			ei.addError(new errorItem(e));
		}
	}
}
