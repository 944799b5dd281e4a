/*
 * Frees cached document storage in two ways. Cleanup evicts downloaded documents in
 * least-recently-used order once their total size exceeds the policy maximum, and CleanUpTmpFiles
 * wipes the temporary decrypted-file directory.
 */
package com.renvalor.dmslib;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;

import kotlin.io.FilesKt;

public class DmsFileCleanup {

    public static void Cleanup(String rootType, errorInfo error){
        DmsDao dao = new DmsDao();
        long sizeDownloadDocuments = dao.getSumDownloadDocumentSize(rootType, error);

        if (sizeDownloadDocuments <= DmsConfig.Policy.get().getMaxAllocatableCacheBytes())
            return;

        DbIteratorContainer iterator = new DbIteratorContainer();
        long total_flush = 0;

        while (dao.iterateDocumentLRU(iterator, rootType, error) && error.isAllOk()) {
            long unallocated_bytes = sizeDownloadDocuments - dao.getDocSize();
            
            // A document is evicted only if the total without it stays above the minimum budget
            // and its file is present; each eviction deletes the file, marks it pending download,
            // resets the inferred time to zero and saves the record.
            if (unallocated_bytes > DmsConfig.Policy.get().getMinAllocatableCacheBytes() && dao.checkDocumentAvailable()){
                if (dao.getDocumentFile().delete()){
                    dao.markAsDownloadPending();
                    dao.setInferredDateTime(HRDateTime.zero());
                    dao.doReplace(error);

                    if (!error.isAllOk())
                        return;

                    total_flush += dao.getDocSize();
                    sizeDownloadDocuments -= dao.getDocSize();
                }

                // With a total of 120, a minimum of 50 and a trim of 30, evicting a 20-byte
                // document leaves 100 and flushed 20; evicting a 15-byte one leaves 85 and flushed
                // 35, which stops the loop.
                if (total_flush >= DmsConfig.Policy.get().getTrimAllocatableCacheSize())
                    return;
            }
        }

    }

    public static void CleanUpTmpFiles() {
        FilesKt.deleteRecursively(DmsConfig.get().getTemporaryDirectory());
    }

}
