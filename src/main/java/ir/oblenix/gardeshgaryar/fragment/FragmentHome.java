/*
 * Builds the home screen. onCreateView inflates the layout, binds its views through UI, sets a
 * navigation toolbar and calls init. init reads an optional "news" argument and the covers stored
 * under "home_data". updateUI then wires the cover pager, the news ticker, the icon sizes and the
 * page-indicator dots. CoverAdapter reads the same list object as the covers field, so refilling
 * that list changes what the pager shows. The click handlers open other fragments through
 * ActivityMain.openFragment, and a search needs at least three characters.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomEditText;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.custom_view.CustomViewPager;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.Cover;
import ir.oblenix.gardeshgaryar.model.HomeData;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

import java.util.ArrayList;

public class FragmentHome extends FragmentBase {
    /**
     * Set in init, so it stays null until the first view is built and then holds the most recently
     * initialised fragment.
     */
    private static FragmentHome instance = null;

    private UI ui;

    public static FragmentHome getInstance() {
        return instance;
    }

    /**
     * The same list object is handed to CoverAdapter, so the pager pages always reflect its
     * current contents.
     */
    private ArrayList<Cover> covers = new ArrayList<Cover>();

    private CoverAdapter coverAdapter;

    /**
     * An empty string means no ticker: updateUI hides txtNews and keeps the full-size icons.
     */
    private String news = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        ui = new UI(view);

        setToolbar(ui.toolbar, getString(R.string.gardeshgaryar_khuzestan), ToolbarMode.NAVIGATION);

        init();

        return view;
    }

    private void init() {
        // Assigned on every view creation, so getInstance keeps returning the fragment whose view
        // is current.
        instance = this;

        ActivityMain.unlockDrawer();
        FragmentNavigationDrawer.syncMenu();

        if (getArguments() != null) {
            news = (String) getArguments().getSerializable("news");
        }

        // The adapter is built while covers may still be empty; it keeps the list reference, so
        // the refill below reaches it without a new adapter.
        coverAdapter = new CoverAdapter(G.context, covers);

        // Home content comes from the value stored in AppPreferences under "home_data", not from a
        // request made here.
        HomeData homeData = AppPreferences.get("home_data");

        // The fragment outlives its view, so a new view starts from the stored covers alone.
        covers.clear();
        covers.addAll(homeData.getCovers());

        updateUI();
    }

    @Override
    public void setOnClicks() {
        ui.layoutNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.openFragment(new FragmentNews(), true, "news", null);
            }
        });

        ui.layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands a fixed number to IntentManager's call intent.
                IntentManager.newInstance(activity).callIntent("09629");
            }
        });

        ui.layoutBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bookmarks open only when isLogin() reports true; otherwise the tap does nothing
                // further here.
                if (!isLogin()) return;
                ActivityMain.openFragment(new FragmentBookmarks(), true, "bookmarks", null);
            }
        });

        ui.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true whether or not the text passes, so the editor action is consumed
                // even when the search is rejected.
                if (isValid()) {
                    HelperScreen.hideSoftKeyboard(ui.edtSearch);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("text", ui.edtSearch.getText().toString());
                    ActivityMain.openFragment(new FragmentSearch(), true, "search", bundle);
                    // The box is cleared after opening the search, so coming back shows an empty
                    // field.
                    ui.edtSearch.setText("");
                }
                return true;
            }
        });

        ui.imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    HelperScreen.hideSoftKeyboard(ui.edtSearch);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("text", ui.edtSearch.getText().toString());
                    ActivityMain.openFragment(new FragmentSearch(), true, "search", bundle);
                    ui.edtSearch.setText("");
                }
            }
        });

        ui.layoutNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.openFragment(new FragmentNearMe(), true, "near_me", null);
            }
        });

        ui.layoutProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.openFragment(new FragmentProvince(), true, "province", null);
            }
        });
    }

    /**
     * Only the length is checked: "ab" (2 characters) shows the minimum-length toast and returns
     * false, while "abc" passes.
     */
    private boolean isValid() {
        if (ui.edtSearch.getText().toString().length() < 3) {
            ((ActivityMain) activity).showToast(getString(R.string.min_search_character));
            return false;
        }
        return true;
    }

    private void updateUI() {
        // The pager gets the adapter and the current cover count before the indicator dots are
        // built from the same count.
        ui.viewPager.setAdapter(coverAdapter);
        ui.viewPager.setSize(covers.size());
        ui.viewPager.setSwitcher(4);

        // Without news the ticker is removed from layout and the large icons fill the space; with
        // news, smaller icons leave room for the ticker.
        if (news.isEmpty()) {
            ui.txtNews.setVisibility(View.GONE);

            ui.imgDirection.setImageResource(R.drawable.ic_direction);
            ui.imgProvince.setImageResource(R.drawable.ic_province);
        } else {
            ui.txtNews.setText(news);
            // Selecting the TextView is what lets a marquee-ellipsized TextView scroll its text.
            ui.txtNews.setSelected(true);
            ui.txtNews.setVisibility(View.VISIBLE);

            ui.imgDirection.setImageResource(R.drawable.ic_direction_small);
            ui.imgProvince.setImageResource(R.drawable.ic_province_small);
        }

        setupIndicator();
    }

    private void setupIndicator() {
        final ArrayList<ImageView> indicators = new ArrayList<>();
        // With zero or one cover the method returns before adding any dots or a page listener, so
        // a single cover shows no indicator.
        if (coverAdapter.getCount() <= 1) return;

        // Old dots are removed first so rebuilding does not append a second row.
        ui.layoutIndicators.removeAllViews();

        // One unselected dot per page; for 3 covers this adds 3 dots and then marks index 0 as
        // selected, matching the pager's first page.
        for (int i = 0; i < coverAdapter.getCount(); i++) {
            ImageView iv = (ImageView) G.inflater.inflate(R.layout.layout_item_indicator_not_selected, ui.layoutIndicators, false);
            indicators.add(iv);
            ui.layoutIndicators.addView(iv);
        }

        indicators.get(0).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_selected));

        ui.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the new one is marked; selecting page 2 of 3 leaves
                // dots 0 and 1 unselected and dot 2 selected.
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_not_selected));
                }

                indicators.get(position).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_selected));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one page view per cover on demand; the returned view itself is the page key, which
     * isViewFromObject compares by identity.
     */
    public class CoverAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * This initial list is replaced in the constructor by the caller's list, so the adapter
         * shares the fragment's covers.
         */
        ArrayList<Cover> covers = new ArrayList<>();

        public CoverAdapter(Context context, ArrayList<Cover> covers) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the view is attached to the container below.
            View itemView = mLayoutInflater.inflate(R.layout.layout_item_cover, null);

            ImageView imgCover = (ImageView) itemView.findViewById(R.id.imgCover);
            CustomTextView txtSubject = (CustomTextView) itemView.findViewById(R.id.txtSubject);

            // The image URL is the stored "base_url" (empty if unset) followed by the cover's
            // image path, with a default place image as placeholder.
            ImageHelper.loadImage(AppPreferences.get("base_url", "") + covers.get(position).getImage(), imgCover, R.drawable.img_default_place);

            // An empty title hides the subject text instead of showing a blank label.
            if (covers.get(position).getTitle().isEmpty()) {
                txtSubject.setVisibility(View.GONE);
            } else {
                txtSubject.setVisibility(View.VISIBLE);
                txtSubject.setText(covers.get(position).getTitle());
            }

            imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A placeId of -1 marks a cover with no linked place, so tapping it opens
                    // nothing.
                    int placeId = covers.get(position).getPlaceId();

                    if (placeId != -1) {
                        // Only the id and an empty name are set; the Place is passed as the
                        // "place" argument of FragmentPlace.
                        Place place = new Place();
                        place.setId(placeId);
                        place.setName("");

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("place", place);
                        ActivityMain.openFragment(new FragmentPlace(), true, "place", bundle);
                    }
                }
            });

            container.addView(itemView, 0);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every existing page as changed on
            // notifyDataSetChanged, so all pages are rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Holds the home screen's views as public fields; this class only passes the root view to
     * UIHelper and assigns none of them itself.
     */
    public class UI extends UIHelper {
        public Toolbar toolbar;
        public LinearLayout layoutBookmarks;
        public CustomViewPager viewPager;
        public LinearLayout layoutIndicators;
        public LinearLayout layoutCall;
        public LinearLayout layoutNews;
        public CustomTextView txtNews;
        public CustomEditText edtSearch;
        public ImageView imgSearch;
        public LinearLayout layoutProvince;
        public ImageView imgProvince;
        public LinearLayout layoutNearMe;
        public ImageView imgDirection;

        public UI(View v) {
            super(v);
        }
    }
}
