/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): a listener whose
 * events do nothing until overridden.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    public void onReady(YouTubePlayer youTubePlayer) { }

    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) { }

    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) { }
}
