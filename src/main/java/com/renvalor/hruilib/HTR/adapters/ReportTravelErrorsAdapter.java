/*
 * Extends ErrorsAdapter with its own error row layout, and renders each error's info text as HTML.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.ErrorsAdapter;

public class ReportTravelErrorsAdapter extends ErrorsAdapter
{
    @Override
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.htr_layout_error_item, parent, false);
        return new ErrorViewHolder(v);
    }

    @Override
    protected CharSequence getErrorText(IHRDbBidirectionalSE error)
    {
        // The whole info text is parsed as HTML, so any tags in it take effect. For example,
        // "A\nB" becomes "A<br>B" and is shown on two lines.
        String errorText = error.getInfos();
        // replace newline with HTML newlines to
        // show errors in a readable format
        errorText = errorText.replace("\n", "<br>");
        return Html.fromHtml(errorText);
    }
}
