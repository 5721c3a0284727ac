/*
 * Plain stand-in for the JW Player Android SDK (see media/playlists/PlaylistItem): a view that
 * keeps the loaded item, the playing state and full screen, and follows the activity's
 * lifecycle calls. Nothing is fetched, decoded or drawn.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

public class JWPlayerView extends FrameLayout {
    public PlaylistItem item;
    public boolean playing;
    private boolean fullscreen;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(PlaylistItem playlistItem) {
        item = playlistItem;
        playing = true;
    }

    public boolean getFullscreen() { return fullscreen; }

    public void setFullscreen(boolean state, boolean allowRotation) { fullscreen = state; }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { playing = false; }

    public void onStop() { playing = false; }

    public void onDestroy() { item = null; }
}
