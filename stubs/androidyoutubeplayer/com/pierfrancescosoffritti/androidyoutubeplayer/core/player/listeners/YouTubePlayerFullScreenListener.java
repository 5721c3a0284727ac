/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): full-screen
 * changes of the view.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
