/*
 * Immutable key that pairs an employee identity with a date. It compares equal to any
 * IHREmployeeDateIdent implementation with equal parts, so it can serve as a map key or in
 * contains checks.
 */
package com.renvalor.hrobjects.operations;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;

/**
 * One date of one employee; equal when both the employee and the date are equal.
 */
public class HREmployeeDateIdent implements IHREmployeeDateIdent
{
	private final IHREmpIdent empIdent;
	private final IHRDate date;

	/**
	 * Neither argument is checked here, but equals and hashCode dereference both, so both must be
	 * non-null.
	 */
	public HREmployeeDateIdent( IHREmpIdent empIdent, IHRDate date )
	{
		this.empIdent = empIdent;
		this.date = date;
	}

	@Override
	public IHREmpIdent getEmpIdent() { return empIdent; }

	@Override
	public IHRDate getDate() { return date; }

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !( o instanceof IHREmployeeDateIdent ) )
			return false;
		IHREmployeeDateIdent other = (IHREmployeeDateIdent) o;
		return empIdent.equals( other.getEmpIdent() ) && date.equals( other.getDate() );
	}

	@Override
	public int hashCode()
	{
		return empIdent.hashCode() * 31 + date.hashCode();
	}
}
