package com.renvalor.hruilib.apps.fragments.viewers;

import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Viewer of an HTML content. The attachment screen only keeps a reference to it when the system
 * restores it; no screen in the build opens one.
 */
public class HRHtmlContentViewerFragment extends HRFragment {
}
