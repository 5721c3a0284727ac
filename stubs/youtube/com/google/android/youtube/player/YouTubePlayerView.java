/*
 * Plain stand-in for the YouTube Android Player API (see YouTubeBaseActivity): a view whose player
 * keeps the loaded video id, the playing state and the position, and calls the listeners that the
 * app registered. A loaded video has a nominal length of ten minutes. Nothing is fetched, decoded
 * or drawn.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public String videoId;
    public boolean playing, fullscreen;
    public int positionMillis;
    public YouTubePlayer.PlayerStyle style;
    YouTubePlayer.PlaybackEventListener playback;
    YouTubePlayer.PlayerStateChangeListener state;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers later on the main thread, as the player service does. */
    public void initialize(final String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (apiKey == null || apiKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.SERVICE_MISSING);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    class Player implements YouTubePlayer {
        public void loadVideo(String id) {
            videoId = id;
            positionMillis = 0;
            if (state != null) {
                state.onLoading();
                state.onLoaded(id);
            }
            play();
            if (state != null) state.onVideoStarted();
        }

        public void play() {
            playing = true;
            if (playback != null) playback.onPlaying();
        }

        public void pause() {
            playing = false;
            if (playback != null) playback.onPaused();
        }

        public boolean isPlaying() { return playing; }

        public void seekToMillis(int millis) {
            positionMillis = millis;
            if (playback != null) playback.onSeekTo(millis);
        }

        public int getCurrentTimeMillis() { return positionMillis; }

        public int getDurationMillis() { return videoId == null ? 0 : 600000; }

        public void setFullscreen(boolean full) { fullscreen = full; }

        public void setPlayerStyle(PlayerStyle playerStyle) { style = playerStyle; }

        public void setPlaybackEventListener(PlaybackEventListener listener) { playback = listener; }

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) { state = listener; }
    }
}
