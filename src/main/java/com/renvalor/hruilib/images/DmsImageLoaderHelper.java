/*
 * A fluent helper for an ImageView: createDefault, add documents, optionally set an override
 * image, its tint and a placeholder, call into(target), then loadImages fills the target on the
 * calling thread. loadImages picks in order: the override drawable, tinted if a colour is set;
 * else the first document with an image mime type and a valid file that decodes to a bitmap; else
 * the placeholder. clear resets the documents and overrides but keeps the target and placeholder,
 * so one instance can be rebound for each row.
 */
package com.renvalor.hruilib.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the first available image of some DMS documents in an ImageView (a row's thumbnail): an
 * override image wins over the documents, a placeholder stands in when none is available.
 */
public class DmsImageLoaderHelper {

    private final Context context;
    /**
     * Kept in the order added, and the first one that decodes wins, so the order of the add calls
     * sets priority; nulls are never stored.
     */
    private final List<IZDms> documents = new ArrayList<>();
    private Drawable overrideImage;
    /**
     * Boxed so that null means no tint; clear sets it back to null.
     */
    private Integer overrideImageColor;
    private Drawable noImagePlaceholder;
    private ImageView target;

    private DmsImageLoaderHelper(Context context) {
        this.context = context;
    }

    public static DmsImageLoaderHelper createDefault(Context context) {
        return new DmsImageLoaderHelper(context);
    }

    /**
     * The target and placeholder are left as they are, so a reused helper keeps them between
     * binds.
     */
    public DmsImageLoaderHelper clear() {
        documents.clear();
        overrideImage = null;
        overrideImageColor = null;
        return this;
    }

    public DmsImageLoaderHelper addDmsImage(IZDms document) {
        if (document != null)
            documents.add(document);
        return this;
    }

    public DmsImageLoaderHelper addAllDmsImages(Collection<? extends IZDms> documents) {
        if (documents != null)
            for (IZDms document : documents)
                addDmsImage(document);
        return this;
    }

    /**
     * The documents of an entry container, as the logged user sees them.
     */
    public DmsImageLoaderHelper addDmsContainer(IZDmsEntryContainer container) {
        // Skipped when nobody is logged in; documents are fetched for the logged user's id, and
        // any errors go into a local errorInfo that is not read here.
        if (container != null && HRAppBasket.get().isLoggedUser())
            addAllDmsImages(container.getDocuments(HRAppBasket.get().getLoggedUser().getUserId(), new errorInfo()));
        return this;
    }

    public DmsImageLoaderHelper withOverrideImage(Drawable image) {
        this.overrideImage = image;
        return this;
    }

    public DmsImageLoaderHelper withOverrideImageColor(int color) {
        this.overrideImageColor = color;
        return this;
    }

    public DmsImageLoaderHelper withNoImagePlaceholder(Drawable placeholder) {
        this.noImagePlaceholder = placeholder;
        return this;
    }

    public DmsImageLoaderHelper into(ImageView target) {
        this.target = target;
        return this;
    }

    public void loadImages() {
        if (target == null)
            return;
        // Removes a tint left by an earlier override load, which would otherwise tint document
        // images or the placeholder on a reused view.
        target.clearColorFilter();
        if (overrideImage != null) {
            target.setImageDrawable(overrideImage);
            if (overrideImageColor != null)
                target.setColorFilter(overrideImageColor);
            return;
        }
        for (IZDms document : documents) {
            if (MimeTypesUtils.isImageMimeType(document.getMimeType()) && document.hasValidFile()) {
                // Decoded at full size on the calling thread; a null result, for an unreadable or
                // undecodable file, moves on to the next document.
                Bitmap bitmap = BitmapFactory.decodeFile(document.getDocumentFile().getAbsolutePath());
                if (bitmap != null) {
                    target.setImageBitmap(bitmap);
                    return;
                }
            }
        }
        // A null placeholder clears the ImageView.
        target.setImageDrawable(noImagePlaceholder);
    }
}
