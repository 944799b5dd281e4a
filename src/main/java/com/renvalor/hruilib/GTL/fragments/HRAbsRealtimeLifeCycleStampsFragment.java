package com.renvalor.hruilib.GTL.fragments;

import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;

/**
 * Base of the real-time stamp fragments: a module fragment whose module configuration is the
 * stamp module's.
 */
public abstract class HRAbsRealtimeLifeCycleStampsFragment extends HRModuleFragment {
}
