/*
 * Plays one video in a chromeless YouTube player with its own play, pause, seek, remaining-time
 * and fullscreen controls. When the video chat setting is "1" or "2" and lab mode is "OFF", it
 * also shows a chat list that a 10 second poll refreshes. Shared state lives in static fields of
 * Y_SystemInfo: the video id, API key and name come from there. Chat replies flow from the JSON
 * string v_VdoChatResponses through display_data into eleven parallel lists and then into
 * CustomAdapter. onCreate must run first because it sets Y_SystemInfo.context and the views later
 * callbacks touch, and onInitializationSuccess then stores the player that the listeners, seek bar
 * and buttons drive.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_VideoChatResp;
import quavadex.ApiFile.Async_VidoChatFatch;
import quavadex.ApiFile.Helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity hosting the player; it is its own OnInitializedListener for the YouTubePlayerView and
 * its own click listener for the play and pause buttons, which onClick tells apart by view id.
 */
@SuppressWarnings("ALL")
public final class C2_PlayVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener {

    /**
     * Request code handed to the error dialog shown when player initialization fails in a way the
     * user can fix.
     */
    private static final int RQS_ErrorDialog = 1;
    /**
     * Static, so it outlives this instance; set true by the fullscreen button and cleared by the
     * first back press, and onStopped reads it to put the player back into fullscreen.
     */
    private static boolean youTubeFull = false;
    String log = "";
    private View mVideo_descr;
    private View Video_Chat;
    private TextView txtVideoName;
    private TextView txtVideoDesc, mPlayTimeTextView;
    /**
     * Null until onInitializationSuccess stores it, so code that can run before initialization
     * finishes has to check it, as onClick and the popup methods do.
     */
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Row of custom playback controls; hidden while a chat message is typed or in fullscreen, and
     * shown again by sendMessage, callOnceApi, initialization success and leaving fullscreen.
     */
    private View mPlayButtonLayout;
    private SeekBar mSeekBar;
    private ImageButton btnViewFullScreen,imgDescPop,imgRefresh;
    private MyPlaybackEventListener myPlaybackEventListener;
    private MyPlayerStateChangeListener myPlayerStateChangeListener;
    ImageButton imgbtnPlay,imgbtnPause;
    Button btnGoLive;
        private EditText editTextMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because later steps here and in the chat adapter read the context from
        // Y_SystemInfo rather than from this.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));

        // FLAG_SECURE blocks screenshots and screen recording of this window; it is applied for
        // every package name except one.
        if (!Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.com")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.c2_playvideo);

        Video_Chat=findViewById(R.id.LiveVideo_chat);
        Video_Chat.setVisibility(View.GONE);

        Y_SystemInfo.messages_view = (ListView) findViewById(R.id.messages_view);
        // Mode 2 is TRANSCRIPT_MODE_ALWAYS_SCROLL, so the list scrolls to its newest rows whenever
        // the adapter data changes.
        Y_SystemInfo.messages_view.setTranscriptMode(2);
        Y_SystemInfo.messages_view.setStackFromBottom(false);

        editTextMsg = (EditText) findViewById(R.id.editTextMsg);

        // Typing in the chat box hides the playback controls; they come back when a message is
        // sent or a fetch starts.
        TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPlayButtonLayout.setVisibility(View.GONE);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPlayButtonLayout.setVisibility(View.GONE);
            }

