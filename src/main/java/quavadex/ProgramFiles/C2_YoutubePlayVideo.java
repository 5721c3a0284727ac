/*
 * Plays one YouTube video, whose id comes from shared state, beside a live chat panel that can
 * send text, emoji, photos and voice clips and list the replies. onCreate wires the views and
 * player, then starts two self-reposting timers: a chat poll every 10 s (callOnceApi to call_api
 * to Async_VidoChatFatch) and a reference-id watermark toast every 30 s. Almost all state lives in
 * static Y_SystemInfo fields, which the async classes and other screens read. Each send first
 * writes the payload into Y_SystemInfo.VdoChatResp and its kind into v_ChatRespTyp, then
 * constructs Async_VideoChatResp and triggers a fetch. Fetched JSON is parsed by display_data into
 * twelve parallel lists, which populate_listview turns into a new CustomAdapter.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_VideoChatResp;
import quavadex.ApiFile.Async_VidoChatFatch;
import quavadex.ApiFile.Helper;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen's state is mostly static and shared, so every method sets or reads Y_SystemInfo
 * fields rather than fields of this instance. Navigating away must clear the poll and watermark
 * flags, because the handlers that run those loops outlive the activity.
 */
public final class C2_YoutubePlayVideo extends AppCompatActivity {

    String log = "";


    private static final int RQS_ErrorDialog = 1;

    //live chat
    private static boolean youTubeFull = false;
    private View Video_Chat;
    private EditText editTextMsg;
    private ImageButton btnViewFullScreen;
    /**
     * Voice-button visibility is the recording state. Stop is visible only while a recording runs,
     * and sendMessage reads that to decide whether to stop the recorder and send audio first.
     * Play, Pause and Delete appear only after a clip exists.
     */
    ImageButton BtnVoiceRec, BtnVoiceStop, BtnVoicePlay, BtnVoicePause, BtnVoiceDelete;
    Button btnGoLive;
    int REQUEST_CODE = 1234;

    //YoutubePlayer Variable
    private FullScreenHelper fullScreenHelper = new FullScreenHelper(this);
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;

    //Video Forwad/Backward
    private float YSeconds = 0;
    /**
     * Both are filled by the player listener: YSeconds on every onCurrentSecond, TotDuration once
     * onVideoDuration reports. Until then both stay 0, so the forward action's YSeconds <
     * TotDuration test fails and it does nothing.
     */
    private float TotDuration = 0;

    private Runnable runnable;

    /**
     * Static toggle for chat-row audio. When it is 0, the next tap on a row plays that clip and
     * sets it to 1. When it is 1, the next tap stops playback and sets it back to 0. Because it is
     * static, its value carries over into a new instance of this screen.
     */
    public static Integer btnStop = 0;
    /**
     * One player serves both the preview of the user's own recording and playback of audio chat
     * rows. Every use resets it first, and onDestroy releases it, after which it must not be
     * touched.
     */
    final MediaPlayer mRecoredPlayer = new MediaPlayer();

    private Handler mHandler = null;
    private File sourceFile;
    /**
     * Both are fields because decodeFile writes its re-encoded JPEG to destFile, not to its
     * parameter. show_photo relies on this to overwrite the Images copy with the downscaled bitmap
     * before copying it to ChatImages.
     */
    private File destFile;
    /**
     * Value 1 serves three purposes: it is the camera request code, and it is also the permission
     * request code for both camera and microphone. show_photo builds and shows its preview only
     * when the request code equals it.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Absolute path of the latest temp capture under .../ImagesTemp. show_photo derives the Images
     * and ChatImages paths from it by replacing "ImagesTemp" in the string, so that folder name
     * must appear only once in the path.
     */
    String currentPhotoPath;
    static final int REQUEST_IMAGE_CAPTURE = 3;
    /**
     * Holds the bitmap shown in the preview dialog. The Send click encodes whatever this field
     * holds at the moment it is clicked.
     */
    Bitmap photo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is set before anything else because helpers reached through Y_SystemInfo,
        // such as dialogs, toasts and the database, read Y_SystemInfo.context rather than
        // receiving one.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.v_CurrRecorededVoice = "";
        // The theme is applied from the stored "ThemeType" preference before setContentView, so
        // the layout inflates with it.
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.actionBar.hide();
        // Clearing the response type makes the next sendMessage read the typed text, not a photo
        // or voice payload left pending from an earlier visit.
        Y_SystemInfo.v_ChatRespTyp = "";
        // FLAG_SECURE blocks screenshots and screen recording of the window for every package
        // except one particular package name. It is applied before setContentView.
        if (!Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.com")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.c2_youtubeplayvideo);
        // Both unread counters are stored as strings with "0" as the default. When a key is
        // missing, the default literal is returned and parsing is skipped, leaving the counter at
        // 0. A stored value such as "12" is parsed to 12. display_data later compares the two
        // counters to pick the chat icon.
        String v_CHATRCNT = Y_SystemInfo.sharedPreferences.getString("CHATRCNT", "0");
        String v_APPCHATRCNT = Y_SystemInfo.sharedPreferences.getString("APPCHATRCNT", "0");
        Y_SystemInfo.v_CHATRCNT = 0;
        Y_SystemInfo.v_APPCHATRCNT = 0;

        if (v_CHATRCNT != "0") {
            Y_SystemInfo.v_CHATRCNT = Integer.parseInt(v_CHATRCNT);
        }

        if (v_APPCHATRCNT != "0") {
            Y_SystemInfo.v_APPCHATRCNT = Integer.parseInt(v_APPCHATRCNT);
        }
        Y_SystemInfo.v_PAGE = "C2_YoutubePlayVideo";

        Video_Chat = (View) findViewById(R.id.LiveVideo_chat);
        Video_Chat.setVisibility(View.GONE);

        // ALWAYS_SCROLL moves the list to its last row whenever the adapter changes, so each
        // refresh from the poll shows the newest message.
        Y_SystemInfo.messages_view = (ListView) findViewById(R.id.messages_view);
        Y_SystemInfo.messages_view.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        Y_SystemInfo.messages_view.setStackFromBottom(false);
        editTextMsg = (EditText) findViewById(R.id.editTextMsg);
        btnGoLive = (Button) findViewById(R.id.btnGoLive);
        BtnVoiceRec = (ImageButton) findViewById(R.id.BtnVoiceRec);
        BtnVoiceStop = (ImageButton) findViewById(R.id.BtnVoiceStop);
        BtnVoicePlay = (ImageButton) findViewById(R.id.BtnVoicePlay);
        BtnVoicePause = (ImageButton) findViewById(R.id.BtnVoicePause);

        BtnVoiceDelete = (ImageButton) findViewById(R.id.BtnVoiceDelete);

        BtnVoiceRec.setVisibility(View.GONE);
        BtnVoiceStop.setVisibility(View.GONE);
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);

        // A G_STS of "1" shows the Go Live button. With one particular package, the same flag also
        // switches the player to the live UI without a seek bar.
        if (Y_SystemInfo.G_STS.equalsIgnoreCase("1"))
        {
            btnGoLive.setVisibility(View.VISIBLE);
        } else {
            btnGoLive.setVisibility(View.GONE);
        }

        ////////////////////YouTube Player Init
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        Y_SystemInfo.SCREENLANDSCAPE = false;
        initYouTubePlayerView();

