package com.renvalor.hrinterfaces;

/**
 * A send error of a record synchronised both ways with the server: what the server reported when
 * it refused the record.
 */
public interface IHRDbBidirectionalSE {

    /**
     * The text of the error, as the server sent it.
     */
    String getInfos();
}
