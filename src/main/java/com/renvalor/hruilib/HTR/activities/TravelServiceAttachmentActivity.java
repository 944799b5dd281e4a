/*
 * Shows one travel service attachment, either inside this activity or in an external viewer app.
 * The caller builds the launch intent with getIntent, which stores the attachment in a
 * MemoryBundle and sends only the bundle's key. onCreate reads the attachment back through
 * getItemFromIntent, and onPostCreate picks the viewer from the document's MIME type and a user
 * preference. onSaveMemoryData and onRestoreMemoryData carry the item and the read flag across
 * recreation, and the checkmark main action closes the screen with RESULT_OK.
 */
package com.renvalor.hruilib.HTR.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.fileprovider.ZFileProvider;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.commonobjects.mimetypes.MimeTypesUtils;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hruilib.ERM.providers.IntentProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.viewers.HRHtmlContentViewerFragment;
import com.renvalor.hruilib.apps.fragments.viewers.HRImageViewerFragment;
import com.renvalor.hruilib.apps.fragments.viewers.HRPDFViewerFragment;
import com.renvalor.hruilib.hrbase.activities.HRSingleFrameActivity;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Activity used to show a travel service attachment.
 * Part of the HTR Package.
 */
public class TravelServiceAttachmentActivity extends HRSingleFrameActivity {
    /**
     * Fragment tags passed to openFragment and matched again in onFragmentRetrieved, so the viewer
     * fields can be bound again when a fragment is found by its tag.
     */
    private static final String OPEN_ATTACHMENT_PDF = "attachmentPDF";
    private static final String OPEN_ATTACHMENT_IMG = "attachmentIMG";
    private static final String OPEN_ATTACHMENT_HTML = "attachmentHTML";

    /**
     * ITEM_TAG and READ_TAG are keys inside the MemoryBundle, while ITEM_KEY_TAG names the intent
     * extra that holds the bundle's integer key.
     */
    public static final String ITEM_TAG = "item";
    public static final String ITEM_KEY_TAG = "itemKey";
    public static final String READ_TAG = "markedRead";

    // Viewers
    private HRPDFViewerFragment pdfViewerFragment;
    private HRImageViewerFragment imageViewerFragment;
    private HRHtmlContentViewerFragment htmlContentViewerFragment;

    // Data
    protected IHTRTravelServiceAttachmentInfo item;
    /**
     * Starts as true and only onRestoreMemoryData changes it; getItemFromIntent reads the item but
     * not the read flag that getIntent stores.
     */
    private boolean markedRead = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read only when no item is set after super.onCreate, so an item that is
        // already present is not replaced.
        if (item == null) {
            item = getItemFromIntent(getIntent());
            setTitle(R.string.attachments);
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With no item there is nothing to show, so the screen closes before any viewer is built.
        if (item == null) {
            finish();
            return;
        }
        errorInfo errorInfo = new errorInfo();

        // A null document opens no viewer and leaves the activity empty. Every getDms call here
        // receives the same errorInfo.
        if (item.getDms(errorInfo) != null) {
            // Image MIME types get the image viewer; every other type, not only PDF, goes down the
            // PDF path.
            if (MimeTypesUtils.isImageMimeType(item.getDms(errorInfo).getMimeType())) {
                imageViewerFragment = HRImageViewerFragment.newInstance(
                        item.getDms(errorInfo).getDocumentFile(),
                        item.getDescription(),
                        "",
                        item.getDms(errorInfo).getMimeType(),
                        null);
                openFragment(imageViewerFragment, OPEN_ATTACHMENT_IMG);
            } else {
                // getUserKey makes the preference key specific to the user, and the value reads as
                // false when it was never set, so the in-app PDF viewer is the default.
                boolean useExternalPDF = ZPrefsContext.get().getLocalPreferences().getBoolean(
                        ZPrefsContext.get().getUserKey("useExternalPdfViewer"),
                        false
                );

                if (useExternalPDF) {
                    // finish runs whether or not an external app was found, so on failure the user
                    // sees only the toast and returns to the previous screen.
                    startFileIntent();
                    finish();
                } else {
                    IZDms document = item.getDms(errorInfo);
                    // When the file is not valid, no fragment is opened and the activity stays
                    // open with no content.
                    if (document.hasValidFile()) {
                        pdfViewerFragment = HRPDFViewerFragment.newInstance(
                                document.getDocumentFile(),
                                getString(R.string.attachments),
                                document.getTitle(),
                                document.getMimeType(),
                                null);
                        openFragment(pdfViewerFragment, OPEN_ATTACHMENT_PDF);
                    }
                }
            }
        }
    }

