/*
 * Finds and lists places near the device. onCreateView builds the UI holder and calls init, which
 * attaches the adapter and replays the current filter through onClickListener. A tap highlights
 * the tapped filter and calls search, which marks the map markers, empties the list, shows the
 * progress indicator and asks for the fine location permission. Either answer leads to
 * nearbyPlaces: with the newest known fix when the permission is allowed, with null when it is
 * denied. nearbyPlaces sends the query through WebModule and fills the places list from the
 * answer, or shows the empty panel. The places list is the same instance the adapter reads, so
 * every change to it is followed by notifyDataSetChanged.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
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
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.PermissionControl;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.enums.HyperPlaceType;
import ir.oblenix.gardeshgaryar.enums.MapType;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.MapMarker;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the places, the services or both within G.radius * G.factorRadius of the device's last
 * known location (or of the stored default coordinates); a row opens the place's screen by type.
 */
public class FragmentNearMe extends FragmentBase {
    /**
     * Request code given to PermissionControl; ActivityMain passes permission results on to
     * PermissionControl, which pairs them with the callback by this code.
     */
    private static final int REQUEST_LOCATION = 140;

    /**
     * Icon of each place type code 2..15, used for the markers and the rows.
     */
    private static final int[] TYPE_ICONS = {0, 0, R.drawable.ic_attraction_24dp, R.drawable.ic_resident_24dp,
            R.drawable.ic_food_24dp, R.drawable.ic_transport_24dp, R.drawable.ic_travel_agency_24dp,
            R.drawable.ic_hospital_24dp, R.drawable.ic_bank_24dp, R.drawable.ic_government_service_24dp,
            R.drawable.ic_police10_24dp, R.drawable.ic_police_24dp, R.drawable.ic_recreational_24dp,
            R.drawable.ic_shop_24dp, R.drawable.ic_government_office_24dp, R.drawable.ic_complex_service_24dp};

