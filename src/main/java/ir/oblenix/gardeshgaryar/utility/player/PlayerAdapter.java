/*
 * Declares the playback operations a media player implementation must supply: loading, control,
 * seeking and progress.
 */
package ir.oblenix.gardeshgaryar.utility.player;

public interface PlayerAdapter {
    void loadMedia(String path);

    void pause();

    void seekTo(int seekPosition);

    void play();

    void reset();

    void release();

    void initializeProgressCallback();

    boolean isPlaying();
}
