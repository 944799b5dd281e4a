/*
 * Identifies a document manager by an integer type and the row uid of its document; two keys are
 * equal only when both parts match.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;

/**
 * Key of a document manager: its type and the row uid of its document.
 */
public class HTRDocumentManagerIdent implements IHTRDocumentManagerIdent
{
    private final int type;
    private final String row_uid;

    public HTRDocumentManagerIdent(int type, String row_uid)
    {
        this.type = type;
        this.row_uid = row_uid;
    }

    @Override
    public int getType() { return type; }

    @Override
    public String getRowUid() { return row_uid; }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof HTRDocumentManagerIdent && ((HTRDocumentManagerIdent) obj).type == type
                && StringUtilities.Equal(((HTRDocumentManagerIdent) obj).row_uid, row_uid);
    }

    @Override
    public int hashCode() { return (type + "/" + row_uid).hashCode(); }
}
