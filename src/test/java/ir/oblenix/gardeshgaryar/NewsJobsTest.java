/*
 * Exercises the news list, push notices and the push-token upload against the test server,
 * starting from startToHome. watchRequests hooks the Volley queue and stores each JSON body sent
 * to the server under its URL path in sent, so tests can count pages and read token uploads.
 * breakNewsRequests sends only news requests through a proxy on a closed port to make them fail.
 * The @After method puts back the ProxySelector and push token saved when the test instance was
 * made. Notices are built as RemoteMessages, handed to the messaging service by receive, and
 * tapped by rebuilding the activity from the notification's saved intent.
 */
package ir.oblenix.gardeshgaryar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentLogin;
import ir.oblenix.gardeshgaryar.fragment.FragmentNews;
import ir.oblenix.gardeshgaryar.fragment.FragmentNewsDetail;
import ir.oblenix.gardeshgaryar.fragment.FragmentSignUp;
import ir.oblenix.gardeshgaryar.fragment.FragmentVerification;
import ir.oblenix.gardeshgaryar.service.FirebaseIDService;
import ir.oblenix.gardeshgaryar.service.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News list, push notices and the push token, against the server stand-in.
 */
public class NewsJobsTest extends AppTestCase {

    /**
     * Title of the first row of the first page, which the detail screen and a reloaded list must
     * also show.
     */
    private static final String NEWEST_TITLE = "پیاده‌روی خانوادگی در کیانپارس";
    /** The server's answer to /app/updateFCMToken, as WebModule logs it. */
    private static final String TOKEN_ACCEPTED = "response : {\"result\":true,\"errorMessage\":\"\",\"data\":[{}]}";

    /**
     * Both are read when the test instance is made, before any test changes them, so
     * restoreNetwork can put them back. The selector also serves every non-news URI while
     * breakNewsRequests is in force.
     */
    private final ProxySelector realProxySelector = ProxySelector.getDefault();
    private final String realPushToken = FirebaseInstanceId.getInstance().getToken();
    /**
     * Bodies recorded by watchRequests, keyed by URL path, in the order the requests were queued.
     */
    private final Map<String, List<JSONObject>> sent = new HashMap<>();

    /**
     * Also called mid-test to end the failure set up by breakNewsRequests.
     */
    @After
    public void restoreNetwork() {
        ProxySelector.setDefault(realProxySelector);
        FirebaseInstanceId.setToken(realPushToken);
    }

    @Test
    public void newsListPagesByTwentyShowsShamsiDatesAndOpensDetail() {
        FragmentHome home = startToHome();
        watchRequests();
        click(home.getView(), "layoutNews");
        RecyclerView list = newsRows();
        // A full page is 20 rows.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        View first = row(list, 0);
        assertEquals(NEWEST_TITLE, text(first, "txtTitle"));
        // 2024-03-17 10:30:00 is 27 Esfand 1402
        assertEquals("1402/12/27 10:30", text(first, "txtDate"));

        // Binding row 19, the last one, asks for the next page, which brings 5 more for 25 in all.
        row(list, 19);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 25);
        row(list, 24);
        // the second page was short (5 of 20): nothing more is asked for
        assertEquals(2, sent("/news/all").size());

        click(row(list, 0), "layoutNews");
        FragmentNewsDetail detail = waitForScreen(FragmentNewsDetail.class);
        assertEquals(NEWEST_TITLE, text(detail.getView(), "txtNewsTitle"));
        assertEquals("1402/12/27 10:30", text(detail.getView(), "txtDate"));
        assertTrue(text(detail.getView(), "txtDescription").startsWith("خبر «" + NEWEST_TITLE + "»"));
        ImageView photo = (ImageView) find(detail.getView(), "imgPhoto");
        // Picasso's own drawable once the image has come (the placeholder is a plain bitmap)
        waitFor("news image", () -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Back finds the list as it was left: both pages, not asked for again
        activity.onBackPressed();
        assertEquals(25, newsRows().getAdapter().getItemCount());
        assertEquals(2, sent("/news/all").size());
    }

