package com.renvalor.zinterfaces.dms;

/**
 * Recognises the text of the receipts among the attachments of a DMS entry container (the
 * recogniser itself is the device's).
 */
public interface IZDmsReceiptsTextRecognitionManager {
}
