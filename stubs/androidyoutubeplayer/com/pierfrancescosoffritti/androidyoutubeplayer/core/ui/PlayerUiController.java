/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): which of the
 * player's controls show, and two custom action buttons.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PlayerUiController {
    public final Map<String, Boolean> shown = new HashMap<>();
    public View.OnClickListener customAction1, customAction2;

    public PlayerUiController showYouTubeButton(boolean show) { shown.put("youtube", show); return this; }

    public PlayerUiController showBufferingProgress(boolean show) { shown.put("buffering", show); return this; }

    public PlayerUiController showCurrentTime(boolean show) { shown.put("time", show); return this; }

    public PlayerUiController showDuration(boolean show) { shown.put("duration", show); return this; }

    public PlayerUiController showFullscreenButton(boolean show) { shown.put("fullscreen", show); return this; }

    public PlayerUiController showMenuButton(boolean show) { shown.put("menu", show); return this; }

    public PlayerUiController showUi(boolean show) { shown.put("ui", show); return this; }

    public PlayerUiController showPlayPauseButton(boolean show) { shown.put("playpause", show); return this; }

    public PlayerUiController enableLiveVideoUi(boolean enable) { shown.put("live", enable); return this; }

    public PlayerUiController showSeekBar(boolean show) { shown.put("seekbar", show); return this; }

    public PlayerUiController showVideoTitle(boolean show) { shown.put("title", show); return this; }

    public PlayerUiController setCustomAction1(Drawable icon, View.OnClickListener listener) { customAction1 = listener; return this; }

    public PlayerUiController setCustomAction2(Drawable icon, View.OnClickListener listener) { customAction2 = listener; return this; }
}
