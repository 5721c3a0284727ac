/*
 * Plain stand-in for the YouTube Android Player API (not served by the registries; a player is a
 * renderer): the base activity of a screen that holds a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
