/*
 * Drives ActivityMain from the home screen under Robolectric. Screens are reached in one of two
 * ways: by clicking views found by id, or by calling ActivityMain.openFragment with a Bundle that
 * holds a Place of a given id and type. Most reads first wait for the screen to exist and for its
 * progress view to stop showing. List rows are built by calling the adapter directly, dialogs are
 * read by their fragment tag, and started intents are taken one at a time from the shadow
 * Application, so each launching click is followed by one nextIntent. Logged-in tests first sign a
 * number up through WebModule and store the token in AppPreferences before opening the detail.
 */
package ir.oblenix.gardeshgaryar;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.fragment.FragmentBookmarks;
import ir.oblenix.gardeshgaryar.fragment.FragmentFood;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentLogin;
import ir.oblenix.gardeshgaryar.fragment.FragmentPanorama;
import ir.oblenix.gardeshgaryar.fragment.FragmentPlace;
import ir.oblenix.gardeshgaryar.fragment.FragmentResident;
import ir.oblenix.gardeshgaryar.fragment.FragmentSearch;
import ir.oblenix.gardeshgaryar.fragment.FragmentTourismService;
import ir.oblenix.gardeshgaryar.fragment.FragmentVideo;
import ir.oblenix.gardeshgaryar.fragment.FragmentVoice;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Place search, the four detail screens, bookmarks, ratings, share and navigation, driven from
 * ActivityMain against the server stand-in.
 */
public class PlacesJobsTest extends AppTestCase {

    @Test
    public void searchFromHomeListsPlacesAndOpensEachKind() {
        // The search starts from home, and the text typed there is carried into FragmentSearch, as
        // the later check of edtSearch after Back shows.
        FragmentHome home = startToHome();
        ((EditText) find(home.getView(), "edtSearch")).setText("کارون");
        click(home.getView(), "imgSearch");
        // results() returns only after the search screen has loaded, so the count below is of
        // answered rows, not of an adapter that is still empty.
        View v = results().getView();
        // "all" is the chosen category, so the attraction-only filters are hidden
        assertEquals(View.GONE, find(v, "layoutPlaceType").getVisibility());
        // Eight places of all kinds match the text; the food chip later narrows them to 2, and the
        // Shushtar city to none.
        assertEquals(8, count(v));
        View first = row(v, "recyclerItem", 0);
        assertEquals("پل سفید اهواز", text(first, "txtName"));
        assertEquals("جاذبه تاریخی، تفریحی در اهواز", text(first, "txtSubtitle"));
        // The row icon follows the place's kind, read as the resource the ImageView's drawable was
        // created from.
        assertEquals(R.drawable.ic_attraction_24dp, resId(find(first, "imgType")));
        // rows 0, 2, 4 and 6 are 201, 301, 401 and 601: one of each kind of screen
        Class<?>[] screens = {FragmentPlace.class, FragmentResident.class, FragmentFood.class, FragmentTourismService.class};
        for (int i = 0; i < 4; i++) {
            // Each round re-reads the search screen after Back and waits for it to load before
            // binding row 2 * i; the detail must load too, so its request is answered before Back
            // leaves it.
            click(row(results().getView(), "recyclerItem", 2 * i), "layoutPlace");
            // asSubclass turns the array's Class<?> into the Class<? extends Fragment> that
            // waitForScreen takes, and throws if the entry is not a Fragment.
            loaded(waitForScreen(screens[i].asSubclass(Fragment.class)));
            activity.onBackPressed();
        }
        View list = results().getView();
        click(list, "txtFood");
        // Choosing a chip sends a new search on the same screen, so the test polls the adapter
        // count instead of waiting for a new screen.
        waitFor("food results", () -> count(list) == 2);
        assertEquals("کافه کارون", text(row(list, "recyclerItem", 1), "txtName"));
        assertEquals(R.drawable.ic_food_24dp, resId(find(row(list, "recyclerItem", 1), "imgType")));
        // Back from a detail finds the search as the user left it: chip, text and rows
        click(row(list, "recyclerItem", 1), "layoutPlace");
        loaded(waitForScreen(FragmentFood.class));
        activity.onBackPressed();
        View left = results().getView();
        // The chosen chip is marked by its background resource, round_black_20, which must survive
        // the trip to the detail and back.
        assertEquals(R.drawable.round_black_20, shadowOf(find(left, "txtFood").getBackground()).getCreatedFromResId());
        assertEquals("کارون", text(left, "edtSearch"));
        assertEquals("کافه کارون", text(row(left, "recyclerItem", 1), "txtName"));
        assertEquals(2, count(left));
        // The city is picked through the select-items dialog; the search with Shushtar yields no
        // rows, so the empty layout and its message appear.
        click(list, "layoutCity");
        choose("شوشتر");
        waitFor("empty state", () -> find(list, "layoutEmpty").getVisibility() == View.VISIBLE);
        assertEquals("مکانی یافت نشد", text(list, "txtEmpty"));
    }

