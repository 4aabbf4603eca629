package ir.oblenix.gardeshgaryar;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ir.oblenix.gardeshgaryar.app.AppController;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one server stand-in for the whole run, the app pointed at it, and the
 * app started as a user starts it, from ActivityMain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestG.class)
public abstract class AppTestCase {

    /**
     * Static so that one server serves every test class in the run, not one per class.
     */
    protected static StubServer server;
    protected ActivityController<ActivityMain> controller;
    protected ActivityMain activity;

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once per subclass, so the null check keeps the first server and its
        // base URL for all later classes.
        if (server == null) {
            server = StubServer.start(0);
            // Set before any activity is built, so the app's first request already goes to this
            // server.
            System.setProperty("gardeshgaryar.server", server.baseUrl());
        }
    }

    @After
    public void closeActivity() {
        // Null when a test failed before starting the activity; the lifecycle is wound down so the
        // next test starts fresh.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Starts ActivityMain and waits for the home screen after the splash. */
    protected FragmentHome startToHome() {
        startActivity();
        return waitForScreen(FragmentHome.class);
    }

    protected void startActivity() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper (where Volley and Picasso deliver) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s wall-clock budget. Each round advances the looper by 50 ms of its own time, then
        // sleeps 20 ms of real time so network threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The app's own delays (G.handler.postDelayed) pass on the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more after the deadline, so a condition that turned true in the last round
        // still passes and a failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(currentScreen()));
        return type.cast(currentScreen());
    }

    protected static Fragment currentScreen() {
        // Runs commits that are still pending, so a screen change just posted is already seen.
        ActivityMain.fragmentManager.executePendingTransactions();
        return ActivityMain.fragmentManager.findFragmentById(R.id.frameContainer);
    }

    /** The app's Volley queue: stop() holds the requests sent from then on, start() sends them. */
    protected static RequestQueue requestQueue() {
        // Found by method name through reflection, so renaming that method breaks every test that
        // uses it.
        return ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View find(View root, String idName) {
        // An unknown name gives 0 and finds no view, so a misspelt id fails in the caller with a
        // NullPointerException.
        int id = G.resources.getIdentifier(idName, "id", G.context.getPackageName());
        return root.findViewById(id);
    }

    protected static void click(View root, String idName) {
        View view = find(root, idName);
        // performClick returns false when the view has no click listener, so a dead button fails
        // here.
        assertTrue(idName + " should be clickable", view.performClick());
        // Runs what the click posted, such as fragment commits, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }
}
