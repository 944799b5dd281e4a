package com.renvalor.hruilib.GTL.fragments;

import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;

/**
 * Base of the module fragments of the stamps; its callers only build module arguments
 * (newModuleFragmentArguments).
 */
public abstract class HRStampsAbsFragment extends HRModuleFragment {
}