    @Test
    public void searchFilterRules() {
        startToHome();
        // Opened directly with a null bundle rather than from home, so no search text is typed
        // before the first click.
        ActivityMain.openFragment(new FragmentSearch(), true, "search", null);
        View v = waitForScreen(FragmentSearch.class).getView();
        // Picking the attraction chip with no text and no filter gives a toast, yet the chip takes
        // effect: the attraction-only place-type filter is visible afterwards.
        click(v, "txtAttraction");
        assertEquals("متنی بنویسید یا دست‌کم یک فیلتر انتخاب کنید", lastToast());
        ((EditText) find(v, "edtSearch")).setText("پل");
        click(v, "imgSearch");
        // Two letters are below the three-letter minimum, so a toast comes back instead of
        // results.
        assertEquals("دست‌کم ۳ حرف وارد کنید", lastToast());
        ((EditText) find(v, "edtSearch")).setText("");
        assertEquals(View.VISIBLE, find(v, "layoutPlaceType").getVisibility());
        click(v, "layoutPlaceType");
        choose("تاریخی", "طبیعی");
        // Each filter added narrows the attractions: 5 with two place types, 4 once two age groups
        // are added, and 3 once two seasons are added.
        waitFor("5 attractions", () -> count(v) == 5);
        click(v, "layoutAge");
        choose("کودکان", "نوجوانان");
        waitFor("4 attractions", () -> count(v) == 4);
        click(v, "layoutSeason");
        choose("تابستان", "پاییز");
        waitFor("3 attractions", () -> count(v) == 3);
        // Several chosen titles are shown joined with the Persian comma and a space.
        assertEquals("تابستان، پاییز", text(v, "txtSeason"));
        // a county needs a city that has counties, and lists only that city's counties
        click(v, "layoutCounty");
        // Asking for a county with no city chosen gives a toast.
        assertEquals("ابتدا شهرستان را انتخاب کنید", lastToast());
        click(v, "layoutCity");
        choose("آبادان");
        // Abadan holds none of the attractions that pass the filters already set.
        waitFor("no attraction in Abadan", () -> count(v) == 0);
        click(v, "layoutCounty");
        // Abadan has no counties, so the county picker answers with a toast.
        assertEquals("این شهرستان شهری برای انتخاب ندارد", lastToast());
        click(v, "layoutCity");
        choose("اهواز");
        waitFor("2 attractions in Ahvaz", () -> count(v) == 2);
        click(v, "layoutCounty");
        // The county dialog for Ahvaz lists two entries, the ones under Ahvaz.
        assertEquals(2, ((ViewGroup) find(dialog("dialogSelectItems"), "layoutItemContainer")).getChildCount());
        choose("کوت عبدالله");
        waitFor("no attraction in the county", () -> count(v) == 0);
        // another city drops the county of the old one
        click(v, "layoutCity");
        choose("شوشتر");
        waitFor("the Shushtar attraction", () -> count(v) == 1);
        assertEquals("سازه‌های آبی شوشتر", text(row(v, "recyclerItem", 0), "txtName"));
        assertEquals("", text(v, "txtCounty"));
        // a new search empties the list at once, so a scroll while it loads meets no old row
        requestQueue().stop();
        click(v, "layoutCity");
        choose("اهواز");
        RecyclerView list = (RecyclerView) find(v, "recyclerItem");
        list.scrollBy(0, 10);
        assertEquals(0, list.getChildCount());
        requestQueue().start();
        waitFor("2 attractions in Ahvaz", () -> count(v) == 2);
    }

