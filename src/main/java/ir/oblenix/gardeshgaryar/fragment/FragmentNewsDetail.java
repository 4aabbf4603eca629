/*
 * Shows a single news item passed in through the fragment arguments under "news". init reads the
 * News object, fills the date, title, body and image, and then sets a back-style toolbar. With no
 * such argument, the view is left unfilled and the toolbar is not set up.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.HelperDate;
import ir.oblenix.gardeshgaryar.model.News;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentNewsDetail extends FragmentBase {

    /*
     * UI
     */
    private UI ui;

    /*
     * Variable
     */
    private News news = new News();
    /**
     * Assigned in init, so getInstance returns the most recently initialized detail screen, or
     * null before any has been created.
     */
    private static FragmentNewsDetail instance = null;

    /*
     * constructor
     */
    public FragmentNewsDetail() {

    }

    public static FragmentNewsDetail getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        ui = new UI(view);

        init();

        return view;
    }

    public void init() {
        instance = this;
        // Everything, including the toolbar, depends on the "news" argument that FragmentNews puts
        // in the bundle when a row is tapped.
        if (getArguments() != null && getArguments().containsKey("news")) {
            String title = getString(R.string.news_details);

            // The cast requires the argument to be a News. A different Serializable under this key
            // would throw ClassCastException here.
            news = (News) getArguments().getSerializable("news");

            // The date is converted from the stored text the same way as in the list row, so both
            // screens show it the same way.
            ui.txtDate.setText(HelperDate.getShamsiDate(true, news.getDate()));
            ui.txtNewsTitle.setText(news.getTitle());
            ui.txtDescription.setText(news.getBody());

            // load news image
            ImageHelper.loadImage(AppPreferences.get("base_url", "") + news.getImage(), ui.imgPhoto, R.drawable.img_default);

            // The toolbar title is the fixed "news details" string, not the item's own title,
            // which goes into txtNewsTitle.
            setToolbar(ui.toolbar, title, ToolbarMode.BACK);
        }
    }

    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public Toolbar toolbar;
        public ImageView imgPhoto;
        public AVLoadingIndicatorView avProgress;
        public CustomTextView txtTitle;
        public CustomTextView txtNewsTitle;
        public CustomTextView txtDate;
        public CustomTextView txtDescription;

        /*
         * constructor
         */
        public UI(View view) {
            super(view);
        }

    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass.
        super.onDestroy();
    }
}
