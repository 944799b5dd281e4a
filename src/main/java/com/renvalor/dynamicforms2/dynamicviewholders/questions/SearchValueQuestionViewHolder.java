package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by a value searched in a list: its title and its answer, shown.
 */
public class SearchValueQuestionViewHolder extends LabelItemViewHolder {

    protected SearchValueQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the shared label layout is inflated. This holder adds no search or listener, so the
     * value is not chosen in this row.
     */
    public static SearchValueQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SearchValueQuestionViewHolder(inflateLabel(context, parent));
    }
}
