package com.renvalor.dmslib.interfaces;

/**
 * A stored DMS document as seen by its users: the payload and its file extension.
 */
public interface IDmsDao {

    /**
     * @return the document payload (decrypted when stored encrypted), or null when not available
     */
    byte[] getDocumentBytes();

    /**
     * @return the extension of the stored document file, without the dot
     */
    String getDocumentExtension();
}