    @Test
    public void attractionDetailShowsRowsMediaLinksAndClickableTexts() {
        startToHome();
        // Attraction 201 of type 2 carries a website, two pager items, national registration, and
        // a row in each media list.
        View v = openDetail(new FragmentPlace(), 201, 2);
        assertEquals("https://whitebridge.example.org", text(v, "txtWebsite"));
        assertEquals("پهلوی", text(v, "txtDynasty"));
        assertEquals("تاریخی، تفریحی", text(v, "txtPlaceType"));
        assertEquals(View.VISIBLE, find(v, "txtNationalRegistered").getVisibility());
        assertEquals(View.GONE, find(v, "txtUniversalRegistered").getVisibility());
        ViewGroup dots = (ViewGroup) find(v, "layoutIndicators");
        assertEquals(2, dots.getChildCount());
        ((ViewPager) find(v, "viewPager")).setCurrentItem(1);
        assertEquals(R.drawable.circle_indicator_selected, resId(dots.getChildAt(1)));
        assertEquals(R.drawable.circle_indicator_not_selected, resId(dots.getChildAt(0)));
        // Link rows start view intents whose data is the link itself; nextIntent takes them off in
        // the order they were launched.
        click(v, "txtWebsite");
        assertEquals("https://whitebridge.example.org", nextIntent().getDataString());
        click(v, "layoutInstagram");
        assertEquals("https://www.instagram.com/ahvaz.whitebridge", nextIntent().getDataString());
        click(v, "layoutAparat");
        assertEquals("https://www.aparat.com/ahvaz_tourism", nextIntent().getDataString());
        // These are parallel arrays: the first row of each media list opens the viewer screen at
        // the same index.
        String[] lists = {"recyclerVideo", "recyclerVoice", "recyclerPanorama"};
        Class<?>[] viewers = {FragmentVideo.class, FragmentVoice.class, FragmentPanorama.class};
        for (int i = 0; i < 3; i++) {
            click(row(v, lists[i], 0), "imgIndicator");
            waitForScreen(viewers[i].asSubclass(Fragment.class));
            activity.onBackPressed();
            // After Back the detail's view is fetched again and waited on until loaded, before the
            // next round clicks into it.
            v = loaded(waitForScreen(FragmentPlace.class));
        }
        TextView description = (TextView) find(v, "txtDescription");
        Spanned spanned = (Spanned) description.getText();
        // The description holds a ClickableSpan over the hotel's name; calling its onClick
        // directly acts as a tap and must open FragmentResident titled with that name.
        int start = spanned.toString().indexOf("هتل فجر");
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(description);
        View hotel = loaded(waitForScreen(FragmentResident.class));
        assertEquals("هتل فجر", ((Toolbar) find(hotel, "toolbar")).getTitle().toString());
    }

    @Test
    public void residenceFoodAndServiceDetailsResolveListsAndDial() {
        startToHome();
        // Each openDetail opens the next screen on top of the last one without going Back, and v
        // is replaced by that screen's view.
        View v = openDetail(new FragmentResident(), 301, 3);
        assertEquals("هتل", text(v, "txtResidentType"));
        assertEquals("120", text(v, "txtRoomCount"));
        // Feature ids are shown as their titles, joined with the Persian comma.
        assertEquals("پارکینگ، اینترنت بی‌سیم، رستوران، آسانسور", text(v, "txtFeatures"));
        click(v, "txtReceptionPhone");
        Intent dial = nextIntent();
        // A phone row starts ACTION_DIAL with a tel: URI, which opens the dialer with the number
        // rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:06133331234", dial.getDataString());
        v = openDetail(new FragmentFood(), 401, 4);
        assertEquals("رستوران", text(v, "txtFoodType"));
        assertEquals("ناهار، شام", text(v, "txtMeals"));
        assertEquals("200", text(v, "txtCapacity"));
        click(v, "txtWebsite");
        assertEquals("https://sahel-restaurant.example.org", nextIntent().getDataString());
        v = openDetail(new FragmentTourismService(), 601, 6);
        assertEquals("تور داخلی، بلیت هواپیما، رزرو هتل", text(v, "txtServices"));
        assertEquals("پرداخت با کارت", text(v, "txtFeatures"));
        click(v, "txtPhone");
        assertEquals("tel:06132221111", nextIntent().getDataString());
    }

