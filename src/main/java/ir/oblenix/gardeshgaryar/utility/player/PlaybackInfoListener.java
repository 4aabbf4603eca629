package ir.oblenix.gardeshgaryar.utility.player;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives what a PlayerAdapter reports about playback. Every callback does nothing by default,
 * so a subclass overrides only those it needs; callbacks may arrive on any thread.
 */
public abstract class PlaybackInfoListener {

    /**
     * The states are plain ints. The IntDef, kept only in source, lets lint flag callers that pass
     * any other int; nothing is checked at run time.
     */
    @IntDef({State.INVALID, State.PLAYING, State.PAUSED, State.RESET, State.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int INVALID = -1;
        int PLAYING = 0;
        int PAUSED = 1;
        int RESET = 2;
        int COMPLETED = 3;
    }

    /**
     * Any int outside State, such as an unchecked value from a log, gives "N/A" instead of
     * throwing.
     */
    public static String convertStateToString(@State int state) {
        switch (state) {
            case State.INVALID:
                return "INVALID";
            case State.PLAYING:
                return "PLAYING";
            case State.PAUSED:
                return "PAUSED";
            case State.RESET:
                return "RESET";
            case State.COMPLETED:
                return "COMPLETED";
            default:
                return "N/A";
        }
    }

    public void onLogUpdated(String formattedMessage) {
    }

    /**
     * The media's length in milliseconds, once it is loaded.
     */
    public void onDurationChanged(int duration) {
    }

    /**
     * The playback position in milliseconds.
     */
    public void onPositionChanged(int position) {
    }

    /**
     * How much of the media has been buffered, in percent.
     */
    public void onBufferUpdated(int percent) {
    }

    /**
     * state is one of the State values; the reporting adapter decides the order in which they
     * arrive.
     */
    public void onStateChanged(@State int state) {
    }

    public void onPlaybackCompleted() {
    }
}
