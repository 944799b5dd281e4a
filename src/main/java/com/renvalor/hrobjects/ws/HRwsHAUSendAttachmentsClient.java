package com.renvalor.hrobjects.ws;

import android.content.Context;
import android.util.Base64;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrinterfaces.IHRDmsUploadQueueTask;
import com.renvalor.hrinterfaces.IHRDmsUploadSendHelper;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRWebServiceMobile;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.apache.commons.io.FileUtils;

/**
 * Upload sender of the HAU attachments (HRDmsUploadQueueService, through
 * HRQueueableSendHelperFactory): sends the queued DMS document with the task's user, pDOCUMENT =
 * {"dms_id" (the local draft id), "title", "ext", "data" (base64)}; the answer's "vf_code_id" is
 * the id the portal gave it, which the owner row and the DMS entry then take.
 */
public class HRwsHAUSendAttachmentsClient extends HRWebServiceMobile implements IHRDmsUploadSendHelper
{
	public static final String SERVLET_NAME = "usws_hausendattachments";
	public static final String P_DOCUMENT = "pDOCUMENT";

	private DmsDao document;
	private int serverId;

	public HRwsHAUSendAttachmentsClient()
	{
		super(HRWebApplication.HAU, SERVLET_NAME);
	}

	@Override
	public void uploadDocument(IHRDmsUploadQueueTask task, errorInfo error)
	{
		// The link is loaded first, so a failure stops the upload before anything is sent. The
		// link later takes the server id.
		IZDmsQueuedLinkDao link = task.getDaoLink(error);
		if (!error.isAllOk())
			return;
		document = new DmsDao();
		document.setId(task.getDmsId());
		// A missing row or file ends the upload. If the lookup raised no error, one is added so
		// the caller sees a failure and not a silent return.
		if (!document.getByPrimaryKey(error) || document.getDocumentFile() == null)
		{
			if (error.isAllOk())
				error.addError(new errorItem("dms " + task.getDmsId() + ": document not available"));
			return;
		}
		// The credentials come from the task and not from the logged user, so the upload goes out
		// as the user who queued it. The stored password is decoded first.
		setCredentials(new ZUserCredentialProvider(task.getUserName(), ZPrefsContext.get().decodeV2(task.getPassword())).getUserCredentials());
		PrepareCall(error);
		ExecuteWebserviceMobile(error);
		// The local draft id is replaced by the portal id only after an OK answer. On failure the
		// link keeps the draft id.
		if (error.isAllOk())
			link.HandleWebServiceIdChange(task.getDmsId(), serverId, error);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		JSONObjectExt payload = new JSONObjectExt();
		payload.put("dms_id", document.getId());
		payload.put("title", document.getTitle());
		payload.put("ext", document.getDocumentExtension());
		// The whole file is read into memory and base64 encoded without line breaks. The text is
		// about a third larger than the file: 3 MB of file becomes about 4 MB.
		payload.put("data", Base64.encodeToString(FileUtils.readFileToByteArray(document.getDocumentFile()), Base64.NO_WRAP));
		p_payload = payload.toString();
		PushParameter(P_DOCUMENT, p_payload);
	}

	@Override
	protected void ProcessData(errorInfo ei) throws Exception
	{
		// This is the id the portal gave the document. uploadDocument uses it only after the call
		// returns OK.
		serverId = ((ZWebServiceResponseJSON) getResponseObject()).getPayload().getInt("vf_code_id");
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
