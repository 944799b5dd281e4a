package com.renvalor.hrinterfaces;

import java.util.List;

/**
 * A list of request keys.
 */
public interface IHRRequestIdentList
{
    /**
     * Keys of the listed requests, each a number and source pair.
     */
    List<IHRRequestIdent> getIdents();
}
