package com.renvalor.hrinterfaces.HRW;

import com.renvalor.hrinterfaces.IHRRequestIdent;

/**
 * A request of the attendance workflow, as the screens see it.
 */
public interface IHRRequestHRW
{
    /**
     * The key that identifies the request across the workflow screens.
     */
    IHRRequestIdent getReqIdent();
}
