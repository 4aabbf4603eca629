/*
 * Lists the user's bookmarked places, fetched from the web service, in a vertical RecyclerView.
 * onCreateView binds the views and calls init, which wires PlaceAdapter to the fragment's single
 * places list and starts the first load with a visible spinner. getList refills that same list
 * from the response and notifies the adapter, or shows an error in the empty layout or as a toast.
 * Tapping a row opens a detail fragment chosen by place type, and that fragment's bookmark-changed
 * callback calls getList(false), so the list refreshes without the spinner.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.enums.HyperPlaceType;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBookmarks extends FragmentBase {
    private UI ui;
    private PlaceAdapter adapter;
    /**
     * Created once in the constructor and shared by reference with PlaceAdapter. getList changes
     * it in place instead of replacing it, so the adapter always reads the current contents.
     */
    private ArrayList<Place> places;

    public FragmentBookmarks() {
        places = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        ui = new UI(view);
        setToolbar(ui.toolbar, getString(R.string.bookmarks), ToolbarMode.BACK);
        init();
        return view;
    }

    private void init() {
        // The RecyclerView's own size does not depend on the adapter's contents, so it need not
        // re-measure itself when the rows change.
        ui.recyclerItem.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        ui.recyclerItem.setLayoutManager(layoutManager);
        // The adapter must exist before getList runs, because the success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new PlaceAdapter(places);
        ui.recyclerItem.setAdapter(adapter);

        getList(true);
    }

    /**
     * With showLoading true (the first load), the empty layout is hidden and the spinner shown,
     * and any failure is written into the empty layout. With false (a quiet refresh after a
     * bookmark change), nothing changes before the request and a failure only raises a toast
     * through ActivityMain.
     */
    public void getList(final boolean showLoading) {
        if (showLoading) {
            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }

        WebModule.bookmarks(new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // Hidden on every successful response, whether or not the server reports a true
                // result and whether or not the spinner was shown.
                ui.avProgress.setVisibility(View.INVISIBLE);

                if (WebModule.getValue(response, "result", false)) {

                    // The list is cleared only after a true result, so a failed refresh leaves the
                    // previous rows on screen.
                    places.clear();
                    // The places array sits inside the first element of data. Each read supplies a
                    // default value (empty array, empty object, -1 or empty string) to
                    // WebModule.getValue.
                    JSONArray data = WebModule.getValue(response, "data", new JSONArray());
                    JSONObject dataJSONObject = WebModule.getValue(data, 0, new JSONObject());
                    JSONArray dataJSONArray = WebModule.getValue(dataJSONObject, "places", new JSONArray());

                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        JSONObject placesObj = WebModule.getValue(dataJSONArray, i, new JSONObject());
                        // Only id, name, type, city name, brief and the placeType text are copied.
                        // The city is wrapped in a new City that carries only its name.
                        Place place = new Place();
                        place.setId(WebModule.getValue(placesObj, "id", -1));
                        place.setName(WebModule.getValue(placesObj, "name", ""));
                        place.setType(WebModule.getValue(placesObj, "type", -1));
                        City city = new City();
                        city.setName(WebModule.getValue(placesObj, "city", ""));
                        place.setCity(city);
                        place.setBrief(WebModule.getValue(placesObj, "brief", ""));
                        place.setStrPlaceTypes(WebModule.getValue(placesObj, "placeType", ""));

                        places.add(place);
                    }

                    // Example: a response whose places array has 0 entries clears a list of 3 and
                    // leaves it empty, so the search icon and the no-bookmark message appear. With
                    // 1 or more entries the empty layout is hidden.
                    if (places.size() == 0) {
                        ui.imgEmpty.setImageResource(R.drawable.ic_search_32dp);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(G.resources.getString(R.string.txt_no_bookmark_found));
                    } else ui.layoutEmpty.setVisibility(View.INVISIBLE);

                    // Runs after both branches, so the adapter redraws from the refilled shared
                    // list.
                    adapter.notifyDataSetChanged();
                } else if (showLoading) {
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.txtEmpty.setText(WebModule.getValue(response, "errorMessage", ""));
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                } else {
                    ((ActivityMain) activity).showToast(WebModule.getValue(response, "errorMessage", ""));
                }
            }

            @Override
            public void onError(String message, String tag) {
                if (showLoading) {
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ui.txtEmpty.setText(message);
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                } else {
                    ((ActivityMain) activity).showToast(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setOnClicks() {
    }

    /**
     * View references for the bookmarks layout. The constructor hands the container to UIHelper
     * and sets none of these fields itself.
     */
    public class UI extends UIHelper {

        public Toolbar toolbar;
        public RecyclerView recyclerItem;
        public ImageView imgEmpty;
        public CustomTextView txtEmpty;
        public LinearLayout layoutEmpty;
        public AVLoadingIndicatorView avProgress;

        public UI(View container) {
            super(container);
        }
    }

    /**
     * An inner (non-static) class, so its binding and click code can call the fragment's getString
     * and getList.
     */
    public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {
        private ArrayList<Place> data;

        // Provide a suitable constructor (depends on the kind of dataset)
        public PlaceAdapter(ArrayList<Place> data) {
            this.data = data;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_place, parent, false);
            return new ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Place place = data.get(position);

            holder.txtName.setText(place.getName());

            String strPlaceType = "";
            // Only ATTRACTION adds a type word to the subtitle; the other listed types only set
            // the icon. A type that matches no case, such as -1, sets no icon, so a recycled view
            // keeps the icon it showed before.
            switch (place.getType()) {
                case HyperPlaceType.ATTRACTION:
                    strPlaceType = getString(R.string.attraction) + " ";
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
            // Example: an attraction with placeType text Museum in city C gives the attraction
            // string, a space, Museum, a space, the in string, a space, and C. For every other
            // type strPlaceType is empty, so the subtitle starts with the placeType text.
            holder.txtSubtitle.setText(strPlaceType + place.getStrPlaceTypes() + " " + getString(R.string.in) + " " + place.getCity().getName());

            // GONE rather than INVISIBLE, so an empty brief takes no space in the row.
            if (!place.getBrief().isEmpty()) holder.txtBrief.setVisibility(View.VISIBLE);
            else holder.txtBrief.setVisibility(View.GONE);

            holder.txtBrief.setText(place.getBrief());

            // Each bind sets a new listener that replaces the one from the row's previous place.
            // The listener captures the final place from this bind.
            holder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole Place is put in the bundle under the key place, which
                    // putSerializable allows only for a Serializable type.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("place", place);
                    // Attraction, resident and food each open their own detail fragment, and the
                    // eleven service types share FragmentTourismService. Each registers a
                    // bookmark-changed callback that reloads this list with getList(false), so no
                    // spinner appears. A type outside these cases opens nothing.
                    switch (place.getType()) {
                        case HyperPlaceType.ATTRACTION:
                            FragmentPlace fragmentPlace = new FragmentPlace();
                            fragmentPlace.setOnBookmarkChanged(new FragmentPlace.OnBookmarkChanged() {
                                @Override
                                public void onChanged() {
                                    getList(false);
                                }
                            });
                            ActivityMain.openFragment(fragmentPlace, true, "place", bundle);
                            break;
                        case HyperPlaceType.RESIDENT:
                            FragmentResident fragmentResident = new FragmentResident();
                            fragmentResident.setOnBookmarkChanged(new FragmentResident.OnBookmarkChanged() {
                                @Override
                                public void onChanged() {
                                    getList(false);
                                }
                            });
                            ActivityMain.openFragment(fragmentResident, true, "resident", bundle);
                            break;
                        case HyperPlaceType.FOOD:
                            FragmentFood fragmentFood = new FragmentFood();
                            fragmentFood.setOnBookmarkChanged(new FragmentFood.OnBookmarkChanged() {
                                @Override
                                public void onChanged() {
                                    getList(false);
                                }
                            });
                            ActivityMain.openFragment(fragmentFood, true, "food", bundle);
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
                            FragmentTourismService fragmentService = new FragmentTourismService();
                            fragmentService.setOnBookmarkChanged(new FragmentTourismService.OnBookmarkChanged() {
                                @Override
                                public void onChanged() {
                                    getList(false);
                                }
                            });
                            ActivityMain.openFragment(fragmentService, true, "food", bundle);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size, so the count matches whatever getList last filled in.
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public CustomTextView txtName;
            public CustomTextView txtSubtitle;
            public CustomTextView txtBrief;
            public LinearLayout layoutPlace;
            public ImageView imgType;

            /**
             * Looks up the row's views once per inflated row, so binding does not search the view
             * tree again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                layoutPlace = itemView.findViewById(R.id.layoutPlace);
                txtName = itemView.findViewById(R.id.txtName);
                txtSubtitle = itemView.findViewById(R.id.txtSubtitle);
                txtBrief = itemView.findViewById(R.id.txtBrief);
                imgType = itemView.findViewById(R.id.imgType);
            }
        }
    }
}
