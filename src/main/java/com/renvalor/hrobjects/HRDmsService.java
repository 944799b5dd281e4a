package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.interfaces.IDmsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Download service of the HR documents for DmsQueueService (registered with type
 * {@value #SERVICE_TYPE}). It serves every document of the DMS queue (empty request originator)
 * while a user is logged and the network is connected.
 * <p>
 * The download call of the HR portal is not part of this build: executeService reports a
 * communication (retryable) error, so the documents stay pending and DmsQueueService tries again
 * at its next alarm.
 */
public class HRDmsService implements IDmsService
{
	public static final int SERVICE_TYPE = 1;
	/** an empty originator matches every document of the queue */
	public static final String REQUEST_ORIGINATOR = "";

	@Override
	public int getType()
	{
		return SERVICE_TYPE;
	}

	@Override
	public String getRequestOriginator()
	{
		return REQUEST_ORIGINATOR;
	}

	@Override
	public boolean canDownloadDocuments()
	{
		return HRAppBasket.get().isLoggedUser() && ConnectivityManager.get().isConnected();
	}

	@Override
	public boolean hasPendingDocuments(errorInfo error)
	{
		return new DmsDao().getDownloadPendingCount(REQUEST_ORIGINATOR, error) > 0 && error.isAllOk();
	}

	@Override
	public List<DmsDao> getDmsItemsToDownload(errorInfo error)
	{
		List<DmsDao> items = new DmsDao().getLastDownloadPendingDocuments(REQUEST_ORIGINATOR, DmsConfig.Policy.get(), error);
		return items != null ? items : new ArrayList<DmsDao>();
	}

	@Override
	public void executeService(List<DmsDao> items, errorInfo error)
	{
		if (!error.isAllOk())
			return;

		// Always an error while documents are pending: DmsQueueService repeats this call as long
		// as hasPendingDocuments is true, and a retryable error ends the repetition.
		error.addError(new errorItem()
				.setErrorType(IErrorItem.errorType.Communication)
				.setNativeErrorMessageWithParams("DMS download of %1$d documents not sent: web service client not available",
						items != null ? items.size() : 0));
	}
}
