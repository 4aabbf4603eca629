/*
 * Shows the app's splash screen and runs the startup sequence each time the fragment starts. On
 * start it fills in the cached place counts and the app version, then checks connectivity: offline
 * it shows a retry dialog, online it calls the start service. A successful reply is written into
 * AppPreferences and into the shared lists and values on G, which other screens read. Two seconds
 * later it requests the news ticker, then opens the home screen, then any place passed in the
 * arguments, then a pushed news notification, in that order. Failures show a toast and leave the
 * splash in place until the next start.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.dialog.DialogLanguages;
import ir.oblenix.gardeshgaryar.dialog.DialogMessage;
import ir.oblenix.gardeshgaryar.enums.HyperPlaceType;
import ir.oblenix.gardeshgaryar.enums.NotificationType;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.Age;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.CliackableText;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.Cover;
import ir.oblenix.gardeshgaryar.model.HomeData;
import ir.oblenix.gardeshgaryar.model.News;
import ir.oblenix.gardeshgaryar.model.NotificationItem;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.PlaceType;
import ir.oblenix.gardeshgaryar.model.Season;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.NetworkUtil;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view, context and activity fields used throughout are inherited rather than declared here,
 * and the code casts activity to ActivityMain, so this fragment only works inside that activity.
 */
public class FragmentSplash extends FragmentBase {

