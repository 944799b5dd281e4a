package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionMultiPersonInfoFactoryDataProvider;

/**
 * Production stamp of a multi quick session: taken for the person read last, not the logged one.
 */
public class HRProductionStampMultiFactory extends HRProductionStampFactory
{
	private final IHRStampProductionMultiPersonInfoFactoryDataProvider person;

	public HRProductionStampMultiFactory(IHRStampProductionFactoryDataProvider data, IHRStampProductionMultiPersonInfoFactoryDataProvider person, HRModuleConfigStamps moduleConfig)
	{
		super(data, moduleConfig);
		this.person = person;
	}

	/** The stamp stays in the session (local_modified -9) until the session is saved. */
	@Override
	protected void fillStamp(HRStampData stamp)
	{
		// The session mark is set after the common fill. getLastProductionStamp skips -9 stamps,
		// so a session stamp does not count in later sequence checks until doSave makes it a stamp
		// to send.
		super.fillStamp(stamp);
		stamp.setLocalModified(HRStampData.LOCAL_MODIFIED_SESSION);
	}

	@Override protected IHRPersonInfo getPersonInfo() { return person.getProductionPersonInfo(); }
}
