/*
 * Tests the province map, the near-me list, the drawer's about, contact and introduction screens,
 * and the language dialog, using the same server and looper helpers as the other tests. Map taps
 * are given in the picture's own 600 by 600 space. They are converted to view coordinates through
 * the drawable bounds, the image matrix and the padding, then sent as touch events. Near-me tests
 * set location through the LocationManager shadow, permissions and stored default coordinates,
 * then wait until the adapter count and the laid-out rows agree. Language tests listen on the
 * Volley queue to read the JSON body of each request.
 */
package ir.oblenix.gardeshgaryar;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import ir.oblenix.gardeshgaryar.app.AppController;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.dialog.DialogLanguages;
import ir.oblenix.gardeshgaryar.fragment.FragmentAboutUs;
import ir.oblenix.gardeshgaryar.fragment.FragmentCallUs;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentIntroduction;
import ir.oblenix.gardeshgaryar.fragment.FragmentNearMe;
import ir.oblenix.gardeshgaryar.fragment.FragmentProvince;
import ir.oblenix.gardeshgaryar.fragment.FragmentResident;
import ir.oblenix.gardeshgaryar.fragment.FragmentSearch;
import ir.oblenix.gardeshgaryar.utility.image_map.ImageMap;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Province map, near me, about / contact / introduction, language.
 */
public class MapJobsTest extends AppTestCase {

    /** Near-me centre of the stand-in's data: 801, 601 and 301 lie within 500 m, no attraction. */
    private static final double LAT = 31.3183, LNG = 48.6706;

    @Test
    public void provinceAreaShowsBubbleAndBubbleOpensCitySearch() {
        ImageMap map = openProvinceMap();
        // A tap inside an area only shows its bubble. Only the tap on the bubble opens the search
        // for that area's city.
        tapMap(map, 445, 155);                      // area2, دزفول
        tapBubble(map, 445, 155);
        FragmentSearch search = waitForScreen(FragmentSearch.class);
        assertEquals("دزفول", text(search.getView(), "txtCity"));
        RecyclerView list = (RecyclerView) find(search.getView(), "recyclerItem");
        // Results load after the screen opens, so rows are awaited before the first subtitle is
        // checked.
        waitFor("city results", () -> list.getChildCount() > 0);
        assertTrue(text(list.getChildAt(0), "txtSubtitle").endsWith("دزفول"));
    }

    @Test
    public void provinceTapOutsideAreasSelectsNothing() {
        ImageMap map = openProvinceMap();
        List<Integer> tapped = new ArrayList<>();
        // Area taps are recorded as positive ids and bubble taps as negative ids, so one list
        // holds both kinds in order.
        map.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id, ImageMap imageMap) {
                tapped.add(id);
            }

