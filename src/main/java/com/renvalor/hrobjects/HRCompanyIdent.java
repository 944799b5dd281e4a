package com.renvalor.hrobjects;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRCompanyIdent;

/**
 * Identifies a company by its id. Two idents are equal when their company ids are equal.
 */
public class HRCompanyIdent implements IHRCompanyIdent
{
	private final String companyId;

	public HRCompanyIdent( String company_id )
	{
		this.companyId = StringUtilities.emptyOrTrim( company_id );
	}

	@Override
	public String getCompanyId()
	{
		return companyId;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		// Any IHRCompanyIdent with the same id is equal, not only this class. hashCode must
		// therefore match other implementations' hash of the same id for hashed collections to
		// work.
		if( !( o instanceof IHRCompanyIdent ) )
			return false;
		return StringUtilities.Equal( companyId, ( (IHRCompanyIdent) o ).getCompanyId() );
	}

	@Override
	public int hashCode()
	{
		return companyId.hashCode();
	}

	@Override
	public String toString()
	{
		return companyId;
	}
}
