package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

/**
 * Parser of a chunk of a differential protobuf download: an OK answer is handed to
 * internalParseResponse, which knows from isClientResyncRequest and the answer whether the
 * device's data is replaced.
 */
public abstract class HRWebServiceParserDifferentialProtobuf<T extends HRWebServiceResponseProtobufDifferential> extends ZWebServiceParser<T>
{
	/**
	 * May be null, and then the download is never treated as a client resync.
	 */
	private final HRDownloadQueueTaskIdent taskIdent;

	public HRWebServiceParserDifferentialProtobuf(HRDownloadQueueTaskIdent taskIdent)
	{
		this.taskIdent = taskIdent;
	}

	/** The device asked the data from scratch. */
	protected boolean isClientResyncRequest()
	{
		return taskIdent != null && taskIdent.isClientResync();
	}

	@Override
	public void parseResponse(T response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception
	{
		super.parseResponse(response, syncContext, progressPublisher, info);
		// The base parse records an error answer in info. Only an OK chunk reaches
		// internalParseResponse, so implementations see no failed chunk.
		if (info.isAllOk())
			internalParseResponse(response, syncContext, progressPublisher, info);
	}

	protected abstract void internalParseResponse(T response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception;
}
