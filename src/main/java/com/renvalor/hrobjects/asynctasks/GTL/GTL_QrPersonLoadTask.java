/*
 * Resolves a scanned QR code to a person for the logged user and the given date-time on a
 * background thread, then reports to the callback. The resolver writes its problems into the
 * task's error field, which onPostExecute reads.
 */
package com.renvalor.hrobjects.asynctasks.GTL;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.ERM.HRBadgeResolver;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.asynctasks.HRAsyncTask;

/**
 * Finds, on a background thread, the person that a scanned QR code names (HRBadgeResolver) and
 * reports it to the callback.
 */
public class GTL_QrPersonLoadTask extends HRAsyncTask<Void, IHRPersonInfo>
{
	public interface Callback
	{
		void onGTLQrPersonLoadSuccess(IHRPersonInfo parPersonInfo);
		void onGTLQrPersonLoadError(errorInfo parValidationError);
	}

	private final String qrData;
	private final IHRDateTime dateTime;
	private final errorInfo error = new errorInfo();
	private Callback callback;

	public GTL_QrPersonLoadTask(String qrData, IHRDateTime dateTime)
	{
		this.qrData = qrData;
		this.dateTime = dateTime;
	}

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	@Override
	protected IHRPersonInfo doInBackground(Void... params)
	{
		// Needs a logged user, because its user id is read here, off the main thread.
		return HRBadgeResolver.getPersonInfoByQrCodeGTL(qrData, dateTime, HRAppBasket.get().getLoggedUser().getUserId(), error);
	}

	@Override
	protected void onPostExecute(IHRPersonInfo result)
	{
		super.onPostExecute(result);
		if (callback == null)
			return;
		// Success needs both a clean error and a result that HRPersonInfo.isSbjEmpAllOk accepts. A
		// null or rejected person with no recorded error still goes to the error callback, with
		// that empty error.
		if (error.isAllOk() && HRPersonInfo.isSbjEmpAllOk(result, true))
			callback.onGTLQrPersonLoadSuccess(result);
		else
			callback.onGTLQrPersonLoadError(error);
	}
}
