package com.renvalor.hrobjects.asynctasks;

import com.renvalor.commonobjects.os.AsyncHRPBaseTask;

/**
 * Background task of the HR objects, with the wait dialog of its base and no progress values.
 */
public abstract class HRAsyncTask<Params, Result> extends AsyncHRPBaseTask<Params, Void, Result>
{
}
