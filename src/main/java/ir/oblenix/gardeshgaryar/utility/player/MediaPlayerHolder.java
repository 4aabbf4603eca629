/*
 * Wraps one MediaPlayer behind the adapter calls and turns its events into listener callbacks.
 * loadMedia creates the player and its listeners on first use, sets the source, prepares it and
 * then reports the duration; play starts playback and a one-second position timer, which pause,
 * completion, errors, reset and release all stop. The prepared flag gates every call that needs a
 * loaded source, and the player and listener are read from both the caller's thread and the timer
 * thread. Loading a second source needs reset first, since MediaPlayer only accepts setDataSource
 * while idle; otherwise the failure is reported as INVALID.
 */
package ir.oblenix.gardeshgaryar.utility.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * PlayerAdapter over android.media.MediaPlayer. loadMedia prepares synchronously, so it must run
 * off the main thread; the duration is known when it returns. While playing, the position is
 * reported every second from a background thread.
 */
public class MediaPlayerHolder implements PlayerAdapter {
    private static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000;

    private final Context context;
    /**
     * Created by the first loadMedia and kept across reset; only release drops it.
     */
    private MediaPlayer mediaPlayer;
    private PlaybackInfoListener playbackInfoListener;
    /**
     * Non-null only while position reports are scheduled; a shut-down executor can't be reused, so
     * it is dropped and the next play builds a new one.
     */
    private ScheduledExecutorService executor;
    /**
     * True only between a successful prepare and the next error, reset or release.
     */
    private boolean prepared = false;

    public MediaPlayerHolder(Context context) {
        // The application context is kept, so this holder does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        playbackInfoListener = listener;
    }

    /**
     * The loaded media's length in milliseconds, or 0 when nothing is loaded.
     */
    public int getFileDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * A load that fails is reported through onLogUpdated and State.INVALID, and leaves nothing to
     * play.
     */
    @Override
    public void loadMedia(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Reports stop first, so no position arrives after COMPLETED.
                    stopUpdatingPosition();
                    logToUI("MediaPlayer playback completed");
                    if (playbackInfoListener != null) {
                        playbackInfoListener.onStateChanged(PlaybackInfoListener.State.COMPLETED);
                        playbackInfoListener.onPlaybackCompleted();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    if (playbackInfoListener != null)
                        playbackInfoListener.onBufferUpdated(percent);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    stopUpdatingPosition();
                    // Cleared so play and seekTo do nothing until reset and a fresh load.
                    prepared = false;
                    logToUI(String.format("MediaPlayer error (%d, %d)", what, extra));
                    if (playbackInfoListener != null)
                        playbackInfoListener.onStateChanged(PlaybackInfoListener.State.INVALID);
                    // Handled here, so the completion listener is not called as well.
                    return true;
                }
            });
        }
        try {
            logToUI("MediaPlayer load: " + path);
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.prepare();
            // Reached only when prepare returns, so a failed load leaves prepared false.
            prepared = true;
        } catch (Exception e) {
            logToUI("MediaPlayer load failed: " + e);
            if (playbackInfoListener != null)
                playbackInfoListener.onStateChanged(PlaybackInfoListener.State.INVALID);
            // Skips initializeProgressCallback, so a failed load reports no duration.
            return;
        }
        initializeProgressCallback();
    }

    /**
     * Frees the player; a load still running on another thread then reports nothing.
     */
    @Override
    public void release() {
        // Clearing the listener first means neither the timer shutdown nor the release below sends
        // a callback.
        playbackInfoListener = null;
        stopUpdatingPosition();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Does nothing until the media is loaded.
     */
    @Override
    public void play() {
        // The isPlaying check stops a second play from scheduling a second position task on the
        // same executor.
        if (prepared && !mediaPlayer.isPlaying()) {
            logToUI("MediaPlayer play");
            mediaPlayer.start();
            if (playbackInfoListener != null)
                playbackInfoListener.onStateChanged(PlaybackInfoListener.State.PLAYING);
            startUpdatingPosition();
        }
    }

    /**
     * Returns the player to its idle state; loadMedia has to run again before it can play.
     */
    @Override
    public void reset() {
        if (mediaPlayer != null) {
            logToUI("MediaPlayer reset");
            stopUpdatingPosition();
            mediaPlayer.reset();
            prepared = false;
            if (playbackInfoListener != null)
                playbackInfoListener.onStateChanged(PlaybackInfoListener.State.RESET);
        }
    }

    @Override
    public void pause() {
        // isPlaying also covers a missing player, so pause before any load or after release does
        // nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            stopUpdatingPosition();
            logToUI("MediaPlayer pause");
            if (playbackInfoListener != null)
                playbackInfoListener.onStateChanged(PlaybackInfoListener.State.PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            logToUI(String.format("MediaPlayer seekTo(%d)", position));
            // position is in milliseconds, the unit of the values onPositionChanged reports.
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Reports the duration, and the position as it stands, to the listener.
     */
    @Override
    public void initializeProgressCallback() {
        if (!prepared)
            return;
        final int duration = mediaPlayer.getDuration();
        if (playbackInfoListener != null) {
            playbackInfoListener.onDurationChanged(duration);
            playbackInfoListener.onPositionChanged(mediaPlayer.getCurrentPosition());
        }
        // Example: a duration of 185400 ms is logged as 185 sec.
        logToUI(String.format("firing setPlaybackDuration(%d sec)", TimeUnit.MILLISECONDS.toSeconds(duration)));
    }

    private void startUpdatingPosition() {
        if (executor == null)
            executor = Executors.newSingleThreadScheduledExecutor();
        // With no initial delay the first report is immediate, then one per second, all on the
        // executor's thread rather than the caller's.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                updatePosition();
            }
        }, 0, PLAYBACK_POSITION_REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void stopUpdatingPosition() {
        if (executor != null) {
            // shutdownNow cancels the periodic task; a report already running may still finish.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void updatePosition() {
        // Read once into a local so a concurrent release, which nulls the field, can't leave it
        // null between the check and the position read.
        MediaPlayer player = mediaPlayer;
        if (player != null && player.isPlaying() && playbackInfoListener != null)
            playbackInfoListener.onPositionChanged(player.getCurrentPosition());
    }

    private void logToUI(String message) {
        if (playbackInfoListener != null)
            playbackInfoListener.onLogUpdated(message);
    }
}
