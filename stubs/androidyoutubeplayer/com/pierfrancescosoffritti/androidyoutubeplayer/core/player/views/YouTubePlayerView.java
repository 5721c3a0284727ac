/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): a view that
 * follows its activity's lifecycle; when the activity starts, its player becomes ready and keeps
 * the loaded video id, the playing state and the position, and calls the registered listeners.
 * A loaded video has a nominal length of ten minutes. Nothing is fetched, decoded or drawn.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    public String videoId;
    public boolean playing, ready;
    public float second;
    private final PlayerUiController uiController = new PlayerUiController(this);
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    public final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();

    public final YouTubePlayer player = new YouTubePlayer() {
        public void loadVideo(String id, float startSeconds) {
            videoId = id;
            playing = true;
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onVideoDuration(this, 600);
            seekTo(startSeconds);
        }

        public void play() { playing = true; }

        public void pause() { playing = false; }

        public void seekTo(float seconds) {
            second = seconds;
            for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onCurrentSecond(this, seconds);
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUiController getPlayerUiController() { return uiController; }

    public boolean addYouTubePlayerListener(YouTubePlayerListener listener) {
        listeners.add(listener);
        if (ready) listener.onReady(player);
        return true;
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        if (ready) return;
        ready = true;
        for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onReady(player);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() { playing = false; }
}
