/*
 * Drives ActivityMain through Robolectric against the local test server that AppTestCase starts,
 * and checks what the frame does on start, on its home screen, on an incoming place link and from
 * the drawer. Most tests start the activity themselves, directly or through startToHome. They then
 * step the main looper with waitFor, click and back, and read the current screen from the shared
 * fragment manager after each step. The private helpers at the end turn a screen change, a started
 * intent or a shown dialog into one assertion. signUp and post talk to the server over plain HTTP,
 * so a token can exist before the app starts.
 */
package ir.oblenix.gardeshgaryar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.database.DataBaseHelper;
import ir.oblenix.gardeshgaryar.dialog.DialogMessage;
import ir.oblenix.gardeshgaryar.fragment.FragmentAboutUs;
import ir.oblenix.gardeshgaryar.fragment.FragmentBookmarks;
import ir.oblenix.gardeshgaryar.fragment.FragmentCallUs;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentIntroduction;
import ir.oblenix.gardeshgaryar.fragment.FragmentLogin;
import ir.oblenix.gardeshgaryar.fragment.FragmentNearMe;
import ir.oblenix.gardeshgaryar.fragment.FragmentNews;
import ir.oblenix.gardeshgaryar.fragment.FragmentPlace;
import ir.oblenix.gardeshgaryar.fragment.FragmentProvince;
import ir.oblenix.gardeshgaryar.fragment.FragmentSearch;
import ir.oblenix.gardeshgaryar.fragment.FragmentSignUp;
import ir.oblenix.gardeshgaryar.fragment.FragmentSplash;
import ir.oblenix.gardeshgaryar.fragment.FragmentVerification;
import ir.oblenix.gardeshgaryar.helper.IntentManager;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frame's jobs from ActivityMain: start errors, home, a shared place link and the drawer. */
public class FrameJobsTest extends AppTestCase {

    /**
     * Mobile number used for the sign-up in the drawer test. It is later stored as mobile_number
     * so that the login entry moves to the verification screen.
     */
    private static final String PHONE = "09127364814";

    @Test
    public void offlineStartAsksUntilConnectedThenOpensHome() {
        // The current network info is kept before it is cleared, so the retry later can go back
        // online. With no active network the app shows its no-internet dialog instead of leaving
        // the splash.
        ConnectivityManager manager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        startActivity();

        // The other button opens the wireless settings and leaves the splash up.
        click(shownDialog().getView(), "txtCancel");
        // Pressing cancel must start the settings intent. getNextStartedActivity returns null when
        // nothing was started, and then this line fails with an exception.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(currentScreen() instanceof FragmentSplash);

        // Back from the settings, still offline: asked again; retry once connected opens home.
        controller.pause().stop().restart().start().resume();
        DialogMessage dialog = shownDialog();
        // The network is restored before retry is pressed, so the retry finds a connection and the
        // splash goes on to home.
        shadowOf(manager).setActiveNetworkInfo(online);
        click(dialog.getView(), "txtSubmit");
        waitForScreen(FragmentHome.class);
    }

    @Test
    public void refusedStartShowsTheServerMessageAndStays() {
        // The stand-in refuses a language the app does not speak.
        G.localeManager.setNewLocale(G.context, "de");
        startActivity();
        waitForToast("زبان درخواست پشتیبانی نمی‌شود");
        // Three seconds of looper time run after the toast so that any delayed navigation would
        // already have happened. The splash must still be the current screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(currentScreen() instanceof FragmentSplash);
    }