    /**
     * Used to open an external activity to open proper attachment.
     */
    public void startFileIntent() {
        errorInfo errorInfo = new errorInfo();
        // ZFileProvider gives a content URI for the document file, and the content resolver then
        // supplies the MIME type for that URI to the view intent.
        Uri uri = ZFileProvider.getUriForFile(getApplicationContext(), item.getDms(errorInfo).getDocumentFile());
        Intent intent = IntentProvider.createViewIntent(uri, getContentResolver().getType(uri));

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.no_application_found, Toast.LENGTH_SHORT).show();
        }
    }

    protected IHTRTravelServiceAttachmentInfo getItemFromIntent(Intent intent) {
        // A missing extra gives -1, and any negative key skips the lookup and returns null, which
        // makes onPostCreate finish the activity.
        int key = intent.getIntExtra(ITEM_KEY_TAG, -1);

        if (key >= 0) {
            // The bundle is fetched with removeBundle using the key that getIntent handed out; a
            // null bundle also yields a null item.
            MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(key);
            if (bundle != null) {
                return (IHTRTravelServiceAttachmentInfo) bundle.get(ITEM_TAG);
            }
        }

        return null;
    }

    @Override
    protected void onSaveMemoryData(MemoryBundle outState) {
        super.onSaveMemoryData(outState);
        outState.put(ITEM_TAG, item);
        outState.put(READ_TAG, markedRead);
    }

    @Override
    protected void onRestoreMemoryData(MemoryBundle savedInstanceState) {
        super.onRestoreMemoryData(savedInstanceState);
        item = (IHTRTravelServiceAttachmentInfo) savedInstanceState.get(ITEM_TAG);
        // The cast unboxes to a primitive, so the bundle must hold READ_TAG; onSaveMemoryData
        // always writes it.
        markedRead = (Boolean) savedInstanceState.get(READ_TAG);
    }

    @Override
    protected void onFragmentRetrieved(HRFragment fragment, String tag){
        // A field is bound again only when both the tag and the fragment type match.
        if (tag.equals(OPEN_ATTACHMENT_HTML) && fragment instanceof HRHtmlContentViewerFragment)
            htmlContentViewerFragment = (HRHtmlContentViewerFragment) fragment;
        if (tag.equals(OPEN_ATTACHMENT_PDF) && fragment instanceof HRPDFViewerFragment)
            pdfViewerFragment = (HRPDFViewerFragment) fragment;
    }

    @Override
    protected boolean shouldShowMainAction() {
        return true;
    }

    @Override
    protected void onMainActionSelected(boolean userActed) {
        super.onMainActionSelected(userActed);
        // RESULT_OK is returned with no extra data.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected Drawable getMainActionIcon(Context context) {
        return context.getDrawable(R.drawable.icon_checkmark);
    }

    @Override
    protected boolean shouldInflateBottomNavigation() {
        return true;
    }

    /**
     * Retrieve correct Intent to show the given attachment in this activity.
     */
    public static Intent getIntent(Context context, IHTRTravelServiceAttachmentInfo item, boolean markedRead) {
        // Only the int key returned by addBundle travels in the intent; the item and markedRead
        // stay in the MemoryBundleMap instance until getItemFromIntent fetches the bundle with
        // removeBundle.
        Intent intent = new Intent(context, TravelServiceAttachmentActivity.class);
        MemoryBundle memoryBundle = new MemoryBundle();

        memoryBundle.put(ITEM_TAG, item);
        memoryBundle.put(READ_TAG, markedRead);
        intent.putExtra(ITEM_KEY_TAG, MemoryBundleMap.getInstance().addBundle(memoryBundle));

        return intent;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