    @Test
    public void failedNewsPagesShowErrorPanelOrToastAndAreAskedAgain() throws IOException {
        FragmentHome home = startToHome();
        String noConnection = G.resources.getString(R.string.rm_no_internet_connection);
        // From here every news request fails at the proxy as if offline. With nothing loaded yet,
        // the screen shows the error panel instead of a toast, and the spinner is hidden.
        breakNewsRequests();
        click(home.getView(), "layoutNews");
        View screen = waitForScreen(FragmentNews.class).getView();
        waitFor("error panel", () -> find(screen, "layoutEmpty").getVisibility() == View.VISIBLE);
        assertEquals(noConnection, text(screen, "txtEmpty"));
        assertEquals(View.INVISIBLE, find(screen, "avProgress").getVisibility());

        // opened again, from the drawer
        restoreNetwork();
        activity.onBackPressed();
        waitForScreen(FragmentHome.class);
        click(activity.findViewById(R.id.frameDrawer), "txtNews");
        RecyclerView list = newsRows();
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        // Only the second page fails now: the shown rows stay, the count stays 20, and a toast
        // replaces the panel.
        breakNewsRequests();
        row(list, 19);
        waitForToast(noConnection);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // the failed page is asked for again when the last row is bound again, after scrolling
        // far enough up that its row left the recycler's cache
        restoreNetwork();
        row(list, 0);
        row(list, 10);
        row(list, 19);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void newsNoticeIsPostedAndItsTapOpensNewsAndItsDetail() {
        // Type "1" is the news type: a tap on it leads to the detail screen with the notice's own
        // title, text and formatted date.
        Notification posted = receive(notice("1", "خبر فوری", "متن خبر فوری", "2024-03-20 14:30:00"));
        assertEquals("خبر فوری", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("متن خبر فوری", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping rebuilds the activity from the notification intent. Back from the detail then
        // lands on the news list, not home.
        tap(posted);
        FragmentNewsDetail detail = waitForScreen(FragmentNewsDetail.class);
        assertEquals("خبر فوری", text(detail.getView(), "txtNewsTitle"));
        assertEquals("متن خبر فوری", text(detail.getView(), "txtDescription"));
        assertEquals("1403/01/01 14:30", text(detail.getView(), "txtDate"));

        activity.onBackPressed();
        waitForScreen(FragmentNews.class);
        RecyclerView list = newsRows();
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        row(list, 19);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 25);

        // a notice while the list is shown reloads it from the first page
        row(list, 0);
        receive(notice("1", "خبر دوم", "متن دوم", "2024-03-21 09:00:00"));
        // Reloading starts again from the first page, so the count drops from 25 to 20 and the
        // first row is the newest title again.
        waitFor("list reloaded", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(NEWEST_TITLE, text(row(list, 0), "txtTitle"));
    }

    @Test
    public void noticeOfAnotherTypeIsPostedButOpensOnlyHome() {
        // A notice of another type still posts a notification, but its tap opens home with nothing
        // on the back stack.
        Notification posted = receive(notice("2", "پیام", "متن پیام", "2024-03-20 14:30:00"));
        tap(posted);
        View home = waitForScreen(FragmentHome.class).getView();
        assertEquals(0, ActivityMain.fragmentManager.getBackStackEntryCount());

        // nor does it reload a news list on screen
        watchRequests();
        click(home, "layoutNews");
        RecyclerView list = newsRows();
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        receive(notice("2", "پیام", "متن پیام", "2024-03-20 14:30:00"));
        // Only the list's own first-page request is recorded, so this second notice asked for
        // nothing.
        assertEquals(1, sent("/news/all").size());
    }

    @Test
    public void pushTokenIsStoredAndSentAloneAfterVerificationAndWithTheUserToken() throws Exception {
        FragmentHome home = startToHome();
        watchRequests();
        // Clearing the log makes acceptedTokenAnswers count only answers from this test.
        ShadowLog.clear();
        refreshPushToken("fcm-newsmedia-1");
        assertEquals("fcm-newsmedia-1", AppPreferences.get("fcm_token", ""));
        waitFor("token sent", () -> acceptedTokenAnswers() == 1);
        // With no user signed in, the upload carries only fcmToken and no token field.
        assertFalse(sent("/app/updateFCMToken").get(0).has("token"));

        // a new number signs in (the code arrives by SMS): the token is sent again
        click(home.getView(), "layoutBookmarks");
        View login = waitForScreen(FragmentLogin.class).getView();
        ((EditText) find(login, "edtMobile")).setText("09128610001");
        click(login, "txtCheckPhone");
        View verification = waitForScreen(FragmentVerification.class).getView();
        // The server gives out the SMS code it made for this number. Each of its four digits goes
        // into its own box.
        String code = server.smsCode("09128610001");
        String[] boxes = {"edtFirst", "edtSecond", "edtThird", "edtForth"};
        for (int i = 0; i < 4; i++)
            ((EditText) find(verification, boxes[i])).setText(code.substring(i, i + 1));
        click(verification, "txtLogin");
        waitFor("token sent after verification", () -> acceptedTokenAnswers() == 2);
        // The second upload follows verification and carries the stored push token.
        assertEquals("fcm-newsmedia-1", sent("/app/updateFCMToken").get(1).getString("fcmToken"));

        View signUp = waitForScreen(FragmentSignUp.class).getView();
        ((EditText) find(signUp, "edtName")).setText("کاربر خبر");
        click(signUp, "txtSubmit");
        // Sign-up stores the user token. Only after that does a refresh send it along with the new
        // push token.
        waitFor("signed up", () -> !AppPreferences.get("token", "").isEmpty());
        refreshPushToken("fcm-newsmedia-2");
        // the server accepts it only with a token it knows
        waitFor("token sent with the user's", () -> acceptedTokenAnswers() == 3);
        JSONObject body = sent("/app/updateFCMToken").get(2);
        assertEquals(AppPreferences.get("token", ""), body.getString("token"));
        assertEquals("fcm-newsmedia-2", body.getString("fcmToken"));
    }

    @Test
    public void emptyPushTokenIsNotSent() {
        startToHome();
        watchRequests();
        // An empty token and a null token must both leave the stored fcm_token empty.
        for (String none : new String[]{"", null}) {
            refreshPushToken(none);
            assertEquals("", AppPreferences.get("fcm_token", ""));
        }
        // A direct updateToken with nothing stored must not upload either.
        activity.updateToken();
        assertTrue(sent("/app/updateFCMToken").isEmpty());
    }

    // ---- helpers

    private static void refreshPushToken(String token) {
        // Sets the token Firebase reports, then runs the app's refresh callback on a newly set-up
        // service.
        FirebaseInstanceId.setToken(token);
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
    }

    private static RemoteMessage notice(String type, String title, String body, String createdAt) {
        // Keys the messaging service reads. type chooses what a tap opens, and createdAt feeds the
        // date shown on the detail screen.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", title);
        data.put("body", body);
        data.put("image", "media/news.png");
        data.put("createdAt", createdAt);
        return new RemoteMessage("/topics/news", data);
    }

    /** Delivers the message to the app's messaging service and returns the notification it posts. */
    private static Notification receive(RemoteMessage message) {
        // A new service handles each message. Idling lets work it posted to the main looper finish
        // before the notifications are read.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist, so a second notice in the same test has to replace
        // the first rather than add to it.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Starts the app as tapping the notification does. */
    private void tap(Notification notification) {
        // The saved intent must target ActivityMain. The controller and activity fields are then
        // replaced, so later helpers act on the new activity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        activity = controller.get();
    }

    private static RecyclerView newsRows() {
        // Waits for the news screen on every call, so it also works after Back or a relaunch.
        View screen = waitForScreen(FragmentNews.class).getView();
        return (RecyclerView) find(screen, "recyclerItem");
    }

    /** Scrolls the row into view (binding it) and returns it. */
    private static View row(RecyclerView list, int position) {
        // Binding a row is what makes the list ask for the next page when the row is the last one.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From now on the news requests fail as without a connection, until restoreNetwork. */
    private void breakNewsRequests() throws IOException {
        int closedPort;
        // Binding port 0 takes a free port and closes it at once, so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only paths ending in /news/all go to the dead proxy; everything else keeps the
                // saved selector.
                return uri.getPath().endsWith("/news/all") ? Collections.singletonList(nowhere) : realProxySelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** From now on records the JSON body of each request the app sends to the server, by path. */
    private void watchRequests() {
        requestQueue().addRequestEventListener((Request<?> request, int event) -> {
            // Uses only the queued event for URLs on the test server, so each request is recorded
            // once. Bodies that do not start with an opening brace are not stored.
            if (event != RequestQueue.RequestEvent.REQUEST_QUEUED || !request.getUrl().startsWith(server.baseUrl()))
                return;
            try {
                String body = new String(request.getBody(), StandardCharsets.UTF_8);
                if (body.startsWith("{"))
                    sent(URI.create(request.getUrl()).getPath()).add(new JSONObject(body));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private List<JSONObject> sent(String path) {
        // Creates the list on first use, so a path never requested reads as empty and can be
        // checked with isEmpty.
        return sent.computeIfAbsent(path, p -> new ArrayList<>());
    }

    private static long acceptedTokenAnswers() {
        // Counts every log message equal to the server's accepting answer since ShadowLog was last
        // cleared.
        return ShadowLog.getLogs().stream().filter(log -> TOKEN_ACCEPTED.equals(log.msg)).count();
    }
}
