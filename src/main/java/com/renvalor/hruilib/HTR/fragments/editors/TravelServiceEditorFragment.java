package com.renvalor.hruilib.HTR.fragments.editors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * A service of a travel: its type, description and interval.
 */
public class TravelServiceEditorFragment extends HRBaseEditorFragment<IHTRTravelServiceBO> {

    private TextView serviceTypeText;
    private TextView headerText;
    private TextView dateText;

    public static TravelServiceEditorFragment newInstance(boolean isNewItem) {
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewItem);
        TravelServiceEditorFragment fragment = new TravelServiceEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.htr_layout_travel_service_list_item, container, false);
        serviceTypeText = v.findViewById(R.id.service_type_text);
        headerText = v.findViewById(R.id.header_text);
        dateText = v.findViewById(R.id.date_text);
        v.findViewById(R.id.delete_service_button).setVisibility(View.GONE);
        return v;
    }

    @Override
    public boolean canChange() {
        return false;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews() {
        serviceTypeText.setText(item.getServiceUI().getService().getItemViewTitle(requireContext()));
        headerText.setText(item.getServiceUI().getDescription(requireContext()));
        dateText.setText(item.getServiceUI().getIntervalDescription(requireContext()));
    }
}
