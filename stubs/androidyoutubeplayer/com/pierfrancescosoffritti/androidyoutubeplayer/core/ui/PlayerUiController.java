/*
 * Plain stand-in for android-youtube-player 10.x (see core/player/YouTubePlayer): the settings of
 * the player's controls, which draw nothing here, and its two custom actions, each one plain image
 * button inside the player's view that a later call for the same action replaces.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The show and enable setters here ignore their flag and only return this for chaining, unlike the
 * library, where they change what the controls show. The two custom actions are plain buttons
 * added to the wrapped view at its start and end edges.
 */
public class PlayerUiController {
    private final FrameLayout view;
    private ImageButton action1, action2;

    public PlayerUiController(FrameLayout view) { this.view = view; }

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

    public PlayerUiController setCustomAction1(Drawable icon, View.OnClickListener listener) {
        action1 = show(action1, Gravity.START, icon, listener);
        return this;
    }

    public PlayerUiController setCustomAction2(Drawable icon, View.OnClickListener listener) {
        action2 = show(action2, Gravity.END, icon, listener);
        return this;
    }

    private ImageButton show(ImageButton button, int side, Drawable icon, View.OnClickListener listener) {
        if (button == null) {
            button = new ImageButton(view.getContext());
            view.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, side | Gravity.CENTER_VERTICAL));
        }
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        return button;
    }
}
