/*
 * MediaController whose show ignores the requested timeout.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class CustomMediaController extends MediaController {
    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public CustomMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int timeout) {
        // Passing 0 keeps the controller on screen until hide() is called, instead of hiding it
        // after a delay.
        super.show(0);
    }
}
