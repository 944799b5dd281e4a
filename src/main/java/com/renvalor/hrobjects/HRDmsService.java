package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.interfaces.IDmsService;
import com.renvalor.hrobjects.webservices.HRWS_ERM_GetDmsDocs;

import java.util.ArrayList;
import java.util.List;

/**
 * Download service of the HR documents for DmsQueueService (registered with type
 * {@value #SERVICE_TYPE}). It serves every document of the DMS queue (empty request originator)
 * while a user is logged and the network is connected.
 * The documents are downloaded from the HR portal with HRWS_ERM_GetDmsDocs.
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
		// Both conditions are read on every call, so a logout or a lost connection stops the next
		// download at once.
		return HRAppBasket.get().isLoggedUser() && ConnectivityManager.get().isConnected();
	}

	@Override
	public boolean hasPendingDocuments(errorInfo error)
	{
		// A count failure leaves the error set and returns false, so the queue never runs on a
		// failed count.
		return new DmsDao().getDownloadPendingCount(REQUEST_ORIGINATOR, error) > 0 && error.isAllOk();
	}

	@Override
	public List<DmsDao> getDmsItemsToDownload(errorInfo error)
	{
		List<DmsDao> items = new DmsDao().getLastDownloadPendingDocuments(REQUEST_ORIGINATOR, DmsConfig.Policy.get(), error);
		// Never returns null, so callers can iterate without a check.
		return items != null ? items : new ArrayList<DmsDao>();
	}

	@Override
	public void executeService(List<DmsDao> items, errorInfo error)
	{
		if (!error.isAllOk())
			return;

		List<Integer> ids = new ArrayList<>();
		for (DmsDao item : items)
			ids.add(item.getId());
		// Nothing to ask for, so no web service call is made for an empty list.
		if (ids.isEmpty())
			return;
		HRWS_ERM_GetDmsDocs call = new HRWS_ERM_GetDmsDocs();
		call.PrepareCall(ids, REQUEST_ORIGINATOR, error);
		call.ExecuteWebserviceMobile(error);
		if (!error.isAllOk())
			return;
		// The portal answers every id asked (found or with an error): a document still pending
		// would make DmsQueueService ask again and again, so it ends the run with an error.
		for (DmsDao item : items)
			if (item.getByPrimaryKey(error) && (item.getDownloadStatus() == 0 || item.getDownloadStatus() == 1))
				error.addError(new errorItem("DMS document " + item.getId() + " missing from the answer of " + HRWS_ERM_GetDmsDocs.SERVLET_NAME));
	}
}
