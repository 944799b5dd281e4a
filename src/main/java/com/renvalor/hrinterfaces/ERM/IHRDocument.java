/*
 * Describes a document that can be listed and filtered, with a title and subtitle built from a
 * Context. getPayloadType reports how its content is reached: an embedded value, a download URL, a
 * DMS item, a local file or an external link. Local actions come as can* queries with matching do*
 * methods. Each do* method takes a non-null errorInfo that receives any failure. getErrorLevel
 * exposes an overall severity.
 */
package com.renvalor.hrinterfaces.ERM;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDms;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//##############################################################
@SuppressWarnings("BooleanMethodIsAlwaysInverted")
public interface IHRDocument extends IFilterable
{
    public static final String DMS_ID_PREFIX = "DMS:";
    public static final String INTERNAL_DOCUMENT_URL_PREFIX = "../DocumentiAzienda/";

    //==========================================================================================


    public int PAYLOAD_TYPE_NONE = 0;
    public int PAYLOAD_TYPE_EMBEDDED = 1;
    public int PAYLOAD_TYPE_URL = 2;
    public int PAYLOAD_TYPE_WEBSERVICE = 3;
    public int PAYLOAD_TYPE_DMS = 4;
    public int PAYLOAD_TYPE_EXTERNAL = 5;

    @IntDef(value = {PAYLOAD_TYPE_NONE, PAYLOAD_TYPE_EMBEDDED, PAYLOAD_TYPE_URL, PAYLOAD_TYPE_WEBSERVICE, PAYLOAD_TYPE_DMS, PAYLOAD_TYPE_EXTERNAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayloadType {}

    //==========================================================================================


    public int LOCAL_ACTION_NONE = 0;
    public int LOCAL_ACTION_MARK_AS_READ = 1;
    public int LOCAL_ACTION_ARCHIVE = 2;

    /**
     * Action codes for marking as read and archiving. As with PayloadType, this IntDef is checked
     * by lint only.
     */
    @IntDef(value = {LOCAL_ACTION_NONE, LOCAL_ACTION_MARK_AS_READ, LOCAL_ACTION_ARCHIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    //==========================================================================================

    public String getTitle(Context context);
    public String getSubTitle(Context context);

    public String getDownloadURL();
    public int getPayloadType();
    public String getEmbeddedPayload();
    public String getMimeType();
    public String getExternalLink();

    public boolean isRead();
    public boolean canMarkAsRead();
    public boolean canArchive();
    public boolean canMarkAsDelete();
    public int getDmsId();
    public IZDms getDmsItem();

    public File getDocumentFile();

    public void doMarkAsRead(@NonNull errorInfo error);
    public void doArchive(@NonNull errorInfo error);
    public void doMarkAsDelete(@NonNull errorInfo error);

    public ErrorLevel getErrorLevel();
}
