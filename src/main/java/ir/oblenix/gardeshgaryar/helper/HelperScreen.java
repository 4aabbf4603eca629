package ir.oblenix.gardeshgaryar.helper;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen and keyboard helpers.
 */
public class HelperScreen {

    /**
     * Hides the soft keyboard shown for the view's window. A null view does nothing.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth() {
        // Read from the system resources, so it needs no context and ignores any window size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
