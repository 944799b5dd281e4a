/*
 * Renders every page of the PDF at the file path in the arguments into its own ImageView, stacked
 * under title and subtitle text views inside a ScrollView. All rendering happens synchronously in
 * onCreateView. The custom action is kept in a field, not in the arguments, so it is lost when the
 * system recreates the fragment.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zinterfaces.IViewerCustomAction;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file (a DMS document) page by page, under its title and subtitle.
 */
public class HRPDFViewerFragment extends HRFragment {

    private static final String FILE_ARG = "file";
    private static final String TITLE_ARG = "title";
    private static final String SUBTITLE_ARG = "subtitle";
    private static final String MIME_TYPE_ARG = "mimeType";

    private IViewerCustomAction viewerCustomAction;

    public static HRPDFViewerFragment newInstance(File file, String title, String subtitle, String mimeType, IViewerCustomAction viewerCustomAction) {
        Bundle args = new Bundle();
        args.putString(FILE_ARG, file != null ? file.getAbsolutePath() : null);
        args.putString(TITLE_ARG, title);
        args.putString(SUBTITLE_ARG, subtitle);
        args.putString(MIME_TYPE_ARG, mimeType);
        HRPDFViewerFragment fragment = new HRPDFViewerFragment();
        fragment.setArguments(args);
        fragment.viewerCustomAction = viewerCustomAction;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(requireArguments().getString(TITLE_ARG));
        pages.addView(title);
        TextView subtitle = new TextView(getContext());
        subtitle.setText(requireArguments().getString(SUBTITLE_ARG));
        pages.addView(subtitle);
        String path = requireArguments().getString(FILE_ARG);
        if (path != null) {
            // try-with-resources closes the renderer and then the file descriptor, even if a page
            // fails.
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    // PdfRenderer allows one open page at a time, so each page is closed before
                    // the next is opened.
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // Page size is in points, so an A4 page of 595 x 842 gives a bitmap of 595
                        // x 842 pixels, about 2 MB at four bytes per pixel.
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        // A null clip and a null transform draw the whole page scaled to fill the
                        // bitmap.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setImageBitmap(bitmap);
                        pages.addView(image);
                    }
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        // A ScrollView takes a single child, so the column of pages is wrapped as one view.
        ScrollView root = new ScrollView(getContext());
        root.addView(pages);
        return root;
    }
}