    /**
     * Rebuilt on each onCreateView, so it always points at the current view.
     */
    private UI ui;
    /**
     * One of MapType.ALL, PLACES or SERVICES; search stores it, and nearbyPlaces sends it with the
     * request.
     */
    private int mapType = MapType.ALL;
    /**
     * Marker lists built once in the constructor; search only changes their selected flags before
     * they are passed to WebModule.nearbyPlaces.
     */
    private ArrayList<MapMarker> gardens = new ArrayList<>();
    private ArrayList<MapMarker> otherPlaces = new ArrayList<>();
    /**
     * Owned by the fragment and read by PlaceAdapter directly, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<Place> places = new ArrayList<>();
    private PlaceAdapter adapter;

    public FragmentNearMe() {
        // Attractions (type 2) are the gardens; types 3 to 15 are the other places.
        gardens.add(new MapMarker(HyperPlaceType.ATTRACTION, TYPE_ICONS[HyperPlaceType.ATTRACTION], TYPE_ICONS[HyperPlaceType.ATTRACTION]));
        for (int type = HyperPlaceType.RESIDENT; type <= HyperPlaceType.COMPLEX_SERVICE; type++)
            otherPlaces.add(new MapMarker(type, TYPE_ICONS[type], TYPE_ICONS[type]));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_near_me, container, false);
        ui = new UI(view);
        setToolbar(ui.toolbar, getString(R.string.near_me), ToolbarMode.BACK);
        // init already runs a search here, before onViewCreated calls setOnClicks; it only needs
        // ui, which is set on the line above.
        init();
        return view;
    }

    private void init() {
        // Tells the RecyclerView its own size does not depend on its items, so changing the list
        // does not force a new layout pass.
        ui.recyclerItem.setHasFixedSize(true);
        ui.recyclerItem.setLayoutManager(new LinearLayoutManager(context));
        // Must exist before the first search, which calls adapter.notifyDataSetChanged.
        adapter = new PlaceAdapter(places);
        ui.recyclerItem.setAdapter(adapter);

        // Highlights the current choice and searches; mapType outlives the view when it is rebuilt.
        onClickListener.onClick(mapType == MapType.PLACES ? ui.txtPlaces : mapType == MapType.SERVICES ? ui.txtServices : ui.txtAll);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resource 0 removes the background, so only the tapped filter keeps the highlight.
            ui.txtAll.setBackgroundResource(0);
            ui.txtPlaces.setBackgroundResource(0);
            ui.txtServices.setBackgroundResource(0);
            v.setBackgroundResource(R.drawable.round_black_20);

            // Any view other than txtPlaces or txtServices, which in practice is txtAll, means all
            // types.
            if (v == ui.txtPlaces)
                search(MapType.PLACES);
            else if (v == ui.txtServices)
                search(MapType.SERVICES);
            else
                search(MapType.ALL);
        }
    };

    @Override
    public void setOnClicks() {
        ui.txtAll.setOnClickListener(onClickListener);
        ui.txtPlaces.setOnClickListener(onClickListener);
        ui.txtServices.setOnClickListener(onClickListener);
    }

    private void search(int type) {
        // Saved before the request so nearbyPlaces, and a later rebuild of the view, see this
        // choice.
        mapType = type;
        // PLACES selects only the attraction marker, SERVICES only the other markers, ALL selects
        // all of them.
        for (MapMarker marker : gardens)
            marker.setSelected(type == MapType.PLACES || type == MapType.ALL);
        for (MapMarker marker : otherPlaces)
            marker.setSelected(type == MapType.SERVICES || type == MapType.ALL);

        // Old rows and an old empty message are removed at once, so nothing stale is shown while
        // the answer loads.
        places.clear();
        adapter.notifyDataSetChanged();
        ui.layoutEmpty.setVisibility(View.INVISIBLE);
        ui.avProgress.setVisibility(View.VISIBLE);

        // A denied permission still searches, falling back to the stored default coordinates.
        PermissionControl.requestPermission(REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionControl.OnRequestPermissionsCallback() {
            @Override
            public void onAllowed(int code, String[] trueReturnPermissions, int[] grantResults) {
                nearbyPlaces(lastKnownLocation());
            }

            @Override
            public void onDenied(int code, String[] falseReturnPermissions, int[] grantResults) {
                nearbyPlaces(null);
            }
        });
    }

    /**
     * The newest last known fix of the enabled providers, or null when none has one.
     */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        // The application context is used, so the lookup does not depend on the fragment being
        // attached.
        LocationManager locationManager = (LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) returns only the enabled providers; a provider without a fix returns
        // null and is skipped.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // The later fix wins: a fix at time 1000 is replaced by one at time 2000 from another
            // provider.
            if (last != null && (location == null || last.getTime() > location.getTime()))
                location = last;
        }
        return location;
    }

    private void nearbyPlaces(Location location) {
        double latitude;
        double longitude;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            // The keys of PreferencesKey.DEFAULT_LAT/DEFAULT_LONG; nothing in the app stores them
            // yet, so without a location there is usually no start point.
            float defaultLatitude = AppPreferences.get("default_lat", Float.NaN);
            float defaultLongitude = AppPreferences.get("default_long", Float.NaN);
            // NaN is the default, so one missing coordinate is enough to stop the search.
            if (Float.isNaN(defaultLatitude) || Float.isNaN(defaultLongitude)) {
                showEmpty(R.drawable.ic_error_32dp, G.resources.getString(R.string.near_me_no_location));
                ((ActivityMain) activity).showToast(G.resources.getString(R.string.near_me_turn_on_location));
                return;
            }
            latitude = defaultLatitude;
            longitude = defaultLongitude;
        }

        // The search radius is the product of the two shared values; the markers go along with the
        // selection search gave them.
        WebModule.nearbyPlaces(mapType, gardens, otherPlaces, G.radius * G.factorRadius, latitude, longitude, new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // A false or missing "result" shows the server's errorMessage, which is an empty
                // text when that key is absent.
                if (!WebModule.getValue(response, "result", false)) {
                    showEmpty(R.drawable.ic_error_32dp, WebModule.getValue(response, "errorMessage", ""));
                    return;
                }

                // Cleared again here, so when two searches overlap only the answer that arrives
                // last is listed.
                places.clear();
                // Like /place/search: data[0].places[], each with the place's coordinates too.
                JSONArray data = WebModule.getValue(response, "data", new JSONArray());
                JSONObject itemData = WebModule.getValue(data, 0, new JSONObject());
                JSONArray recordData = WebModule.getValue(itemData, "places", new JSONArray());
                for (int i = 0; i < recordData.length(); i++) {
                    JSONObject jsonRecord = WebModule.getValue(recordData, i, new JSONObject());
                    Place place = new Place();
                    // A missing id or type becomes -1; a type of -1 is outside the known range, so
                    // its row gets no icon and opens nothing.
                    place.setId(WebModule.getValue(jsonRecord, "id", -1));
                    place.setName(WebModule.getValue(jsonRecord, "name", ""));
                    place.setType(WebModule.getValue(jsonRecord, "type", -1));
                    City city = new City();
                    city.setName(WebModule.getValue(jsonRecord, "city", ""));
                    place.setCity(city);
                    place.setBrief(WebModule.getValue(jsonRecord, "brief", ""));
                    place.setStrPlaceTypes(WebModule.getValue(jsonRecord, "placeType", ""));
                    // Missing coordinates become 0.0 rather than failing the whole list.
                    place.setLat(WebModule.getValue(jsonRecord, "latitude", 0.0));
                    place.setLng(WebModule.getValue(jsonRecord, "longitude", 0.0));
                    places.add(place);
                }
                adapter.notifyDataSetChanged();

                // The indicator is hidden here on success; showEmpty hides it on the other paths.
                ui.avProgress.setVisibility(View.INVISIBLE);
                if (places.size() == 0)
                    showEmpty(R.drawable.ic_search_32dp, G.resources.getString(R.string.near_me_no_place_found));
            }

            @Override
            public void onError(String message, String tag) {
                // Network and parse failures show WebModule's message on the error panel.
                showEmpty(R.drawable.ic_error_32dp, message);
            }
        });
    }

    /**
     * Shared by every failure and by the empty result; the list stays as it is, empty after search
     * cleared it.
     */
    private void showEmpty(int image, String message) {
        ui.avProgress.setVisibility(View.INVISIBLE);
        ui.imgEmpty.setImageResource(image);
        ui.txtEmpty.setText(message);
        ui.layoutEmpty.setVisibility(View.VISIBLE);
    }

    public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {
        private ArrayList<Place> data;

        public PlaceAdapter(ArrayList<Place> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_place, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layoutPlace;
            public CustomTextView txtName;
            public CustomTextView txtSubtitle;
            public CustomTextView txtBrief;
            public ImageView imgType;

            public ViewHolder(View view) {
                super(view);
                layoutPlace = (LinearLayout) view.findViewById(R.id.layoutPlace);
                txtName = (CustomTextView) view.findViewById(R.id.txtName);
                txtSubtitle = (CustomTextView) view.findViewById(R.id.txtSubtitle);
                txtBrief = (CustomTextView) view.findViewById(R.id.txtBrief);
                imgType = (ImageView) view.findViewById(R.id.imgType);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Final so the click listener below can read it.
            final Place place = data.get(position);
            // Guards the TYPE_ICONS index: a type of 1 or -1 gives icon 0, which clears the image,
            // instead of an out-of-range read.
            boolean known = place.getType() >= HyperPlaceType.ATTRACTION && place.getType() <= HyperPlaceType.COMPLEX_SERVICE;

            holder.txtName.setText(place.getName());
            holder.imgType.setImageResource(known ? TYPE_ICONS[place.getType()] : 0);
            // Only attractions get their type title in front, e.g. the attraction title, the place
            // types, the "in" text, then the city name.
            String placeTypesTitle = place.getType() == HyperPlaceType.ATTRACTION ? getString(R.string.attraction) + " " : "";
            holder.txtSubtitle.setText(placeTypesTitle + place.getStrPlaceTypes() + " " + getString(R.string.in) + " " + place.getCity().getName());
            // An empty brief is hidden with GONE so the row takes up no space for it.
            holder.txtBrief.setVisibility(place.getBrief().isEmpty() ? View.GONE : View.VISIBLE);
            holder.txtBrief.setText(place.getBrief());

            holder.layoutPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("place", place);

                    // As in FragmentSearch: 2, 3 and 4 have their own screens, 5 to 15 share
                    // FragmentTourismService (under FragmentSearch's tag), any other type opens
                    // nothing.
                    if (place.getType() == HyperPlaceType.ATTRACTION)
                        ActivityMain.openFragment(new FragmentPlace(), true, "place", bundle);
                    else if (place.getType() == HyperPlaceType.RESIDENT)
                        ActivityMain.openFragment(new FragmentResident(), true, "resident", bundle);
                    else if (place.getType() == HyperPlaceType.FOOD)
                        ActivityMain.openFragment(new FragmentFood(), true, "food", bundle);
                    else if (known)
                        ActivityMain.openFragment(new FragmentTourismService(), true, "food", bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows every clear and refill.
            return data.size();
        }
    }

    public class UI extends UIHelper {
        public Toolbar toolbar;
        public CustomTextView txtAll;
        public CustomTextView txtPlaces;
        public CustomTextView txtServices;
        public RecyclerView recyclerItem;
        public LinearLayout layoutEmpty;
        public ImageView imgEmpty;
        public CustomTextView txtEmpty;
        public AVLoadingIndicatorView avProgress;

        public UI(View view) {
            super(view);
        }
    }
}
