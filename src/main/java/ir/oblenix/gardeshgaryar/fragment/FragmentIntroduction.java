/*
 * Shows the app introduction screen with a back toolbar: the place and other-place counts stored
 * in AppPreferences (0 when unset) and the installed package's version name.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentIntroduction extends FragmentBase {
    private UI ui;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_introduction, container, false);

        ui = new UI(view);

        setToolbar(ui.toolbar, getString(R.string.introduction_to_app), ToolbarMode.BACK);

        init();

        return view;
    }

    private void init() {
        // The int is concatenated into a String because setText(int) would treat the number as a
        // string resource id.
        ui.txtPlaceCount.setText("" + AppPreferences.get("place_count", 0));
        ui.txtServiceCount.setText("" + AppPreferences.get("other_place_count", 0));

        // If the package lookup fails, the stack trace is printed and txtVersion keeps whatever
        // text the layout gave it.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
            ui.txtVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen has no clickable views.
     */
    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public Toolbar toolbar;
        public CustomTextView txtPlaceCount;
        public CustomTextView txtServiceCount;
        public CustomTextView txtVersion;

        public UI(View v) {
            super(v);
        }
    }
}
