/*
 * TextView that applies one of the app's shared typefaces held in G. Each constructor, outside the
 * layout editor, stores the attributes and calls initialize, which maps the fontType attribute to
 * a typeface. setFontStyle does the same mapping at runtime from the FontStyle enum.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;

public class CustomTextView extends TextView {

    Context context;
    AttributeSet attrs;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The editor preview skips initialize, which depends on G's typefaces and context.
        if (!isInEditMode()) {
            this.context = context;
            this.attrs = attrs;
            initialize();
        }
    }

    public CustomTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.context = context;
            initialize();
        }
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            this.context = context;
            this.attrs = attrs;
            initialize();
        }
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.context = context;
            this.attrs = attrs;
            initialize();
        }
    }

    public enum FontStyle {

        /**
         * Values match the fontType attribute's integers; digital and doran have no mapping in
         * initialize or setFontStyle, so both fall back to G.typeface.
         */
        regular(0), bold(1), light(2), medium(3), ultralight(4), digital(5), doran(6);
        public int value = 0;

        FontStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private void initialize() {
        Typeface typeface = G.typeface;

        if (attrs != null) {
            TypedArray ta = G.context.obtainStyledAttributes(attrs,
                    R.styleable.CustomTextView, 0, 0);
            // A missing attribute reads as 0, which maps to regular.
            int fontStyle = ta.getInt(R.styleable.CustomTextView_fontType, 0);
            if (FontStyle.regular.getValue() == fontStyle) {
                typeface = G.typeface;
            } else if (FontStyle.bold.getValue() == fontStyle) {
                typeface = G.typeface_b;
            } else if (FontStyle.medium.getValue() == fontStyle) {
                typeface = G.typeface_m;
            } else if (FontStyle.light.getValue() == fontStyle) {
                typeface = G.typeface_l;
            } else if (FontStyle.ultralight.getValue() == fontStyle) {
                typeface = G.typeface_ul;
            }
            // recycle returns the TypedArray for reuse, so it must come after the last read.
            ta.recycle();
        }
        setTypeface(typeface);
    }

    public void setFontStyle(FontStyle fontStyle) {
        // A null argument, or any value not listed below, keeps the regular typeface.
        Typeface typeface = G.typeface;
        if (fontStyle == FontStyle.regular) {
            typeface = G.typeface;
        } else if (fontStyle == FontStyle.bold) {
            typeface = G.typeface_b;
        } else if (fontStyle == FontStyle.light) {
            typeface = G.typeface_l;
        } else if (fontStyle == FontStyle.medium) {
            typeface = G.typeface_m;
        } else if (fontStyle == FontStyle.ultralight) {
            typeface = G.typeface_ul;
        }

        setTypeface(typeface);
    }
}
