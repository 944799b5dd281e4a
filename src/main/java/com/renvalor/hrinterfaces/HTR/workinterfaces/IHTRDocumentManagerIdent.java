package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * Key of a document manager: its type (1 report document, 2 draft, 3 template) and row uid.
 */
public interface IHTRDocumentManagerIdent {

    /**
     * The type and the row uid together form the key.
     */
    int getType();

    String getRowUid();
}
