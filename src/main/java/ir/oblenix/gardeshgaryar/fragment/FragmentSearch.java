/*
 * Runs a place search screen: the user types text, picks a category tab and optionally chooses a
 * city, county, attraction type, age and season, and matching places come back from
 * WebModule.searchPlaces into a RecyclerView. onCreateView builds the UI holder and calls init,
 * which may start a search from a "text" or "city" argument and then attaches PlaceAdapter to the
 * shared places list. setOnClicks wires the tabs, search icon, keyboard action and filter dialogs;
 * each updates the fragment's selection state, checks isValid and calls searchPlaces. The response
 * callback refills places in place and notifies the adapter, and a tapped row opens a detail
 * fragment chosen by the place's type.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomEditText;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.dialog.DialogSelectItems;
import ir.oblenix.gardeshgaryar.enums.HyperPlaceType;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.model.Age;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.PlaceType;
import ir.oblenix.gardeshgaryar.model.Season;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearch extends FragmentBase
{
    /**
     * Holds the screen's views. Nothing in this fragment assigns these fields, so they are filled
     * from the view handed to the UIHelper constructor, and every other method reads them only
     * after onCreateView has built this holder.
     */
    public class UI extends UIHelper
    {
        public AVLoadingIndicatorView avProgress;
        public Toolbar toolbar;
        public CustomTextView txtAll;
        public CustomTextView txtAttraction;
        public CustomTextView txtResident;
        public CustomTextView txtFood;
        public CustomTextView txtTransport;
        public CustomTextView txtTravelAgency;
        public CustomTextView txtHospital;
        public CustomTextView txtBank;
        public CustomTextView txtGovernmentService;
        public CustomTextView txtPolice10;
        public CustomTextView txtPolice;
        public CustomTextView txtRecreational;
        public CustomTextView txtShop;
        public CustomTextView txtGovernment;
        public CustomTextView txtComplexService;
        public CustomEditText edtSearch;
        public ImageView imgCollapse;
        public LinearLayout layoutFilter;
        public LinearLayout layoutCity;
        public CustomTextView txtCity;
        public LinearLayout layoutCounty;
        public CustomTextView txtCounty;
        public LinearLayout layoutPlaceType;
        public CustomTextView txtPlaceType;
        public LinearLayout layoutAge;
        public CustomTextView txtAge;
        public LinearLayout layoutSeason;
        public CustomTextView txtSeason;
        public RecyclerView recyclerItem;
        public LinearLayout layoutEmpty;
        public ImageView imgEmpty;
        public CustomTextView txtEmpty;
        public ImageView imgBack;
        public ImageView imgSearch;

        public UI(View view)
        {
            super(view);
        }
    }

    private UI ui;

    /**
     * Category sent with each search; it starts as ALL and only the tab click listener changes it.
     */
    private int hyperPlaceType = HyperPlaceType.ALL;
    /**
     * Shared result list: PlaceAdapter keeps this same instance, so results are shown by clearing
     * and adding to it and then notifying the adapter. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private ArrayList<Place> places = new ArrayList<>();
    private PlaceAdapter adapter;
    /**
     * Selected city. The dialog that fills it is single-select and only the first element's id is
     * sent; an empty list is sent as city id -1.
     */
    private ArrayList<SimpleModel> cities = new ArrayList<>();
    /**
     * Selected county, sent the same way as the city (first id, or -1 when empty). It is emptied
     * whenever the city changes.
     */
    private ArrayList<SimpleModel> counties = new ArrayList<>();
    /**
     * Attraction type, age and season selections; these lists are passed whole to the search
     * request, and their rows are shown only while the attraction tab is selected.
     */
    private ArrayList<SimpleModel> placeTypes = new ArrayList<>();
    private ArrayList<SimpleModel> ages = new ArrayList<>();
    private ArrayList<SimpleModel> seasons = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigns the view field that this fragment inherits from FragmentBase and returns at the
        // end.
        view = inflater.inflate(R.layout.fragment_search, container, false);

        ui = new UI(view);

        setToolbar(ui.toolbar, "", ToolbarMode.NONE);

        // Must run after ui is created, because init reads the search box, city label and list
        // views through it.
        init();

        return view;
    }

    private void init()
    {
        // The "text" argument wins over "city"; when both are present only the text is applied and
        // searched.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("text"))
            {
                // The text is stored as a Serializable and cast back to String here.
                String text = (String) getArguments().getSerializable("text");

                ui.edtSearch.setText(text);

                // Calls searchPlaces directly rather than through isValid, so no toast appears and
                // the text length is not checked for this first search.
                searchPlaces(true);
            }
            else if (getArguments().containsKey("city"))
            {
                SimpleModel city = (SimpleModel) getArguments().getSerializable("city");

                // The passed city becomes the single city selection, so later searches and the
                // county dialog use its id.
                cities.add(city);

                if (cities.size() > 0)
                {
                    ui.txtCity.setText(cities.get(0).getTitle());

                    searchPlaces(true);
                }
            }
        }

        // The filter panel starts expanded; imgCollapse toggles it afterwards.
        ui.layoutFilter.setVisibility(View.VISIBLE);

        // Tells the RecyclerView that adapter changes do not change the list's own size, so it can
        // skip remeasuring itself on updates.
        ui.recyclerItem.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        ui.recyclerItem.setLayoutManager(mLayoutManager);

        // Created after any search that init starts, which is why searchPlaces checks the adapter
        // for null before notifying it.
        adapter = new PlaceAdapter(places);
        ui.recyclerItem.setAdapter(adapter);
    }

    /**
     * Removes the highlight from all fifteen category tabs; background resource 0 means no
     * background.
     */
    private void clearBackground()
    {
        ui.txtAll.setBackgroundResource(0);
        ui.txtAttraction.setBackgroundResource(0);
        ui.txtResident.setBackgroundResource(0);
        ui.txtFood.setBackgroundResource(0);
        ui.txtTransport.setBackgroundResource(0);
        ui.txtTravelAgency.setBackgroundResource(0);
        ui.txtHospital.setBackgroundResource(0);
        ui.txtBank.setBackgroundResource(0);
        ui.txtGovernmentService.setBackgroundResource(0);
        ui.txtPolice10.setBackgroundResource(0);
        ui.txtPolice.setBackgroundResource(0);
        ui.txtRecreational.setBackgroundResource(0);
        ui.txtShop.setBackgroundResource(0);
        ui.txtGovernment.setBackgroundResource(0);
        ui.txtComplexService.setBackgroundResource(0);
    }

    /**
     * Single listener for all fifteen category tabs. It tells which tab was tapped by comparing
     * view identity, not ids, and maps it to a HyperPlaceType. Switching away from the attraction
     * tab hides the type, age and season rows but keeps their selections, and they are still sent
     * with later searches.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            clearBackground();

            // Clearing every tab before highlighting the tapped one leaves exactly one tab
            // highlighted.
            v.setBackgroundResource(R.drawable.round_black_20);

            // The three attraction-only rows are hidden first and re-shown only in the attraction
            // branch, so every other tab ends with them hidden.
            ui.layoutPlaceType.setVisibility(View.GONE);
            ui.layoutAge.setVisibility(View.GONE);
            ui.layoutSeason.setVisibility(View.GONE);

            if (v == ui.txtAll)
                hyperPlaceType = HyperPlaceType.ALL;
            else if (v == ui.txtAttraction)
            {
                hyperPlaceType = HyperPlaceType.ATTRACTION;

                // الگوی جستجوی جاذبه های توریستی
                ui.layoutPlaceType.setVisibility(View.VISIBLE);
                ui.layoutAge.setVisibility(View.VISIBLE);
                ui.layoutSeason.setVisibility(View.VISIBLE);
            }
            else if (v == ui.txtResident)
                hyperPlaceType = HyperPlaceType.RESIDENT;
            else if (v == ui.txtFood)
                hyperPlaceType = HyperPlaceType.FOOD;
            else if (v == ui.txtTransport)
                hyperPlaceType = HyperPlaceType.TRANSPORT;
            else if (v == ui.txtTravelAgency)
                hyperPlaceType = HyperPlaceType.TRAVEL_AGENCY;
            else if (v == ui.txtHospital)
                hyperPlaceType = HyperPlaceType.HEALTH;
            else if (v == ui.txtBank)
                hyperPlaceType = HyperPlaceType.CURRENCY;
            else if (v == ui.txtGovernmentService)
                hyperPlaceType = HyperPlaceType.GOVERNMENT_SERVICE;
            else if (v == ui.txtPolice10)
                hyperPlaceType = HyperPlaceType.POLICE10;
            else if (v == ui.txtPolice)
                hyperPlaceType = HyperPlaceType.POLICE;
            else if (v == ui.txtRecreational)
                hyperPlaceType = HyperPlaceType.RECREATIONAL;
            else if (v == ui.txtShop)
                hyperPlaceType = HyperPlaceType.SHOP;
            else if (v == ui.txtGovernment)
                hyperPlaceType = HyperPlaceType.GOVERNMENT_OFFICE;
            else if (v == ui.txtComplexService)
                hyperPlaceType = HyperPlaceType.COMPLEX_SERVICE;

            // The category is stored even when validation fails, so the next valid search uses the
            // tab that was tapped last.
            if (isValid())
            {
                searchPlaces(true);
            }
        }
    };

    @Override
    public void setOnClicks()
    {
        ui.txtAll.setOnClickListener(onClickListener);
        ui.txtAttraction.setOnClickListener(onClickListener);
        ui.txtResident.setOnClickListener(onClickListener);
        ui.txtFood.setOnClickListener(onClickListener);
        ui.txtTransport.setOnClickListener(onClickListener);
        ui.txtTravelAgency.setOnClickListener(onClickListener);
        ui.txtHospital.setOnClickListener(onClickListener);
        ui.txtBank.setOnClickListener(onClickListener);
        ui.txtGovernmentService.setOnClickListener(onClickListener);
        ui.txtPolice10.setOnClickListener(onClickListener);
        ui.txtPolice.setOnClickListener(onClickListener);
        ui.txtRecreational.setOnClickListener(onClickListener);
        ui.txtShop.setOnClickListener(onClickListener);
        ui.txtGovernment.setOnClickListener(onClickListener);
        ui.txtComplexService.setOnClickListener(onClickListener);

        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        ui.imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HelperScreen.hideSoftKeyboard(ui.edtSearch);

                handleBack();
            }
        });

        // Same check and search as the keyboard action, with the keyboard hidden only when the
        // search actually starts.
        ui.imgSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isValid())
                {
                    HelperScreen.hideSoftKeyboard(ui.edtSearch);

                    searchPlaces(true);
                }
            }
        });

        // Only GONE is tested; any other state, including INVISIBLE, is treated as open and
        // becomes GONE.
        ui.imgCollapse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ui.layoutFilter.getVisibility() == View.GONE)
                    ui.layoutFilter.setVisibility(View.VISIBLE);
                else
                    ui.layoutFilter.setVisibility(View.GONE);
            }
        });

        // Reacts to every editor action code alike. Returning true consumes the action even when
        // validation fails, so the keyboard stays up and the toast explains why.
        ui.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionCode, KeyEvent event)
            {
                if (isValid())
                {
                    HelperScreen.hideSoftKeyboard(ui.edtSearch);

                    searchPlaces(true);
                }

                return true;
            }
        });

        // Opens a single-select dialog over all cities in G.cities, preselecting the current city.
        ui.layoutCity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogSelectItems dialogSelectItems = new DialogSelectItems();
                dialogSelectItems.setTitle(getString(R.string.choose_county));
                dialogSelectItems.setSingle(true);
                dialogSelectItems.setItems(City.getSimpleItems(G.cities));
                dialogSelectItems.setSelectedItems(cities);
                dialogSelectItems.setOnResultListener(new DialogSelectItems.OnResultListener()
                {
                    @Override
                    public void onResult(ArrayList<SimpleModel> list)
                    {
                        // The list's contents are replaced rather than the field reassigned, so
                        // all code keeps using the same cities instance.
                        cities.clear();
                        cities.addAll(list);

                        // The chosen county belongs to the earlier city, so it is dropped here
                        // rather than sent with the new city.
                        counties.clear();
                        ui.txtCounty.setText("");
                        ui.txtCity.setText("");
                        // Joins the chosen titles with the separator string and a space after each
                        // one except the last; for titles A and B the label becomes "A" then "A, "
                        // then "A, B" (shown with a comma as the separator). The position is found
                        // with indexOf.
                        for (SimpleModel city : cities)
                        {
                            ui.txtCity.setText(ui.txtCity.getText().toString() + city.getTitle());

                            if (cities.indexOf(city) < (cities.size() - 1))
                                ui.txtCity.setText(ui.txtCity.getText().toString() + getString(R.string.cama) + " ");
                        }

                        // A changed city only triggers a search when isValid passes; otherwise the
                        // label updates and a toast is shown.
                        if (isValid())
                            searchPlaces(true);
                    }
                });

                dialogSelectItems.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSelectItems");
            }
        });

        // County choice depends on the city: with no city selected, or when the first city has no
        // counties in G.counties, a toast is shown and no dialog opens.
        ui.layoutCounty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cities.size() == 0)
                {
                    ((ActivityMain) activity).showToast(getString(R.string.enter_county));
                    return;
                }

                // Counties are filtered by the first selected city's id; the same filtered list is
                // built again below for the dialog items.
                if (County.getSimpleItems(G.counties, cities.get(0).getId()).size() == 0)
                {
                    ((ActivityMain) activity).showToast(getString(R.string.city_not_selectable));
                    return;
                }

                DialogSelectItems dialogSelectItems = new DialogSelectItems();
                dialogSelectItems.setTitle(getString(R.string.choose_city));
                dialogSelectItems.setSingle(true);
                dialogSelectItems.setItems(County.getSimpleItems(G.counties, cities.get(0).getId()));
                // Preselects the current county; the dialog is single-select like the city dialog.
                dialogSelectItems.setSelectedItems(counties);
                dialogSelectItems.setOnResultListener(new DialogSelectItems.OnResultListener()
                {
                    @Override
                    public void onResult(ArrayList<SimpleModel> list)
                    {
                        counties.clear();
                        // Replaces the county selection in place and rebuilds its label with the
                        // same separator rule as the city label.
                        counties.addAll(list);

                        ui.txtCounty.setText("");
                        for (SimpleModel county : counties)
                        {
                            ui.txtCounty.setText(ui.txtCounty.getText().toString() + county.getTitle());

                            if (counties.indexOf(county) < (counties.size() - 1))
                                ui.txtCounty.setText(ui.txtCounty.getText().toString() + getString(R.string.cama) + " ");
                        }

                        if (isValid())
                            searchPlaces(true);
                    }
                });

                dialogSelectItems.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSelectItems");
            }
        });

        // Unlike the city and county dialogs, setSingle is not called here or in the type and
        // season dialogs.
        ui.layoutAge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogSelectItems dialogSelectItems = new DialogSelectItems();
                dialogSelectItems.setTitle(getString(R.string.choose_age));
                dialogSelectItems.setItems(Age.getSimpleItems(G.ages));
                dialogSelectItems.setSelectedItems(ages);
                dialogSelectItems.setOnResultListener(new DialogSelectItems.OnResultListener()
                {
                    @Override
                    public void onResult(ArrayList<SimpleModel> list)
                    {
                        // Stores the chosen ages in place; the whole list is sent with the next
                        // search.
                        ages.clear();
                        ages.addAll(list);

                        ui.txtAge.setText("");
                        for (SimpleModel age : ages)
                        {
                            ui.txtAge.setText(ui.txtAge.getText().toString() + age.getTitle());

                            if (ages.indexOf(age) < (ages.size() - 1))
                                ui.txtAge.setText(ui.txtAge.getText().toString() + getString(R.string.cama) + " ");
                        }

                        if (isValid())
                            searchPlaces(true);
                    }
                });

                dialogSelectItems.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSelectItems");
            }
        });

        // Attraction type dialog over G.placeTypes; its row is only visible on the attraction tab.
        ui.layoutPlaceType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogSelectItems dialogSelectItems = new DialogSelectItems();
                dialogSelectItems.setTitle(getString(R.string.choose_attraction_type));
                dialogSelectItems.setItems(PlaceType.getSimpleItems(G.placeTypes));
                dialogSelectItems.setSelectedItems(placeTypes);
                dialogSelectItems.setOnResultListener(new DialogSelectItems.OnResultListener()
                {
                    @Override
                    public void onResult(ArrayList<SimpleModel> list)
                    {
                        // Replaces the type selection, rebuilds the label and searches again if
                        // isValid passes.
                        placeTypes.clear();
                        placeTypes.addAll(list);

                        ui.txtPlaceType.setText("");
                        for (SimpleModel placeType : placeTypes)
                        {
                            ui.txtPlaceType.setText(ui.txtPlaceType.getText().toString() + placeType.getTitle());

                            if (placeTypes.indexOf(placeType) < (placeTypes.size() - 1))
                                ui.txtPlaceType.setText(ui.txtPlaceType.getText().toString() + getString(R.string.cama) + " ");
                        }

                        if (isValid())
                            searchPlaces(true);
                    }
                });

                dialogSelectItems.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSelectItems");
            }
        });

        // Season dialog over G.seasons, following the same store, relabel and search steps as the
        // age dialog.
        ui.layoutSeason.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogSelectItems dialogSelectItems = new DialogSelectItems();
                dialogSelectItems.setTitle(getString(R.string.choose_season_for_visit));
                dialogSelectItems.setItems(Season.getSimpleItems(G.seasons));
                dialogSelectItems.setSelectedItems(seasons);
                dialogSelectItems.setOnResultListener(new DialogSelectItems.OnResultListener()
                {
                    @Override
                    public void onResult(ArrayList<SimpleModel> list)
                    {
                        // Stores the chosen seasons in place; the whole list is sent with the next
                        // search.
                        seasons.clear();
                        seasons.addAll(list);

                        ui.txtSeason.setText("");
                        for (SimpleModel season : seasons)
                        {
                            ui.txtSeason.setText(ui.txtSeason.getText().toString() + season.getTitle());

                            if (seasons.indexOf(season) < (seasons.size() - 1))
                                ui.txtSeason.setText(ui.txtSeason.getText().toString() + getString(R.string.cama) + " ");
                        }

                        if (isValid())
                            searchPlaces(true);
                    }
                });

                dialogSelectItems.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSelectItems");
            }
        });
    }

    /**
     * Returns false and shows a toast when there is nothing to search by or the text is too short.
     * The category tab does not count as a filter, so tapping a tab with everything else empty
     * only shows the toast.
     */
    private boolean isValid()
    {
        // Text length is taken without trimming, so three spaces pass both checks while "ab" with
        // no filters passes the first check and fails the second.
        if ((ui.edtSearch.getText().toString().length() == 0) && (cities.size() == 0) && (counties.size() == 0) && (placeTypes.size() == 0) && (ages.size() == 0) && (seasons.size() == 0))
        {
            ((ActivityMain) activity).showToast(getString(R.string.enter_one_filter_search));

            return false;
        }

        // اگر متن جستجو توسط کاربر وارد شده باشد باید حداقل 3 کاراکتر باشد
        if ((ui.edtSearch.getText().toString().length() > 0) && (ui.edtSearch.getText().toString().length() < 3))
        {
            ((ActivityMain) activity).showToast(getString(R.string.min_search_character));

            return false;
        }

        return true;
    }

    /**
     * Every call in this fragment passes true, so the toast-only error paths run only when other
     * code calls it with false.
     */
    public void searchPlaces(final boolean showProgress)
    {
        if (showProgress)
        {
            // With showProgress the old results are dropped before the request is sent, so the
            // list is blank while loading; without it the old rows stay until a successful
            // response replaces them. The adapter is told at once (it does not exist yet on the
            // first search, started from init).
            places.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();

            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }

        // -1 stands for no city here, and -1 for the county below likewise means no county.
        int cityId = -1;

        if (cities.size() > 0)
            cityId = cities.get(0).getId();

        int countyId = -1;

        if (counties.size() > 0)
            countyId = counties.get(0).getId();

        // The raw search text and the three multi-select lists are passed as they are; the
        // callback runs on the fragment's ui fields.
        WebModule.searchPlaces(hyperPlaceType, ui.edtSearch.getText().toString(), cityId, countyId, placeTypes, ages, seasons, new OnResultListener()
        {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag)
            {
                // The spinner is hidden for any response, before the result flag is checked.
                ui.avProgress.setVisibility(View.INVISIBLE);

                // A missing "result" field reads as false and takes the error branch.
                if (WebModule.getValue(response, "result", false))
                {
                    // پاک کردن دیتا های قدیمی
                    places.clear();

                    // گرفتن لیست رکوردهای دریافتی
                    JSONArray data = WebModule.getValue(response, "data", new JSONArray());
                    // Only the first element of "data" is read, and its "places" array holds the
                    // records. Missing parts fall back to an empty object or array, which ends in
                    // the empty state below.
                    JSONObject itemData = WebModule.getValue(data, 0, new JSONObject());
                    JSONArray recordData = WebModule.getValue(itemData, "places", new JSONArray());

                    for (int i = 0; i < recordData.length(); i++)
                    {
                        // گرفتن دیتای یک رکورد
                        JSONObject jsonRecord = WebModule.getValue(recordData, i, new JSONObject());

                        Place place = new Place();
                        // Missing fields get defaults: id and type -1, empty strings for name,
                        // brief and place types. Type -1 matches no case in the adapter's
                        // switches.
                        place.setId(WebModule.getValue(jsonRecord, "id", -1));
                        place.setName(WebModule.getValue(jsonRecord, "name", ""));
                        place.setType(WebModule.getValue(jsonRecord, "type", -1));

                        // Only the city name comes from the record; the City object exists so the
                        // adapter can show the name in the subtitle.
                        City city = new City();
                        city.setName(WebModule.getValue(jsonRecord, "city", ""));
                        place.setCity(city);
                        place.setBrief(WebModule.getValue(jsonRecord, "brief", ""));
                        // Place types arrive as one ready-made string that the adapter shows as it
                        // is.
                        place.setStrPlaceTypes(WebModule.getValue(jsonRecord, "placeType", ""));

                        places.add(place);
                    }

                    // A successful response with no records shows the search icon and the
                    // no-place-found text in place of the list.
                    if (places.size() == 0)
                    {
                        ui.imgEmpty.setImageResource(R.drawable.ic_search_32dp);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(G.resources.getString(R.string.txt_no_place_found));
                    }
                    else
                        ui.layoutEmpty.setVisibility(View.INVISIBLE);

                    // Uses the adapter field directly; init assigns it right after starting its
                    // own search.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // در حالت نمایش لودینگ خطا به جای لیست نمایش داده می شود و در غیر این صورت به صورت پیام
                    if (showProgress)
                    {
                        // The spinner was already hidden above, and the list was cleared before
                        // the request when showProgress is true.
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(WebModule.getValue(response, "errorMessage", ""));
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                    }
                    else
                    {
                        ((ActivityMain) activity).showToast(WebModule.getValue(response, "errorMessage", ""));
                    }
                }
            }

            @Override
            public void onError(String message, String tag)
            {
                // Only this branch hides the spinner, since it is shown only when showProgress is
                // true.
                if (showProgress)
                {
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ui.txtEmpty.setText(message);
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                }
                else
                    ((ActivityMain) activity).showToast(message);
            }
        });
    }

    /**
     * Non-static inner class so binding can call the fragment's getString; its data is the
     * fragment's places list itself.
     */
    public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder>
    {
        private ArrayList<Place> data;

        public PlaceAdapter(ArrayList<Place> data)
        {
            this.data = data;
        }

        @Override
        public PlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_place, parent, false);

            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public LinearLayout layoutPlace;
            public CustomTextView txtName;
            public CustomTextView txtSubtitle;
            public CustomTextView txtBrief;
            public ImageView imgType;

            public ViewHolder(View view)
            {
                super(view);

                layoutPlace = (LinearLayout) view.findViewById(R.id.layoutPlace);
                txtName = (CustomTextView) view.findViewById(R.id.txtName);
                txtSubtitle = (CustomTextView) view.findViewById(R.id.txtSubtitle);
                txtBrief = (CustomTextView) view.findViewById(R.id.txtBrief);
                imgType = (ImageView) view.findViewById(R.id.imgType);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {
            // Reads the row straight from the shared list, so the list must not change without
            // notifying the adapter.
            final Place place = data.get(position);

            holder.txtName.setText(place.getName());

            // Only attractions get a category prefix in the subtitle; for an attraction with place
            // types "X" in city "Y" the subtitle reads prefix, space, "X", space, the "in" string,
            // space, "Y".
            String placeTypesTitle = "";

            // Picks the row icon by the place's type; a type outside these fourteen cases sets no
            // icon.
            switch (place.getType())
            {
                case HyperPlaceType.ATTRACTION:
                    placeTypesTitle = getString(R.string.attraction) + " ";
                    holder.imgType.setImageResource(R.drawable.ic_attraction_24dp);
                    break;
                case HyperPlaceType.RESIDENT:
                    holder.imgType.setImageResource(R.drawable.ic_resident_24dp);
                    break;
                case HyperPlaceType.FOOD:
                    holder.imgType.setImageResource(R.drawable.ic_food_24dp);
                    break;
                case HyperPlaceType.TRANSPORT:
                    holder.imgType.setImageResource(R.drawable.ic_transport_24dp);
                    break;
                case HyperPlaceType.TRAVEL_AGENCY:
                    holder.imgType.setImageResource(R.drawable.ic_travel_agency_24dp);
                    break;
                case HyperPlaceType.HEALTH:
                    holder.imgType.setImageResource(R.drawable.ic_hospital_24dp);
                    break;
                case HyperPlaceType.CURRENCY:
                    holder.imgType.setImageResource(R.drawable.ic_bank_24dp);
                    break;
                case HyperPlaceType.GOVERNMENT_SERVICE:
                    holder.imgType.setImageResource(R.drawable.ic_government_service_24dp);
                    break;
                case HyperPlaceType.POLICE10:
                    holder.imgType.setImageResource(R.drawable.ic_police10_24dp);
                    break;
                case HyperPlaceType.POLICE:
                    holder.imgType.setImageResource(R.drawable.ic_police_24dp);
                    break;
                case HyperPlaceType.RECREATIONAL:
                    holder.imgType.setImageResource(R.drawable.ic_recreational_24dp);
                    break;
                case HyperPlaceType.SHOP:
                    holder.imgType.setImageResource(R.drawable.ic_shop_24dp);
                    break;
                case HyperPlaceType.GOVERNMENT_OFFICE:
                    holder.imgType.setImageResource(R.drawable.ic_government_office_24dp);
                    break;
                case HyperPlaceType.COMPLEX_SERVICE:
                    holder.imgType.setImageResource(R.drawable.ic_complex_service_24dp);
                    break;
            }

            holder.txtSubtitle.setText(placeTypesTitle + place.getStrPlaceTypes() + " " + getString(R.string.in) + " " + place.getCity().getName());

            // Hides the brief line when it is empty so the row takes no space for it; the text is
            // still set either way.
            if (place.getBrief().isEmpty())
                holder.txtBrief.setVisibility(View.GONE);
            else
                holder.txtBrief.setVisibility(View.VISIBLE);
            holder.txtBrief.setText(place.getBrief());

            // A new listener is made on every bind so it captures the place at this position.
            holder.layoutPlace.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("place", place);

                    // Routes by type: attraction, resident and food each open their own fragment,
                    // and the eleven service types share FragmentTourismService; any other type
                    // does nothing. The Place goes in the bundle under "place".
                    switch (place.getType())
                    {
                        case HyperPlaceType.ATTRACTION:
                            ActivityMain.openFragment(new FragmentPlace(), true, "place", bundle);
                            break;
                        case HyperPlaceType.RESIDENT:
                            ActivityMain.openFragment(new FragmentResident(), true, "resident", bundle);
                            break;
                        case HyperPlaceType.FOOD:
                            ActivityMain.openFragment(new FragmentFood(), true, "food", bundle);
                            break;
                        case HyperPlaceType.TRANSPORT:
                        case HyperPlaceType.TRAVEL_AGENCY:
                        case HyperPlaceType.HEALTH:
                        case HyperPlaceType.CURRENCY:
                        case HyperPlaceType.GOVERNMENT_SERVICE:
                        case HyperPlaceType.POLICE10:
                        case HyperPlaceType.POLICE:
                        case HyperPlaceType.RECREATIONAL:
                        case HyperPlaceType.SHOP:
                        case HyperPlaceType.GOVERNMENT_OFFICE:
                        case HyperPlaceType.COMPLEX_SERVICE:
                            ActivityMain.openFragment(new FragmentTourismService(), true, "food", bundle);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Counts the shared places list, which searchPlaces clears and refills.
            return data.size();
        }

    }

    @Override
    public void onDestroy()
    {
        // Hides the keyboard of the search box before the base destroy runs.
        HelperScreen.hideSoftKeyboard(ui.edtSearch);

        super.onDestroy();
    }
}
