package com.renvalor.zinterfaces.dms;

import android.content.ContentResolver;
import android.net.Uri;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * The DMS entries (attachments) of an object.
 */
public interface IZDmsEntryContainer extends IZDmsContainer
{
    /** The attached documents as the user sees them. */
    List<IZDms> getDocuments(int userId, errorInfo error);

    /** Attaches the file as a new local document of the request originator; it is uploaded once its owner is saved. */
    IZDms addDocument(ContentResolver resolver, Uri uri, String extension, String requestOriginator, errorInfo error);

    /**
     * Failure is reported only through error, as nothing is returned; callers check it to know
     * whether the document was removed.
     */
    void removeDocument(IZDms document, errorInfo error);
}
