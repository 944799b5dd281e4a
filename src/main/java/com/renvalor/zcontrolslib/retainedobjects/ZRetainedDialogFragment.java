package com.renvalor.zcontrolslib.retainedobjects;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment kept across recreation for a configuration change, so the live objects it
 * holds (callbacks, listeners) stay with it.
 */
public class ZRetainedDialogFragment extends DialogFragment {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance through a configuration change, so its fields stay. After
        // process death it is recreated empty.
        this.setRetainInstance(true);
    }

    /**
     * Hides the soft keyboard shown for the view.
     */
    protected void hideInputSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input service there is nothing to hide.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
