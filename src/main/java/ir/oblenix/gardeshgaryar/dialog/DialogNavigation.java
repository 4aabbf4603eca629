/*
 * Offers three navigation apps and reports the pick to the listener as a HelperNavigation.Apps
 * value: GOOGLE, WAZE or OSMAND. Each option notifies first and then dismisses; with no listener a
 * tap only closes the dialog. Launching the chosen app is up to the listener, not this class.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperNavigation;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class DialogNavigation extends DialogBase {

    private UI ui;
    /**
     * Optional and read at tap time, so it can be set any time before the user taps.
     */
    private OnResultListener onResultListener;

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_navigation, container, false);

        ui = new UI(view);

        // Wires the three options right after inflation; setOnClicks stays empty here.
        init();

        return view;
    }

    private void init() {
        ui.txtGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onResultListener != null)
                    onResultListener.onResult(HelperNavigation.Apps.GOOGLE);

                dismiss();
            }
        });
        ui.txtWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onResultListener != null)
                    onResultListener.onResult(HelperNavigation.Apps.WAZE);

                dismiss();
            }
        });
        ui.txtOsmand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onResultListener != null)
                    onResultListener.onResult(HelperNavigation.Apps.OSMAND);

                dismiss();
            }
        });
    }

    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public CustomTextView txtGoogle;
        public CustomTextView txtWaze;
        public CustomTextView txtOsmand;

        public UI(View view) {
            super(view);
        }
    }

    public interface OnResultListener {
        void onResult(HelperNavigation.Apps result);
    }
}