    @Test
    public void detailErrorPaths() {
        startToHome();
        // a false result fills the empty state with the server's message
        View v = openDetail(new FragmentPlace(), 999, 2);
        assertEquals(View.VISIBLE, find(v, "layoutEmpty").getVisibility());
        assertEquals("مکان مورد نظر یافت نشد", text(v, "txtEmpty"));
        // a place stored without coordinates: navigation refuses
        v = openDetail(new FragmentTourismService(), 1502, 15);
        click(v, "txtNavigation");
        assertEquals("موقعیت این مکان ثبت نشده است و مسیریابی ممکن نیست", lastToast());
        // The refusal leaves no navigation dialog behind, which is checked by looking up its
        // fragment tag.
        assertEquals(null, ActivityMain.fragmentManager.findFragmentByTag("dialogNavigation"));
        // an id list naming an unknown id (99) shows the known titles only
        v = openDetail(new FragmentResident(), 303, 3);
        assertEquals("اینترنت بی‌سیم، صبحانه", text(v, "txtFeatures"));
    }

    @Test
    public void detailLeftBeforeItsAnswerLetsItPass() {
        startToHome();
        // The test passes when an answer that arrives after its screen has gone raises nothing,
        // for both a food detail and a service detail.
        leaveBeforeAnswer(new FragmentFood(), 401, 4);
        leaveBeforeAnswer(new FragmentTourismService(), 601, 6);
    }

    @Test
    public void favoriteAndSurveyAskForLoginWhenLoggedOut() {
        startToHome();
        // No login call comes before this in the test, so place 402 is opened while logged out.
        View v = openDetail(new FragmentFood(), 402, 4);
        click(v, "txtFavorite");
        // The bookmark click opens FragmentLogin instead of toggling; after Back the label still
        // offers to add the place.
        waitForScreen(FragmentLogin.class);
        activity.onBackPressed();
        v = loaded(waitForScreen(FragmentFood.class));
        assertEquals("افزودن به نشان‌شده‌ها", text(v, "txtFavorite"));
        click(v, "txtSurvey");
        waitForScreen(FragmentLogin.class);
        // The survey click also leads to login, and no survey dialog is shown.
        assertEquals(null, ActivityMain.fragmentManager.findFragmentByTag("dialogSurvey"));
    }

    @Test
    public void bookmarkTogglesAndBookmarksListFollows() {
        FragmentHome home = startToHome();
        login("09355550001");
        FragmentTourismService service = new FragmentTourismService();
        AtomicBoolean confirmed = new AtomicBoolean();
        // The callback tells the test when the bookmark request has been answered, so the wait is
        // on that answer rather than on the label.
        service.setOnBookmarkChanged(() -> confirmed.set(true));
        View v = openDetail(service, 1201, 12);
        click(v, "txtFavorite");
        waitFor("the server's answer", confirmed::get);
        assertEquals("نشان شده", text(v, "txtFavorite"));
        activity.onBackPressed();
        // The bookmarks list opened from home must now hold the place just bookmarked.
        click(home.getView(), "layoutBookmarks");
        View list = loaded(waitForScreen(FragmentBookmarks.class));
        assertEquals(1, count(list));
        // The row for place 1201 carries the recreational icon.
        assertEquals(R.drawable.ic_recreational_24dp, resId(find(row(list, "recyclerItem", 0), "imgType")));
        click(row(list, "recyclerItem", 0), "layoutPlace");
        View v2 = loaded(waitForScreen(FragmentTourismService.class));
        assertEquals("نشان شده", text(v2, "txtFavorite"));
        // Unbookmarking here happens in a detail opened from the list; the list stays behind it,
        // and the variable list still points at that list's view.
        click(v2, "txtFavorite");
        // each change reloads the bookmarks list behind the detail screen
        waitFor("the list refreshed", () -> count(list) == 0);
        assertEquals("هنوز مکانی را نشان نکرده‌اید", text(list, "txtEmpty"));
        assertEquals("افزودن به نشان‌شده‌ها", text(v2, "txtFavorite"));
        click(v2, "txtFavorite");
        waitFor("the bookmark listed again", () -> count(list) == 1);
        activity.onBackPressed();
        View list2 = loaded(waitForScreen(FragmentBookmarks.class));
        assertEquals(1, count(list2));
        // With rows present, the empty layout is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, find(list2, "layoutEmpty").getVisibility());
    }

