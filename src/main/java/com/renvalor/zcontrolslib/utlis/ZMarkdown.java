/*
 * Builds a text with the formats picked on a builder, then sets it on a TextView as a
 * SpannableString. Underline is the one format offered, and it covers the whole text.
 */
package com.renvalor.zcontrolslib.utlis;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Formats a text for a TextView.
 */
public class ZMarkdown {

    public static class Builder {
        private final String text;
        private boolean underline;

        private Builder(String text) {
            // A null text becomes empty, so parse never reads the length of null; on an empty text
            // the underline spans 0 to 0.
            this.text = text == null ? "" : text;
        }

        public static Builder create(Context context, String text) {
            return new Builder(text);
        }

        public Builder underline() {
            // Setting the flag more than once has the same effect as once; returning this lets the
            // calls chain.
            underline = true;
            return this;
        }

        /**
         * Sets the formatted text on the view.
         */
        public void parse(TextView view) {
            SpannableString spannable = new SpannableString(text);
            if (underline)
                spannable.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
    }
}
