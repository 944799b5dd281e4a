/*
 * Shows a request's workflow summary as a simple alert. setSummaryInfoData copies the steps, and
 * onCreateDialog joins them with newlines, one toString line per HRRequestWorkFlowInfo, under the
 * title with an OK button.
 */
package com.renvalor.hruilib.HRW.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvalor.hrobjects.HRW.HRRequestWorkFlowInfo;
import com.renvalor.hruilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The workflow summary of a request: one line a workflow step.
 */
public class SummaryInfoDialogFragment extends DialogFragment {

    private final List<HRRequestWorkFlowInfo> summaryInfoData = new ArrayList<>();

    /**
     * This must be called before the dialog is created. The data lives only in this instance, not
     * in the arguments, so a recreated fragment shows an empty message.
     */
    public void setSummaryInfoData(List<HRRequestWorkFlowInfo> summaryInfoData) {
        this.summaryInfoData.clear();
        this.summaryInfoData.addAll(summaryInfoData);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // TextUtils.join uses each element's toString, and an empty list gives an empty message.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.request)
                .setMessage(TextUtils.join("\n", summaryInfoData))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