    @Test
    public void ratingSubmitsAndShowsReturnedRates() {
        startToHome();
        login("09355550002");
        View v = openDetail(new FragmentTourismService(), 1401, 14);
        // The label's count is 0 before any rating and 1 after this user submits.
        assertEquals("نظرات (0 نظر)", text(v, "txtSurveyLabel"));
        click(v, "txtSurvey");
        View d = dialog("dialogSurvey");
        ViewGroup rows = (ViewGroup) find(d, "layoutItemContainer");
        assertEquals(2, rows.getChildCount());
        // Row 0 gets four stars; row 1 gets five and is then cleared, so it shows 0.0 before
        // submit.
        click(rows.getChildAt(0), "imgForth");
        click(rows.getChildAt(1), "imgFifth");
        click(rows.getChildAt(1), "imgClear");
        assertEquals("0.0", text(rows.getChildAt(1), "txtRate"));
        click(d, "txtSubmit");
        waitFor("dialog closed", () -> ActivityMain.fragmentManager.findFragmentByTag("dialogSurvey") == null);
        // Once the dialog closes, the screen shows what came back: a count of 1, 4.0 for the first
        // title and 0.0 for the cleared one.
        assertEquals("نظرات (1 نظر)", text(v, "txtSurveyLabel"));
        ViewGroup shown = (ViewGroup) find(v, "layoutSurveys");
        assertEquals("4.0", text(shown.getChildAt(0), "txtRate"));
        assertEquals("0.0", text(shown.getChildAt(1), "txtRate"));
    }

