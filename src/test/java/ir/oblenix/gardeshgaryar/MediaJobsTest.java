/*
 * Drives the media viewers of one attraction under Robolectric. Each test calls openMedia to go
 * from home through the place screen to the first item of a media list. It then fires the viewer's
 * listeners or touch input by hand and checks the views, the requested orientation and the shadow
 * MediaPlayer's state. Voice tests first register media info or a load exception for the voice URL
 * with ShadowMediaPlayer, then capture or hold each player the app creates through a create
 * listener. Gestures are built as raw MotionEvents by fingers, which touch, pinch and drag all
 * rely on.
 */
package ir.oblenix.gardeshgaryar;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomMediaController;
import ir.oblenix.gardeshgaryar.custom_view.TouchImageView;
import ir.oblenix.gardeshgaryar.fragment.FragmentHome;
import ir.oblenix.gardeshgaryar.fragment.FragmentPanorama;
import ir.oblenix.gardeshgaryar.fragment.FragmentPlace;
import ir.oblenix.gardeshgaryar.fragment.FragmentVideo;
import ir.oblenix.gardeshgaryar.fragment.FragmentVoice;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video, voice and panorama viewers opened from attraction 201's media lists. The
 * device decoders are Robolectric's MediaPlayer and VideoView stand-ins, driven here.
 */
public class MediaJobsTest extends AppTestCase {

    /** What the decoder stand-in reports for voice.wav. */
    private static final int VOICE_MS = 95000;

    /**
     * Latest MediaPlayer the app created, set by the ShadowMediaPlayer create listener. It is
     * volatile because that listener can block on a latch, so it runs on a thread other than the
     * one whose waitFor conditions read this field.
     */
    private volatile MediaPlayer player;