            @Override
            public void onBubbleClicked(int id, String area, String title) {
                tapped.add(-id);
            }
        });
        tapMap(map, 155, 155);                      // area1: bubble shown
        tapMap(map, 300, 300);                      // the cross between the areas: bubble hidden
        tapMap(map, 560, 560);                      // area4's cut corner
        tapBubble(map, 155, 155);                   // no bubble there any more: a tap on area1
        tapMap(map, 400, 400);                      // inside area4's polygon
        // Expected [1, 1, 4]. The first tap hits area 1, and the cross and the cut corner hit
        // nothing. The tap above area 1's centre counts as an area tap because its bubble was
        // hidden, and the last tap hits area 4. No negative id means no bubble click fired.
        assertEquals("[1, 1, 4]", tapped.toString());
        assertTrue(currentScreen() instanceof FragmentProvince);
    }

    @Test
    public void nearMeListsWhatIsNearAndRowOpensDetail() {
        startToHome();
        // Granting the permission and enabling GPS with a last known location at LAT, LNG lets the
        // near-me screen use that point as its centre.
        shadowOf((Application) G.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        View view = openNearMe();
        RecyclerView list = (RecyclerView) find(view, "recyclerItem");
        // waitForRows checks both the adapter count and the attached children, because the adapter
        // changes before its rows are laid out.
        waitForRows(list, 3);                       // both kinds (the start choice)
        assertEquals("بانک ملی شعبه مرکزی", text(list.getChildAt(0), "txtName"));

        // Choosing places filters the list to attractions. With none in range, the empty layout
        // shows the no-place text and the adapter holds no items.
        click(view, "txtPlaces");                   // no attraction within 500 m
        waitFor("empty state", () -> find(view, "layoutEmpty").getVisibility() == View.VISIBLE);
        assertEquals(G.resources.getString(R.string.near_me_no_place_found), text(view, "txtEmpty"));
        assertEquals(0, list.getAdapter().getItemCount());

        click(view, "txtServices");
        waitForRows(list, 3);
        // Going back to services hides the empty layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, find(view, "layoutEmpty").getVisibility());
        assertEquals("هتل فجر", text(list.getChildAt(2), "txtName"));
        // The third row opens the resident screen, whose toolbar title becomes the hotel's name
        // once its data loads.
        assertTrue(list.getChildAt(2).performClick());
        FragmentResident resident = waitForScreen(FragmentResident.class);
        Toolbar toolbar = (Toolbar) find(resident.getView(), "toolbar");
        waitFor("resident detail", () -> "هتل فجر".contentEquals(toolbar.getTitle()));
    }

    @Test
    public void nearMeWithoutLocationUsesDefaultElseShowsEmpty() {
        startToHome();
        shadowOf((Application) G.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but no known location and no stored default, the screen
        // toasts a request to turn location on and shows the no-location text.
        View view = openNearMe();                   // no fix, no default
        waitForToast(G.resources.getString(R.string.near_me_turn_on_location));
        assertEquals(View.VISIBLE, find(view, "layoutEmpty").getVisibility());
        assertEquals(G.resources.getString(R.string.near_me_no_location), text(view, "txtEmpty"));

        // The stored default serves as start point, here after the user refuses the permission.
        AppPreferences.set("default_lat", (float) LAT);
        AppPreferences.set("default_long", (float) LNG);
        shadowOf((Application) G.context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clicking services asks for location again. The denial is then delivered to the activity
        // by hand, and the stored default becomes the start point that loads the three rows.
        click(view, "txtServices");
        activity.onRequestPermissionsResult(140, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        RecyclerView list = (RecyclerView) find(view, "recyclerItem");
        waitForRows(list, 3);
        assertEquals(View.INVISIBLE, find(view, "layoutEmpty").getVisibility());
    }

    @Test
    public void aboutContactAndIntroductionFromDrawer() {
        startToHome();
        View drawer = activity.findViewById(R.id.frameDrawer);
        click(drawer, "txtAbout");
        waitForScreen(FragmentAboutUs.class);

        click(drawer, "txtCallUs");
        View callUs = waitForScreen(FragmentCallUs.class).getView();
        // Each contact row must start one intent with the given action and data, which is checked
        // right after its click.
        assertIntent(callUs, "layoutWebsite", Intent.ACTION_VIEW, "http://www.sampleapp.example");
        assertIntent(callUs, "layoutEmail", Intent.ACTION_SENDTO, "mailto:support@sampleapp.example");
        assertIntent(callUs, "layoutTelegram", Intent.ACTION_VIEW, "https://t.me/sampleapp_channel");
        assertIntent(callUs, "layoutInstagram", Intent.ACTION_VIEW, "https://www.instagram.com/sampleapp.page");

        click(drawer, "txtIntroduction");
        View introduction = waitForScreen(FragmentIntroduction.class).getView();
        // The introduction must show 6 places, 20 services and the version text 1.0.
        assertEquals("6", text(introduction, "txtPlaceCount"));
        assertEquals("20", text(introduction, "txtServiceCount"));
        assertEquals("1.0", text(introduction, "txtVersion"));
    }

    @Test
    public void languageChangeRecreatesAndNextRequestsSendIt() throws Exception {
        startToHome();
        // The listener is attached to AppController's queue, which outlives the activity, so
        // requests from the recreated activity are recorded too.
        List<JSONObject> sent = recordRequests();
        ActivityMain before = activity;
        // Both language tests show the dialog the same way, so the only difference between them is
        // whether the chosen language differs from the current one.
        showDialogLanguages(null);
        click(dialogView(), "txtEn");
        // The controller now holds the recreated activity, so the field is refreshed before it is
        // used again.
        activity = controller.get();
        assertNotSame(before, activity);
        assertEquals("en", G.localeManager.getLanguage());
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        // The dialog is gone after recreation, not restored with the new activity.
        assertNull(ActivityMain.fragmentManager.findFragmentByTag("dialogLanguages"));

        FragmentHome home = waitForScreen(FragmentHome.class);
        AppPreferences.set("default_lat", (float) LAT);
        AppPreferences.set("default_long", (float) LNG);
        shadowOf((Application) G.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(home.getView(), "layoutNearMe");
        // The last queued body that carries mapMarkers is the near-me request. Its lang field must
        // be the new language.
        waitFor("near-me request", () -> !sent.isEmpty() && sent.get(sent.size() - 1).has("mapMarkers"));
        assertEquals("en", sent.get(sent.size() - 1).getString("lang"));
    }

    @Test
    public void languageAlreadySetKeepsActivity() {
        startToHome();
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] result = {false};
        showDialogLanguages(() -> result[0] = true);
        click(dialogView(), "txtFa");
        // Picking fa while fa is already active keeps the same activity, yet the listener is still
        // called and the dialog is dismissed.
        assertSame(activity, controller.get());
        assertEquals("fa", G.localeManager.getLanguage());
        assertTrue("listener told", result[0]);
        assertNull(ActivityMain.fragmentManager.findFragmentByTag("dialogLanguages"));
    }

    private ImageMap openProvinceMap() {
        click(startToHome().getView(), "layoutProvince");
        ImageMap map = (ImageMap) find(waitForScreen(FragmentProvince.class).getView(), "imageMap");
        // A drawable and a non-zero width are needed before any tap, because toView reads the
        // drawable's bounds and the image matrix.
        waitFor("map laid out", () -> map.getWidth() > 0 && map.getDrawable() != null);
        return map;
    }

    /** Taps the map where the picture's pixel (x, y) is shown. */
    private static void tapMap(ImageMap map, float x, float y) {
        float[] point = toView(map, x, y);
        tap(map, point[0], point[1]);
    }

    /** Taps just above the area centre (x, y), inside the bubble drawn there. */
    private static void tapBubble(ImageMap map, float x, float y) {
        float[] point = toView(map, x, y);
        // The 20 dp offset is multiplied by screen density to get pixels; with density 2 the tap
        // lands 40 px above the centre.
        tap(map, point[0], point[1] - 20 * G.resources.getDisplayMetrics().density);
    }

    private static float[] toView(ImageMap map, float x, float y) {
        // Example: with drawable bounds 1200 wide, picture x 445 becomes 445 * 1200 / 600 = 890
        // drawable pixels. The image matrix then scales and shifts that into view space, and
        // padding is added afterwards because the matrix leaves it out.
        float[] point = {x * map.getDrawable().getBounds().width() / 600f, y * map.getDrawable().getBounds().height() / 600f};
        map.getImageMatrix().mapPoints(point);
        point[0] += map.getPaddingLeft();
        point[1] += map.getPaddingTop();
        return point;
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up share one down time and are sent 50 ms apart. Both are recycled after
        // dispatch because obtain takes them from a pool.
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Idling runs whatever the view posted in response, such as showing a bubble or
        // navigating.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openNearMe() {
        // This assumes home is the current screen; the cast fails otherwise.
        click(((FragmentHome) currentScreen()).getView(), "layoutNearMe");
        return waitForScreen(FragmentNearMe.class).getView();
    }

    private static void waitForRows(RecyclerView list, int count) {
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    private void assertIntent(View screen, String row, String action, String data) {
        click(screen, row);
        // This consumes the next started activity. A row that starts nothing leaves null, and the
        // next line then fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /** Shows the dialog as the drawer's (hidden) language entry does. */
    private static void showDialogLanguages(DialogLanguages.OnResultListener listener) {
        DialogLanguages dialog = new DialogLanguages();
        Bundle bundle = new Bundle();
        bundle.putSerializable("needReset", true);
        dialog.setArguments(bundle);
        dialog.setOnResultListener(listener);
        dialog.show(ActivityMain.fragmentManager, "dialogLanguages");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView() {
        // The view is null if the dialog was never shown, so callers show it first.
        Fragment dialog = ActivityMain.fragmentManager.findFragmentByTag("dialogLanguages");
        return dialog.getView();
    }

    /** The JSON bodies of the requests the app queues from now on. */
    private static List<JSONObject> recordRequests() throws Exception {
        // AppController's private queue is read by reflection so that a listener can see each
        // request as it is queued.
        Field field = AppController.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(AppController.getInstance());
        List<JSONObject> sent = new ArrayList<>();
        queue.addRequestEventListener((Request<?> request, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                try {
                    // Each queued request is expected to carry a JSON body. A missing or
                    // unparsable body makes the listener throw IllegalStateException.
                    sent.add(new JSONObject(new String(request.getBody(), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return sent;
    }
}
