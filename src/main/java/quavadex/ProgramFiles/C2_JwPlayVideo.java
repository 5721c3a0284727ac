/*
 * Plays one video in a JWPlayerView and hosts a chat panel under it, where the user can send typed
 * text, one of three fixed reaction strings or a recorded voice clip. Nearly all state lives in
 * static fields of Y_SystemInfo, such as the current context, the chat message lists, the
 * recorder, the pending message and its type, so the order of assignments matters. A send first
 * stores the message in Y_SystemInfo.VdoChatResp, then constructs Async_VideoChatResp and triggers
 * a fetch through callOnceApi. Chat JSON is parsed by display_data into twelve parallel lists,
 * which populate_listview and CustomAdapter turn into rows. Voice clips are recorded to a file,
 * Base64-encoded for sending, and played back through the single mRecoredPlayer.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_VideoChatResp;
import quavadex.ApiFile.Async_VidoChatFatch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class C2_JwPlayVideo extends AppCompatActivity {
    String log = "";
    /**
     * Passed to removeCallbacks in onBackPressed.
     */
    private Runnable runnable;
    JWPlayerView mPlayerView;
    /**
     * Assigned a new Handler in onCreate.
     */
    private Handler mHandler = null;
    private static boolean youTubeFull;
    private static final int RQS_ErrorDialog = 1;
    private ImageButton btnViewFullScreen, imgRefresh, imgDescPop, imgChatPop;
    private View Video_Chat, mVideo_descr;
    private TextView txtVideoName, txtVideoDesc;
    /**
     * Static play/stop toggle for chat audio rows: 0 means the next tap plays, 1 means the next
     * tap stops. Being static, it keeps its value across instances of this activity.
     */
    public static Integer btnStop = 0;
    ImageButton BtnVoiceRec, BtnVoiceStop, BtnVoicePlay, BtnVoicePause, BtnVoiceDelete;
    private EditText editTextMsg;
    int REQUEST_CODE = 1234;
    /**
     * One player shared by the recorded-clip preview and the chat audio rows, so starting one
     * resets the other. It is released in onDestroy and cannot be used after that.
     */
    final MediaPlayer mRecoredPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is stored before anything else because later helpers, such as Toasts, the
        // adapter's inflater and the network check, read Y_SystemInfo.context and not this.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.actionBar.hide();

        {
            // Unless the package name equals the one value checked here, FLAG_SECURE is set, which
            // keeps the window out of screenshots and non-secure displays.
            if (!Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        // setContentView must come before every findViewById below, or those lookups return null.
        setContentView(R.layout.c2_jwplayvideo);

        Video_Chat = findViewById(R.id.LiveVideo_chat);
        Video_Chat.setVisibility(View.GONE);

        Y_SystemInfo.messages_view = (ListView) findViewById(R.id.messages_view);
        // ALWAYS_SCROLL keeps the list scrolled to its newest row each time the adapter's data
        // changes.
        Y_SystemInfo.messages_view.setTranscriptMode(Y_SystemInfo.messages_view.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        Y_SystemInfo.messages_view.setStackFromBottom(false);
        editTextMsg = (EditText) findViewById(R.id.editTextMsg);
        BtnVoiceRec = (ImageButton) findViewById(R.id.BtnVoiceRec);
        BtnVoiceStop = (ImageButton) findViewById(R.id.BtnVoiceStop);
        BtnVoicePlay = (ImageButton) findViewById(R.id.BtnVoicePlay);
        BtnVoicePause = (ImageButton) findViewById(R.id.BtnVoicePause);
        BtnVoiceDelete = (ImageButton) findViewById(R.id.BtnVoiceDelete);
        // All five voice buttons start hidden; VoiceRec, VoiceStop and the other handlers toggle
        // them as the recording moves through its states.
        BtnVoiceRec.setVisibility(View.GONE);
        BtnVoiceStop.setVisibility(View.GONE);
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);

        mPlayerView = (JWPlayerView) findViewById(R.id.jwplayer);
        // The playlist item points at an HLS manifest whose path is built from
        // Y_SystemInfo.v_videoId.
        PlaylistItem item = new PlaylistItem.Builder()
                .file("https://cdn.jwplayer.com/manifests/" + Y_SystemInfo.v_videoId + ".m3u8")
                .build();
        mPlayerView.load(item);

        new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        };

        mVideo_descr = findViewById(R.id.video_descr);

        txtVideoName = (TextView) findViewById(R.id.videoName);
        txtVideoName.setText(Y_SystemInfo.v_VideoNm);
        imgDescPop = (ImageButton) findViewById(R.id.imgDescPop);
        imgChatPop = (ImageButton) findViewById(R.id.imgChatPop);
        imgChatPop.setVisibility(View.GONE);

        // A failure here is only logged, and the next statement then uses whatever
        // Y_SystemInfo.sqLiteDatabase already held.
        try {
            Y_SystemInfo.sqLiteDatabase = Y_SystemInfo.context.openOrCreateDatabase("eduapp_database", MODE_PRIVATE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds raw chat responses in one text column, response_data, which show_data reads back.
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS VideoChatResponse(response_data VARCHAR);");

        mHandler = new Handler();
        // The chat is shown only when G_VDOCHATSET is "1" or "2" and lab mode is "OFF". In that
        // case display_data parses whatever v_VdoChatResponses already holds before the chat
        // button is revealed.
        if (Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2")) {
            if (Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")) {
                display_data();
                imgChatPop.setVisibility(View.VISIBLE);
            } else {
                imgChatPop.setVisibility(View.GONE);

            }
        } else {
            imgChatPop.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the player is full screen only leaves full screen and returns false, without
        // reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPlayerView.getFullscreen()) {
            mPlayerView.setFullscreen(false, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showChatPop(View v) {
        Y_SystemInfo.context = this;
        // The video is paused before the alert or the new screen appears, so it does not keep
        // playing behind them.
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
        // The alert appears only for a non-empty value that contains no "N". For example, "Y"
        // shows the alert, while "N", "YN", an empty value or null all open the chat screen.
        if (Y_SystemInfo.v_ACTSERVICE != null && !Y_SystemInfo.v_ACTSERVICE.isEmpty() && !Y_SystemInfo.v_ACTSERVICE.equalsIgnoreCase("") && !Y_SystemInfo.v_ACTSERVICE.contains("N")) {
            Y_SystemInfo system_data = new Y_SystemInfo();
            system_data.SHOWALERT("System Alert", "Feature not active!");
        } else {
            // These shared flags are reset before N2_DoubtChat starts, so that screen begins with
            // the doubt-chat interval flag set to "1" and the video-chat fetch flags cleared.
            Y_SystemInfo.G_VDOCHATSET = "1";
            Y_SystemInfo.v_vdochatFatchCall = "";
            Y_SystemInfo.vCallIntervalMethod = "";
            Y_SystemInfo.v_doubtChatFatchCall = "";
            Y_SystemInfo.vCallDoubtIntervalMethod = "1";
            Intent intent = new Intent(Y_SystemInfo.context, N2_DoubtChat.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        }
    }

    public void showVdoDescrPop(View v) {
        Y_SystemInfo.context = this;
        // A null or empty description gives the same Toast. The player is paused only when the
        // description is non-null.
        if (Y_SystemInfo.v_VideoDesc != null) {
            if (mPlayerView != null) {
                mPlayerView.onPause();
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

    public void showLiveChatPop(View v) {
        Y_SystemInfo.context = this;
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
        // Same reset as showChatPop, but it opens C2_VideoChat with no v_ACTSERVICE check.
        // vCallIntervalMethod ends as "1" because its second assignment wins.
        Y_SystemInfo.G_VDOCHATSET = "1";
        Y_SystemInfo.v_vdochatFatchCall = "";
        Y_SystemInfo.vCallIntervalMethod = "";
        Y_SystemInfo.v_doubtChatFatchCall = "";
        Y_SystemInfo.vCallIntervalMethod = "1";
        Intent intent = new Intent(Y_SystemInfo.context, C2_VideoChat.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    public void gotoBack(View v) {
        super.onBackPressed();

        // Picks the destination: the one checked package name goes to X_Home, otherwise
        // HOMESECTION "VIDEO" goes to C1_Video and any other value to U1_Course. finish then
        // closes this screen.
        if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning")) {
            Intent myIntent = new Intent(C2_JwPlayVideo.this, X_Home.class);
            startActivity(myIntent);
        } else {
            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                Intent myIntent = new Intent(C2_JwPlayVideo.this, C1_Video.class);
                startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(C2_JwPlayVideo.this, U1_Course.class);
                startActivity(myIntent);
            }

        }
        finish();
    }

    /**
     * Sends either the pending voice clip or the typed text, then clears the box and asks for a
     * fresh fetch.
     */
    public void sendMessage(View v) {
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);
        // A visible Stop button means recording is still running, so the recorder is stopped and
        // the clip is encoded here instead of through VoiceStop.
        if (BtnVoiceStop.getVisibility() == View.VISIBLE) {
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

            // The file has already been read into VdoChatResp by this point, so it can be removed.
            // On success DeleteRecordedAudioPlayFile also clears v_CurrRecorededVoice.
            DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);
        }
        String chatMsg = "";
        // Any non-empty type, here "AUDIO" from VoiceRec or VoiceStop, sends the Base64 clip in
        // VdoChatResp. An empty or null type sends the typed text instead.
        if (Y_SystemInfo.v_ChatRespTyp != null && !Y_SystemInfo.v_ChatRespTyp.isEmpty() && !Y_SystemInfo.v_ChatRespTyp.equalsIgnoreCase("")) {
            chatMsg = Y_SystemInfo.VdoChatResp;
        } else {
            editTextMsg.onEditorAction(EditorInfo.IME_ACTION_DONE);
            chatMsg = editTextMsg.getText().toString();
        }
        // Messages made only of spaces count as empty and give the "Type a message!" Toast.
        if (chatMsg.trim().length() > 0) {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
                // VdoChatResp is assigned before Async_VideoChatResp is constructed, so it holds
                // the outgoing message at that point.
                Y_SystemInfo.VdoChatResp = chatMsg.trim();
                new Async_VideoChatResp();
                editTextMsg.getText().clear();
                // A value other than "0" makes callOnceApi set v_vdochatFatchCall to "1" before
                // fetching.
                callOnceApi("1");
            } else {
                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
            }
        } else {
            Toast.makeText(Y_SystemInfo.context, "Type a message!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a fixed string as a text message. The type is cleared first so that sendMessage's
     * audio branch is not taken for it.
     */
    public void sendHand(View v) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            String chatMsg = "\ud83d\udd90\ufe0f";
            Y_SystemInfo.VdoChatResp = chatMsg.trim();
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /**
     * Same flow as sendHand with a different fixed string.
     */
    public void sendThumbsUp(View v) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            String chatMsg = "\ud83d\udc4d";
            Y_SystemInfo.VdoChatResp = chatMsg.trim();
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /**
     * Same flow as sendHand with a different fixed string.
     */
    public void sendThumbsDown(View v) {
        Y_SystemInfo.v_ChatRespTyp = "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
            String chatMsg = "\ud83d\udc4e";
            Y_SystemInfo.VdoChatResp = chatMsg.trim();
            new Async_VideoChatResp();
            callOnceApi("1");
        } else {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /**
     * Builds a timestamped path for a new audio file and also stores it in
     * Y_SystemInfo.v_media_path, which VoiceRec passes to the recorder.
     */
    public String getFileName(String type) {
        String filePath = "";
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hhmmss");
            // The base folder sits under external storage and is named by the appNM preference.
            // mkdir creates only this one level.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
            if (!folder.exists()) {
                folder.mkdir();
            }

            if (type.equalsIgnoreCase("audio")) {
                folder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/" + "Audio");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // The time uses 12-hour "hh", so a recording at 15:05:09 gets the time part
                // "030509" and a name ending "-A030509.mp3" after the date digits.
                filePath = folder + "/" + dateFormat.format(c.getTime()) + "-A" + timeFormat.format(c.getTime()) + ".mp3";

            } else {
                // Any type other than "audio" gives an empty path, and that empty path is stored
                // in v_media_path as well.
                filePath = "";
            }

            Y_SystemInfo.v_media_path = filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("aaa", "" + filePath);
        return filePath;
    }

    /**
     * Reads the file at v_media_path in 1024-byte chunks and returns it Base64-encoded, or "" if
     * reading fails. For example, a 2500-byte file is read as 1024, 1024 and 452 bytes.
     */
    public String getEncoded64AudioStringFromAudio() {
        String audioPath = Y_SystemInfo.v_media_path;
        String encodedImage = "";
        try {
            ByteArrayOutputStream audioBAOS = new ByteArrayOutputStream();
            FileInputStream aFIS = new FileInputStream(new File(audioPath));
            byte[] audioB = new byte[1024];
            int bytesRead;
            while (-1 != (bytesRead = aFIS.read(audioB))) {
                audioBAOS.write(audioB, 0, bytesRead);
            }
            aFIS.close();
            byte[] audio = audioBAOS.toByteArray();
            // Base64.DEFAULT adds line breaks to the output. The decoder at the row click also
            // uses DEFAULT, so the two sides match.
            encodedImage = Base64.encodeToString(audio, Base64.DEFAULT);
            return encodedImage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Starts a new recording to a fresh file and switches the buttons to show only Stop.
     */
    public void VoiceRec(View button) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the microphone permission this tap only requests it with code 1 and does
                // not start recording.
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    // The type is set to "AUDIO" before recording, so a send during or after
                    // recording uses the clip.
                    Y_SystemInfo.v_ChatRespTyp = "AUDIO";
                    BtnVoiceRec.setVisibility(View.GONE);
                    BtnVoiceStop.setVisibility(View.VISIBLE);
                    BtnVoicePlay.setVisibility(View.GONE);
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoiceDelete.setVisibility(View.GONE);
                    // A new recorder is made each time because the previous one was released after
                    // stopping.
                    Y_SystemInfo.recorder = new MediaRecorder();
                    Y_SystemInfo.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // MediaRecorder requires source, then format, then encoder, then output file,
                    // then prepare and start, in this order. Reordering them throws an
                    // IllegalStateException.
                    Y_SystemInfo.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    Y_SystemInfo.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // The bit rate is 16 kbit/s and the sampling rate is 44100 Hz. Output
                    // is an MPEG-4 container with AAC audio, although getFileName gives the file
                    // an .mp3 extension.
                    Y_SystemInfo.recorder.setAudioEncodingBitRate(16000);
                    Y_SystemInfo.recorder.setAudioSamplingRate(44100);

                    // getFileName both returns the path kept as v_CurrRecorededVoice and sets
                    // v_media_path, so the two hold the same file.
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
     * Ends the recording and stores its Base64 form in VdoChatResp, making it ready for
     * sendMessage. The buttons for play, delete and re-record are shown.
     */
    public void VoiceStop(View button) {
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

                // If stop threw, the outer catch skips this encoding and the type stays as
                // VoiceRec set it.
                Y_SystemInfo.VdoChatResp = getEncoded64AudioStringFromAudio();
                Y_SystemInfo.v_ChatRespTyp = "AUDIO";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previews the recorded clip and swaps Play for Pause.
     */
    public void VoicePlay(View button) {
        try {
            BtnVoicePlay.setVisibility(View.GONE);
            BtnVoicePause.setVisibility(View.VISIBLE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            // The guard checks v_media_path while the file played is v_CurrRecorededVoice. Both
            // come from the same getFileName call in VoiceRec.
            if (Y_SystemInfo.v_media_path != null) {
                playRecordedMp3(Y_SystemInfo.v_CurrRecorededVoice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the shared player. A later VoicePlay restarts from the beginning, because
     * playRecordedMp3 resets the player.
     */
    public void VoicePause(View button) {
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
     * Discards the pending clip: clears the type so sendMessage falls back to text, stops playback
     * and deletes the file.
     */
    public void DeleteVoice(View button) {
        Y_SystemInfo.v_ChatRespTyp = "";
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);
        mRecoredPlayer.stop();
        DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);
        // The Toast appears only if v_CurrRecorededVoice is empty, which
        // DeleteRecordedAudioPlayFile makes true when the delete succeeds.
        if (Y_SystemInfo.v_CurrRecorededVoice.equalsIgnoreCase("")) {
            Toast.makeText(Y_SystemInfo.context, "Media Deleted.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * "0" fetches without touching v_vdochatFatchCall. Any other value sets it to "1" first, as
     * every send in this class does with "1".
     */
    public void callOnceApi(String callStts) {
        try {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
                if (callStts.equalsIgnoreCase("0")) {
                    call_api();
                } else {
                    Y_SystemInfo.v_vdochatFatchCall = "1";
                    call_api();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructs Async_VidoChatFatch only when the network check passes, and logs any exception.
     */
    public void call_api() {
        try {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context)) {
                new Async_VidoChatFatch();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads every stored row but keeps only the last row's response_data in v_VdoChatResponses.
     * display_data runs only if the table has at least one row.
     */
    void show_data() {
        try {
            Cursor sqliteCursor = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from VideoChatResponse", null);
            if (sqliteCursor.getCount() > 0) {
                while (sqliteCursor.moveToNext()) {
                    // get column values of next row.
                    Y_SystemInfo.v_VdoChatResponses = sqliteCursor.getString(sqliteCursor.getColumnIndex("response_data"));
                }
                display_data();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses v_VdoChatResponses into twelve parallel lists, one entry per message, and then
     * rebuilds the list view.
     */
    public void display_data() {
        try {
            // All twelve lists are cleared together so that index i refers to the same message in
            // each of them.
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

            // Expects an object whose key VIDEOCHATALLRESPONSE holds an array. Bad JSON or a
            // missing key ends in the catch, which skips populate_listview.
            JSONArray menu_array = new JSONObject(Y_SystemInfo.v_VdoChatResponses).getJSONArray("VIDEOCHATALLRESPONSE");
            JSONObject jsonChildNode = menu_array.getJSONObject(0);
            String r_status = jsonChildNode.getString("MSG");
            // Only the first element's MSG decides. If it is "true", every element, including the
            // first, is read as a message.
            if (r_status.equalsIgnoreCase("true")) {
                for (int i = 0; i < menu_array.length(); i++) {
                    jsonChildNode = menu_array.getJSONObject(i);
                    Y_SystemInfo.v_arr_GID.add(jsonChildNode.getString("ID"));
                    Y_SystemInfo.v_arr_GVID.add(jsonChildNode.getString("GVID"));
                    Y_SystemInfo.v_arr_GFLAG.add(jsonChildNode.getString("FLAG"));
                    Y_SystemInfo.v_arr_GASSDATE.add(jsonChildNode.getString("ASSDATE"));
                    Y_SystemInfo.v_arr_GTIMESTMP.add(jsonChildNode.getString("TIMESTMP"));
                    Y_SystemInfo.v_arr_GFORID.add(jsonChildNode.getString("FORID"));
                    Y_SystemInfo.v_arr_GSMID.add(jsonChildNode.getString("SMID"));
                    Y_SystemInfo.v_arr_GFNM.add(jsonChildNode.getString("FNM"));
                    Y_SystemInfo.v_arr_GSNM.add(jsonChildNode.getString("SNM"));
                    Y_SystemInfo.v_arr_GRESPONSE.add(jsonChildNode.getString("RESPONSE"));
                    Y_SystemInfo.v_arr_GRESPACCPT.add(jsonChildNode.getString("RESPACCPT"));
                    Y_SystemInfo.v_arr_GRESPTYP.add(jsonChildNode.getString("TYP"));
                }
                if (!Y_SystemInfo.v_arr_GID.isEmpty()) {
                    // v_GVDOLSTID takes the first message's ID, so the array's order decides which
                    // ID is kept.
                    Y_SystemInfo.v_GVDOLSTID = Y_SystemInfo.v_arr_GID.get(0).toString();
                }
                Log.d("aaaa", Y_SystemInfo.v_arr_GID + "  " + Y_SystemInfo.v_arr_GVID);
            } else {
                // On a non-"true" status, LOGERR is stored only when it is not "true" itself.
                if (!jsonChildNode.getString("LOGERR").equalsIgnoreCase("true")) {
                    Y_SystemInfo.v_log_err = jsonChildNode.getString("LOGERR");
                }
            }
            // Runs on both branches. After a failed status the lists are empty, so
            // populate_listview leaves the current adapter in place.
            populate_listview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies sender name, date, response and ID from the shared lists into four new lists of equal
     * length and sets a new adapter on them.
     */
    void populate_listview() {
        try {
            ArrayList<String> arr_vnm = new ArrayList<String>();
            ArrayList<String> arr_date = new ArrayList<String>();
            ArrayList<String> arr_rsp = new ArrayList<String>();
            ArrayList<String> exID = new ArrayList<String>();
            for (int i = 0; i < Y_SystemInfo.v_arr_GID.size(); i++) {
                arr_vnm.add(Y_SystemInfo.v_arr_GSNM.get(i));
                arr_date.add(Y_SystemInfo.v_arr_GASSDATE.get(i));
                arr_rsp.add(Y_SystemInfo.v_arr_GRESPONSE.get(i));
                exID.add(Y_SystemInfo.v_arr_GID.get(i));
            }
            // With no messages, no adapter is set and the previous rows stay on screen.
            if (arr_vnm.size() > 0) {
                CustomAdapter adapter = new CustomAdapter(arr_vnm, arr_date, arr_rsp, exID);
                Y_SystemInfo.messages_view.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out chat rows from four parallel lists. Row position i matches index i of the shared
     * Y_SystemInfo lists built by display_data.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<String> arr_vnm;
        ArrayList<String> arr_date;
        ArrayList<String> arr_rsp;
        ArrayList<String> exID;
        private LayoutInflater inflater = null;

        public CustomAdapter(ArrayList<String> arr_vnm, ArrayList<String> arr_date, ArrayList<String> arr_rsp, ArrayList<String> exID) {
            this.arr_vnm = arr_vnm;
            this.arr_date = arr_date;
            this.arr_rsp = arr_rsp;
            this.exID = exID;

            // The inflater comes from the shared context, which onCreate and the button handlers
            // set to this activity.
            inflater = (LayoutInflater) Y_SystemInfo.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Building an adapter dismisses the shared progress dialog. Any exception from
                // that call is only logged.
                Y_SystemInfo.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return arr_vnm.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself and not the row's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView resp, AudioCaption;
            LinearLayout AudioLayout;
            ImageView AudioChatPlayImg;
        }

        /**
         * Inflates a new row on every call and does not reuse convertView, so the Holder exists
         * only for this call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.c2_row_chat_message, null);
            try {
                holder.resp = (TextView) rowView.findViewById(R.id.resp);
                holder.AudioLayout = (LinearLayout) rowView.findViewById(R.id.AudioLayout);
                holder.AudioChatPlayImg = (ImageView) rowView.findViewById(R.id.AudioChatPlayImg);
                holder.AudioCaption = (TextView) rowView.findViewById(R.id.AudioCaption);
                String rspVal = arr_rsp.get(position);
                String mgId = exID.get(position);
                // Row i holds the message at index i of the shared lists, so a text row's sender is
                // read at its position and the whole text is shown, colons included.
                holder.AudioLayout.setVisibility(View.GONE);
                // A row is shown as audio only if its type is "AUDIO" and its response is not
                // empty. The type is found through indexOf of the row's ID, which uses the first
                // message with that ID.
                if (Y_SystemInfo.v_arr_GRESPTYP.get(Y_SystemInfo.v_arr_GID.indexOf(mgId)).equalsIgnoreCase("AUDIO") && !rspVal.equalsIgnoreCase("")) {
                    holder.AudioLayout.setVisibility(View.VISIBLE);
                    holder.resp.setVisibility(View.GONE);


                    // Sender is decided by the row's own FORID. A FORID of "0" or equal to the
                    // current member ID shows the row as "Teacher"; any other value shows it as
                    // "Me".
                    if (Y_SystemInfo.v_arr_GFORID.get(position).equalsIgnoreCase("0") || Y_SystemInfo.v_arr_GFORID.get(position).equalsIgnoreCase(Y_SystemInfo.v_mid)) {
                        holder.AudioCaption.setText("Teacher: ");
                        holder.AudioCaption.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_TEACHER_NAME)));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.LEFT;
                        holder.AudioLayout.setLayoutParams(layoutParams);
                        holder.AudioLayout.setBackgroundColor(Color.parseColor("#ffffcc"));
                    } else {
                        holder.AudioCaption.setText("Me: ");
                        holder.AudioCaption.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_STUDENT_TXT)));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.RIGHT;
                        holder.AudioLayout.setLayoutParams(layoutParams);
                        holder.AudioLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                    }
                    try {
                        // The position is stored as a tag so the click handler can find its row's
                        // message later.
                        rowView.setId(position);
                        holder.AudioChatPlayImg.setTag(position);
                        holder.AudioChatPlayImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                String mgId = exID.get(pos);
                                Y_SystemInfo.vCallIntervalMethod = "";
                                // The clip is decoded from the shared response list, found by ID,
                                // using the same DEFAULT flags as the encoding side.
                                byte[] audio = Base64.decode(Y_SystemInfo.v_arr_GRESPONSE.get(Y_SystemInfo.v_arr_GID.indexOf(mgId)), Base64.DEFAULT);
                                // Temporary files in AudioPlay left from earlier playback are
                                // removed before a new one is written.
                                deleteAudioPlayFile();
                                mRecoredPlayer.reset();
                                mRecoredPlayer.stop();
                                // The first tap plays this row's clip and sets btnStop to 1. The
                                // next tap on any audio row stops playback and sets it back to 0.
                                if (btnStop == 0) {
                                    btnStop = 1;
                                    playMp3(mRecoredPlayer, audio);
                                } else {
                                    btnStop = 0;
                                    mRecoredPlayer.pause();
                                    mRecoredPlayer.reset();
                                    mRecoredPlayer.stop();
                                }
                                // The adapter is rebuilt after every tap, which redraws all rows.
                                populate_listview();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!Y_SystemInfo.v_arr_GFORID.get(position).equalsIgnoreCase("0") && !Y_SystemInfo.v_arr_GFORID.get(position).equalsIgnoreCase(Y_SystemInfo.v_mid)) {
                    holder.AudioLayout.setVisibility(View.GONE);
                    holder.resp.setVisibility(View.VISIBLE);
                    holder.resp.setText("Me: " + rspVal);
                    holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_STUDENT_TXT)));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT;
                    holder.resp.setLayoutParams(layoutParams);
                    holder.resp.setBackgroundColor(Color.parseColor("#eeeeee"));
                } else {
                    holder.resp.setText("Teacher: " + rspVal);
                    holder.resp.setTextColor(Color.parseColor(Y_SystemInfo.context.getResources().getString(R.color.CHAT_TEACHER_NAME)));
                    holder.AudioLayout.setVisibility(View.GONE);
                    holder.resp.setVisibility(View.VISIBLE);
                    holder.resp.setBackgroundColor(Color.parseColor("#ffffcc"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.LEFT;
                    holder.resp.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

    /**
     * Each lifecycle callback forwards to the player view, so playback pauses and resumes with the
     * activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPlayerView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayerView.onStop();
    }

    /**
     * The shared player is released here, after which the row playback and the preview can no
     * longer use it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
        mRecoredPlayer.release();
    }

    /**
     * Clears the interval flag, then goes to the same destination that gotoBack picks and finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Y_SystemInfo.vCallIntervalMethod = "";
        super.onStop();
        Handler handler = new Handler();
        handler.removeCallbacks(runnable);
        super.onBackPressed();

        if (Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.mkclearning")) {
            Intent myIntent = new Intent(C2_JwPlayVideo.this, X_Home.class);
            startActivity(myIntent);
        } else {
            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                Intent myIntent = new Intent(C2_JwPlayVideo.this, C1_Video.class);
                startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(C2_JwPlayVideo.this, U1_Course.class);
                startActivity(myIntent);
            }

        }
        finish();

    }

    /**
     * Deletes every entry directly inside the AudioPlay folder. File.delete removes only files and
     * empty folders.
     */
    public void deleteAudioPlayFile() {
        try {
            File vRAdptrPlay = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/" + "AudioPlay");
            if (vRAdptrPlay.exists()) {
                String[] children = vRAdptrPlay.list();
                for (int i = 0; i < children.length; i++) {
                    new File(vRAdptrPlay, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes vPath only if the Audio folder exists. On a successful delete it clears
     * v_CurrRecorededVoice, which DeleteVoice checks afterwards.
     */
    public void DeleteRecordedAudioPlayFile(String vPath) {
        try {
            File vRAdptr = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/" + "Audio");
            if (vRAdptr.exists()) {
                File file = new File(vPath);
                if (file.exists()) {
                    if (file.delete()) {
                        Y_SystemInfo.v_CurrRecorededVoice = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the decoded bytes to a temporary file in AudioPlay and plays it through the given
     * player from that file's descriptor.
     */
    public void playMp3(MediaPlayer mediaPlayer, byte[] mp3SoundByteArray) {
        try {
            File vRAdptrPlay = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/" + "AudioPlay");
            if (!vRAdptrPlay.exists()) {
                vRAdptrPlay.mkdir();
            }

            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile("Audio_", "mp3", new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/" + "AudioPlay"));
            try (FileOutputStream fos = new FileOutputStream(tempMp3)) {
                fos.write(mp3SoundByteArray);
            }
            // The player is reset before setDataSource, which throws if the player is not in its
            // idle state.
            mediaPlayer.reset();
            try (FileInputStream fis = new FileInputStream(tempMp3)) {
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } finally {
                // The temporary file is deleted after start returns, and also when prepare or
                // start throws.
                tempMp3.delete();
            }

        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

    /**
     * Plays a recorded file from the start. reset must come before setDataSource so that the same
     * player can be reused.
     */
    public void playRecordedMp3(String vPath) {
        try {
            mRecoredPlayer.reset();
            mRecoredPlayer.setDataSource(vPath);
            mRecoredPlayer.prepare();
            // On completion the buttons switch back from Pause to Play.
            mRecoredPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoicePlay.setVisibility(View.VISIBLE);
                }
            });
            mRecoredPlayer.start();
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

}
