package com.renvalor.zcontrolslib.fonticon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that draws its text with the icon font, so a glyph of the font shows as an icon. Until
 * FontIconTypefaceHolder is initialised it keeps the default typeface.
 */
public class FontIconTextView extends AppCompatTextView {

    public FontIconTextView(Context context) {
        super(context);
        applyIconTypeface();
    }

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconTypeface();
    }

    public FontIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconTypeface();
    }

    /**
     * The view still builds when the typeface is not loaded yet, for instance when no initializer
     * ran; the text then shows in the default font.
     */
    private void applyIconTypeface() {
        try {
            setTypeface(FontIconTypefaceHolder.getTypeface());
        } catch (IllegalStateException notInitialised) {
            // default typeface
        }
    }
}
