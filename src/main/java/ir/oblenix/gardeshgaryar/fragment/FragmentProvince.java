/*
 * Shows a clickable province map under a back-style toolbar titled for choosing a county, and
 * turns a chosen map area into a search. onCreateView inflates the view and builds the ui holder
 * before init sets the map image and its handler. A tap on an area shows that area's bubble. A tap
 * on the bubble builds a SimpleModel from the area's number and title and opens FragmentSearch
 * with it.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.utility.image_map.ImageMap;

public class FragmentProvince extends FragmentBase {
    private UI ui;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_province, container, false);
        ui = new UI(view);

        setToolbar(ui.toolbar, getString(R.string.choose_county), ToolbarMode.BACK);

        init();

        return view;
    }

    private void init() {
        ui.imageMap.setImageResource(R.drawable.img_province);

        ui.imageMap.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id, ImageMap imageMap) {
                ui.imageMap.showBubble(id);
            }


            @Override
            public void onBubbleClicked(int id, String area, String title) {
                Bundle bundle = new Bundle();
                SimpleModel city = new SimpleModel();
                int cityId = 0;
                try {
                    // The area name loses its "area" text and the rest is parsed, so "area12"
                    // gives id 12; if parsing throws, cityId stays 0 and the search still opens
                    // with that id.
                    cityId = Integer.parseInt(area.replace("area", ""));
                } catch (Exception ignored) {
                }
                city.setId(cityId);
                city.setTitle(title);
                bundle.putSerializable("city", city);
                ActivityMain.openFragment(new FragmentSearch(), true, "place", bundle);
            }
        });
    }

    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public Toolbar toolbar;

        public ImageMap imageMap;

        public UI(View view) {
            super(view);
        }
    }
}
