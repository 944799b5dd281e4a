/*
 * Bottom sheet that lists the travel's allowed service types as plain text rows built in code.
 * Tapping a row passes that type to the listener and closes the sheet. The manager must be set
 * before the view is created, because onCreateView reads it only once. The listener is read at tap
 * time.
 */
package com.renvalor.hruilib.HTR.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;

/**
 * Bottom sheet offering the service types the travel allows; the one picked goes to the listener.
 */
public class NewTravelServiceBottomDialogFragment extends BottomSheetDialogFragment {

    public interface OnItemClickedListener {
        void onItemClicked(IHRCompanyTravelServiceHTR serviceTypeSelected);
    }

    private IHTRTravelServiceMgr serviceMgr;
    private OnItemClickedListener onItemClickedListener;

    public void setServiceMgr(IHTRTravelServiceMgr serviceMgr) {
        this.serviceMgr = serviceMgr;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // With no manager set, the sheet shows an empty vertical layout instead of failing.
        if (serviceMgr != null) {
            for (final IHRCompanyTravelServiceHTR serviceType : serviceMgr.listAllowedCompanyTravelServices()) {
                TextView row = new TextView(getContext());
                row.setText(serviceType.getItemViewTitle(getContext()));
                row.setOnClickListener(v -> {
                    if (onItemClickedListener != null)
                        onItemClickedListener.onItemClicked(serviceType);
                    // The sheet closes after a tap even when no listener was set.
                    dismiss();
                });
                root.addView(row);
            }
        }
        return root;
    }
}
