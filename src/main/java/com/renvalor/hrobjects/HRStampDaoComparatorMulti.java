package com.renvalor.hrobjects;

import java.util.Comparator;

/**
 * Orders stamps by up to three keys: the person, the stamp type and the date-time. A key with a
 * value of 0 or less is not compared; the date-time puts the most recent stamp first.
 */
class HRStampDaoComparatorMulti implements Comparator<HRStampData>
{
	private final int byPerson;
	private final int byType;
	private final int byDateTime;

	HRStampDaoComparatorMulti(int byPerson, int byType, int byDateTime)
	{
		this.byPerson = byPerson;
		this.byType = byType;
		this.byDateTime = byDateTime;
	}

	@Override
	public int compare(HRStampData a, HRStampData b)
	{
		// With every key at 0 or less, all stamps compare equal.
		int result = 0;
		if (byPerson > 0)
			result = String.valueOf(a.getEmpIdent()).compareTo(String.valueOf(b.getEmpIdent()));
		if (result == 0 && byType > 0)
			result = Integer.compare(a.getStampType().getAppCode(), b.getStampType().getAppCode());
		if (result == 0 && byDateTime > 0)
			result = Long.compare(b.getDateTime().toMillisSinceEpoch(), a.getDateTime().toMillisSinceEpoch());
		return result;
	}
}
