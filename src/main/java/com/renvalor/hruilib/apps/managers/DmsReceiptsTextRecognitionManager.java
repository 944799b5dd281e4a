package com.renvalor.hruilib.apps.managers;

import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import com.renvalor.zinterfaces.dms.IZDmsReceiptsTextRecognitionManager;

/**
 * The receipts text recognition of the attachments of one DMS entry container.
 */
public class DmsReceiptsTextRecognitionManager implements IZDmsReceiptsTextRecognitionManager {

    private final IZDmsEntryContainer container;

    private DmsReceiptsTextRecognitionManager(IZDmsEntryContainer container) {
        this.container = container;
    }

    public static IZDmsReceiptsTextRecognitionManager getManager(IZDmsEntryContainer container) {
        return new DmsReceiptsTextRecognitionManager(container);
    }
}
