package com.renvalor.hruilib.hrbase.application;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.zinterfaces.dms.IZDms;

/**
 * Opens a DMS document in an app of the device that views its type.
 */
public class DocumentViewer {

    /**
     * @return false when no app of the device views the document's type
     */
    public static boolean viewDocument(Context context, IZDms dms) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ZFileProvider.getUriForFile(context, dms.getViewDocumentFile()), dms.getViewMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            return false;
        context.startActivity(intent);
        return true;
    }
}