    @Test
    public void videoShowsThumbnailUntilPreparedPlaysAndTogglesFullScreen() {
        View screen = openMedia("recyclerVideo", FragmentVideo.class);
        VideoView videoView = (VideoView) find(screen, "videoView");
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(server.baseUrl() + "/media/video.mp4", video.getVideoURIString());
        assertEquals(View.VISIBLE, find(screen, "frameVideo").getVisibility());
        waitForImage((ImageView) find(screen, "imgVideoThumbnail"));

        // Calling the prepared callback by hand acts as the decoder finishing. After it the
        // thumbnail frame must be gone, playback started, and the controller read from VideoView's
        // private field must be the app's custom one.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, find(screen, "frameVideo").getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(ReflectionHelpers.getField(videoView, "mMediaController") instanceof CustomMediaController);

        // The button toggles landscape and portrait. It is pressed a third time so the viewer is
        // in landscape before Back, which lets the last check show that leaving the viewer puts
        // portrait back.
        click(screen, "imgFullScreen");
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation());
        click(screen, "imgFullScreen");
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation());
        click(screen, "imgFullScreen");
        activity.onBackPressed();
        waitForScreen(FragmentPlace.class);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation());
    }

    @Test
    public void videoThatFailsToLoadKeepsItsThumbnailAndStopsThePulse() {
        View screen = openMedia("recyclerVideo", FragmentVideo.class);
        ImageView pulse = (ImageView) find(screen, "imgVideo");
        assertTrue(pulse.getAnimation() != null);
        ShadowVideoView video = shadowOf((VideoView) find(screen, "videoView"));
        // onError must return true, meaning the app handled the error itself.
        assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004));
        assertTrue(pulse.getAnimation() == null);
        // The pulse stops in two ways: its animation is cleared and it becomes fully transparent.
        // The thumbnail frame stays visible.
        assertEquals(0, pulse.getImageAlpha());
        assertEquals(View.VISIBLE, find(screen, "frameVideo").getVisibility());
    }

    @Test
    public void voiceLoadsPlaysPausesFollowsAndSeeks() {
        // Both voice URLs get a 95000 ms duration and no preparation delay, so the second list
        // item can also load later in this test.
        ShadowMediaPlayer.addMediaInfo(voiceSource(), new MediaInfo(VOICE_MS, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(G.context, Uri.parse(server.baseUrl() + "/media/voice2.wav")), new MediaInfo(VOICE_MS, 0));
        // Overwrites player on each creation, so after the second voice opens, player is the new
        // one and first keeps the old.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        View screen = openMedia("recyclerVoice", FragmentVoice.class);
        View play = find(screen, "framePlay");
        waitFor("voice loaded", play::isEnabled);
        assertEquals(View.INVISIBLE, find(screen, "avProgress").getVisibility());
        // 95000 ms is 95 s, shown as minutes and seconds 01:35. The seek bar's max is the duration
        // in milliseconds.
        assertEquals("01:35", text(screen, "txtTotalTime"));
        SeekBar bar = (SeekBar) find(screen, "seekBar");
        assertEquals(VOICE_MS, bar.getMax());

        click(screen, "framePlay");
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_18dp, icon(screen));
        // The app keeps reading the position while playing. Waiting until the bar passes 1000 ms
        // and the elapsed label leaves 00:00 shows both follow the player as the looper runs.
        waitFor("position shown", () -> bar.getProgress() >= 1000 && !text(screen, "txtTimeProgress").equals("00:00"));
        bufferingUpdate(50);
        // Buffering is scaled from percent to the bar's millisecond range: 50% of 95000 is 47500.
        assertEquals(VOICE_MS / 2, bar.getSecondaryProgress());

        click(screen, "framePlay");
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_18dp, icon(screen));

        // a touch let go without a move keeps the place
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        int at = bar.getProgress();
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        // Idles the main looper so whatever the app queued on release has run before the position
        // is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at, player.getCurrentPosition());

        // the user drags the thumb to 1:00
        drag.onStartTrackingTouch(bar);
        // fromUser true marks this as the user's drag. The player's position is checked only after
        // the release and an idle.
        drag.onProgressChanged(bar, 60000, true);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, player.getCurrentPosition());

        click(screen, "framePlay");
        // From 60000 ms the remaining 35000 ms plus 1000 ms of slack runs the voice to its end,
        // after which the icon must be play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VOICE_MS - 60000 + 1000));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_18dp, icon(screen));

        // the place's list stays usable under the player: a second voice replaces the first
        MediaPlayer first = player;
        View place = ActivityMain.fragmentManager.findFragmentByTag("place").getView();
        // Tapping the second voice item on the place screen behind the viewer must end the first
        // player and load into this same viewer, not push a new screen.
        click(mediaItem(place, "recyclerVoice", 1), "imgIndicator");
        waitFor("second voice loaded", () -> player != first && play.isEnabled());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertSame(screen, currentScreen().getView());

        // Closing the viewer ends the current player too.
        click(screen, "imgClose");
        waitForScreen(FragmentPlace.class);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void voiceCannotPlayBeforeLoadedAndAFailedLoadEndsTheSpinner() throws Exception {
        CountDownLatch loading = new CountDownLatch(1);
        // The voice URL is set to throw on load, so once the latch opens the load fails.
        ShadowMediaPlayer.addException(voiceSource(), new IOException("unreadable"));
        // Blocks player creation until the latch opens, keeping the load in progress so the
        // spinner and the disabled play button can be seen.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        View screen = openMedia("recyclerVoice", FragmentVoice.class);
        View play = find(screen, "framePlay");
        assertEquals(View.VISIBLE, find(screen, "avProgress").getVisibility());
        assertFalse(play.isEnabled());
        // A real touch, not performClick: a disabled view drops it, so the icon stays play.
        touch(play);
        assertEquals(R.drawable.ic_play_18dp, icon(screen));

        // Lets the load reach the IOException. The app must hide the spinner, toast the
        // cannot-play text, keep play disabled and leave the total time at 00:00.
        loading.countDown();
        waitFor("spinner gone", () -> find(screen, "avProgress").getVisibility() != View.VISIBLE);
        assertEquals(G.resources.getString(R.string.voice_cannot_play), lastToast());
        assertFalse(play.isEnabled());
        assertEquals("00:00", text(screen, "txtTotalTime"));
    }

    @Test
    public void panoramaOpensInLandscapeZoomsPansAndRestoresPortrait() {
        View screen = openMedia("recyclerPanorama", FragmentPanorama.class);
        // The panorama viewer asks for landscape as soon as it opens.
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation());
        TouchImageView image = (TouchImageView) find(screen, "imgPhoto");
        waitForImage(image);
        // Scale of the image once fitted to the view, read from the image matrix.
        float fitted = values(image)[Matrix.MSCALE_X];

        // Spreads two fingers from a 100 px span to 300, three times as far apart. The zoom only
        // has to pass 1.5 times the fitted scale.
        pinch(image, 100, 300);
        float zoomed = values(image)[Matrix.MSCALE_X];
        assertTrue("zoomed " + zoomed + " from " + fitted, zoomed > fitted * 1.5f);
        float left = values(image)[Matrix.MTRANS_X];
        // A 40 px drag to the left must move the x translation by 40, within half a pixel.
        drag(image, -40);
        assertEquals(left - 40, values(image)[Matrix.MTRANS_X], 0.5f);

        // Here the button runs the other way, from landscape to portrait and back, and Back still
        // ends in portrait.
        click(screen, "imgFullScreen");
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation());
        click(screen, "imgFullScreen");
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation());
        activity.onBackPressed();
        waitForScreen(FragmentPlace.class);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation());
    }

    // ---- helpers

    private int orientation() {
        // The orientation the activity last requested, not the device's actual one.
        return activity.getRequestedOrientation();
    }

    @Test
    public void voiceClosedWhileLoadingIsReleased() {
        CountDownLatch loading = new CountDownLatch(1);
        ShadowMediaPlayer.addMediaInfo(voiceSource(), new MediaInfo(VOICE_MS, 0));
        // As in the failed-load test the latch holds creation, but the player is recorded first so
        // its state can be read after the viewer closes mid-load.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player = created;
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        View screen = openMedia("recyclerVoice", FragmentVoice.class);
        click(screen, "imgClose");
        waitForScreen(FragmentPlace.class);
        // The load can finish only after the viewer is gone. The player it made must still reach
        // END.
        loading.countDown();
        waitFor("player released", () -> player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.END);
    }

    /** From home, taps the cover of attraction 201, then the first item of one of its media lists. */
    private <T extends FragmentBase> View openMedia(String listId, Class<T> viewer) {
        FragmentHome home = startToHome();
        ViewGroup pager = (ViewGroup) find(home.getView(), "viewPager");
        // Pager pages appear asynchronously, so this waits until the cover with the expected
        // subject is laid out.
        waitFor("cover of 201", () -> cover(pager) != null);
        click(cover(pager), "imgCover");
        // Taps the first item of the chosen list on the place screen, then waits for the viewer
        // class and returns its root view.
        click(mediaItem(waitForScreen(FragmentPlace.class).getView(), listId, 0), "imgIndicator");
        return waitForScreen(viewer).getView();
    }

    /**
     * Returns the item view at position once the list is visible and that holder is laid out. The
     * list is not scrolled here, so the item has to be among those already laid out.
     */
    private static View mediaItem(View place, String listId, int position) {
        RecyclerView list = (RecyclerView) find(place, listId);
        waitFor(listId, () -> list.getVisibility() == View.VISIBLE
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks only at the pager's current children for the page whose subject text matches
     * attraction 201's title. Returns null while no such page exists.
     */
    private static View cover(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if ("پل سفید اهواز".equals(text(pager.getChildAt(i), "txtSubject")))
                return pager.getChildAt(i);
        return null;
    }

    /**
     * ShadowMediaPlayer keys registered media info and exceptions by data source, so this must
     * equal the source the app builds for the first voice item.
     */
    private static DataSource voiceSource() {
        return DataSource.toDataSource(G.context, Uri.parse(server.baseUrl() + "/media/voice.wav"));
    }

    private static void waitForImage(ImageView image) {
        // Picasso's own drawable once the image has come (the placeholder is a plain bitmap)
        waitFor("image loaded", () -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /**
     * Resource id the play button's drawable was made from, which tells ic_play_18dp from
     * ic_pause_18dp.
     */
    private static int icon(View screen) {
        return shadowOf(((ImageView) find(screen, "imgPlay")).getDrawable()).getCreatedFromResId();
    }

    /** What the decoder reports while it buffers the stream. */
    private void bufferingUpdate(int percent) {
        // Reads the app's buffering listener from MediaPlayer's private field and calls it with
        // the percent, as the decoder would.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener")
                .onBufferingUpdate(player, percent);
    }

    private static float[] values(ImageView image) {
        // The 3x3 image matrix flattened row by row, indexed with Matrix.MSCALE_X, MTRANS_X and
        // the like.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** A tap as the finger makes it: it reaches the click listener only on an enabled view. */
    private static void touch(View view) {
        // Down, then up 50 ms later at the centre. Idling the looper lets the click the view posts
        // on release run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(view, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        view.dispatchTouchEvent(fingers(view, t + 50, MotionEvent.ACTION_UP, 1, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers spread apart around the view's centre, from one span to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        // Index 1 shifted into the action's pointer-index bits marks the second finger in
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(fingers(view, t, MotionEvent.ACTION_DOWN, 1, fromSpan, 0));
        view.dispatchTouchEvent(fingers(view, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, fromSpan, 0));
        // Five moves, 20 ms apart, widen the span in equal steps. From 100 to 300 the spans are
        // 140, 180, 220, 260 and 300.
        for (int step = 1; step <= 5; step++)
            view.dispatchTouchEvent(fingers(view, t + 10 + step * 20, MotionEvent.ACTION_MOVE, 2,
                    fromSpan + (toSpan - fromSpan) * step / 5, 0));
        view.dispatchTouchEvent(fingers(view, t + 130, MotionEvent.ACTION_POINTER_UP | second, 2, toSpan, 0));
        view.dispatchTouchEvent(fingers(view, t + 140, MotionEvent.ACTION_UP, 1, toSpan, 0));
    }

    /** One finger moved horizontally by dx from the view's centre. */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down, one move and up, 16 ms apart; the single move carries the whole dx.
        view.dispatchTouchEvent(fingers(view, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        view.dispatchTouchEvent(fingers(view, t + 16, MotionEvent.ACTION_MOVE, 1, 0, dx));
        view.dispatchTouchEvent(fingers(view, t + 32, MotionEvent.ACTION_UP, 1, 0, dx));
    }

    /** count fingers side by side, span apart, around the view's centre moved by dx. */
    private static MotionEvent fingers(View view, long time, int action, int count, float span, float dx) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        // Finger 0 sits span/2 left of the centre shifted by dx, and finger 1 span/2 right of it.
        // On a 200 px wide view with span 100 and dx 0, x is 50 and 150; one finger with span 0 is
        // the centre plus dx.
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + dx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = view.getHeight() / 2f;
            coords[i].pressure = 1;
        }
        // After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
