package com.renvalor.zinterfaces.dms;

/**
 * A link from an owner object (a request, an expense ...) to one DMS document.
 */
public interface IZDmsLink {

    /**
     * Id of the linked DMS document.
     */
    int getDmsId();
}
