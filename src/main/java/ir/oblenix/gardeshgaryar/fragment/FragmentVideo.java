/*
 * Plays one Multimedia video passed in the fragment arguments under "multimedia". The thumbnail
 * and file paths are joined to the stored "base_url" to form the full addresses. A frame with the
 * thumbnail and a pulsing icon covers the VideoView until the player is prepared. A button
 * switches the activity between landscape and portrait, and onDestroy returns it to portrait.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomMediaController;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentVideo extends FragmentBase {

    private UI ui;
    /**
     * Starts as an empty instance so onConfigurationChanged has an object even when no argument
     * was passed.
     */
    private Multimedia multimedia = new Multimedia();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Asks ImageHelper to invalidate the thumbnail's full address after a configuration
        // change.
        ImageHelper.invalidateImage(AppPreferences.get("base_url", "") + multimedia.getThumbnail());
    }

    public FragmentVideo() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_video, container, false);
        ui = new UI(view);
        init();
        return view;
    }

    private void init() {
        // Without a "multimedia" argument the video is never set up and the screen stays empty.
        if (getArguments() != null && getArguments().containsKey("multimedia")) {
            multimedia = (Multimedia) getArguments().getSerializable("multimedia");
            setupVideo();
        }
    }

    /**
     * Makes the icon pulse endlessly. Each half waits 250 ms and then fades over 250 ms, and the
     * end of each half starts the other, so one cycle lasts 1000 ms. The pulse stops only through
     * clearAnimation.
     */
    private void showAnimation(final ImageView view) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250L);
        alphaAnimation.setStartOffset(250);
        final Animation alphaAnimationReverse = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationReverse.setDuration(250L);
        alphaAnimationReverse.setStartOffset(250);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(alphaAnimationReverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimationReverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    private void setupVideo() {
        // img_default_place is the placeholder image for the thumbnail.
        ImageHelper.loadImage(ui.imgVideoThumbnail, AppPreferences.get("base_url", "") + multimedia.getThumbnail(), R.drawable.img_default_place, null);
        // The frame covers the video while it loads and is hidden in onPrepared.
        ui.frameVideo.setVisibility(View.VISIBLE);
        ui.videoView.setVisibility(View.VISIBLE);
        // Playback is set up only when the file path is non-empty; otherwise only the thumbnail
        // frame shows.
        if (multimedia.getFile() != null && !multimedia.getFile().isEmpty()) {
            Uri uri = Uri.parse(AppPreferences.get("base_url", "") + multimedia.getFile());
            if (uri != null) {
                ui.videoView.setVideoURI(uri);
                CustomMediaController mediaController = new CustomMediaController(activity);
                mediaController.setMediaPlayer(ui.videoView);
                ui.videoView.setMediaController(mediaController);
                showAnimation(ui.imgVideo);
                // Playback is requested before preparation finishes, and onPrepared calls start
                // again once the player is ready.
                ui.videoView.start();
                ui.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ui.frameVideo.setVisibility(View.GONE);
                        Logger.Log("onPrepared");
                        ui.imgVideo.clearAnimation();
                        // Besides stopping the pulse, alpha 0 keeps the icon hidden after the
                        // animation is cleared.
                        ui.imgVideo.setAlpha(0);
                        ui.videoView.start();
                    }
                });
                ui.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Rewinds to the first frame when playback ends.
                        ui.videoView.seekTo(0);
                    }
                });
                ui.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.Log("what: " + what + " extra: " + extra);
                        ui.imgVideo.clearAnimation();
                        ui.imgVideo.setAlpha(0);
                        // Returning true marks the error handled, so the completion listener is
                        // not called for it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void setOnClicks() {
        ui.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        ui.imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a requested landscape orientation counts as full screen; any other value
                // switches to landscape.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ui.imgFullScreen.setImageResource(R.drawable.ic_full_screen_18dp);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ui.imgFullScreen.setImageResource(R.drawable.ic_close_full_screen_18dp);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Switches back to portrait so the next screen does not open in landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();
    }

    public class UI extends UIHelper {

        public ImageView imgBack, imgVideo, imgVideoThumbnail, imgFullScreen;
        public FrameLayout frameVideo;
        public VideoView videoView;
        public Toolbar toolbar;

        public UI(View view) {
            super(view);
        }
    }
}
