package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by values searched in a list: its title and its answer, shown.
 */
public class SearchMultiValuesQuestionViewHolder extends LabelItemViewHolder {

    protected SearchMultiValuesQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the shared label layout is inflated. This holder adds no search field or listener, so
     * values are not chosen in this row.
     */
    public static SearchMultiValuesQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SearchMultiValuesQuestionViewHolder(inflateLabel(context, parent));
    }
}
