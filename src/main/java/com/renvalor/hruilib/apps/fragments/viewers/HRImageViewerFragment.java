/*
 * Builds, in code rather than from a layout, a vertical view with the title text above the image
 * decoded from the file path kept in the arguments. The file travels as its absolute path string.
 * The custom action is held only in a field, so after the system recreates the fragment that field
 * is null.
 */
package com.renvalor.hruilib.apps.fragments.viewers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.zinterfaces.IViewerCustomAction;

import java.io.File;

/**
 * Shows an image file (a DMS document) with its title and subtitle.
 */
public class HRImageViewerFragment extends HRFragment {

    private static final String FILE_ARG = "file";
    private static final String TITLE_ARG = "title";
    private static final String SUBTITLE_ARG = "subtitle";
    private static final String MIME_TYPE_ARG = "mimeType";

    private IViewerCustomAction viewerCustomAction;

    public static HRImageViewerFragment newInstance(File file, String title, String subtitle, String mimeType, IViewerCustomAction viewerCustomAction) {
        Bundle args = new Bundle();
        // A null file stores a null path, which onCreateView skips, so no image is shown.
        args.putString(FILE_ARG, file != null ? file.getAbsolutePath() : null);
        args.putString(TITLE_ARG, title);
        args.putString(SUBTITLE_ARG, subtitle);
        args.putString(MIME_TYPE_ARG, mimeType);
        HRImageViewerFragment fragment = new HRImageViewerFragment();
        fragment.setArguments(args);
        fragment.viewerCustomAction = viewerCustomAction;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(requireArguments().getString(TITLE_ARG));
        root.addView(title);
        ImageView image = new ImageView(getContext());
        String path = requireArguments().getString(FILE_ARG);
        // decodeFile returns null for an unreadable or non-image file, which leaves the image view
        // empty.
        if (path != null)
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        // MATCH_PARENT lets the image take the space left under the title.
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
