/*
 * Plain stand-in for android-youtube-player 10.x (core), whose served versions (11+) lack these
 * classes; a player is a renderer. The player as the app drives it.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void seekTo(float seconds);
}
