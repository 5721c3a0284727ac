/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): the settings of
 * the player's controls and its two custom action buttons, which draw nothing here.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public class PlayerUiController {
    public PlayerUiController showYouTubeButton(boolean show) { return this; }

    public PlayerUiController showBufferingProgress(boolean show) { return this; }

    public PlayerUiController showCurrentTime(boolean show) { return this; }

    public PlayerUiController showDuration(boolean show) { return this; }

    public PlayerUiController showFullscreenButton(boolean show) { return this; }

    public PlayerUiController showMenuButton(boolean show) { return this; }

    public PlayerUiController showUi(boolean show) { return this; }

    public PlayerUiController showPlayPauseButton(boolean show) { return this; }

    public PlayerUiController enableLiveVideoUi(boolean enable) { return this; }

    public PlayerUiController showSeekBar(boolean show) { return this; }

    public PlayerUiController showVideoTitle(boolean show) { return this; }

    public PlayerUiController setCustomAction1(Drawable icon, View.OnClickListener listener) { return this; }

    public PlayerUiController setCustomAction2(Drawable icon, View.OnClickListener listener) { return this; }
}
