/*
 * Holds the request keys passed at construction, in the order given.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.IHRRequestIdentList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of request keys.
 */
public class HRRequestIdentList implements IHRRequestIdentList
{
	private final List<IHRRequestIdent> idents = new ArrayList<>();

	public HRRequestIdentList(IHRRequestIdent... idents)
	{
		// Called with no arguments, the list starts empty; null elements are kept.
		this.idents.addAll(Arrays.asList(idents));
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter this object.
	 */
	@Override
	public List<IHRRequestIdent> getIdents() { return idents; }
}
