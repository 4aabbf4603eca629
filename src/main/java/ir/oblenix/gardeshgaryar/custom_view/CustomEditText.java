/*
 * EditText that applies the shared typeface G.typeface_l from each of its constructors.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.oblenix.gardeshgaryar.app.G;

public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        initialize();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Skipped in edit mode, so the layout editor preview renders with the default font and
        // never reads G.
        if (!isInEditMode()) setTypeface(G.typeface_l);
    }
}