    /**
     * Created in onCreateView and used by init. The fragment lifecycle runs onCreateView before
     * onStart, so ui is always set when init reads it.
     */
    private UI ui;
    /**
     * Read from the arguments in init and used later by handleNotification, after the news request
     * returns; it stays null when no notification was passed.
     */
    private NotificationItem notification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_splash, container, false);

        ui = new UI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first. Coming back from wireless settings or another
        // screen repeats init and the whole start request, and onStop has already dropped any
        // delayed news step left from the earlier round.
        checkNetworkStartApp();
    }

    @Override
    public void onStop() {
        // onStart asks again from the start, so the step still waiting from this round is dropped.
        G.handler.removeCallbacksAndMessages(this);
        super.onStop();
    }

    private void checkNetworkStartApp() {

        init();

        // Connectivity is judged by comparing the status string to "NOT_CONNECT"; any other value,
        // including partial connectivity, goes straight to the start request.
        if (NetworkUtil.getConnectivityStatusString(context).equals("NOT_CONNECT")) {
            noInternetConnectionDialog();

            Logger.Log("not connect");
        } else {
            start();
        }

    }

    private void noInternetConnectionDialog() {
        // Any dialog returned by getDialogMessage is dismissed first, so pressing retry while
        // still offline replaces the dialog instead of stacking a new one on each attempt.
        DialogMessage prev = DialogMessage.getDialogMessage();
        if (prev != null) {
            prev.dismiss();
        }

        DialogMessage newDialog = new DialogMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", getString(R.string.dialog_no_internet_title));
        bundle.putSerializable("submit", getString(R.string.dialog_no_internet_submit));
        bundle.putSerializable("cancel", getString(R.string.dialog_no_internet_cancel));
        newDialog.setArguments(bundle);
        newDialog.setOnResultListener(new DialogMessage.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                // Submit (true) runs the whole check again, init included. Cancel (false) opens
                // the wireless settings, and nothing retries until the fragment is started again.
                if (result)
                    checkNetworkStartApp();
                else
                    IntentManager.newInstance(activity).wirelessSettingIntent();
            }
        });
        // The dialog needs the activity's support fragment manager, so it relies on activity being
        // an ActivityMain.
        newDialog.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogMessage");
    }

    private void init() {

        // The drawer stays locked on the splash; this fragment never unlocks it, so whichever
        // screen comes next has to.
        ActivityMain.lockDrawer();

        // The notification is taken only when the "notification" key exists, so a missing key
        // leaves the field as it was, null on a fresh fragment.
        if (getArguments() != null && getArguments().containsKey("notification"))
            notification = (NotificationItem) getArguments().getSerializable("notification");


        // The counts come from the previous successful start response, because init runs before
        // this round's request. On the very first launch both are 0, so both labels are hidden.
        if (AppPreferences.get("place_count", 0) == 0)
            ui.txtPlaceCount.setVisibility(View.GONE);
        else
            ui.txtPlaceCount.setVisibility(View.VISIBLE);

        if (AppPreferences.get("other_place_count", 0) == 0)
            ui.txtOtherPlaceCount.setVisibility(View.GONE);
        else
            ui.txtOtherPlaceCount.setVisibility(View.VISIBLE);

        // Label and count are joined with a space, so a stored place_count of 12 shows as the
        // available_places string followed by " 12".
        ui.txtPlaceCount
                .setText(getString(R.string.available_places)
                        + " " + AppPreferences.get("place_count", 0));
        ui.txtOtherPlaceCount
                .setText(getString(R.string.available_services)
                        + " " + AppPreferences.get("other_place_count", 0));

        try {
            // The package name comes from G.context while the PackageManager comes from this
            // fragment's context; both refer to the same installed app.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo
                    (G.context.getPackageName(), 0);
            ui.txtVersion.setText(getString(R.string.version) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version label keeps whatever text the layout gave
            // it.
            e.printStackTrace();
        }
    }

    private void start() {
        // The stored token is sent, which is "" before any start has succeeded. The reply then
        // replaces it.
        WebModule.start(AppPreferences.get("token", ""), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // A false or missing result flag skips all caching and only shows the server's
                // errorMessage, so the splash stays up and the previous cached data is left
                // untouched.
                if (WebModule.getValue(response, "result", false)) {
                    JSONArray data = WebModule.getValue(response, "data", new JSONArray());
                    // Everything is read from the first element of the data array. Each read
                    // passes a default: "" for text, 0 for counts, -1 for ids.
                    JSONObject jsonData = WebModule.getValue(data, 0, new JSONObject());
                    JSONObject user = WebModule.getValue(jsonData, "user", new JSONObject());

                    // The token is overwritten from the reply, so a reply that carries no user
                    // token stores "" for the next start.
                    AppPreferences.set("token", WebModule.getValue(user, "token", ""));
                    AppPreferences.set("user_name", WebModule.getValue(user, "name", ""));
                    AppPreferences.set("user_image", WebModule.getValue(user, "image", ""));
                    AppPreferences.set("base_url", WebModule.getValue(jsonData, "baseUrl", ""));
                    // These counts are not shown now. init displays them the next time the splash
                    // starts.
                    AppPreferences.set("place_count", WebModule.getValue(jsonData, "placeCount", 0));
                    AppPreferences.set("other_place_count",
                            WebModule.getValue(jsonData, "otherPlaceCount", 0));

                    // The radius settings go to G rather than preferences, so they live only for
                    // the current process. The defaults are 1 (as a long), 1 and 4.
                    G.radius = WebModule.getValue(jsonData, "baseRadius", 1L);
                    G.factorRadius = WebModule.getValue(jsonData, "factor", 1);
                    G.step = WebModule.getValue(jsonData, "step", 4);


                    ArrayList<Cover> covers = new ArrayList<>();
                    JSONArray coversArray = WebModule.getValue(jsonData, "covers", new JSONArray());
                    for (int i = 0; i < coversArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(coversArray, i, new JSONObject());
                        Cover item = new Cover();
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        item.setImage(WebModule.getValue(temp, "image", ""));
                        item.setTarget(WebModule.getValue(temp, "target", ""));
                        item.setPlaceId(WebModule.getValue(temp, "place", -1));
                        covers.add(item);
                    }
                    // An empty covers array still yields one cover with empty title, image and
                    // target and place -1, so the saved home data always holds at least one cover.
                    if (covers.size() == 0) {
                        Cover item = new Cover();
                        item.setTitle("");
                        item.setImage("");
                        item.setTarget("");
                        item.setPlaceId(-1);
                        covers.add(item);
                    }

                    // Each lookup list below follows one pattern: parse into a local list, then
                    // clear the matching G list and add the new items. Repeated starts replace the
                    // contents instead of appending duplicates, and the same G list object is
                    // kept, so code holding a reference to it sees the new items.
                    ArrayList<Age> ages = new ArrayList<>();
                    JSONArray agesArray = WebModule.getValue(jsonData, "ages", new JSONArray());
                    for (int i = 0; i < agesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(agesArray, i, new JSONObject());
                        Age item = new Age();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setName(WebModule.getValue(temp, "name", ""));
                        ages.add(item);
                    }
                    G.ages.clear();
                    G.ages.addAll(ages);


                    ArrayList<PlaceType> placeTypes = new ArrayList<>();
                    JSONArray placeTypesArray =
                            WebModule.getValue(jsonData, "placeTypes", new JSONArray());
                    for (int i = 0; i < placeTypesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(placeTypesArray, i, new JSONObject());
                        PlaceType item = new PlaceType();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setName(WebModule.getValue(temp, "name", ""));
                        placeTypes.add(item);
                    }
                    G.placeTypes.clear();
                    G.placeTypes.addAll(placeTypes);


                    // Each city keeps its own placeCount, defaulting to 0 when the entry has none.
                    ArrayList<City> cities = new ArrayList<>();
                    JSONArray citiesArray = WebModule.getValue(jsonData, "cities", new JSONArray());
                    for (int i = 0; i < citiesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(citiesArray, i, new JSONObject());
                        City item = new City();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setPlaceCount(WebModule.getValue(temp, "placeCount", 0));
                        item.setName(WebModule.getValue(temp, "name", ""));
                        cities.add(item);
                    }
                    G.cities.clear();
                    G.cities.addAll(cities);


                    // cityId links each county to the id of a city parsed above. It is stored as
                    // given and not checked against the city list.
                    ArrayList<County> counties = new ArrayList<>();
                    JSONArray countiesArray = WebModule.getValue(jsonData, "counties", new JSONArray());
                    for (int i = 0; i < countiesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(countiesArray, i, new JSONObject());
                        County item = new County();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setCityId(WebModule.getValue(temp, "cityId", -1));
                        item.setName(WebModule.getValue(temp, "name", ""));
                        counties.add(item);
                    }
                    G.counties.clear();
                    G.counties.addAll(counties);


                    ArrayList<Season> seasons = new ArrayList<>();
                    JSONArray seasonsArray = WebModule.getValue(jsonData, "seasons", new JSONArray());
                    for (int i = 0; i < seasonsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(seasonsArray, i, new JSONObject());
                        Season item = new Season();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setName(WebModule.getValue(temp, "name", ""));
                        seasons.add(item);
                    }
                    G.seasons.clear();
                    G.seasons.addAll(seasons);


                    // The next blocks all parse id and title pairs into SimpleModel and differ
                    // only in the JSON key and the G list they fill. A new category added here
                    // needs its own key and list.
                    ArrayList<SimpleModel> residentFeatures = new ArrayList<>();
                    JSONArray residentFeaturesArray =
                            WebModule.getValue(jsonData, "residentFeatures", new JSONArray());
                    for (int i = 0; i < residentFeaturesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(residentFeaturesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        residentFeatures.add(item);
                    }
                    G.residentFeatures.clear();
                    G.residentFeatures.addAll(residentFeatures);


                    ArrayList<SimpleModel> residentViews = new ArrayList<>();
                    JSONArray residentViewsArray =
                            WebModule.getValue(jsonData, "residentViews", new JSONArray());
                    for (int i = 0; i < residentViewsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(residentViewsArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        residentViews.add(item);
                    }
                    G.residentViews.clear();
                    G.residentViews.addAll(residentViews);


                    ArrayList<SimpleModel> residentReserveStatuses = new ArrayList<>();
                    JSONArray residentReserveStatusesArray =
                            WebModule.getValue(jsonData, "residentReserveStatuses", new JSONArray());
                    for (int i = 0; i < residentReserveStatusesArray.length(); i++) {
                        JSONObject temp =
                                WebModule.getValue(residentReserveStatusesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        residentReserveStatuses.add(item);
                    }
                    G.residentReserveStatuses.clear();
                    G.residentReserveStatuses.addAll(residentReserveStatuses);


                    ArrayList<SimpleModel> complexServiceFeatures = new ArrayList<>();
                    JSONArray complexServiceFeaturesArray =
                            WebModule.getValue(jsonData, "complexServiceFeatures", new JSONArray());
                    for (int i = 0; i < complexServiceFeaturesArray.length(); i++) {
                        JSONObject temp =
                                WebModule.getValue(complexServiceFeaturesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        complexServiceFeatures.add(item);
                    }
                    G.complexServiceFeatures.clear();
                    G.complexServiceFeatures.addAll(complexServiceFeatures);


                    ArrayList<SimpleModel> foodFeatures = new ArrayList<>();
                    JSONArray foodFeaturesArray =
                            WebModule.getValue(jsonData, "foodFeatures", new JSONArray());
                    for (int i = 0; i < foodFeaturesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(foodFeaturesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        foodFeatures.add(item);
                    }
                    G.foodFeatures.clear();
                    G.foodFeatures.addAll(foodFeatures);


                    ArrayList<SimpleModel> foodViews = new ArrayList<>();
                    JSONArray foodViewsArray =
                            WebModule.getValue(jsonData, "foodViews", new JSONArray());
                    for (int i = 0; i < foodViewsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(foodViewsArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        foodViews.add(item);
                    }
                    G.foodViews.clear();
                    G.foodViews.addAll(foodViews);


                    ArrayList<SimpleModel> foodMeals = new ArrayList<>();
                    JSONArray foodMealsArray =
                            WebModule.getValue(jsonData, "foodMeals", new JSONArray());
                    for (int i = 0; i < foodMealsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(foodMealsArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        foodMeals.add(item);
                    }
                    G.foodMeals.clear();
                    G.foodMeals.addAll(foodMeals);


                    ArrayList<SimpleModel> foodTypes = new ArrayList<>();
                    JSONArray foodTypesArray =
                            WebModule.getValue(jsonData, "foodTypes", new JSONArray());
                    for (int i = 0; i < foodTypesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(foodTypesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        foodTypes.add(item);
                    }
                    G.foodTypes.clear();
                    G.foodTypes.addAll(foodTypes);


                    ArrayList<SimpleModel> travelAgencyServices = new ArrayList<>();
                    JSONArray travelAgencyServicesArray =
                            WebModule.getValue(jsonData, "travelAgencyServices", new JSONArray());
                    for (int i = 0; i < travelAgencyServicesArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(travelAgencyServicesArray, i, new JSONObject());
                        SimpleModel item = new SimpleModel();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setTitle(WebModule.getValue(temp, "title", ""));
                        travelAgencyServices.add(item);
                    }
                    G.travelAgencyServices.clear();
                    G.travelAgencyServices.addAll(travelAgencyServices);


                    // A clickable text carries a placeId and a hyperType, both -1 when absent,
                    // along with its display text.
                    ArrayList<CliackableText> clickableTexts = new ArrayList<>();
                    JSONArray clickableTextsArray =
                            WebModule.getValue(jsonData, "clickableTexts", new JSONArray());
                    for (int i = 0; i < clickableTextsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(clickableTextsArray, i, new JSONObject());
                        CliackableText item = new CliackableText();
                        item.setId(WebModule.getValue(temp, "id", -1));
                        item.setPlaceId(WebModule.getValue(temp, "placeId", -1));
                        item.setHyperType(WebModule.getValue(temp, "hyperType", -1));
                        item.setText(WebModule.getValue(temp, "text", ""));
                        clickableTexts.add(item);
                    }
                    G.clickableTexts.clear();
                    G.clickableTexts.addAll(clickableTexts);


                    // Only the covers go into the stored home data; the other lists live on G and
                    // are not saved to preferences.
                    HomeData homeData = new HomeData();
                    homeData.setCovers(covers);
                    AppPreferences.set("home_data", homeData);

                    // The news request starts 2000 ms after a successful start response, so the
                    // splash screen stays visible for at least that long before the home screen
                    // opens. It is posted under this fragment, so onStop can drop it.
                    G.handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            getSingleLineNews();
                        }
                    }, FragmentSplash.this, SystemClock.uptimeMillis() + 2000);

                } else {
                    ((ActivityMain) activity)
                            .showToast(WebModule.getValue(response, "errorMessage", ""));
                }
            }

            // A network or transport error only shows a toast. The splash stays up, and the
            // request runs again only on the next onStart.
            @Override
            public void onError(String error, String tag) {
                ((ActivityMain) activity).showToast(error);
            }
        });

    }

    /**
     * Runs after the delay posted in start. Whether or not this request succeeds, it opens the
     * home screen and then the place and notification screens, so a news failure never blocks
     * navigation.
     */
    private void getSingleLineNews() {
        WebModule.singleLineNews(new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // Stays "" when the result flag is false, so home still opens with an empty
                // ticker.
                String newsStr = "";
                if (WebModule.getValue(response, "result", false)) {
                    JSONArray data = WebModule.getValue(response, "data", new JSONArray());
                    JSONObject jsonData = WebModule.getValue(data, 0, new JSONObject());
                    JSONArray newsArray = WebModule.getValue(jsonData, "news", new JSONArray());

                    // join all news titles into a single ticker line
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject temp = WebModule.getValue(newsArray, i, new JSONObject());
                        newsStr += WebModule.getValue(temp, "title", "").trim();
                        // The separator goes only between titles. Trimmed titles " A " and "B"
                        // become "A    ***    B", and a single title gets no separator.
                        if (i != newsArray.length() - 1)
                            newsStr += "    ***    ";
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("news", newsStr);

                // Home is opened first, and the place detail and news screens are opened after it,
                // in that order.
                ActivityMain.openFragment(new FragmentHome(), false, "home", bundle);

                openPlaceDetail();

                handleNotification();
            }

            @Override
            public void onError(String error, String tag) {
                // On error home gets no arguments at all, not even an empty news string.
                ActivityMain.openFragment(new FragmentHome(), false, "home", null);
                openPlaceDetail();

                handleNotification();
            }
        });
    }

    /**
     * Builds a language dialog that cannot be dismissed by back or an outside tap and is flagged
     * with needReset, so the caller's listener is the only way out.
     */
    private void showDialogLanguages(DialogLanguages.OnResultListener listener) {
        DialogLanguages dialogLanguages = new DialogLanguages();
        Bundle bundle = new Bundle();
        bundle.putSerializable("needReset", true);
        dialogLanguages.setArguments(bundle);
        dialogLanguages.setCancelable(false);
        dialogLanguages.setOnResultListener(listener);
        dialogLanguages.show(((ActivityMain) activity)
                .getSupportFragmentManager(), "dialogLanguages");
    }

    private void openPlaceDetail() {
        // The splash fragment's own argument bundle is passed on unchanged, so the detail screen
        // receives the same "place" entry and any notification with it.
        if (getArguments() != null && getArguments().containsKey("place")) {
            Place place = (Place) getArguments().getSerializable("place");
            // A type that matches no case opens nothing, and the user stays on home.
            switch (place.getType()){
                case HyperPlaceType.RESIDENT:
                    ActivityMain.openFragment(new FragmentResident(),true,"resident",getArguments());
                    break;
                case HyperPlaceType.FOOD:
                    ActivityMain.openFragment(new FragmentFood(),true,"food",getArguments());
                    break;
                // types 5 to 15 are tourism services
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
                    ActivityMain.openFragment(new FragmentTourismService(),true,"food",getArguments());
                    break;
                // Attractions get their own screen, unlike the grouped service types above.
                case HyperPlaceType.ATTRACTION:
                    ActivityMain.openFragment(new FragmentPlace(),true,"place",getArguments());
                    break;
            }
        }
    }

    private void handleNotification() {
        // Only NEWS notifications open anything. Every other type, or no notification, stops here,
        // leaving home and any place screen as they are.
        if (notification == null || notification.getType() != NotificationType.NEWS)
            return;

        // If the news list is already on screen it is refreshed rather than opened again, so the
        // back stack doesn't hold two copies.
        if (FragmentNews.getInstance() != null && FragmentNews.getInstance().isVisible())
            FragmentNews.getInstance().refreshList(true);
        else
            ActivityMain.openFragment(new FragmentNews(), true, "news", null);

        // The news item is rebuilt from the notification's fields, with createdAt used as the
        // date, so the detail screen needs no extra request.
        Bundle bundle = new Bundle();
        News item = new News();
        item.setTitle(notification.getTitle());
        item.setBody(notification.getBody());
        item.setImage(notification.getImage());
        item.setDate(notification.getCreatedAt());
        bundle.putSerializable("news", item);

        // A visible detail screen is reused: it gets new arguments and init is called again to
        // redraw it. Otherwise a new detail screen is opened on top.
        if (FragmentNewsDetail.getInstance() != null && FragmentNewsDetail.getInstance().isVisible()) {
            FragmentNewsDetail.getInstance().setArguments(bundle);
            FragmentNewsDetail.getInstance().init();
        } else
            ActivityMain.openFragment(new FragmentNewsDetail(), true, "news_detail", bundle);
    }

    /**
     * The splash registers no click listeners; the only choices the user gets are in the
     * no-internet dialog.
     */
    @Override
    public void setOnClicks() {

    }

    /**
     * Holds the splash views that init writes to. It is built from the inflated layout in
     * onCreateView, so these references are tied to that view.
     */
    public class UI extends UIHelper {

        public Toolbar toolbar;
        public CustomTextView txtPlaceCount;
        public CustomTextView txtOtherPlaceCount;
        public CustomTextView txtVersion;

        public UI(View view) {
            super(view);
        }
    }
}