            public void afterTextChanged(Editable s) {
            }
        };
        editTextMsg.addTextChangedListener(mTextEditorWatcher);

        if((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2") ) && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
            // Poll the video chat every 10 seconds while the app is running
            final Handler handler = new Handler();
            // The first run comes 1.5 s after creation; each run reposts itself only while the app
            // is running, vCallIntervalMethod is non-empty and lab mode is OFF, so clearing
            // vCallIntervalMethod ends the loop after the current tick.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Helper.isAppRunning(C2_PlayVideo.this, Y_SystemInfo.v_package_name)) {

                        Y_SystemInfo.v_vdochatFatchCall = "1";

                        if (!Y_SystemInfo.vCallIntervalMethod.isEmpty() && !Y_SystemInfo.vCallIntervalMethod.equalsIgnoreCase("") && Y_SystemInfo.vCallIntervalMethod != null && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
                            callOnceApi("1");
                            handler.postDelayed(this, 10000);
                        }
                    } else {
                        // Once the app is no longer running the interval flag is cleared and no
                        // further run is posted.
                        Y_SystemInfo.vCallIntervalMethod = "";
                    }
                }
            }, 1500);
        }
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        // Initialization is asynchronous; its result arrives in onInitializationSuccess or
        // onInitializationFailure.
        youTubePlayerView.initialize(Y_SystemInfo.v_API_KEY, this);
        imgbtnPlay=(ImageButton)findViewById(R.id.play_video);
        imgbtnPause=(ImageButton)findViewById(R.id.pause_video);
        mPlayButtonLayout = findViewById(R.id.video_control);
        imgRefresh=(ImageButton)findViewById(R.id.imgRefresh);
        btnGoLive =(Button)findViewById(R.id.btnGoLive);

        mVideo_descr=findViewById(R.id.video_descr);
        txtVideoName=(TextView)findViewById(R.id.videoName);
        txtVideoName.setText(Y_SystemInfo.v_VideoNm);
        imgDescPop=(ImageButton)findViewById(R.id.imgDescPop);

        imgbtnPlay.setOnClickListener(this);
        imgbtnPause.setOnClickListener(this);
        // Pause starts hidden; onInitializationSuccess swaps the two buttons when it loads the
        // video.
        imgbtnPause.setVisibility(View.GONE);
        try {
            // The database holds table VideoChatResponse, whose response_data rows show_data reads
            // back into v_VdoChatResponses.
            Y_SystemInfo.sqLiteDatabase = Y_SystemInfo.context.openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS VideoChatResponse(response_data VARCHAR);");

        mPlayTimeTextView = (TextView) findViewById(R.id.play_time);
        // G_STS of "1" hides the remaining-time label; the same flag stops the 100 ms tick in
        // runnable and shows Go Live and Refresh in onPlaying.
        if (Y_SystemInfo.G_STS.equalsIgnoreCase("1")){
            mPlayTimeTextView.setVisibility(View.GONE);
        }else {
            mPlayTimeTextView.setVisibility(View.VISIBLE);
        }
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
        // Drives the 100 ms time ticks of runnable, so it must exist before the first playback
        // callback posts to it.
        mHandler = new Handler();

        myPlayerStateChangeListener = new MyPlayerStateChangeListener();
        myPlaybackEventListener = new MyPlaybackEventListener();

        btnViewFullScreen = (ImageButton) findViewById(R.id.btnviewfullscreen);

        // Same test that starts the poll; display_data parses whatever JSON is already in
        // v_VdoChatResponses, so the chat shows earlier replies before the first fetch.
        if((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2") ) && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
            display_data();
            Video_Chat.setVisibility(View.VISIBLE);
        }
        imgbtnPlay.requestFocus();
        btnViewFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minimal style brings back the player's own controls while the custom row and
                // description are hidden.
                youTubeFull = true;
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                youTubePlayer.setFullscreen(true);
                mPlayButtonLayout.setVisibility(View.GONE);
                mVideo_descr.setVisibility(View.GONE);
            }
        });

        btnGoLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               btnGoLiveClick();
            }
        });
    }
    /**
     * Setting the bar to max-1 fires mVideoSeekBarChangeListener, which seeks to that share of the
     * duration; with a max of 100 and a 600000 ms video that is 99 percent, 594000 ms.
     */
    public void btnGoLiveClick (){
        int max = mSeekBar.getMax();
        mSeekBar.setProgress(max-1);
    }

    /**
     * Pauses the video, then opens the doubt chat screen when v_ACTSERVICE is null, empty or
     * contains "N", else shows an alert. Before leaving it clears the video chat fetch and
     * interval flags, which stops the 10 s poll, and sets the doubt chat interval flag to "1".
     */
    public void showChatPop(View view){
        Y_SystemInfo.context=this;
        if(youTubePlayer!=null && youTubePlayer.isPlaying()) {
            youTubePlayer.pause();
        }
        imgbtnPause.setVisibility(View.GONE);
        imgbtnPlay.setVisibility(View.VISIBLE);
        if (Y_SystemInfo.v_ACTSERVICE==null || Y_SystemInfo.v_ACTSERVICE.isEmpty() || Y_SystemInfo.v_ACTSERVICE.equalsIgnoreCase("") || Y_SystemInfo.v_ACTSERVICE.contains("N")) {
            Y_SystemInfo.G_VDOCHATSET = "1";
            Y_SystemInfo.v_vdochatFatchCall = "";
            Y_SystemInfo.vCallIntervalMethod = "";

            Y_SystemInfo.v_doubtChatFatchCall = "";
            Y_SystemInfo.vCallDoubtIntervalMethod = "1";

            Intent intent=new Intent(Y_SystemInfo.context, N2_DoubtChat.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);

        }else{
            Y_SystemInfo systemInfo = new Y_SystemInfo();
            systemInfo.SHOWALERT("System Alert", "Feature not active!");

        }
    }

    /**
     * Pauses only when the description is non-null; a null or empty description gives the same
     * toast, and a non-empty one opens the shared help dialog in Video mode.
     */
    public void showVdoDescrPop(View view) {
        Y_SystemInfo.context = this;
        if (Y_SystemInfo.v_VideoDesc != null) {
            if(youTubePlayer!=null && youTubePlayer.isPlaying()) {
                youTubePlayer.pause();
            }
            imgbtnPause.setVisibility(View.GONE);
            imgbtnPlay.setVisibility(View.VISIBLE);
            if (!Y_SystemInfo.v_VideoDesc.equalsIgnoreCase("")) {
                Y_SystemInfo.constant_data_file.open_help_dialog(0,"Video");
            } else {
                Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Y_SystemInfo.context, "Video Description not found!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * setProgress(0) also fires the seek bar listener, which seeks to 0 ms; the explicit seek and
     * play then restart from the start with the pause button shown.
     */
    public void refreshVideo(View view) {
        mSeekBar.setProgress(0);
        youTubePlayer.seekToMillis(0);
        youTubePlayer.play();
        imgbtnPause.setVisibility(View.VISIBLE);
        imgbtnPlay.setVisibility(View.GONE);
    }

    public void gotoBack(View view) {
        // As on the back key: the 10 s chat poll and the 100 ms time ticks stop.
        Y_SystemInfo.vCallIntervalMethod = "";
        mHandler.removeCallbacks(runnable);
        super.onBackPressed();
        // Return target: one package always goes home, the rest go to the video list when
        // v_HOMESECTION is "VIDEO", else to the course screen.
        if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning")) {
            startActivity(new Intent(this, X_Home.class));
        } else {
            if(Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")){
                startActivity(new Intent(this, C1_Video.class));
            }else{
                startActivity(new Intent(this, U1_Course.class));
            }
        }
        finish();
    }

    /**
     * Only text left after trimming is sent; whitespace alone gets the toast. The text travels in
     * the shared field VdoChatResp, set before Async_VideoChatResp is constructed; the box is then
     * cleared and callOnceApi fetches the chat at once instead of waiting for the next 10 s tick.
     */
    public void sendMessage(View view) {
        // Dispatches the Done editor action to the input box before the controls are shown again.
        editTextMsg.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mPlayButtonLayout.setVisibility(View.VISIBLE);
        if (editTextMsg.getText().toString().trim().length() > 0) {
            if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                Y_SystemInfo.VdoChatResp = editTextMsg.getText().toString().trim();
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
     * Sends a fixed character sequence as the reply through the same VdoChatResp path as
     * sendMessage, then fetches the chat; sendThumbsUp and sendThumbsDown below differ only in the
     * sequence.
     */
    public void sendHand(View view) {
        if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "\ud83d\udd90\ufe0f";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }

    }

    public void sendThumbsUp(View view) {
        if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "\uD83D\uDC4D";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }

    }

    public void sendThumbsDown(View view) {
        if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
            Y_SystemInfo.VdoChatResp = "\uD83D\uDC4E";
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }

    }

    public void VoiceRec(View view) {
        Toast.makeText(Y_SystemInfo.context, "Feature Coming Soon...", Toast.LENGTH_LONG).show();
    }

    public void VoicePlay(View view) {
        Toast.makeText(Y_SystemInfo.context, "Feature Coming Soon...", Toast.LENGTH_LONG).show();
    }

    public void DeleteMsg(View view) {
        Toast.makeText(Y_SystemInfo.context, "Feature Coming Soon...", Toast.LENGTH_LONG).show();
    }
    /**
     * Type "0" calls call_api as is, any other value first sets v_vdochatFatchCall to "1". Nothing
     * is fetched while the network is down, and exceptions are logged here, so the poll loop that
     * calls this still reaches its repost.
     */
    public void callOnceApi(String type){
        try{

            mPlayButtonLayout.setVisibility(View.VISIBLE);
            if(Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                if (type.equalsIgnoreCase("0")) {
                    call_api();
                } else {
                    Y_SystemInfo.v_vdochatFatchCall = "1";
                    call_api();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call constructs a new Async_VidoChatFatch while the network is up.
     */
    public void call_api(){
        try{
            if(Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)){
                    new Async_VidoChatFatch();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Database => show data...
    void show_data(){
        try{
            // Walks every row but keeps only the last row's response_data in v_VdoChatResponses,
            // then redraws the chat from it; an empty table leaves the chat untouched.
            Cursor cursor = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from " + "VideoChatResponse", null);
            if (cursor.getCount() > 0){
                while (cursor.moveToNext()){                // to fetch record from sqlite...
                    Y_SystemInfo.v_VdoChatResponses = cursor.getString(cursor.getColumnIndex("response_data"));
                }
                display_data(); // Display the data...
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears all eleven shared lists first so that index i names the same message in every list,
     * then reads the array VIDEOCHATALLRESPONSE. The MSG value of element 0 picks the case: "true"
     * copies every element's fields and redraws the list, anything else stores LOGERR in v_log_err
     * unless it is "true". Unparsable JSON or a missing key throws, is logged, and no redraw
     * happens.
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

            JSONObject obj = new JSONObject(Y_SystemInfo.v_VdoChatResponses);
            JSONArray jsonArray = obj.getJSONArray("VIDEOCHATALLRESPONSE");
            obj = jsonArray.getJSONObject(0);

            if (obj.getString("MSG").equalsIgnoreCase("true")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    Y_SystemInfo.v_arr_GID.add(obj.getString("ID"));
                    Y_SystemInfo.v_arr_GVID.add(obj.getString("GVID"));
                    Y_SystemInfo.v_arr_GFLAG.add(obj.getString("FLAG"));
                    Y_SystemInfo.v_arr_GASSDATE.add(obj.getString("ASSDATE"));
                    Y_SystemInfo.v_arr_GTIMESTMP.add(obj.getString("TIMESTMP"));
                    Y_SystemInfo.v_arr_GFORID.add(obj.getString("FORID"));
                    Y_SystemInfo.v_arr_GSMID.add(obj.getString("SMID"));
                    Y_SystemInfo.v_arr_GFNM.add(obj.getString("FNM"));
                    Y_SystemInfo.v_arr_GSNM.add(obj.getString("SNM"));
                    Y_SystemInfo.v_arr_GRESPONSE.add(obj.getString("RESPONSE"));
                    Y_SystemInfo.v_arr_GRESPACCPT.add(obj.getString("RESPACCPT"));
                }
                if (!Y_SystemInfo.v_arr_GID.isEmpty()) {
                    // The first element's ID is kept in v_GVDOLSTID.
                    Y_SystemInfo.v_GVDOLSTID = Y_SystemInfo.v_arr_GID.get(0);
                }
                Log.d("aaaa", Y_SystemInfo.v_arr_GID + "  " + Y_SystemInfo.v_arr_GVID);
                populate_listview();

            } else {
                if(!obj.getString("LOGERR").equalsIgnoreCase("true")){
                    Y_SystemInfo.v_log_err=obj.getString("LOGERR");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes name, date and response by index from the shared lists; the adapter is replaced only
     * when there is at least one message, so an empty result keeps the previous adapter set.
     */
    void populate_listview() {
        try {
            ArrayList<String> response_section=new ArrayList<String>();
            ArrayList<String> date_section=new ArrayList<String>();
            ArrayList<String> respAll=new ArrayList<String>();

            for (int i = 0; i < Y_SystemInfo.v_arr_GID.size(); i++) {
                response_section.add(Y_SystemInfo.v_arr_GSNM.get(i));
                date_section.add(Y_SystemInfo.v_arr_GASSDATE.get(i));
                respAll.add(Y_SystemInfo.v_arr_GRESPONSE.get(i));
            }

            if(response_section.size()>0) {
                /*Create Adapter For custom list View...*/
                Y_SystemInfo.messages_view.setAdapter(new CustomAdapter(response_section,date_section,respAll));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A fixable error shows the platform's error dialog with RQS_ErrorDialog; any other shows
        // a toast with the result text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RQS_ErrorDialog).show();
        } else {
            String errorMessage =
                    "YouTubePlayer.onInitializationFailure(): " + result.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // Chromeless hides the player's own controls, so the custom control row is shown in their
        // place.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        mPlayButtonLayout.setVisibility(View.VISIBLE);
        mVideo_descr.setVisibility(View.VISIBLE);
        txtVideoName.setVisibility(View.VISIBLE);
        imgDescPop.setVisibility(View.VISIBLE);
        youTubePlayer = player;
        youTubePlayer.setPlayerStateChangeListener(myPlayerStateChangeListener);
        youTubePlayer.setPlaybackEventListener(myPlaybackEventListener);
        // A restored player keeps its video; otherwise loadVideo loads and starts v_videoId, hence
        // the pause button is shown.
        if (!wasRestored) {
            youTubePlayer.loadVideo(Y_SystemInfo.v_videoId);
            imgbtnPause.setVisibility(View.VISIBLE);
            imgbtnPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Play and pause act on the player only when it exists and is in the opposite state, but
        // the buttons swap either way.
        switch (v.getId()) {
            case R.id.play_video:
                if(youTubePlayer!=null && !youTubePlayer.isPlaying())
                youTubePlayer.play();
                imgbtnPause.setVisibility(View.VISIBLE);
                imgbtnPlay.setVisibility(View.GONE);
                break;

            case R.id.pause_video:
                if(youTubePlayer!=null && youTubePlayer.isPlaying())
                    youTubePlayer.pause();
                imgbtnPause.setVisibility(View.GONE);
                imgbtnPlay.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The first back press in fullscreen only leaves fullscreen and restores the chromeless
        // player and custom controls; the next press stops the poll and the tick and routes as
        // gotoBack does.
        if (youTubeFull==true) {
            youTubeFull = false;
            mPlayButtonLayout.setVisibility(View.VISIBLE);
            mVideo_descr.setVisibility(View.VISIBLE);
            txtVideoName.setVisibility(View.VISIBLE);
            imgDescPop.setVisibility(View.VISIBLE);
            imgbtnPlay.setVisibility(View.GONE);
            imgbtnPause.setVisibility(View.VISIBLE);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            youTubePlayer.setFullscreen(false);

        } else {
            Y_SystemInfo.vCallIntervalMethod = "";
            mHandler.removeCallbacks(runnable);
            super.onStop();
            Handler handler = new Handler();
            handler.removeCallbacks(runnable);
            super.onBackPressed();
            if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning")) {
                startActivity(new Intent(this, X_Home.class));
            } else {
                if(Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")){
                    startActivity(new Intent(this, C1_Video.class));
                }else{
                    startActivity(new Intent(this, U1_Course.class));
                }
            }
            finish();

        }
    }

    /**
     * Drops leftover milliseconds and shows hours only when non-zero: 3725000 ms is 3725 s, 62
     * min, 1 h, giving "1:02:05", while 65000 ms gives "01:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }

    /*  Displays current time. */
    private void displayCurrentTime() {
        if (!Y_SystemInfo.G_STS.equalsIgnoreCase("1"))
        {
            if (youTubePlayer == null) {
                return;
            }
            // Shows time remaining, not elapsed: at 90000 ms into a 600000 ms video the label
            // reads "08:30".
            CharSequence text = formatTime(youTubePlayer.getDurationMillis() - youTubePlayer.getCurrentTimeMillis());
            mPlayTimeTextView.setText(text);
        }

    }

    /**
     * Starts the 100 ms time tick when playback starts or the position jumps, and removes it on
     * pause or stop.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action or call to play().
            mHandler.postDelayed(runnable, 100);
            displayCurrentTime();
            // With G_STS "1" the Go Live and Refresh buttons appear; otherwise they are hidden.
            if (Y_SystemInfo.G_STS.equalsIgnoreCase("1")){
                btnGoLive.setVisibility(View.VISIBLE);
                imgRefresh.setVisibility(View.VISIBLE);
            }else{
                btnGoLive.setVisibility(View.GONE);
                imgRefresh.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action or call to pause().
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being paused.
            mHandler.removeCallbacks(runnable);
            // Puts the player back into fullscreen when youTubeFull is still set.
            if (youTubeFull == true) {
                youTubePlayer.setFullscreen(true);
            }
        }

        @Override
        public void onBuffering(boolean b) {

            ViewGroup group = youTubePlayerView;
            ProgressBar progressBar;

            //check YouTubePlayerView view hierarchy exists
            try {
                // Tries a fixed child path inside the player view first; a wrong type or missing
                // child throws, and the catch falls back to a full search of the tree.
                progressBar = (ProgressBar) ((ViewGroup) ((ViewGroup) group.getChildAt(0)).getChildAt(3)).getChildAt(2);
            } catch (Throwable e) {
                //progressbar not found, search the view tree for one
                progressBar = findProgressBar(group);
            }
            if (progressBar != null) {
                // INVISIBLE rather than GONE keeps the bar's space in the layout while it is
                // hidden.
                progressBar.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            }
        }

        int Val = 0;

        @Override
        public void onSeekTo(int newPositionMillis) {
            mHandler.postDelayed(runnable, 100);
        }

        /**
         * Depth-first search in child order; returns the first ProgressBar found, or null when the
         * tree has none.
         */
        private ProgressBar findProgressBar(View v) {
            if (v instanceof ProgressBar) {
                return (ProgressBar) v;
            } else if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    ProgressBar pb = findProgressBar(child);
                    if (pb != null) {
                        return pb;
                    }
                }
            }
            return null;
        }
    }

    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
            // Called when the player is loading a video
            // At this point, it's not ready to accept commands affecting playback such as play() or pause()
        }

        @Override
        public void onLoaded(String s) {
            // Called when a video is done loading.
            // Playback methods such as play(), pause() or seekToMillis(int) may be called after this callback.

        }

        @Override
        public void onAdStarted() {
            // Called when playback of an advertisement starts.
        }

        @Override
        public void onVideoStarted() {
            // Called when playback of the video starts.
            displayCurrentTime();
        }

        @Override
        public void onVideoEnded() {
            // Called when the video reaches its end.
            mSeekBar.setProgress(0);
            // Rewinds to 0 ms and pauses so the play button can replay the video, and hides Go
            // Live and Refresh until the next onPlaying.
            youTubePlayer.seekToMillis(0);
            youTubePlayer.pause();
            btnGoLive.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.GONE);
            imgbtnPause.setVisibility(View.GONE);
            imgbtnPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // Called when an error occurs.
        }
    }

    /**
     * List adapter for chat rows; each row shows one response, labelled, coloured and aligned by
     * its sender.
     */
    public class CustomAdapter extends BaseAdapter {

        ArrayList<String> arr_vnm,arr_date,arr_rsp;

        public CustomAdapter(ArrayList<String> VideoName_data,ArrayList<String> date_data,ArrayList<String> respAll) {
            arr_vnm= VideoName_data;
            arr_date=date_data;
            arr_rsp=respAll;
            // The constructor also dismisses the shared progress dialog; if that call fails the
            // error is only logged.
            inflater = (LayoutInflater) Y_SystemInfo.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //Creating the LayoutInflator
            try {
                Y_SystemInfo.progressDialog.dismiss();   // dissmiss progress dialog...
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {

            // Row count comes from the name list; populate_listview fills all three lists in one
            // loop, so they have equal length.
            return arr_vnm.size(); // size of array
        }

        @Override
        public Object getItem(int position) {

            return position; // here it return position of array item
        }

        @Override
        public long getItemId(int position) {
            return position; // Return its position
        }

        private LayoutInflater inflater = null;
        @Override
        public View getView(final int p, View v, ViewGroup parent) {
            Holder holder=new Holder();
            View rowView;
            // Every call inflates a fresh row from c2_row_chat_message, so no styling carries over
            // from one row to another.
            rowView = inflater.inflate(R.layout.c2_row_chat_message, null);

            try {
                /** linking the ids of the chat row layout with the holder class */
                holder.resp = (TextView) rowView.findViewById(R.id.resp);
                // The whole text is shown, colons included. Row p holds the message at index p of
                // the shared lists, so its sender is read there. A FORID of "0" or one equal to
                // v_mid is shown as the teacher's line on the left; every other row is shown as
                // the student's own line on the right.
                String response=arr_rsp.get(p);
                if (Y_SystemInfo.v_arr_GFORID.get(p).equalsIgnoreCase("0") || Y_SystemInfo.v_arr_GFORID.get(p).equalsIgnoreCase(Y_SystemInfo.v_mid)){
                    holder.resp.setText("Teacher: "+response);
                    // Colour resource text goes through Color.parseColor; a value it cannot parse
                    // throws, and the catch returns the row with only what was set before.
                    holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_TEACHER_NAME)));
                    holder.resp.setBackgroundColor(Color.parseColor("#ffffcc"));

                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity=Gravity.LEFT;
                    holder.resp.setLayoutParams(layoutParams);
                }else{
                    holder.resp.setText("Me: "+response);
                    holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_STUDENT_TXT)));

                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity=Gravity.RIGHT;
                    holder.resp.setLayoutParams(layoutParams);
                    holder.resp.setBackgroundColor(Color.parseColor("#eeeeee"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        public class Holder {
            TextView resp;
        }
    }

    /**
     * Created in onCreate; the playback listener posts runnable to it and the exit paths remove
     * it.
     */
    private Handler mHandler = null;

    /**
     * Treats progress as a percentage of the duration, widening to long first so the product
     * cannot overflow int: progress 50 of a 600000 ms video seeks to 300000 ms. It fires for
     * setProgress calls in code as well as for drags.
     */
    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long currentTime = (long) youTubePlayer.getDurationMillis() * progress / 100;
            youTubePlayer.seekToMillis((int) currentTime);
            mSeekBar.setProgress(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar){ }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar){ }
    };

    /**
     * Each run redraws the remaining time and reposts itself after 100 ms, but only while G_STS is
     * not "1"; removeCallbacks in the pause, stop and exit paths ends the chain.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(!Y_SystemInfo.G_STS.equalsIgnoreCase("1")) {
                displayCurrentTime();
                mHandler.postDelayed(this, 100);
            }

        }
    };
}