    @Test
    public void shareAndNavigationStartTheirIntents() throws Exception {
        startToHome();
        View v = openDetail(new FragmentPlace(), 201, 2);
        // The location entry of the share dialog starts ACTION_SEND whose EXTRA_TEXT has the place
        // name and ends with a maps link built from its coordinates.
        click(v, "imgShare");
        click(dialog("dialogShare"), "txtLocation");
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("پل سفید اهواز") && text.endsWith("https://maps.google.com/?q=31.3221,48.6745"));
        click(v, "imgShare");
        click(dialog("dialogShare"), "txtPage");
        text = nextIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The page link ends in ?place= followed by a URL-encoded Base64 value; the 7 skips the
        // seven characters of ?place=, and decoding gives id and type joined by a comma, here
        // 201,2.
        String param = URLDecoder.decode(text.substring(text.indexOf("?place=") + 7), "UTF-8");
        assertEquals("201,2", new String(Base64.decode(param, Base64.DEFAULT), "UTF-8"));
        // These are parallel arrays: each navigation dialog entry must start a view intent with
        // the matching link built from the place's coordinates.
        String[] apps = {"txtGoogle", "txtWaze", "txtOsmand"};
        String[] links = {"https://www.google.com/maps/dir/?api=1&destination=31.3221,48.6745",
                "https://waze.com/ul?ll=31.3221,48.6745&navigate=yes", "geo:31.3221,48.6745?q=31.3221,48.6745"};
        for (int i = 0; i < 3; i++) {
            click(v, "txtNavigation");
            click(dialog("dialogNavigation"), apps[i]);
            assertEquals(links[i], nextIntent().getDataString());
        }
    }

    // ---- helpers

    /** Waits for the search screen's request to answer. */
    private static FragmentSearch results() {
        FragmentSearch search = waitForScreen(FragmentSearch.class);
        loaded(search);
        return search;
    }

    private static View loaded(Fragment screen) {
        // A screen counts as loaded once it has a view and its avProgress is not VISIBLE; both
        // GONE and INVISIBLE pass, so a screen that never showed progress passes at once.
        waitFor("loaded", () -> screen.getView() != null && find(screen.getView(), "avProgress").getVisibility() != View.VISIBLE);
        return screen.getView();
    }

    private static View openDetail(Fragment screen, int id, int type) {
        open(screen, id, type);
        // It waits for the screen by the runtime class of the instance passed, then waits for its
        // load, and returns its view.
        return loaded(waitForScreen(screen.getClass()));
    }

    /** Opens a detail screen with the Bundle the app builds (a Place with id and type). */
    private static void open(Fragment screen, int id, int type) {
        // Only id and type are set on the Place; everything the tests read from the detail arrives
        // with its load.
        Place place = new Place();
        place.setId(id);
        place.setType(type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("place", place);
        ActivityMain.openFragment(screen, true, "detail", bundle);
    }

    /** Opens a detail screen and goes Back before its answer, which then comes to home. */
    private void leaveBeforeAnswer(Fragment screen, int id, int type) {
        // Stopping the queue first keeps the detail's request pending across Back.
        requestQueue().stop();
        open(screen, id, type);
        waitForScreen(screen.getClass());
        activity.onBackPressed();
        waitForScreen(FragmentHome.class);
        AtomicBoolean answered = new AtomicBoolean();
        // The listener is added after Back and before start, so it fires when a held request
        // finishes after the screen has gone.
        requestQueue().addRequestFinishedListener(request -> answered.set(true));
        requestQueue().start();
        waitFor("the answer", answered::get);
    }

    private static int count(View root) {
        // It counts adapter items, not laid-out child views, so the count does not depend on
        // layout or scrolling.
        return ((RecyclerView) find(root, "recyclerItem")).getAdapter().getItemCount();
    }

    /** A row of the list, built and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(View root, String listId, int position) {
        RecyclerView list = (RecyclerView) find(root, listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder of the position's view type is created and bound, so the row exists even
        // when the RecyclerView never laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View dialog(String tag) {
        // Showing a DialogFragment is committed later, so the wait needs both the tag to be found
        // and the dialog's view to be created.
        waitFor(tag, () -> {
            Fragment dialog = ActivityMain.fragmentManager.findFragmentByTag(tag);
            return dialog instanceof DialogFragment && dialog.getView() != null;
        });
        return ActivityMain.fragmentManager.findFragmentByTag(tag).getView();
    }

    /** Ticks the given titles in the open DialogSelectItems and submits. */
    private static void choose(String... titles) {
        // Titles are matched exactly against each row's txtTitle; a title with no matching row is
        // skipped without failing, and every row whose title matches is clicked.
        View dialog = dialog("dialogSelectItems");
        ViewGroup items = (ViewGroup) find(dialog, "layoutItemContainer");
        for (String title : titles)
            for (int i = 0; i < items.getChildCount(); i++)
                if (title.equals(text(items.getChildAt(i), "txtTitle")))
                    click(items.getChildAt(i), "txtTitle");
        click(dialog, "txtSubmit");
        // Waiting for the tag to disappear makes sure the dialog is gone before the caller reads
        // the screen.
        waitFor("dialog closed", () -> ActivityMain.fragmentManager.findFragmentByTag("dialogSelectItems") == null);
    }

    private static int resId(View image) {
        // Robolectric records the resource a drawable was created from; this reads that id off an
        // ImageView's drawable.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static Intent nextIntent() {
        // getNextStartedActivity removes and returns the oldest intent not yet taken, or null when
        // none is left, so each call consumes one intent.
        return shadowOf((Application) G.context).getNextStartedActivity();
    }

    /** Signs the number up (or in) through the server's own flow and stores its token. */
    private static void login(String mobile) {
        // checkPhone has the server issue a code, which server.smsCode then reads so it can be
        // passed to activation.
        call(l -> WebModule.checkPhone(mobile, l));
        String code = server.smsCode(mobile);
        String token = call(l -> WebModule.activation(mobile, code, l)).optJSONObject("user").optString("token");
        // An empty token from activation means the number has no account yet, so signUp creates
        // one under a fixed name.
        if (token.isEmpty())
            token = call(l -> WebModule.signUp(mobile, "آزمون", l)).optJSONObject("user").optString("token");
        AppPreferences.set("token", token);
    }

    private static JSONObject call(Consumer<OnResultListener> request) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // This turns the callback API into a blocking call: either callback sets answer, and an
        // error sets an empty object so the wait still ends.
        request.accept(new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                answer.set(response);
            }

            @Override
            public void onError(String errorMessage, String tag) {
                answer.set(new JSONObject());
            }
        });
        waitFor("answer", () -> answer.get() != null);
        // The payload is the first element of data; a missing data array or a missing element
        // gives an empty JSONObject.
        return WebModule.getValue(WebModule.getValue(answer.get(), "data", new JSONArray()), 0, new JSONObject());
    }
}
