package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;

/**
 * A question answered by a QR code: its title and its answer, shown.
 */
public class QRCodeQuestionViewHolder extends LabelItemViewHolder {

    protected QRCodeQuestionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the shared label layout is inflated. No scanner or listener is attached here, so the
     * code is not read in this row.
     */
    public static QRCodeQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new QRCodeQuestionViewHolder(inflateLabel(context, parent));
    }
}
