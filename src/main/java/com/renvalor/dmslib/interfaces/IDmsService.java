package com.renvalor.dmslib.interfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsDao;

import java.util.List;

/**
 * A source of documents for the DMS download queue (see DmsQueueService). Each service is
 * registered under its own type and downloads the documents its module asked for.
 */
public interface IDmsService {

    /**
     * @return the type the service is registered with, sent back in the end-of-dequeue broadcast
     */
    int getType();

    /**
     * @return the originator of the requests of this service, used to scope its documents in the
     * download queue and in the cache cleanup
     */
    String getRequestOriginator();

    /**
     * @return true when downloads can run now (for example: a logged user, a network)
     */
    boolean canDownloadDocuments();

    /**
     * @param error error collector
     * @return true while some documents of this service wait to be downloaded
     */
    boolean hasPendingDocuments(errorInfo error);

    /**
     * @param error error collector
     * @return the next documents to download
     */
    List<DmsDao> getDmsItemsToDownload(errorInfo error);

    /**
     * download the given documents and store them (or their errors) in the DMS tables
     *
     * @param items documents to download
     * @param error error collector
     */
    void executeService(List<DmsDao> items, errorInfo error);
}
