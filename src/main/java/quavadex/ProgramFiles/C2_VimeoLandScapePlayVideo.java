/*
 * Plays the video at Y_SystemInfo.G_PLAYERURL in a JavaScript-enabled WebView under the video's
 * name and, when chat is switched on, polls the chat list. All views and flags live in static
 * Y_SystemInfo fields, which this screen fills on create so that other code can reach its WebView
 * and message list. Polling starts 1.5 seconds after create and then repeats every 10 seconds.
 * Each repeat needs the app to be running and vCallIntervalMethod to be non-empty, so emptying
 * that string ends the loop, as the back button and the not-running branch do.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_VidoChatFatch;
import quavadex.ApiFile.Helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The VIMEO player: in landscape it plays G_PLAYERURL in a WebView beside the video's chat list,
 * which it fetches every 10 seconds like the other players while the chat is on.
 */
public class C2_VimeoLandScapePlayVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because callOnceApi later passes this shared context to the network check.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The theme call comes before setContentView, which inflates the layout.
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.c2_vimeoplayvideo);
        Y_SystemInfo.v_PAGE = "C2_VimeoLandScapePlayVideo";
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.actionBar.hide();
        ((TextView) findViewById(R.id.videoName)).setText(Y_SystemInfo.v_VideoNm);
        Y_SystemInfo.webView = findViewById(R.id.vimeoWebView);
        Y_SystemInfo.webView.getSettings().setJavaScriptEnabled(true);
        Y_SystemInfo.webView.setWebChromeClient(new WebChromeClient());
        Y_SystemInfo.webView.loadUrl(Y_SystemInfo.G_PLAYERURL);
        Y_SystemInfo.messages_view = findViewById(R.id.messages_view);
        // IF NOT EXISTS makes this a no-op on later visits; it runs before any poll is scheduled.
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS VideoChatResponse(response_data VARCHAR);");

        // The comparisons ignore case, so chat set to "2" with lab mode "off" starts polling,
        // while chat set to "0" never schedules the handler at all.
        if ((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2")) && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Helper.isAppRunning(C2_VimeoLandScapePlayVideo.this, Y_SystemInfo.v_package_name)) {
                        // The runnable never sets vCallIntervalMethod itself, so if it is null or
                        // empty at the first run nothing is reposted and polling never starts.
                        if (Y_SystemInfo.vCallIntervalMethod != null && !Y_SystemInfo.vCallIntervalMethod.isEmpty()) {
                            callOnceApi();
                            // Reposting this same runnable gives fetches at about 1.5 s, 11.5 s,
                            // 21.5 s and so on after create.
                            handler.postDelayed(this, 10000);
                        }
                    } else {
                        Y_SystemInfo.vCallIntervalMethod = "";
                    }
                }
            }, 1500);
        }
    }

    void callOnceApi() {
        // Without a network this tick is skipped, but the loop still reposts, so fetching resumes
        // once the network returns.
        if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.v_vdochatFatchCall = "1";
            new Async_VidoChatFatch();
        }
    }

    /** Redraws the chat list from v_VdoChatResponses with the chat screen's own code. */
    public void display_data() {
        // A plain instance is created only to reuse its method and is not started as an activity.
        new C2_VideoChat().display_data();
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag makes the pending runnable stop reposting at its next run.
        Y_SystemInfo.vCallIntervalMethod = "";
        // Loading a blank page stops the WebView's playback before the screen closes.
        Y_SystemInfo.webView.loadUrl("about:blank");
        super.onBackPressed();
        // The home section "VIDEO" (any case) returns to C1_Video; any other section returns to
        // U1_Course.
        startActivity(new Intent(this, Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO") ? C1_Video.class : U1_Course.class));
        finish();
    }
}