    @Test
    public void splashLeftAndBackBeforeHomeOpensHomeOnce() {
        startActivity();
        List<String> tickers = new ArrayList<>();
        // The listener is added only after setup, so it sees the ticker requests queued from then
        // on. Each one queued for the news ticker is counted.
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/LineNews/all"))
                tickers.add(request.getUrl());
        });
        // Once home_data is stored, the splash's data request has answered. Leaving and returning
        // at this point tests a resume that comes before the home screen is shown.
        waitFor("the settings", () -> AppPreferences.get("home_data") != null);
        controller.pause().stop().restart().resume();
        waitForScreen(FragmentHome.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one ticker request proves that home was opened once, and not a second time for
        // the resume.
        assertEquals(1, tickers.size());
    }

    @Test
    public void homeSlidesCoversAndOpensItsScreens() {
        View home = startToHome().getView();
        ViewPager pager = (ViewPager) find(home, "viewPager");
        // The cover pager advances by itself on a timer. Reaching item 1 shows that the slideshow
        // runs on looper time.
        waitFor("the covers to slide", () -> pager.getCurrentItem() == 1);
        // Tapping the first cover keeps the home screen, while the second cover opens the place
        // screen with that title.
        clickCover(pager, "به خوزستان خوش آمدید");
        assertTrue(currentScreen() instanceof FragmentHome);
        clickCover(pager, "پل سفید اهواز");
        placeShown("پل سفید اهواز");
        home = back();
        // After Back the pager must still hold three covers, so returning neither adds nor drops
        // any.
        assertEquals(3, ((ViewPager) find(home, "viewPager")).getAdapter().getCount());

        assertTrue(text(home, "txtNews").startsWith("جشنواره فرهنگی کارون"));
        assertOpens(home, "layoutNews", FragmentNews.class);
        home = back();

        // Search needs three characters; the search screen gets the text.
        ((TextView) find(home, "edtSearch")).setText("شو");
        click(home, "imgSearch");
        assertEquals(G.context.getString(R.string.min_search_character), lastToast());
        assertTrue(currentScreen() instanceof FragmentHome);
        ((TextView) find(home, "edtSearch")).setText("شوش");
        ((TextView) find(home, "edtSearch")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("شوش", waitForScreen(FragmentSearch.class).getArguments().getSerializable("text"));
        home = back();

        click(home, "layoutCall");
        assertIntent(Intent.ACTION_DIAL, "tel:09629");
        // With no token stored, bookmarks lead to the login screen.
        assertOpens(home, "layoutBookmarks", FragmentLogin.class);
        // Each back() here must land on home. Its returned view, null otherwise, is the root for
        // the next click.
        assertOpens(back(), "layoutNearMe", FragmentNearMe.class);
        assertOpens(back(), "layoutProvince", FragmentProvince.class);
    }

    @Test
    public void sharedPlaceLinkOpensThePlaceAfterTheSplash() throws Exception {
        // The link must resolve to ActivityMain through the manifest's filters before it is used
        // to start the activity.
        assertEquals(ActivityMain.class.getName(),
                G.context.getPackageManager().resolveActivity(placeLink("201,2"), 0).activityInfo.name);
        // Started with a link, the activity still runs the splash first. It then opens the place
        // with id 201 and type 2.
        controller = Robolectric.buildActivity(ActivityMain.class, placeLink("201,2")).setup();
        activity = controller.get();
        placeShown("پل سفید اهواز");
        back();

        // A link reaching the running app starts again from the splash.
        controller.newIntent(placeLink("202,2"));
        // newIntent on the running activity brings the splash back at once, before the second
        // place opens.
        assertTrue(currentScreen() instanceof FragmentSplash);
        placeShown("پارک ساحلی کیانپارس");
    }

    @Test
    public void drawerEntriesFollowTheLoginState() throws Exception {
        // A token taken from the server before start makes the app begin logged in. The drawer
        // then shows the user's name in a disabled entry, plus a bookmarks entry.
        AppPreferences.set("token", signUp(PHONE, "مریم"));
        startToHome();
        View drawer = activity.findViewById(R.id.frameDrawer);
        assertEquals("مریم", text(drawer, "txtLogin"));
        assertFalse(find(drawer, "txtLogin").isEnabled());
        assertOpens(drawer, "txtBookmarks", FragmentBookmarks.class);
        back();

        click(drawer, "txtExit");
        // Exit clears the stored token to an empty string, resets the login text, and hides both
        // exit and bookmarks.
        assertEquals("", AppPreferences.get("token", ""));
        assertEquals(G.context.getString(R.string.login_to_account), text(drawer, "txtLogin"));
        assertEquals(View.GONE, find(drawer, "txtExit").getVisibility());
        assertEquals(View.GONE, find(drawer, "txtBookmarks").getVisibility());
        assertOpens(drawer, "txtLogin", FragmentLogin.class);
        back();
        // The login entry picks its screen from preferences. A stored mobile number leads to
        // verification, and once is_verified is also set it leads to sign-up.
        AppPreferences.set("mobile_number", PHONE);
        assertOpens(drawer, "txtLogin", FragmentVerification.class);
        back();
        AppPreferences.set("is_verified", true);
        assertOpens(drawer, "txtLogin", FragmentSignUp.class);
        back();

        assertOpens(drawer, "txtCallUs", FragmentCallUs.class);
        back();
        assertOpens(drawer, "txtAbout", FragmentAboutUs.class);
        back();
        assertOpens(drawer, "txtIntroduction", FragmentIntroduction.class);
        back();
        assertOpens(drawer, "txtNews", FragmentNews.class);
        back();

        click(drawer, "txtShare");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with this package's store path and the fa language parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/app/ir.oblenix.gardeshgaryar/?l=fa"));
        click(drawer, "txtUpdate");
        // The update entry opens the package's details page in one specific store app, which is
        // set as the intent's package.
        assertEquals("com.farsitel.bazaar", assertIntent(Intent.ACTION_VIEW, "bazaar://details?id=ir.oblenix.gardeshgaryar").getPackage());
        click(drawer, "txtCallGardeshgary");
        assertIntent(Intent.ACTION_DIAL, "tel:09629");
        click(drawer, "imgMirasLogo");
        // Each logo opens its own web page with a view intent.
        assertIntent(Intent.ACTION_VIEW, "http://heritage-office.example");
        click(drawer, "imgDegarLogo");
        assertIntent(Intent.ACTION_VIEW, "http://www.studio.example");
        click(drawer, "imgDanaLogo");
        assertIntent(Intent.ACTION_VIEW, "http://www.dmap.ir");
    }

    @Test
    public void databaseHandleClosesWithTheHelper() throws Exception {
        // open() returns the helper itself, so the database handle exists before close is called.
        DataBaseHelper helper = new DataBaseHelper(G.context).open();
        helper.close();
        // The private db field is read by reflection to confirm that close() also closes the
        // underlying SQLiteDatabase.
        Field db = DataBaseHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        assertFalse(((SQLiteDatabase) db.get(helper)).isOpen());
    }

    @Test
    public void aLocalFileOpensForViewersToReadOnly() throws Exception {
        startToHome();
        // The provider keeps the roots of the first test's storage; this test's are read afresh.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The file need not exist. getUriForFile only maps its path under the external-storage
        // root to a content URI.
        File file = new File(Environment.getExternalStorageDirectory(), "guide.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(G.context,
                "ir.oblenix.gardeshgaryar.provider", file), null);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.viewer";
        // One viewer is registered for exactly this intent, so the intent manager finds one target
        // to grant the URI to.
        shadowOf(G.context.getPackageManager()).addResolveInfoForIntent(view, viewer);
        List<Integer> grants = new ArrayList<>();
        Context app = G.context;
        // G.context is replaced by a wrapper that only records each grant's mode flags. The
        // finally block puts the real context back even if the call throws.
        G.context = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                grants.add(modeFlags);
            }
        };
        try {
            IntentManager.newInstance(activity).viewFileIntent(file.getPath());
        } finally {
            G.context = app;
        }
        // Exactly one grant is expected, and it carries only the read flag: no write flag and no
        // second grant.
        assertEquals(Arrays.asList(Intent.FLAG_GRANT_READ_URI_PERMISSION), grants);
    }

    private static DialogMessage shownDialog() {
        // The dialog is found by its tag, and it must actually be showing, not just added.
        waitFor("the no-internet dialog", () -> ActivityMain.fragmentManager.findFragmentByTag("dialogMessage") != null);
        DialogMessage dialog = (DialogMessage) ActivityMain.fragmentManager.findFragmentByTag("dialogMessage");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static void clickCover(ViewPager pager, String title) {
        // Only pages currently attached to the pager are searched. A title that is not found
        // clicks nothing, and a title that matches two pages clicks both.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), "txtSubject").equals(title))
                click(pager.getChildAt(i), "imgCover");
    }

    /** Waits for the attraction screen to show the place the server sent. */
    private static void placeShown(String name) {
        // The place screen appears before its data. The toolbar title becomes the place name only
        // when the server's answer arrives, so both steps are awaited.
        Toolbar toolbar = (Toolbar) find(waitForScreen(FragmentPlace.class).getView(), "toolbar");
        waitFor(name, () -> name.equals(String.valueOf(toolbar.getTitle())));
    }

    private static void assertOpens(View root, String idName, Class<? extends Fragment> screen) {
        click(root, idName);
        waitForScreen(screen);
    }

    /** The system Back; returns the home screen's view when Back leads there. */
    private View back() {
        activity.onBackPressed();
        // Idling lets the back-stack pop finish before the current screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = currentScreen();
        return screen instanceof FragmentHome ? screen.getView() : null;
    }

    private Intent assertIntent(String action, String data) {
        // This consumes the next started intent, so calls must follow the order in which the app
        // starts activities.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
        return intent;
    }

    /** DialogShare's page link for the payload "id,type". */
    private static Intent placeLink(String payload) throws Exception {
        // Base64.DEFAULT adds a trailing newline, and URL encoding keeps it as part of the
        // parameter.
        String data = new String(Base64.encode(payload.getBytes("UTF-8"), Base64.DEFAULT));
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://places-share.example/?place=" + URLEncoder.encode(data, "UTF-8")));
    }

    /** Signs a user up on the server as the account screens do, returning the user's token. */
    private static String signUp(String phone, String name) throws Exception {
        // The phone check makes the server issue a code, which is read back through
        // server.smsCode. Verification gives an empty token for a new number, and sign-up then
        // supplies it. A number that is already registered gets its token straight away.
        post("/user/checkPhone", "{\"mobileNumber\":\"" + phone + "\"}");
        String code = server.smsCode(phone);
        JsonObject user = post("/user/verification", "{\"mobileNumber\":\"" + phone + "\",\"verificationCode\":\""
                + code + "\",\"fcmToken\":\"\"}").getAsJsonObject("user");
        if (user.get("token").getAsString().isEmpty())
            user = post("/user/signUp", "{\"mobileNumber\":\"" + phone + "\",\"name\":\"" + name + "\"}").getAsJsonObject("user");
        return user.get("token").getAsString();
    }

    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Each response is read as an object whose data array holds the result first.
            // getInputStream throws for an HTTP error status, so failures surface as exceptions.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        }
    }
}
