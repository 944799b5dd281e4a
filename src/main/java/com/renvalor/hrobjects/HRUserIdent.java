package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRUserIdent;

/**
 * Identifies an application user by its numeric id; the text form is the id itself.
 */
public class HRUserIdent implements IHRUserIdent
{
	private final int userId;

	public HRUserIdent( int user_id )
	{
		this.userId = user_id;
	}

	public int getUserId()
	{
		return userId;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		return ( o instanceof HRUserIdent ) && ( (HRUserIdent) o ).userId == userId;
	}

	@Override
	public int hashCode()
	{
		return userId;
	}

	@Override
	public String toString()
	{
		return Integer.toString( userId );
	}
}
