/*
 * Shows one panorama image from a Multimedia argument in a zoomable TouchImageView and forces
 * landscape while it is open. The full-screen button switches between landscape and portrait and
 * swaps its icon to match. Both back paths set portrait again. A configuration change invalidates
 * the loaded image by the same URL that init built.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.custom_view.TouchImageView;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentPanorama extends FragmentBase {

    /*
     * UI
     */
    private UI ui;

    /*
     * variables
     */
    private Multimedia multimedia = new Multimedia();

    public FragmentPanorama() {

    }

    /**
     * Rotation, including the switch made by the full-screen button, invalidates the image at the
     * same base_url-plus-file address used in init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ImageHelper.invalidateImage(AppPreferences.get("base_url", "") + multimedia.getFile());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_panorama, container, false);

        ui = new UI(view);

        init();

        return view;
    }

    private void init() {
        // With no "multimedia" argument, the orientation is left alone and nothing is loaded, and
        // multimedia stays the default new object.
        if (getArguments() != null && getArguments().containsKey("multimedia")) {
            multimedia = (Multimedia) getArguments().getSerializable("multimedia");
            // Opening the panorama always requests landscape, so the full-screen button's first
            // tap switches to portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            String url = AppPreferences.get("base_url", "") + multimedia.getFile();
            // This loadImage overload takes the target view first and a trailing null, unlike the
            // other screens, which pass the URL first.
            ImageHelper.loadImage(ui.imgPhoto, url, R.drawable.img_default_place, null);
        }
    }

    @Override
    public void setOnClicks() {
        ui.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        ui.imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches orientation based on the currently requested one. Landscape goes to
                // portrait with the full-screen icon, and anything else goes to landscape with the
                // close-full-screen icon.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ui.imgFullScreen.setImageResource(R.drawable.ic_full_screen_18dp);
                }else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ui.imgFullScreen.setImageResource(R.drawable.ic_close_full_screen_18dp);
                }
            }
        });
    }

    @Override
    public void handleBack() {
        // Portrait is requested before the superclass handles back, so the next screen is not left
        // in landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.handleBack();
    }

    @Override
    public void backPressed() {
        // Here portrait is requested after the superclass runs, which is the opposite order from
        // handleBack.
        super.backPressed();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass.
        super.onDestroy();
    }

    /**
     * Holds the views by field name. The constructor only passes the view to UIHelper and assigns
     * none of the fields itself.
     */
    public class UI extends UIHelper {
        public Toolbar toolbar;
        public TouchImageView imgPhoto;
        public ImageView imgBack;
        public ImageView imgFullScreen;

        /*
         * constructor
         */
        public UI(View view) {
            super(view);
        }

    }
}
