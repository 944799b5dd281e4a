/*
 * Keeps employee idents in one list; getEmpIdents hands out the live list, so callers change it in
 * place.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.ArrayList;
import java.util.List;

/**
 * A modifiable list of employee idents.
 */
public class HREmpIdentList
{
	private final List<IHREmpIdent> empIdents = new ArrayList<>();

	public List<IHREmpIdent> getEmpIdents()
	{
		return empIdents;
	}
}
