package com.renvalor.hrinterfaces.ERM;

/**
 * A health check (AP030) filled or rejected by the user; getStatus is the result computed from
 * its answers (1 alert, 2 warning, 3 ok, 0 none).
 */
public interface IERMCheckAnswer
{
	/**
	 * A higher code is not worse: 1 is the alert and 3 is ok.
	 */
	int getStatus();
}
