/*
 * Edits a service of a travel: the type and interval are shown as text, and only the description
 * can be typed. initViews loads the description and enables the field only when the service can
 * change. bindViews draws the type and interval. saveItem writes the typed description into the
 * service and returns the result of doReplace.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * A service of a travel: its type, description (typed in) and interval.
 */
public class TravelServiceEditorFragment extends HRBaseEditorFragment<IHTRTravelServiceBO> {

    private TextView serviceTypeText;
    private EditText descriptionText;
    private TextView dateText;

    /**
     * The flag is kept in the fragment arguments, so it survives the fragment being recreated.
     */
    public static TravelServiceEditorFragment newInstance(boolean isNewItem) {
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewItem);
        TravelServiceEditorFragment fragment = new TravelServiceEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.htr_layout_travel_service_editor, container, false);
        serviceTypeText = v.findViewById(R.id.service_type_text);
        descriptionText = v.findViewById(R.id.service_description_text);
        dateText = v.findViewById(R.id.date_text);
        return v;
    }

    @Override
    public boolean canChange() {
        // A null item counts as unchangeable.
        return item != null && item.canChange();
    }

    /** The description is typed in while the travel can change. */
    @Override
    protected void initViews() {
        // Only bindViews draws the type and interval; the description field is filled here and
        // nowhere else.
        descriptionText.setText(item.getServiceUI().getDescription(requireContext()));
        descriptionText.setEnabled(canChange());
    }

    @Override
    protected void bindViews() {
        serviceTypeText.setText(item.getServiceUI().getService().getItemViewTitle(requireContext()));
        dateText.setText(item.getServiceUI().getIntervalDescription(requireContext()));
    }

    /** The service is stored with its description, to be sent with its travel. */
    @Override
    protected boolean saveItem(IHTRTravelServiceBO item, errorInfo errors) {
        // A service that can't change is reported as saved without being touched, so saving a
        // read-only service does not fail.
        if (!canChange())
            return true;
        item.setDescription(descriptionText.getText().toString());
        // The outcome of doReplace decides whether the save succeeded, and any errors it reports
        // go into errors.
        return item.doReplace(errors);
    }
}
