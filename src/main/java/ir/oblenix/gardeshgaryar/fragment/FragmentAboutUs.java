/*
 * Shows a static screen: onCreateView inflates the about-us layout, binds its views through the UI
 * holder, and sets a back-mode toolbar titled with the about-us string before returning the view.
 * No click handlers are set and no data is loaded here.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentAboutUs extends FragmentBase {
    private UI ui;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        ui = new UI(view);
        setToolbar(ui.toolbar, getString(R.string.about_us_title), ToolbarMode.BACK);
        init();
        return view;
    }

    private void init() {

    }

    @Override
    public void setOnClicks() {

    }

    /**
     * Holds only the toolbar reference. The constructor hands the container to UIHelper and
     * assigns no field itself.
     */
    public class UI extends UIHelper {

        public Toolbar toolbar;

        public UI(View container) {
            super(container);
        }
    }
}