        // poll the video chat every 10 seconds while chat is enabled
        if ((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1")
                || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2"))
                && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
            // The first poll runs 1.5 s after creation. Reposting happens only inside the inner
            // branch, so the loop ends for good the first time vCallIntervalMethod is empty or lab
            // mode is on. When the app is no longer running, the flag is also cleared, so any
            // other check of it sees the poll as stopped.
            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (Helper.isAppRunning(C2_YoutubePlayVideo.this, Y_SystemInfo.v_package_name)) {

                        // This marks each poll tick as an interval call for the fetch code.
                        // callOnceApi("1") sets the same flag again before calling call_api.
                        Y_SystemInfo.v_vdochatFatchCall = "1";
                        if (!Y_SystemInfo.vCallIntervalMethod.isEmpty() && !Y_SystemInfo.vCallIntervalMethod.equalsIgnoreCase("") &&
                                Y_SystemInfo.vCallIntervalMethod != null && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
                            callOnceApi("1");
                            handler.postDelayed(this, 10000);
                        }
                    } else {
                        Y_SystemInfo.vCallIntervalMethod = "";
                    }

                }
            }, 1500);
        }


        //-------------------------------------------------- roll number watermark --------------------------------------
        Y_SystemInfo.v_RUNVIDEO = "ON";
        // The gravity cycle in showRollNumber starts from 0, so the first watermark toast of this
        // screen uses CENTER_VERTICAL.
        Y_SystemInfo.v_CALLFLAG = 0;
        // The handler and runnable are kept in shared fields so gotoBack and onBackPressed can
        // remove the pending callback. Without that removal, the 30 s loop would keep running
        // after the screen is left.
        Y_SystemInfo.v_handlerRoll = new Handler();
        Y_SystemInfo.v_Runnable = new Runnable() {
            public void run() {
                if (Helper.isAppRunning(C2_YoutubePlayVideo.this, Y_SystemInfo.v_package_name) && Y_SystemInfo.v_RUNVIDEO.equalsIgnoreCase("ON")) {
                    showRollNumber("", 1);
                    Y_SystemInfo.v_handlerRoll.postDelayed(this, 30000);//30 seconds
                }

            }
        };
        // The runnable is run directly once, so the first pair of watermark toasts appears at
        // once. It then reposts itself every 30 s for as long as v_RUNVIDEO stays "ON".
        Y_SystemInfo.v_Runnable.run();

        mVideo_descr = (View) findViewById(R.id.video_descr);

        Y_SystemInfo.imgChatPop = (ImageButton) findViewById(R.id.imgChatPop);
        imgDescPop = (ImageButton) findViewById(R.id.imgDescPop);
        mVideo_descr.setVisibility(View.VISIBLE);
        Y_SystemInfo.imgChatPop.setVisibility(View.GONE);


        //create sqlite database Chat History
        try {
            // If opening the database throws, the error is only printed and the execSQL that
            // follows runs on whatever the field holds.
            Y_SystemInfo.sqLiteDatabase = Y_SystemInfo.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The table has a single column of raw JSON response strings. show_data reads it back and
        // keeps the value of the last row read.
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS VideoChatResponse(response_data VARCHAR);");
        mHandler = new Handler();


        // The condition is the same one that gates the poll. When chat is enabled, whatever JSON
        // is already held in v_VdoChatResponses is rendered at once, before the first poll
        // returns, and the chat icon is shown.
        if ((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2"))
                && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF"))
        {
            display_data();
            Y_SystemInfo.imgChatPop.setVisibility(View.VISIBLE);

        } else {
            Y_SystemInfo.imgChatPop.setVisibility(View.GONE);
        }
    }


    private void initYouTubePlayerView() {
        // Registering the view as a lifecycle observer lets the player library follow the
        // activity's start, stop and destroy events without explicit calls here.
        getLifecycle().addObserver(youTubePlayerView);

        PlayerUiController playerUiController = youTubePlayerView.getPlayerUiController();
        playerUiController.showYouTubeButton(false);  //no
        playerUiController.showBufferingProgress(true);  //yes
        playerUiController.showCurrentTime(true);  //yes
        playerUiController.showDuration(true);   //yes
        playerUiController.showFullscreenButton(false); //no
        playerUiController.showMenuButton(false);  //no
        playerUiController.showUi(true); //yes
        playerUiController.showPlayPauseButton(true);  //yes
        playerUiController.enableLiveVideoUi(false);  //no
        // With one particular package and G_STS "1", the seek bar is hidden and the live UI is
        // enabled. onReady and the fullscreen listener test the exact negation of this condition,
        // so the ±10 s buttons appear only where the seek bar is shown.
        if (Y_SystemInfo.G_STS.equalsIgnoreCase("1") && Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.classicneet")) {
            playerUiController.showSeekBar(false);  //no
            playerUiController.enableLiveVideoUi(true);  //yes
        } else {
            playerUiController.showSeekBar(true);  //yes
        }

        playerUiController.showVideoTitle(false);  //no


        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {

            @Override
            public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {

                // Kept so that the description and chat buttons can pause it.
                C2_YoutubePlayVideo.this.youTubePlayer = youTubePlayer;
                // The video loads from second 0 as soon as the player reports ready. The id is
                // read from shared state at that moment, not when the view was created.
                youTubePlayer.loadVideo(Y_SystemInfo.v_videoId, 0);
                addFullScreenListenerToPlayer(youTubePlayer);

                // This is the negation of the earlier check. With G_STS "1" and that package, no
                // rewind or forward actions are added, matching the hidden seek bar.
                if (!Y_SystemInfo.G_STS.equalsIgnoreCase("1") || !Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.classicneet")) {
                    addCustomActionsToPlayer(youTubePlayer);

                }

            }


            @Override
            public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
                // The player calls this repeatedly during playback. The rewind and forward actions
                // read this value as the current position.
                YSeconds = second;

            }

            @Override
            public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
                TotDuration = duration;
            }
        });


    }

    /**
     * Builds the watermark text, which is the reference id padded with two spaces on each side. It
     * is set only when both the student name and the reference id are non-empty; otherwise the
     * toasts carry empty text. Each call shows two toasts at random offsets, and the gravity
     * advances by one step per toast.
     */
    private void showRollNumber(String ID, int count) {
        String ToastMessage = "";
        String REFID = "";

        // Both the name and the reference id must be non-empty for anything to be shown. A missing
        // name hides the id even when the id is set.
        if (!Y_SystemInfo.v_sname.equalsIgnoreCase("") && !Y_SystemInfo.v_sname.isEmpty() && Y_SystemInfo.v_sname != null
                && !Y_SystemInfo.v_REFID.equalsIgnoreCase("") && !Y_SystemInfo.v_REFID.isEmpty() && Y_SystemInfo.v_REFID != null) {
            REFID = Y_SystemInfo.v_REFID;
            ToastMessage = "  " + REFID + "  ";
        }

        int NewX;
        int NewY;
        int X = 0;
        int Y = 0;
        int i = 0;
        // the reference id is shown twice, each time at a random offset
        for (i = 0; i < 2; i++) {
            // The toast is stored in a shared field so the chat, description and back handlers can
            // cancel it. After the loop, the field holds only the second toast of the pair.
            Y_SystemInfo.v_Toast = Toast.makeText(this, ToastMessage, Toast.LENGTH_LONG);

            //Set own styles of the toast
            View toastView = Y_SystemInfo.v_Toast.getView();
            Y_SystemInfo.v_Toast.getView().setBackgroundColor(Y_SystemInfo.context.getResources().getColor(R.color.SYS_BLACK80));
            TextView text = (TextView) toastView.findViewById(android.R.id.message);

            text.setVisibility(View.VISIBLE);
            text.setIncludeFontPadding(false);
            text.setPadding(0, 0, 0, 0);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            text.setTextColor(Y_SystemInfo.context.getResources().getColor(R.color.SYS_TXTWHITE));

            Random r = new Random();

            //Get device resolution for screen boundaries
            DisplayMetrics displayMetrics = Y_SystemInfo.context.getResources().getDisplayMetrics();

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Offsets are limited to half the screen. For example, on a 1080×2340 display, X = 540
            // and Y = 1170. If nextInt(540) returns 200, NewX = 540 − 200 = 340, so each offset
            // falls between 1 and half the width or height.
            X = width / 2;
            Y = height / 2;

            int NewX1 = 0;
            NewX1 = r.nextInt(X - NewX1) + NewX1;

            int NewY1 = 0;
            NewY1 = r.nextInt(Y - NewY1) + NewY1;

            NewX = X - NewX1;
            NewY = Y - NewY1;

            // The gravity cycles CENTER_VERTICAL, BOTTOM, LEFT, RIGHT and back to the start, with
            // the position kept in shared v_CALLFLAG. With two toasts per call, the first call
            // uses CENTER_VERTICAL and then BOTTOM, and the next call uses LEFT and then RIGHT.
            // Any value outside 0–3 resets the cycle to 0 and uses LEFT.
            if (Y_SystemInfo.v_CALLFLAG == 0) {
                Y_SystemInfo.v_CALLFLAG = 1;
                Y_SystemInfo.v_Toast.setGravity(Gravity.CENTER_VERTICAL, NewX, NewY);
            } else if (Y_SystemInfo.v_CALLFLAG == 1) {
                Y_SystemInfo.v_CALLFLAG = 2;
                Y_SystemInfo.v_Toast.setGravity(Gravity.BOTTOM, NewX, NewY);
            } else if (Y_SystemInfo.v_CALLFLAG == 2) {
                Y_SystemInfo.v_CALLFLAG = 3;
                Y_SystemInfo.v_Toast.setGravity(Gravity.LEFT, NewX, NewY);
            } else if (Y_SystemInfo.v_CALLFLAG == 3) {
                Y_SystemInfo.v_CALLFLAG = 0;
                Y_SystemInfo.v_Toast.setGravity(Gravity.RIGHT, NewX, NewY);
            } else {
                Y_SystemInfo.v_CALLFLAG = 0;
                Y_SystemInfo.v_Toast.setGravity(Gravity.LEFT, NewX, NewY);
            }

            // Zero margins leave the random x/y offsets as the only thing that moves the toast
            // away from its gravity anchor.
            Y_SystemInfo.v_Toast.setMargin(0, 0);

            Y_SystemInfo.v_Toast.show();
        }
    }

    /**
     * Binds custom action 1, shown with the rewind icon, to a 10 s seek back, and action 2, shown
     * with the forward icon, to a 10 s seek ahead. Both work from the last position reported in
     * YSeconds. This runs from onReady and again on each fullscreen entry, and each call replaces
     * the previous listeners.
     */
    private void addCustomActionsToPlayer(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer yPlayer = youTubePlayer;

        final Drawable pauseIcon = ContextCompat.getDrawable(this, R.drawable.ic_fast_rewind_white_24dp);
        final Drawable playIcon = ContextCompat.getDrawable(this, R.drawable.ic_fast_forward_white_24dp);

        youTubePlayerView.getPlayerUiController()
                .setCustomAction1(pauseIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At position 0 or earlier the tap is ignored. Otherwise the player is
                        // sent 10 s back, for example from 42 s to 32 s.
                        if (YSeconds <= 0) {
                            return;
                        }
                        yPlayer.seekTo(YSeconds - 10);
                    }
                });

        youTubePlayerView.getPlayerUiController()
                .setCustomAction2(playIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A forward seek happens only while the position is still below the
                        // reported duration. For example, at 30 s of a 600 s video the target is
                        // 40 s. Before onVideoDuration arrives, both values are 0 and no seek is
                        // made.
                        if (YSeconds < TotDuration) {
                            yPlayer.seekTo(YSeconds + 10);
                        }
                    }
                });

    }

    /**
     * Entering fullscreen forces landscape, hides the action bar, shows the chat icon and re-adds
     * the custom seek actions. Exiting forces portrait, hands off to fullScreenHelper and hides
     * the chat icon again. The description panel stays visible in both modes.
     */
    private void addFullScreenListenerToPlayer(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer yPlayer = youTubePlayer;

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                mVideo_descr.setVisibility(View.VISIBLE);
                Y_SystemInfo.imgChatPop.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                Y_SystemInfo.actionBar.hide();
                if (!Y_SystemInfo.G_STS.equalsIgnoreCase("1") || !Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.classicneet")) {
                    addCustomActionsToPlayer(yPlayer);
                }

            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                fullScreenHelper.exitFullScreen();

                mVideo_descr.setVisibility(View.VISIBLE);
                Y_SystemInfo.imgChatPop.setVisibility(View.GONE);


            }
        });

    }

    /**
     * The description panel, and the button that opens the description popup through
     * showVdoDescrPop.
     */
    private View mVideo_descr;
    private ImageButton imgDescPop;

    /**
     * Runs the watermark runnable once immediately. Because the runnable checks v_RUNVIDEO first,
     * this has no effect once chat or back navigation has cleared that flag.
     */
    public void startShowRollNumberTimer() {
        Y_SystemInfo.v_Runnable.run();
    }

    /**
     * Opens the doubt-chat screen when v_ACTSERVICE is null, empty or contains "N". Otherwise it
     * shows a "Feature not active!" alert. In both cases the watermark is cancelled and the video
     * is paused before the check.
     */
    public void showChatPop(View view) {
        Y_SystemInfo.v_Toast.cancel();
        Y_SystemInfo.context = this;
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }

        // The null test comes first, so the isEmpty and contains calls after it never run on a
        // null value.
        if (Y_SystemInfo.v_ACTSERVICE == null || Y_SystemInfo.v_ACTSERVICE.isEmpty() || Y_SystemInfo.v_ACTSERVICE.equalsIgnoreCase("") || Y_SystemInfo.v_ACTSERVICE.contains("N")) {
            Y_SystemInfo.G_VDOCHATSET = "1";

            // Clearing these flags makes the 10 s video-chat poll fail its check on the next tick
            // and stop. Clearing v_RUNVIDEO likewise ends the watermark loop.
            Y_SystemInfo.v_vdochatFatchCall = "";
            Y_SystemInfo.vCallIntervalMethod = "";

            Y_SystemInfo.v_doubtChatFatchCall = "";
            Y_SystemInfo.vCallDoubtIntervalMethod = "1";


            Y_SystemInfo.v_Toast.cancel();
            Y_SystemInfo.v_RUNVIDEO = "";

            // ACTION_MAIN with CATEGORY_LAUNCHER is set on an explicit intent, so the target class
            // alone decides which screen opens.
            Intent intent = new Intent(Y_SystemInfo.context, N2_DoubtChat.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        }
        else {
            new Y_SystemInfo().SHOWALERT("System Alert", "Feature not active!");
        }
    }

    /**
     * Pauses the video and opens the shared help dialog in "Video" mode, but only when a
     * description exists. A null description and an empty one both end in the same "not found"
     * toast, and in those cases the video keeps playing.
     */
    public void showVdoDescrPop(View view) {
        Y_SystemInfo.context = this;

        if (Y_SystemInfo.v_VideoDesc != null) {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }

            if (!Y_SystemInfo.v_VideoDesc.equalsIgnoreCase("")) {
                Y_SystemInfo.constant_data_file.open_help_dialog(0, "Video");

            } else {
                Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same behaviour as showVdoDescrPop, but without the View parameter, so code can call it
     * directly as well as from a layout click.
     */
    public void showVdoDescrPopi() {
        Y_SystemInfo.context = this;

        if (Y_SystemInfo.v_VideoDesc != null) {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }

            if (!Y_SystemInfo.v_VideoDesc.equalsIgnoreCase("")) {
                Y_SystemInfo.constant_data_file.open_help_dialog(0, "Video");

            } else {
                Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Always opens the live video chat screen, with no service check. It pauses the video and
     * stops the watermark loop. vCallIntervalMethod is cleared and then set to "1", so the later
     * assignment wins and the flag ends as "1".
     */
    public void showLiveChatPop(View view) {
        Y_SystemInfo.context = this;

        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }

        Y_SystemInfo.G_VDOCHATSET = "1";

        Y_SystemInfo.v_vdochatFatchCall = "";
        Y_SystemInfo.vCallIntervalMethod = "";

        Y_SystemInfo.v_Toast.cancel();
        Y_SystemInfo.v_RUNVIDEO = "";

        Y_SystemInfo.v_doubtChatFatchCall = "";
        Y_SystemInfo.vCallIntervalMethod = "1";

        Intent intent = new Intent(Y_SystemInfo.context, C2_VideoChat.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    /**
     * The layout's back button. It stops the watermark loop by cancelling the toast, clearing the
     * flag, removing the pending callback and replacing the handler. It then opens the home,
     * video-list or course screen and finishes. Unlike onBackPressed, it leaves
     * vCallIntervalMethod unchanged.
     */
    public void gotoBack(View view) {
        Y_SystemInfo.v_Toast.cancel();
        Y_SystemInfo.v_RUNVIDEO = "";
        Y_SystemInfo.v_handlerRoll.removeCallbacks(Y_SystemInfo.v_Runnable);
        Y_SystemInfo.v_handlerRoll = new Handler();
        super.onBackPressed();
        // One particular package always returns to home. Other packages go to the video list when
        // the home section is "VIDEO" and to the course screen otherwise.
        if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning"))
        {
            Intent intent = new Intent(this, X_Home.class);
            startActivity(intent);
        } else {
            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                Intent intent = new Intent(this, C1_Video.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, U1_Course.class);
                startActivity(intent);
            }
        }

        finish();

    }


    /**
     * On Android 6.0 and later, a missing camera permission only triggers the permission request,
     * with REQUEST_TAKE_PHOTO as the code, and no capture starts on that tap. Earlier versions
     * grant permissions at install time, so the capture starts directly.
     */
    public void OpenCamera(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_TAKE_PHOTO); //Any number
            } else {
                dispatchTakePictureIntent();


            }

        } else {
            dispatchTakePictureIntent();

        }
    }

    /**
     * Every activity result, including cancelled captures and any other request code, is passed to
     * show_photo. show_photo then acts only when the code is REQUEST_TAKE_PHOTO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        show_photo(data, requestCode);
    }

    /**
     * Creates an empty .jpg under <external storage>/<appNM>/ImagesTemp and records its path in
     * currentPhotoPath. mkdir creates only one level, so the app folder is created before its
     * ImagesTemp child. createTempFile inserts random digits after the "IMG-<millis>" prefix,
     * which keeps names unique.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG-" + (System.currentTimeMillis());
        File file0, storageDir, storageDir1;
        file0 = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
        storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
        if (!storageDir.exists())
            storageDir.mkdir();
        storageDir1 = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
        if (!storageDir1.exists())
            storageDir1.mkdir();

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                file0      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;

    }

    /**
     * Starts the camera only when some activity can handle the capture intent and the target file
     * was created. If either fails, the tap silently does nothing. The camera writes the full
     * image into the file given as EXTRA_OUTPUT.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(this, Y_SystemInfo.v_package_name + ".provider", photoFile)
                        : Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Handles a capture by moving the file, downscaling it and offering a full-screen preview with
     * a Send button. The file moves from ImagesTemp to Images, because copyFile deletes its
     * source. decodeFile then rewrites the Images copy as a bitmap no larger than about 1024 px.
     * That copy is moved again into ChatImages, whose name is kept for RenameChatImage. Failures
     * along the way are printed and leave photo unchanged.
     */
    void show_photo(Intent data, final int requestCode) {
        try {
            final Dialog dialog = new Dialog(Y_SystemInfo.context);
            dialog.setContentView(R.layout.c2_videophoto_preview);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            Button btn_share = (Button) dialog.findViewById(R.id.share_btn);
            btn_share.setText("Send");
            ImageView img_view = (ImageView) dialog.findViewById(R.id.imageView1);
            try {
                if (data != null) {

                    // The "data" extra holds only a small thumbnail. When present it is read
                    // first, but photo is then replaced by the decoded full file below.
                    photo = (Bitmap) data.getExtras().get("data");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // For example, .../ImagesTemp/IMG-123.jpg maps to .../Images/IMG-123.jpg here and
                // to .../ChatImages/IMG-123.jpg below. The folder names must match the ones
                // createImageFile used.
                sourceFile = new File(currentPhotoPath);
                destFile = new File(currentPhotoPath.replace("ImagesTemp", "Images"));

                try {
                    File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
                    if (!storageDir.exists())
                        storageDir.mkdir();
                    copyFile(sourceFile, destFile);
                    Y_SystemInfo.v_chatTempImgNm = destFile.getName();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // decodeFile also overwrites destFile with the downscaled JPEG, so the copy into
                // ChatImages below receives the smaller file.
                photo = decodeFile(destFile);
                img_view.setImageBitmap(photo);
                try {
                    File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages");
                    if (!storageDir.exists())
                        storageDir.mkdir();
                    File destFile2 = new File(currentPhotoPath.replace("ImagesTemp", "ChatImages"));
                    copyFile(destFile, destFile2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long time = System.currentTimeMillis();
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request code is captured when the dialog is built, so the Send click
                        // acts only on previews opened for a camera capture.
                        if (requestCode == REQUEST_TAKE_PHOTO) {
                            dialog.dismiss();
                            // The bitmap is turned into Base64 by a shared helper, and all spaces
                            // are then stripped from the string before it is sent.
                            Y_SystemInfo.v_base64_img = Y_SystemInfo.constant_data_file.getEncoded64DoubtsImageStringFromBitmap(photo);
                            Y_SystemInfo.v_base64_img = Y_SystemInfo.v_base64_img.replace(" ", "");

                            Y_SystemInfo.progressDialog = new ProgressDialog(Y_SystemInfo.context);
                            Y_SystemInfo.progressDialog.setMessage("Please Wait...");
                            // The image travels through the same shared payload fields as text.
                            // Type "IMG" tells the send step what kind of payload it holds.
                            Y_SystemInfo.VdoChatResp = Y_SystemInfo.v_base64_img;
                            Y_SystemInfo.v_ChatRespTyp = "IMG";

                            // The working Images and ImagesTemp folders are emptied before
                            // sending. The ChatImages copy stays on disk.
                            DeleteChatImageFiles();

                            new Async_VideoChatResp();
                            callOnceApi("1");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // The preview appears only when a bitmap was decoded. A failed or cancelled
                // capture decodes to null, so no dialog is shown.
                if (photo != null) {
                    dialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the last chat image kept in ChatImages, whose name is in v_chatTempImgNm, to the
     * given name in the same folder. The stored name is cleared whenever the folder exists, even
     * when the source file is missing or renameTo fails. Nothing happens when no name is stored or
     * the folder is absent.
     */
    public void RenameChatImage(String rename) {
        try {
            if (Y_SystemInfo.v_chatTempImgNm != null && !Y_SystemInfo.v_chatTempImgNm.isEmpty() && !Y_SystemInfo.v_chatTempImgNm.equalsIgnoreCase("")) {
                File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages");
                if (storageDir.exists()) {
                    File from = new File(storageDir, Y_SystemInfo.v_chatTempImgNm);         // The previous file
                    File to = new File(storageDir, rename); // The new file. The second argument is the new file name.
                    if (from.exists()) {
                        from.renameTo(to);     // Rename file (or directory)
                    }
                    Y_SystemInfo.v_chatTempImgNm = "";
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Deletes every top-level file in the Images and ImagesTemp folders, then the folders
     * themselves. File.delete removes only empty directories, so a folder with a subfolder left
     * inside it stays on disk. ChatImages is not touched.
     */
    public void DeleteChatImageFiles() {
        try {
            File tempimages = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
            boolean isDirimages = tempimages.isDirectory();

            if (isDirimages) {
                String[] children = tempimages.list();
                for (int i = 0; i < children.length; i++) {
                    new File(tempimages, children[i]).delete();

                }
                tempimages.delete();
            }

            File tempimagestmpdir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
            boolean isDirimagestemp = tempimagestmpdir.isDirectory();

            if (isDirimagestemp) {
                String[] children1 = tempimagestmpdir.list();
                for (int i = 0; i < children1.length; i++) {
                    new File(tempimagestmpdir, children1[i]).delete();

                }
                tempimagestmpdir.delete();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Decodes an image file in two passes. The first pass reads only the dimensions, and the
     * second decodes with a power-of-two inSampleSize that brings the longer side to 1024 px or
     * less. The result is re-encoded as quality-100 JPEG into the destFile field, and the bitmap
     * is returned, or null if decoding failed.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
        // and outHeight. This keeps large camera images from being loaded at full size.
        o.inJustDecodeBounds = true;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int IMAGE_MAX_SIZE = 1024; //Maximum size for image should be used.
        int scale = 1;
        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
            // scale = 2^ceil(log2(longest side / 1024)). For a 4000×3000 photo, 4000/1024 ≈ 3.9
            // and log2 ≈ 1.97, which rounds up to 2, so scale = 4 and the decode is 1000×750.
            // Images with both sides at or below 1024 keep scale 1.
            scale = (int) Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE /
                    (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize option
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try {
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis();
        try {
            // This writes to the destFile field, not to f. The two are the same file only because
            // show_photo passes destFile. If decoding returned null, compress throws, the error is
            // printed and nothing is written.
            try (FileOutputStream out = new FileOutputStream(destFile)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return b;
    }

    /**
     * Moves rather than copies: after transferring the whole content, the source file is deleted.
     * A missing source returns silently and leaves the destination untouched.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            sourceFile.delete();
            source.close();
        }
        if (destination != null) {
            destination.close();
        }
    }

    /**
     * Sends one chat message. If a recording is running, it is stopped, encoded and sent as audio.
     * Otherwise a pending payload (audio or image) is sent if v_ChatRespTyp is set, or the typed
     * text if not. The recorded file is deleted after encoding.
     */
    public void sendMessage(View view) {
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);

        // a recording still running is stopped and sent as audio
        if (BtnVoiceStop.getVisibility() == View.VISIBLE)
        {
            BtnVoiceStop.setVisibility(View.GONE);
            BtnVoiceRec.setVisibility(View.VISIBLE);
            BtnVoicePlay.setVisibility(View.GONE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.GONE);

            try {
                Y_SystemInfo.recorder.stop();
                Y_SystemInfo.recorder.release();

                Y_SystemInfo.VdoChatResp = getEncoded64AudioStringFromAudio();
                Y_SystemInfo.v_ChatRespTyp = "AUDIO";
            } catch (RuntimeException e) {
                // stop throws when no audio was captured yet, as right after Record; that
                // recording is dropped and the typed text, if any, is sent instead.
                Y_SystemInfo.recorder.release();
                Y_SystemInfo.v_ChatRespTyp = "";
            }
            DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);
        }


        String message = "";
        // An empty type means the payload is the typed text. The IME DONE action is fired first so
        // the keyboard commits its input before the text is read.
        if (Y_SystemInfo.v_ChatRespTyp == null || Y_SystemInfo.v_ChatRespTyp.isEmpty() || Y_SystemInfo.v_ChatRespTyp.equalsIgnoreCase("")) {

            editTextMsg.onEditorAction(EditorInfo.IME_ACTION_DONE);
            message = editTextMsg.getText().toString();
        } else {
            message = Y_SystemInfo.VdoChatResp;
        }

        // Empty or whitespace-only text only shows a toast, and the typed message is kept.
        if (message.trim().length() > 0) {


            // The text field is cleared only after the send is started. When offline, the message
            // stays in the field and only the no-network notice is shown.
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
                Y_SystemInfo.VdoChatResp = message.trim();
                // Only the shared fields carry the message: VdoChatResp and v_ChatRespTyp are set
                // before the Async_VideoChatResp instance is created, and that instance is not
                // kept. callOnceApi then fetches the thread so the new message can appear.
                new Async_VideoChatResp();

                editTextMsg.getText().clear();

                callOnceApi("1");
            } else {
                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
            }
        } else {
            Toast.makeText(Y_SystemInfo.context, "Type a message!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a fixed emoji as a text message. The type is reset so it is never mistaken for audio
     * or an image. The typed text is neither read nor cleared.
     */
    public void sendHand(View view) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "🖐️";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /**
     * Same flow as sendHand, with a different fixed emoji as the payload.
     */
    public void sendThumbsUp(View view) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "👍";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /**
     * Same flow as sendHand, with a third fixed emoji as the payload.
     */
    public void sendThumbsDown(View view) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "👎";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    ////////////////////////////////////////////// AUDIO CHAT FUNCTIONS START///////////////////////////////////////////////////////
    //////////////////////////////////////////////////////RECORDING AUDIO/////////////////////////////////////////////////////////

    public String getFileName(String type) {
        // Builds the path for a new recording, <external
        // storage>/<appNM>/Audio/<yyyyMMdd>-A<hhmmss>.mp3, creating the folders as needed, and
        // stores it in v_media_path. hh is 12-hour, so 15:05:09 gives "-A030509". Any type other
        // than "audio" yields an empty path.
        String v_media_path = "";
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat tf = new SimpleDateFormat("hhmmss");

            File audageDir, appDir;

            appDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
            if (!appDir.exists())
                appDir.mkdir();

            if (type.equalsIgnoreCase("audio")) {
                audageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Audio");
                if (!audageDir.exists())
                    audageDir.mkdir();

                v_media_path = audageDir + "/" + dateFormat.format(c.getTime()) + "-A" + tf.format(c.getTime()) + ".mp3";
            }

            Y_SystemInfo.v_media_path = v_media_path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("aaa", v_media_path + "");
        return v_media_path;
    }

    /**
     * Reads the whole file at v_media_path in 1 KB chunks and returns it as Base64. The DEFAULT
     * flag inserts line breaks in the output. Any failure returns an empty string.
     */
    public String getEncoded64AudioStringFromAudio() {
        String image_str = "";//base64 conversion with Audio
        String file = Y_SystemInfo.v_media_path;
        try {
            new File(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream inputStream = null;
            inputStream = new FileInputStream(new File(file));
            byte[] buffer = new byte[1024];
            int bytesRead;
            while (-1 != (bytesRead = inputStream.read(buffer))) {
                baos.write(buffer, 0, bytesRead);

            }
            inputStream.close();
            image_str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image_str;
    }

    /**
     * Starts a microphone recording into a new file from getFileName and shows only the Stop
     * button. On Android 6.0 and later, a missing permission only triggers the request, reusing
     * request code 1, and nothing is recorded on that tap. Any setup failure is printed, but the
     * buttons have already switched by then.
     */
    public void VoiceRec(View view)//audio recording start button click
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_TAKE_PHOTO); //Any number
                } else {
                    // The type is set to "AUDIO" before recording starts, so a later sendMessage
                    // treats this clip as the payload.
                    Y_SystemInfo.v_ChatRespTyp = "AUDIO";
                    BtnVoiceRec.setVisibility(View.GONE);
                    BtnVoiceStop.setVisibility(View.VISIBLE);
                    BtnVoicePlay.setVisibility(View.GONE);
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoiceDelete.setVisibility(View.GONE);

                    // MediaRecorder needs this order: source, then output format, then encoder and
                    // its settings, then output file, prepare and start. Calling a setter out of
                    // order throws IllegalStateException. The data is AAC in an MPEG-4 container,
                    // whatever the file extension says.
                    Y_SystemInfo.recorder = new MediaRecorder();
                    Y_SystemInfo.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    Y_SystemInfo.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    Y_SystemInfo.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    Y_SystemInfo.recorder.setAudioEncodingBitRate(16000);
                    Y_SystemInfo.recorder.setAudioSamplingRate(44100);

                    // getFileName returns the path and also sets v_media_path. The recorder writes
                    // to that path, so v_CurrRecorededVoice and v_media_path name the same file.
                    Y_SystemInfo.v_CurrRecorededVoice = getFileName("audio");
                    Y_SystemInfo.recorder.setOutputFile(Y_SystemInfo.v_media_path);
                    Y_SystemInfo.recorder.prepare();
                    Y_SystemInfo.recorder.start();


                }

            } else {
                Y_SystemInfo.v_ChatRespTyp = "AUDIO";
                BtnVoiceRec.setVisibility(View.GONE);
                BtnVoiceStop.setVisibility(View.VISIBLE);
                BtnVoicePlay.setVisibility(View.GONE);
                BtnVoicePause.setVisibility(View.GONE);
                BtnVoiceDelete.setVisibility(View.GONE);

                Y_SystemInfo.recorder = new MediaRecorder();
                Y_SystemInfo.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                Y_SystemInfo.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                Y_SystemInfo.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                Y_SystemInfo.recorder.setAudioEncodingBitRate(16000);
                Y_SystemInfo.recorder.setAudioSamplingRate(44100);

                Y_SystemInfo.v_CurrRecorededVoice = getFileName("audio");
                Y_SystemInfo.recorder.setOutputFile(Y_SystemInfo.v_media_path);
                Y_SystemInfo.recorder.prepare();
                Y_SystemInfo.recorder.start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recording and shows Record, Play and Delete. The finished clip is encoded into the
     * shared payload, ready for sendMessage. If stop throws, the exception skips the encoding, and
     * the type stays "AUDIO" from VoiceRec.
     */
    public void VoiceStop(View view)//audio recording stop button click
    {
        try {

            BtnVoiceStop.setVisibility(View.GONE);
            BtnVoiceRec.setVisibility(View.VISIBLE);
            BtnVoicePlay.setVisibility(View.VISIBLE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            if (Y_SystemInfo.recorder != null) {
                // release runs even when stop throws, so the microphone is let go.
                try {
                    Y_SystemInfo.recorder.stop();
                } finally {
                    Y_SystemInfo.recorder.release();
                }
                Y_SystemInfo.VdoChatResp = getEncoded64AudioStringFromAudio();
                Y_SystemInfo.v_ChatRespTyp = "AUDIO";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays back the user's own clip on the shared player. playRecordedMp3 resets the player, so
     * playback always starts from the beginning rather than resuming after a pause.
     */
    public void VoicePlay(View view)// recorded audio play
    {
        try {

            BtnVoicePlay.setVisibility(View.GONE);
            BtnVoicePause.setVisibility(View.VISIBLE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            if (Y_SystemInfo.v_media_path != null) {
                playRecordedMp3(Y_SystemInfo.v_CurrRecorededVoice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses the shared player. Pressing Play afterwards restarts the clip from its start, not
     * from the paused point.
     */
    public void VoicePause(View view) {
        try {

            BtnVoicePlay.setVisibility(View.VISIBLE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            mRecoredPlayer.pause();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Discards the recorded clip: it clears the audio type so the next send uses the typed text,
     * stops the player and deletes the file. The toast appears only when the stored name is empty
     * afterwards, which is the case when the deletion cleared it.
     */
    public void DeleteVoice(View view) {
        Y_SystemInfo.v_ChatRespTyp = "";

        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);
        mRecoredPlayer.stop();
        DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);
        if (Y_SystemInfo.v_CurrRecorededVoice.equalsIgnoreCase("")) {
            Toast.makeText(Y_SystemInfo.context, "Media Deleted.", Toast.LENGTH_LONG).show();
        }

    }


    //call api after every sendmessage
    public void callOnceApi(String checkNewData)
    {
        // Every caller in this file passes "1", which marks the call as an interval fetch before
        // call_api runs. When offline, nothing happens at all, because the connectivity check here
        // comes before call_api's own check.
        try
        {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context))
            {
                if(checkNewData.equalsIgnoreCase("0"))
                {
                    //call api after every sendmessage
                    call_api();

                }
                else {
                    //call api interval method
                    Y_SystemInfo.v_vdochatFatchCall ="1";

                    call_api();
                }
            }
            }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Prepares a shared "Please Wait..." dialog without showing it, then starts the chat fetch.
     * The CustomAdapter constructor dismisses this dialog when the list is rebuilt. When offline,
     * it stops the shared swipe-refresh indicator and shows a toast.
     */
    public void call_api() {
        try {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
                Y_SystemInfo.progressDialog = new ProgressDialog(Y_SystemInfo.context);
                Y_SystemInfo.progressDialog.setMessage("Please Wait...");

                    new Async_VidoChatFatch();
            } else {
                Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads cached chat JSON from the database. Each row overwrites v_VdoChatResponses, so only
     * the row read last is rendered. An empty table leaves the list unchanged, and the cursor is
     * closed in both cases.
     */
    void show_data() {
        try {

            Cursor cur = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from VideoChatResponse", null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    Y_SystemInfo.v_VdoChatResponses = cur.getString(cur.getColumnIndex("response_data"));
                }
                display_data();
            }
            cur.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the twelve parallel message lists from the JSON in v_VdoChatResponses; index i
     * holds the same message in every list. The first array element's MSG field decides whether
     * the array is read. Every element is then appended, including that first one. Any parse error
     * skips the list refresh and can leave the lists partly filled.
     */
    public void display_data() {
        try {

            Y_SystemInfo.v_arr_GID.clear();
            Y_SystemInfo.v_arr_GVID.clear();
            Y_SystemInfo.v_arr_GFLAG.clear();
            Y_SystemInfo.v_arr_GASSDATE.clear();
            Y_SystemInfo.v_arr_GTIMESTMP.clear();
            Y_SystemInfo.v_arr_GFORID.clear();
            Y_SystemInfo.v_arr_GSMID.clear();
            Y_SystemInfo.v_arr_GFNM.clear();
            Y_SystemInfo.v_arr_GSNM.clear();
            Y_SystemInfo.v_arr_GRESPONSE.clear();
            Y_SystemInfo.v_arr_GRESPACCPT.clear();
            Y_SystemInfo.v_arr_GRESPTYP.clear();

            JSONObject jsonObj = new JSONObject(Y_SystemInfo.v_VdoChatResponses);
            JSONArray jsonArray = jsonObj.getJSONArray("VIDEOCHATALLRESPONSE");

            JSONObject jMSgObject = jsonArray.getJSONObject(0);

            // If MSG is not "true", no messages are added, and LOGERR is stored unless it reads
            // "true". populate_listview still runs afterwards, but with empty lists it keeps the
            // old adapter, so the previous rows stay on screen.
            if (jMSgObject.getString("MSG").equalsIgnoreCase("true")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonSubObject = jsonArray.getJSONObject(i);
                    Y_SystemInfo.v_arr_GID.add(jsonSubObject.getString("ID"));//0
                    Y_SystemInfo.v_arr_GVID.add(jsonSubObject.getString("GVID")); //1
                    Y_SystemInfo.v_arr_GFLAG.add(jsonSubObject.getString("FLAG")); //2
                    Y_SystemInfo.v_arr_GASSDATE.add(jsonSubObject.getString("ASSDATE"));//3
                    Y_SystemInfo.v_arr_GTIMESTMP.add(jsonSubObject.getString("TIMESTMP"));//4
                    Y_SystemInfo.v_arr_GFORID.add(jsonSubObject.getString("FORID"));//5
                    Y_SystemInfo.v_arr_GSMID.add(jsonSubObject.getString("SMID"));//6
                    Y_SystemInfo.v_arr_GFNM.add(jsonSubObject.getString("FNM"));//7
                    Y_SystemInfo.v_arr_GSNM.add(jsonSubObject.getString("SNM"));//8
                    Y_SystemInfo.v_arr_GRESPONSE.add(jsonSubObject.getString("RESPONSE"));//9
                    Y_SystemInfo.v_arr_GRESPACCPT.add(jsonSubObject.getString("RESPACCPT"));//10
                    Y_SystemInfo.v_arr_GRESPTYP.add(jsonSubObject.getString("TYP"));//11

                    // The unread count is saved from each element that carries a non-empty
                    // CHATRCNT, so the last such element wins. A non-numeric value throws inside
                    // this loop and ends the whole parse.
                    if (jsonSubObject.has("CHATRCNT")) {
                        if (!jsonSubObject.getString("CHATRCNT").equalsIgnoreCase("") && !jsonSubObject.getString("CHATRCNT").isEmpty()
                                && jsonSubObject.getString("CHATRCNT") != null) {
                            SharedPreferences.Editor editor = Y_SystemInfo.sharedPreferences.edit();
                            editor.putString("CHATRCNT", jsonSubObject.getString("CHATRCNT"));
                            editor.commit();
                            Y_SystemInfo.v_CHATRCNT = Integer.parseInt(jsonSubObject.getString("CHATRCNT"));
                        }

                    }
                }

                if(!Y_SystemInfo.v_arr_GID.isEmpty()) {
                    // The first ID in response order is kept in shared state.
                    Y_SystemInfo.v_GVDOLSTID = Y_SystemInfo.v_arr_GID.get(0);
                }

                // red chat icon when there are unread messages
                if(Y_SystemInfo.v_CHATRCNT > Y_SystemInfo.v_APPCHATRCNT) {
                    Y_SystemInfo.imgChatPop.setImageResource(R.drawable.icon_live_chat_small_red);
                }
                else
                {
                    Y_SystemInfo.imgChatPop.setImageResource(R.drawable.icon_live_chat_small);
                }
                Log.d("aaaa",Y_SystemInfo.v_arr_GID + "  " + Y_SystemInfo.v_arr_GVID);


            } else if (!jMSgObject.getString("LOGERR").equalsIgnoreCase("true")) {
                Y_SystemInfo.v_log_err = jMSgObject.getString("LOGERR");
            }
            populate_listview();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    void populate_listview() {
        // Copies name, date, response and ID from the shared lists into new lists, then replaces
        // the chat adapter. The list's size drives the row count. When there are no messages, the
        // existing adapter is left as it is.
        try {

            ArrayList arr_vnm = new ArrayList<String>();
            ArrayList arr_date = new ArrayList<String>();
            ArrayList arr_rsp = new ArrayList<String>();
            ArrayList exID = new ArrayList<String>();
            for (int spc = 0; spc < Y_SystemInfo.v_arr_GID.size(); spc++) {
                arr_vnm.add(Y_SystemInfo.v_arr_GSNM.get(spc));
                arr_date.add(Y_SystemInfo.v_arr_GASSDATE.get(spc));
                arr_rsp.add(Y_SystemInfo.v_arr_GRESPONSE.get(spc));
                exID.add(Y_SystemInfo.v_arr_GID.get(spc));
            }
            if (arr_vnm.size() > 0) {
                Y_SystemInfo.messages_view.setAdapter(new CustomAdapter(arr_vnm,  arr_date , arr_rsp,exID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is released with the activity. Any later call on it, such as from a
        // pending click, is invalid.
        super.onDestroy();
        mRecoredPlayer.release();
    }

    @Override
    public void onBackPressed() {
        Y_SystemInfo.vCallIntervalMethod = "";
        Y_SystemInfo.v_RUNVIDEO = "";
        super.onStop();
        new Handler().removeCallbacks(runnable);


        Y_SystemInfo.v_Toast.cancel();
        Y_SystemInfo.v_handlerRoll.removeCallbacks(Y_SystemInfo.v_Runnable);
        Y_SystemInfo.v_handlerRoll = new Handler();
        super.onBackPressed();
        if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning")) {
            Intent intent = new Intent(this, X_Home.class);
            startActivity(intent);
        } else {
            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                Intent intent = new Intent(this, C1_Video.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, U1_Course.class);
                startActivity(intent);
            }
        }
        finish();

    }



    /**
     * Renders the chat rows. arr_rsp and exID give each row's response and message id, while
     * sender and type are read back from the shared Y_SystemInfo lists. Constructing it also
     * dismisses the shared progress dialog, which closes the "Please Wait..." started by call_api.
     */
    public class CustomAdapter extends BaseAdapter {

        ArrayList<String> arr_vnm, arr_date, arr_rsp, exID;
        public class Holder {
            TextView resp,AudioCaption;
            ImageView AudioChatPlayImg;
            LinearLayout AudioLayout;
        }


        private LayoutInflater inflater = null;

        public CustomAdapter( ArrayList<String> arr_vnm, ArrayList<String> arr_date, ArrayList<String> arr_rsp,ArrayList<String> exID ) {
            super();

            this.arr_vnm = arr_vnm;
            this.arr_date = arr_date;
            this.arr_rsp = arr_rsp;
            this.exID = exID;

            inflater = (LayoutInflater) Y_SystemInfo.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                Y_SystemInfo.progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return arr_vnm.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the message. Callers get an Integer equal to the
            // index.
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Holder holder = new Holder();
            // Each call inflates a new row and ignores convertView, so rows are never reused. The
            // holder lives only for the duration of this call.
            convertView = inflater.inflate(R.layout.c2_row_chat_message, null);


            try {
                holder.resp = (TextView)convertView.findViewById(R.id.resp);
                holder.AudioLayout = (LinearLayout) convertView.findViewById(R.id.AudioLayout);
                holder.AudioChatPlayImg =(ImageView)convertView.findViewById(R.id.AudioChatPlayImg);
                holder.AudioCaption =(TextView)convertView.findViewById(R.id.AudioCaption);

                String rsp = arr_rsp.get(position);
                final String exId = exID.get(position);
                // Text rows show the whole text, colons included; row i holds the message at index i
                // of the shared lists, so the sender of any row is read at that position.

                holder.AudioLayout.setVisibility(View.GONE);

                // The type is found by searching the shared ID list for this row's id. indexOf
                // returns the first match, so a duplicated id uses the type of its first
                // occurrence. An AUDIO row with an empty response falls through to the text
                // layout.
                if(Y_SystemInfo.v_arr_GRESPTYP.get(Y_SystemInfo.v_arr_GID.indexOf(exId)).equalsIgnoreCase("AUDIO") && !rsp.equalsIgnoreCase("")) {

                    holder.AudioLayout.setVisibility(View.VISIBLE);
                    holder.resp.setVisibility(View.GONE);

                    // FORID "0" or own member id marks a teacher message
                    if ((Y_SystemInfo.v_arr_GFORID.get(position)).equalsIgnoreCase("0") ||
                            (Y_SystemInfo.v_arr_GFORID.get(position)).equalsIgnoreCase(Y_SystemInfo.v_mid)) {
                        holder.AudioCaption.setText("Teacher: ");
                        holder.AudioCaption.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_TEACHER_NAME)));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.LEFT;
                        holder.AudioLayout.setLayoutParams(params);
                        holder.AudioLayout.setBackgroundColor(Color.parseColor("#ffffcc"));
                    } else {
                        holder.AudioCaption.setText("Me: ");
                        holder.AudioCaption.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_STUDENT_TXT)));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.RIGHT;
                        holder.AudioLayout.setLayoutParams(params);
                        holder.AudioLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }

                    try {

                        // The position is stored as the button's tag because the click reads it
                        // back from the clicked view, not from this call's variable.
                        convertView.setId(position);//rowid
                        holder.AudioChatPlayImg.setTag(position);
                        holder.AudioChatPlayImg.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int position = (int) view.getTag();
                                        final String EXID = exID.get(position);
                                        // Clearing this flag stops the 10 s chat poll at its next
                                        // tick, so the list is not refreshed while a clip plays.
                                        Y_SystemInfo.vCallIntervalMethod = "";

                                        byte[] decodedString = null;

                                        // the response of an audio message holds the base64 audio data
                                        decodedString = Base64.decode(Y_SystemInfo.v_arr_GRESPONSE.get(Y_SystemInfo.v_arr_GID.indexOf(EXID)), Base64.DEFAULT);


                                        // Old decoded clips are removed from the AudioPlay folder,
                                        // and the player is reset, before the toggle below either
                                        // plays this row's clip or stops playback.
                                        deleteAudioPlayFile();
                                        mRecoredPlayer.reset();
                                        mRecoredPlayer.stop();
                                        if (btnStop == 0) {
                                            btnStop = 1;
                                            playMp3(mRecoredPlayer, decodedString);
                                        } else {
                                            btnStop = 0;
                                            mRecoredPlayer.pause();
                                            mRecoredPlayer.reset();
                                            mRecoredPlayer.stop();
                                        }
                                        // The adapter is rebuilt after every tap, which recreates
                                        // all rows.
                                        populate_listview();
                                    }
                                }

                        );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {

                    if ((Y_SystemInfo.v_arr_GFORID.get(position)).equalsIgnoreCase("0") ||
                            (Y_SystemInfo.v_arr_GFORID.get(position)).equalsIgnoreCase(Y_SystemInfo.v_mid)) {
                        holder.resp.setText("Teacher: " + rsp);
                        holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_TEACHER_NAME)));
                        holder.AudioLayout.setVisibility(View.GONE);
                        holder.resp.setVisibility(View.VISIBLE);
                        holder.resp.setBackgroundColor(Color.parseColor("#ffffcc"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.LEFT;
                        holder.resp.setLayoutParams(params);

                    } else
                    {
                        holder.resp.setVisibility(View.VISIBLE);
                        holder.resp.setText("Me: " + rsp);

                        holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_STUDENT_TXT)));

                        holder.resp.setBackgroundColor(Color.parseColor("#eeeeee"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.RIGHT;
                        holder.resp.setLayoutParams(params);
                        holder.AudioLayout.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /////////////////////////////////////////////// AUDIO MP3 PlayBack Start///////////////////////////////////
    public void deleteAudioPlayFile() {
        // Deletes every top-level file in AudioPlay but keeps the folder. If the folder is absent,
        // nothing happens.
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay");
            if (storageDir.exists()) {
                String[] children = storageDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(storageDir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the given file, but only when the Audio folder exists. On success it clears
     * v_CurrRecorededVoice, which DeleteVoice checks. An empty name refers to no existing file, so
     * nothing changes.
     */
    public void DeleteRecordedAudioPlayFile(String fileName) {
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Audio");
            if (storageDir.exists()) {
                File file = new File(fileName);
                if (file.exists()) {
                    if (file.delete())
                        Y_SystemInfo.v_CurrRecorededVoice = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Plays raw audio bytes by writing them to a temp file in AudioPlay and handing its descriptor
     * to the given player. The suffix has no dot, so the name ends in "mp3" directly after the
     * random digits. The finally block deletes the file after the player has been prepared and
     * started, or if preparing failed.
     */
    public void playMp3(MediaPlayer mediaPlayer, byte[] mp3SoundByteArray) {
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay");
            if (!storageDir.exists())
                storageDir.mkdir();

            // create a temporary file
            File file2mp3 = File.createTempFile("Audio_", "mp3", new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay"));

            // write the current byte array content into the temp file
            try (FileOutputStream fos = new FileOutputStream(file2mp3)) {
                fos.write(mp3SoundByteArray);
            }

            // reset returns the player to its idle state from any state except released, which
            // setDataSource requires.
            mediaPlayer.reset();

            try (FileInputStream fis = new FileInputStream(file2mp3)) {
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } finally {
                file2mp3.delete();
            }
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }


    }

    /**
     * Plays a clip from a file path on the shared player. The completion listener, set on every
     * call and replacing the last one, swaps Pause back to Play when the clip ends. An
     * IOException, such as for a missing file, is only printed.
     */
    public void playRecordedMp3( String filePath)
    {

        try
        {
            mRecoredPlayer.reset();
            mRecoredPlayer.setDataSource(filePath);
            mRecoredPlayer.prepare();
            mRecoredPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoicePlay.setVisibility(View.VISIBLE);
                }
            });
            mRecoredPlayer.start();
        } catch (IOException ex)
        {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

    /////////////////////////////////////////////// AUDIO MP3 PlayBack End///////////////////////////////////
    ////////////////////////////////////////// AUDIO CHAT FUNCTIONS END///////////////////////////////////////////////////////

}
