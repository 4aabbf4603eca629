/*
 * Base for the app's dialog fragments: it applies a no-title style in onCreate, calls the
 * subclass's setOnClicks once the view exists, and hides the soft keyboard from the stored view on
 * dismiss.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;

 abstract public class DialogBase extends DialogFragment {
    /**
     * Subclasses assign the inflated layout here in onCreateView; onDismiss passes it to the
     * keyboard helper.
     */
    protected View view;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClicks();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialogStyle);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        HelperScreen.hideSoftKeyboard(view);
    }

    abstract public void setOnClicks();
    public void setToolbar(String title) {

    }
}
