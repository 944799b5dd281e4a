/*
 * STAND-IN for the servlets of the company's HR portal that receive the app's queued sends (the
 * HR queue, HRQueueService): kept apart from HrPortalStandIn and served by it. The servlet names
 * of most senders are not shown by the app's code; a test registers the servlets it queues
 * (accept), and the stand-in keeps every call it receives for them and answers OK, or with the
 * error a test set (fail) so that the queue retries.
 */
package com.renvalor.teststubs.hrportal;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HrPortalQueue
{
	/** Adds the data of a servlet's OK answer from the call's parameters (e.g. HrPortalStamps). */
	public interface Answerer
	{
		void answer(Map<String, String> parameters, JSONObject okEnvelope) throws Exception;
	}

	/** servlet -> the handler that completes its OK answers */
	private final Map<String, Answerer> answerers = Collections.synchronizedMap(new LinkedHashMap<>());
	/** servlet -> error code to answer with, 0 = OK */
	private final Map<String, Integer> servlets = Collections.synchronizedMap(new LinkedHashMap<>());
	/** servlet -> the parameters of each call received, in order */
	private final Map<String, List<Map<String, String>>> received = Collections.synchronizedMap(new LinkedHashMap<>());

	/** The servlet receives queued sends and answers OK. */
	public void accept(String servlet)
	{
		servlets.put(servlet, 0);
	}

	/** The servlet receives queued sends and answers OK with the data the answerer adds. */
	public void accept(String servlet, Answerer answerer)
	{
		servlets.put(servlet, 0);
		answerers.put(servlet, answerer);
	}

	/** The servlet answers with the error code (its calls are still kept). */
	public void fail(String servlet, int errorCode)
	{
		servlets.put(servlet, errorCode);
	}

	public boolean handles(String servlet)
	{
		return servlets.containsKey(servlet);
	}

	public List<Map<String, String>> getReceived(String servlet)
	{
		List<Map<String, String>> calls = received.get(servlet);
		return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
	}

	/** Keeps the call and completes the envelope given (an OK one of HrPortalStandIn). */
	public JSONObject receive(String servlet, Map<String, String> p, JSONObject okEnvelope) throws Exception
	{
		received.computeIfAbsent(servlet, s -> Collections.synchronizedList(new ArrayList<>())).add(new LinkedHashMap<>(p));
		int error = servlets.get(servlet);
		if (error != 0)
			okEnvelope.put("error_code", error).put("error_desc", servlet + " refused the data");
		else if (answerers.containsKey(servlet))
			answerers.get(servlet).answer(p, okEnvelope);
		return okEnvelope;
	}
}
