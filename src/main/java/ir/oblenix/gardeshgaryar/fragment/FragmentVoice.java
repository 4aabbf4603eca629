/*
 * Plays one audio item passed in the fragment arguments under the "multimedia" key, streamed from
 * the "base_url" preference joined to the item's file path. When the view is created, init reads
 * the argument and prepareToPlay shows a spinner and disables play, then a background thread
 * builds the player, loads the media and wires the seek bar. PlaybackListener receives the
 * player's callbacks and moves the seek bar, the time labels and the play icon, posting work to
 * G.handler where the main thread is needed. mUserIsSeeking is shared between the seek bar
 * listener and onPositionChanged, and onDestroy releases whatever player exists.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperDate;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.utility.player.MediaPlayerHolder;
import ir.oblenix.gardeshgaryar.utility.player.PlaybackInfoListener;
import ir.oblenix.gardeshgaryar.utility.player.PlayerAdapter;

public class FragmentVoice extends FragmentBase {

    /**
     * Assigned in init, so it holds the fragment whose view was created most recently.
     */
    private static FragmentVoice instance;

    private UI ui;
    /**
     * This empty object is kept when the arguments lack "multimedia", and in that case no player
     * is built.
     */
    private Multimedia multimedia = new Multimedia();
    /**
     * Assigned on the background thread in initializePlaybackController and null until then, which
     * is why each release call checks it first.
     */
    private PlayerAdapter mPlayerAdapter;
    /**
     * True from touch start to touch end; while it is set, position callbacks leave the thumb
     * where the user holds it.
     */
    private boolean mUserIsSeeking = false;


    /**
     * A new fragment made here is not stored; only init, run from onCreateView, fills instance.
     */
    public static FragmentVoice getInstance() {
        if (instance == null)
            return new FragmentVoice();
        else
            return instance;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_voice, container, false);

        // ui must exist before init, because prepareToPlay and the player callbacks reach its
        // widgets.
        ui = new UI(view);

        init();

        return view;
    }


    public void init() {
        // This is set before the argument check, so a fragment without media also becomes the
        // instance.
        instance = this;
        if (getArguments() == null || !getArguments().containsKey("multimedia")) {
            return;
        }
        multimedia = (Multimedia) getArguments().getSerializable("multimedia");

        prepareToPlay();
    }

    private void prepareToPlay() {
        // An earlier player is freed before a new one replaces it.
        if (mPlayerAdapter != null) mPlayerAdapter.release();

        // Play stays disabled and the spinner shows until onDurationChanged reverses these three
        // steps.
        ui.framePlay.setEnabled(false);
        ui.avProgress.setVisibility(View.VISIBLE);
        ui.imgPlay.setVisibility(View.INVISIBLE);
        initializePlaybackController();
    }


    private void initializeSeekBar() {
        // This runs on the background thread, only after loadMedia has returned.
        ui.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the thumb's place when a touch begins and follows the user's drag;
            // programmatic progress updates do not change it.
            int userSelectedPosition = 0;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = true;
                userSelectedPosition = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    userSelectedPosition = progress;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mUserIsSeeking = false;
                // The seek is sent once, on release, to the last dragged position, not on every
                // drag step.
                mPlayerAdapter.seekTo(userSelectedPosition);
            }
        });
    }

    private void initializePlaybackController() {
        // Building and loading the player happen off the main thread; the text change below is
        // posted to G.handler.
        new Thread(new Runnable() {
            MediaPlayerHolder mMediaPlayerHolder;

            @Override
            public void run() {
                mMediaPlayerHolder = new MediaPlayerHolder(G.context);
                Logger.Log("initializePlaybackController: created MediaPlayerHolder");
                mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
                // The field is set before loadMedia so that onDestroy can release the player even
                // while it is still loading.
                mPlayerAdapter = mMediaPlayerHolder;
                // The URL is plain concatenation: a base of "x/" and a file of "a.mp3" give
                // "x/a.mp3", and an unset base leaves just the file path.
                mPlayerAdapter.loadMedia(AppPreferences.get("base_url", "") + multimedia.getFile());
                // A screen closed while this ran may have had its onDestroy before the player
                // existed, so the player is freed here.
                if (!isAdded()) mMediaPlayerHolder.release();
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ui.txtTotalTime.setText(HelperDate.getDuration(mMediaPlayerHolder.getFileDuration() + ""));
                    }
                });
                initializeSeekBar();
            }
        }).start();
    }

    @Override
    public void setOnClicks() {

        ui.framePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the next action: a pause icon while playing, a play icon while
                // paused.
                if (mPlayerAdapter.isPlaying()) {
                    ui.imgPlay.setImageResource(R.drawable.ic_play_18dp);
                    mPlayerAdapter.pause();
                } else {
                    ui.imgPlay.setImageResource(R.drawable.ic_pause_18dp);
                    mPlayerAdapter.play();
                }
            }
        });

        ui.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }


    @Override
    public void onDestroy() {
        // This is null if the background thread has not yet assigned the player; the isAdded check
        // in that thread covers that case.
        if (mPlayerAdapter != null) mPlayerAdapter.release();
        super.onDestroy();

    }


    /**
     * Each callback refreshes part of the screen from the player's state.
     */
    public class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onLogUpdated(String message) {
            Logger.Log(message);
        }

        @Override
        public void onDurationChanged(int duration) {
            G.handler.post(new Runnable() {
                @Override
                public void run() {
                    ui.framePlay.setEnabled(true);
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ui.imgPlay.setVisibility(View.VISIBLE);
                }
            });
            // The maximum is the duration, so progress, secondary progress and seekTo all use the
            // same units as the reported positions.
            ui.seekBar.setMax(duration);
            Logger.Log(String.format("setPlaybackDuration: setMax(%d)", duration));
        }

        @Override
        public void onPositionChanged(final int position) {
            // Updates are skipped during a drag; otherwise each position report would pull the
            // thumb back under the user's finger.
            if (!mUserIsSeeking) {
                ui.seekBar.setProgress(position);
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ui.txtTimeProgress.setText(HelperDate.getDuration(position + ""));
                    }
                });
                Logger.Log(String.format("setPlaybackPosition: setProgress(%d)", position));
            }
        }

        @Override
        public void onBufferUpdated(int percent) {
            // The buffer percentage is turned into the seek bar's scale, the duration in ms.
            ui.seekBar.setSecondaryProgress(percent * ui.seekBar.getMax() / 100);
        }

        @Override
        public void onStateChanged(@State int state) {
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));
            // A file that cannot be loaded never reports its duration: the spinner stops here and
            // play stays disabled.
            if (state == State.INVALID)
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ui.avProgress.setVisibility(View.INVISIBLE);
                        ((ActivityMain) activity).showToast(G.resources.getString(R.string.voice_cannot_play));
                    }
                });
        }

        @Override
        public void onPlaybackCompleted() {
            G.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Once playback has ended, the icon goes back to play to match the click
                    // handler, which checks isPlaying.
                    ui.imgPlay.setImageResource(R.drawable.ic_play_18dp);
                }
            });
        }
    }

    public class UI extends UIHelper {
        public ImageView imgClose;
        public CustomTextView txtDescription;
        public Toolbar toolbar;
        public ImageView imgPlay;
        public FrameLayout framePlay;
        public SeekBar seekBar;
        public AVLoadingIndicatorView avProgress;
        public TextView txtTimeProgress, txtTotalTime;

        public UI(View view) {
            super(view);
        }
    }
}
