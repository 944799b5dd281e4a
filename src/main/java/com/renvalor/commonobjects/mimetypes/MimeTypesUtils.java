package com.renvalor.commonobjects.mimetypes;

/**
 * MIME type helpers and the attachment types known to the attachment policies
 * (AttachmentHandlerManager).
 */
public final class MimeTypesUtils {

    /**
     * Attachment types an attachment policy can enable and size.
     */
    public static final String[] ATTACHMENT_TYPES = {"image", "pdf", "video"};

    private MimeTypesUtils() {
    }

    /**
     * True for any "image/..." type (case-insensitive); false for null.
     */
    public static boolean isImageMimeType(String mimeType) {
        // Locale.ROOT keeps the lowering independent of the device language. " IMAGE/PNG " gives
        // true, while "image" without a slash gives false.
        return mimeType != null && mimeType.trim().toLowerCase(java.util.Locale.ROOT).startsWith("image/");
    }
}
