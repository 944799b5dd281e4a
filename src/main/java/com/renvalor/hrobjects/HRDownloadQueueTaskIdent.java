package com.renvalor.hrobjects;

/**
 * Identity of a download task handed to its parser: the task's name and whether the device asks
 * the data again from scratch (client resync), e.g. on its first download.
 */
public class HRDownloadQueueTaskIdent
{
	private final String taskName;
	/**
	 * Fixed at construction; the parser cannot change it.
	 */
	private final boolean clientResync;

	public HRDownloadQueueTaskIdent(String taskName, boolean clientResync)
	{
		this.taskName = taskName;
		this.clientResync = clientResync;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public boolean isClientResync()
	{
		return clientResync;
	}
}
