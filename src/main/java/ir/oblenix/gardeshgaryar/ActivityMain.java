package ir.oblenix.gardeshgaryar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.PermissionControl;
import ir.oblenix.gardeshgaryar.fragment.FragmentNavigationDrawer;
import ir.oblenix.gardeshgaryar.fragment.FragmentSplash;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.utility.gallery.MediaPicker;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.List;

import org.json.JSONObject;

/**
 * The app's only activity: a drawer beside one fragment container. Every screen is a FragmentBase
 * opened through the static openFragment methods; the splash screen is the first one.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Request code MediaPicker starts the camera with (MediaPicker.REQUEST_CAMERA_INTENT). The
     * camera is started from the activity, so its result arrives here and is passed on.
     */
    private static final int REQUEST_CAMERA_INTENT = 1220;

    /**
     * Set in onCreate and used by every static open method, so those work only after an activity
     * has been created, and always on the manager of the one created last.
     */
    public static FragmentManager fragmentManager;
    private static DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied to this activity's resources before any view is made.
        G.localeManager.setLocale(this);
        setContentView(R.layout.activity_main);

        // Set here and again in onResume, so it points at the activity now in front.
        G.currentActivity = this;
        fragmentManager = getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // After a recreation the fragment manager brings back the drawer and the screens itself.
        if (savedInstanceState == null) {
            // The drawer goes first: the home screen calls FragmentNavigationDrawer.syncMenu,
            // which needs the drawer's view.
            fragmentManager.beginTransaction()
                    .replace(R.id.frameDrawer, new FragmentNavigationDrawer(), "navigation_drawer")
                    .commitNow();
            openSplash(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;
    }

    /**
     * A tapped push notice (CLEAR_TOP | SINGLE_TOP) or a shared place link reaching the running
     * activity starts again from the splash screen, which then opens what the intent carries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see this intent, not the one that created the activity.
        setIntent(intent);
        boolean hasNotification = intent.getExtras() != null
                && intent.getExtras().containsKey("notification");
        // Any other new intent leaves the screens as they are.
        if (hasNotification || intent.getData() != null) {
            // Pops every back-stack entry, so the splash then replaces whatever base screen the
            // container still holds.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            openSplash(intent);
        }
    }

    /**
     * The splash screen gets the intent's extras ("notification") and, for a shared place link,
     * the place under "place".
     */
    private void openSplash(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent.getExtras() != null)
            bundle.putAll(intent.getExtras());
        Place place = getSharedPlace(intent.getData());
        if (place != null)
            bundle.putSerializable("place", place);
        openFragment(new FragmentSplash(), false, "splash", bundle);
    }

    /**
     * Reads DialogShare's page link, whose "place" parameter is the URL-encoded Base64 of
     * "id,type". Returns null when the link has no such parameter or it cannot be read.
     */
    private static Place getSharedPlace(Uri uri) {
        // getQueryParameter throws UnsupportedOperationException on an opaque URI such as
        // "mailto:x".
        if (uri == null || uri.isOpaque())
            return null;
        String value = uri.getQueryParameter("place");
        if (value == null)
            return null;
        try {
            // Bad Base64 throws IllegalArgumentException, which the catch below turns into null.
            String text = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
            // For "12,3" the id is 12 and the type 3. Fewer than two parts or a non-number throws
            // and is caught; any parts after the second are ignored.
            String[] parts = text.trim().split(",");
            Place place = new Place();
            place.setId(Integer.parseInt(parts[0].trim()));
            place.setType(Integer.parseInt(parts[1].trim()));
            return place;
        } catch (Exception e) {
            // A damaged link opens the app without a place.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Back closes a shown drawer; otherwise the current screen hears it first, then the back stack
     * is popped (or the app closes when it is empty).
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.frameContainer);
        if (fragment instanceof FragmentBase)
            ((FragmentBase) fragment).backPressed();
        // The screen hears backPressed even when it is the last one, right before this call closes
        // the app.
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so PermissionControl can answer the callback it registered under the request
        // code.
        PermissionControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to super.
        if (requestCode == REQUEST_CAMERA_INTENT) {
            // The picker that asked is the one still shown; the latest added comes last.
            List<Fragment> fragments = fragmentManager.getFragments();
            // Searches from the end, so with two pickers added, the later one gets the photo.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) instanceof MediaPicker) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        }
    }

    public static void openFragment(Fragment fragment, boolean addToBackStack, String tag, Bundle args) {
        // The tag also serves as the back-stack name.
        openFragment(fragment, addToBackStack, tag, tag, args);
    }

    /**
     * With addToBackStack the screen is added over the current one, which stays as the user left
     * it, and the transaction is kept under backStackName, so
     * popBackStackImmediate(backStackName, POP_BACK_STACK_INCLUSIVE) removes it and everything
     * opened after it. Without it the screen replaces what the container holds.
     */
    public static void openFragment(Fragment fragment, boolean addToBackStack, String tag, String backStackName, Bundle args) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack)
            transaction.add(R.id.frameContainer, fragment, tag);
        else
            transaction.replace(R.id.frameContainer, fragment, tag);
        commit(transaction, fragment, addToBackStack, backStackName, args);
    }

    /**
     * Opens a panel entering from the bottom over the current screen, which stays shown and
     * usable behind it (the voice player over its place's list).
     */
    public static void openFragmentFromBottom(Fragment fragment, boolean addToBackStack, String tag, Bundle args) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the new panel is animated: it slides in on add and out on pop. The zeros leave the
        // screen beneath still.
        transaction.setCustomAnimations(R.anim.frame_slide_in_bottom, 0, 0, R.anim.frame_slide_out_bottom);
        transaction.add(R.id.frameContainer, fragment, tag);
        // The tag is used as the back-stack name.
        commit(transaction, fragment, addToBackStack, tag, args);
    }

    private static void commit(FragmentTransaction transaction, Fragment fragment, boolean addToBackStack, String backStackName, Bundle args) {
        // Arguments are attached before the commit, so they are there when the fragment is
        // created.
        if (args != null)
            fragment.setArguments(args);
        if (addToBackStack)
            transaction.addToBackStack(backStackName);
        // Screens are also opened from server answers, which may arrive after the activity saved
        // its state; such a change is kept rather than thrown away with an exception.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the drawer and runs the listener (may be null) once it has slid out; at once when no
     * part of it is shown.
     */
    public static void closeDrawer(final OnDrawerCloseListener onDrawerCloseListener) {
        // isDrawerVisible is true even while the drawer is only partly out; then the listener
        // waits for onDrawerClosed.
        if (!drawerLayout.isDrawerVisible(GravityCompat.START)) {
            if (onDrawerCloseListener != null)
                onDrawerCloseListener.onClose();
            return;
        }
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Removed first, so the listener runs once and not on later closes.
                drawerLayout.removeDrawerListener(this);
                if (onDrawerCloseListener != null)
                    onDrawerCloseListener.onClose();
            }
        });
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public static void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public static void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public static void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the stored user token with the stored push token, as FirebaseIDService does; without
     * a push token there is nothing to send.
     */
    public void updateToken() {
        if (AppPreferences.get("fcm_token", "").isEmpty())
            return;

        // Both results are ignored, so a failed update is not retried here.
        WebModule.updateToken(AppPreferences.get("token", ""), AppPreferences.get("fcm_token", ""), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {

            }

            @Override
            public void onError(String errorMessage, String tag) {

            }
        });
    }

    public interface OnDrawerCloseListener {
        void onClose();
    }
}
