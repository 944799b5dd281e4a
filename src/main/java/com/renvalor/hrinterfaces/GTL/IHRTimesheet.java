package com.renvalor.hrinterfaces.GTL;

/**
 * A timesheet of production work on entities.
 */
public interface IHRTimesheet
{
	/** How an entity is shown: by code, by description, or both. */
	enum EntityViewFormat
	{
		/**
		 * Code shows the code only, Description the text only, and CodeAndDescription both.
		 */
		Code,
		Description,
		CodeAndDescription
	}
}
