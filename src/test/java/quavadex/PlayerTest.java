/*
 * Robolectric tests that reach each video player the way a user does, through the saved session,
 * the home grid, the video list and the service's course call, then check what each player loads
 * and how the shared chat screen behaves. openVideo chains screens by taking each intent the
 * previous screen started and building it with launchNext. rows reads the chat list through
 * Y_SystemInfo.messages_view, which whichever screen runs last sets, so chat checks work the same
 * from a player or from the chat screen. The service records every call with its parameters, and
 * the tests count those calls to tell whether a send or a fetch happened.
 */
package quavadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import quavadex.ProgramFiles.C1_Video;
import quavadex.ProgramFiles.C2_VideoChat;
import quavadex.ProgramFiles.N2_DoubtChat;
import quavadex.ProgramFiles.C2_JwPlayVideo;
import quavadex.ProgramFiles.C2_PlayVideo;
import quavadex.ProgramFiles.C2_VimeoLandScapePlayVideo;
import quavadex.ProgramFiles.C2_YoutubePlayVideo;
import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.X_Home;
import quavadex.ProgramFiles.Y_SystemInfo;

/**
 * AppTest starts the service before each test and stops it after, so every test begins with an
 * empty call log.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {

    /** Opens the video through home, the video list and the service's check. */
    <T extends Activity> T openVideo(String name, Class<T> player) {
        // savedSession also builds the launcher, which starts home from the stored preferences, so
        // launchNext can take that intent.
        savedSession();
        X_Home home = launchNext(X_Home.class);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        C1_Video videos = launchNext(C1_Video.class);
        // Waiting for both the course call and the closed progress dialog makes sure the list is
        // filled before a row is clicked.
        waitFor(() -> callsOf("GetServerAllocatedCourse_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
        ListView list = videos.findViewById(R.id.listView);
        // Each adapter item is a map, so the row is found by its name value rather than by a fixed
        // position.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name")));
        // A name that is not in the list gives indexOf -1, and no expected player will start.
        list.performItemClick(null, names.indexOf(name), 0);
        // Which player class starts depends on the video row; launchNext fails if a different
        // screen is started.
        return launchNext(player);
    }

    /**
     * Each row is built with getView instead of read from child views, so rows can be read whether
     * or not the list has been laid out; while no adapter is set the result is empty.
     */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The list is a static shared by the screens, so rows shows whichever screen set it last.
        ListView list = Y_SystemInfo.messages_view;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.resp)).getText()));
        return rows;
    }

    /** The player's button that shows the given icon. */
    static View action(android.view.ViewGroup player, int icon) {
        // A button is found by the resource its drawable was created from; every child is cast to
        // ImageButton, so a child of another type throws.
        for (int i = 0; i < player.getChildCount(); i++)
            if (shadowOf(((android.widget.ImageButton) player.getChildAt(i)).getDrawable()).getCreatedFromResId() == icon)
                return player.getChildAt(i);
        throw new AssertionError("no button with icon " + icon);
    }

    /**
     * One test walks in from home four times, so each player is reached on its own path and
     * checked for the video it loads.
     */
    @Test
    public void eachPlayerOpensWithItsVideoLoaded() {
        C2_YoutubePlayVideo youtube = openVideo("Motion in a Plane", C2_YoutubePlayVideo.class);
        com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView yt = youtube.findViewById(R.id.youtube_player_view);
        assertEquals("yt301key", yt.videoId);
        // Seeking to 42 and then pressing forward and rewind checks a 10-second step each way: 42
        // + 10 = 52, then 52 - 10 = 42.
        yt.player.seekTo(42);
        action(yt, R.drawable.ic_fast_forward_white_24dp).performClick();
        assertEquals(52, yt.second, 0);
        action(yt, R.drawable.ic_fast_rewind_white_24dp).performClick();
        assertEquals(42, yt.second, 0);

        C2_JwPlayVideo jw = openVideo("Chemical Bonding", C2_JwPlayVideo.class);
        com.longtailvideo.jwplayer.JWPlayerView jwView = jw.findViewById(R.id.jwplayer);
        // The JW item's file must be the manifest URL built from the video's key.
        assertEquals("https://cdn.jwplayer.com/manifests/jw302key.m3u8", jwView.item.file);
        assertEquals("Chemical Bonding", ((TextView) jw.findViewById(R.id.videoName)).getText().toString());

        C2_VimeoLandScapePlayVideo vimeo = openVideo("Cell Structure", C2_VimeoLandScapePlayVideo.class);
        // This player loads its video through the shared web view, so the URL is read from
        // Y_SystemInfo.webView and not from the activity.
        assertEquals("http://app.portal.example/vimeo/303", shadowOf(Y_SystemInfo.webView).getLastLoadedUrl());
        assertEquals("Cell Structure", ((TextView) vimeo.findViewById(R.id.videoName)).getText().toString());
        // Advancing the clock by 1.5 seconds lets a delayed chat fetch fire; waitFor then lets its
        // worker thread finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> rows().contains("Teacher: Look at the nucleus."));

        C2_PlayVideo live = openVideo("Live Doubt Class", C2_PlayVideo.class);
        // The live class opens in the other YouTube player library, so its view type differs from
        // the first player's.
        com.google.android.youtube.player.YouTubePlayerView ytApi = live.findViewById(R.id.youtubeplayerview);
        assertEquals("yt304key", ytApi.videoId);
        assertEquals("Live Doubt Class", ((TextView) live.findViewById(R.id.videoName)).getText().toString());
    }

    /** Opens the chat screen from the YouTube player, as its live-chat button does. */
    C2_VideoChat openChat() {
        C2_YoutubePlayVideo youtube = openVideo("Motion in a Plane", C2_YoutubePlayVideo.class);
        // null stands in for the clicked view.
        youtube.showLiveChatPop(null);
        C2_VideoChat chat = launchNext(C2_VideoChat.class);
        // The chat screen counts as ready once the service's first message shows up in rows.
        waitFor(() -> rows().contains("Teacher: Welcome to the class."));
        return chat;
    }

    /**
     * before is the submit count already seen. With before = 0 the wait needs at least 1 submit
     * and at least 2 list fetches: one from opening the chat and one from the refresh after the
     * send.
     */
    void send(long before) {
        waitFor(() -> callsOf("GetVideoChatRespSubmit2061") > before && callsOf("GetAllVideosChat2061") > before + 1);
    }

    @Test
    public void theChatListIsFetchedStoredAndShown() {
        openChat();
        // The fetched list is also written to the VideoChatResponse table, and it is read back
        // here through the app's open database.
        Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select response_data from VideoChatResponse", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).contains("Welcome to the class."));
        c.close();
        // The first chat fetch must carry vid 301, the video that openChat opened.
        assertEquals("301", portal.calls.stream().filter(m -> "GetAllVideosChat2061".equals(m.get("method"))).findFirst().get().get("vid"));
    }

    @Test
    public void textAndQuickRepliesReachTheServiceAndShow() {
        C2_VideoChat chat = openChat();
        ((EditText) chat.findViewById(R.id.editTextMsg)).setText("Is this on the test?");
        // The thumbs-up sends a fixed quick reply without any typing, so the two sends make two
        // submit calls.
        chat.sendMessage(null);
        waitFor(() -> rows().contains("Me: Is this on the test?"));
        chat.sendThumbsUp(null);
        waitFor(() -> rows().contains("Me: \ud83d\udc4d"));
        assertEquals(2, callsOf("GetVideoChatRespSubmit2061"));
        // The text field must be empty after a send, so a later send cannot repeat the old text.
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMsg)).getText().toString());
    }

    @Test
    public void anEmptyMessageSendsNothing() {
        C2_VideoChat chat = openChat();
        chat.sendMessage(null);
        assertEquals("Type a message!", toast());
        // With a condition that is always true, waitFor runs the main looper once, so a queued
        // send would already be counted.
        waitFor(() -> true);
        assertEquals(0, callsOf("GetVideoChatRespSubmit2061"));
    }

    /** Opens the camera from the chat's button; a shot writes a photo, a cancel leaves the file empty. */
    static void capture(C2_VideoChat chat, boolean shot) throws Exception {
        // Registering a camera app for the capture action gives the chat's package manager an
        // activity that resolves that intent.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(capture, camera);
        chat.OpenCamera(null);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        if (shot) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // The JPEG is written to the path the chat kept in currentPhotoPath, as a camera fills
            // the output file it was given.
            try (FileOutputStream out = new FileOutputStream(ReflectionHelpers.<String>getField(chat, "currentPhotoPath"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // A camera that wrote the output file may return an intent with no extras.
        shadowOf(chat).receiveResult(request.intent, shot ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shot ? new Intent() : null);
    }

    @Test
    public void aCameraPhotoIsSentAsAnImageAndItsRowOpensItACancelledOneShowsNothing() throws Exception {
        C2_VideoChat chat = openChat();
        // The dialog count is taken first, so the test can show that a cancelled capture opens no
        // preview.
        int shown = ShadowDialog.getShownDialogs().size();
        capture(chat, false);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        capture(chat, true);
        // A captured photo opens a preview dialog whose share button sends the image.
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.share_btn).performClick();
        waitFor(() -> rows().stream().anyMatch(r -> r.startsWith("Me: [Image] IMG-")));
        // typ IMG marks the first submit as an image.
        Map<String, String> sent = portal.calls.stream().filter(m -> "GetVideoChatRespSubmit2061".equals(m.get("method"))).findFirst().get();
        assertEquals("IMG", sent.get("typ"));
        // substring(12) drops the 12-character prefix "Me: [Image] ", which leaves the stored file
        // name.
        String name = rows().stream().filter(r -> r.startsWith("Me: [Image] ")).findFirst().get().substring(12);
        // The image is kept in a folder named after appNM from the saved session, under external
        // storage.
        File stored = new File(Environment.getExternalStorageDirectory() + "/Vidyapeeth/ChatImages", name);
        assertTrue(stored.exists());
        ListView list = Y_SystemInfo.messages_view;
        list.getAdapter().getView(rows().size() - 1, null, list).findViewById(R.id.resp).performClick();
        Intent view = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        ((EditText) chat.findViewById(R.id.editTextMsg)).setText("Seen the photo?");
        chat.sendMessage(null);
        waitFor(() -> rows().contains("Me: Seen the photo?"));
        // A text sent after the image goes with an empty typ, so the image type does not carry
        // over to later sends.
        assertEquals("", portal.calls.stream().filter(m -> "Seen the photo?".equals(m.get("response"))).findFirst().get().get("typ"));
    }

    @Test
    public void aVoiceNoteIsRecordedPlayedDeletedOrSent() throws Exception {
        C2_VideoChat chat = openChat();
        // The test writes its own bytes to Y_SystemInfo.v_media_path, where the recording is kept.
        chat.VoiceRec(null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.BtnVoiceStop).getVisibility());
        File note = new File(Y_SystemInfo.v_media_path);
        Files.write(note.toPath(), new byte[]{1, 2, 3, 4});
        chat.VoiceStop(null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.BtnVoicePlay).getVisibility());
        // ShadowMediaPlayer needs media info for the file before play can start: 1000 ms long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        chat.VoicePlay(null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.BtnVoicePause).getVisibility());
        // Deleting removes the file and shows a toast.
        chat.DeleteVoice(null);
        assertFalse(note.exists());
        assertEquals("Media Deleted.", toast());

        chat.VoiceRec(null);
        Files.write(new File(Y_SystemInfo.v_media_path).toPath(), new byte[]{5, 6, 7});
        // With a recording present and no text typed, sendMessage sends the voice note.
        chat.sendMessage(null);
        send(0);
        Map<String, String> sent = portal.calls.stream().filter(m -> "GetVideoChatRespSubmit2061".equals(m.get("method"))).findFirst().get();
        assertEquals("AUDIO", sent.get("typ"));
        // The response is the recording as Base64, trimmed because Base64.DEFAULT ends with a line
        // break.
        assertEquals(Base64.encodeToString(new byte[]{5, 6, 7}, Base64.DEFAULT).trim(), sent.get("response"));
        // The last row shows its audio layout once the refetched list includes the note.
        waitFor(() -> {
            ListView list = Y_SystemInfo.messages_view;
            int last = list.getAdapter().getCount() - 1;
            return list.getAdapter().getView(last, null, list).findViewById(R.id.AudioLayout).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void theDescriptionButtonShowsTheDescriptionOrItsAbsence() {
        C2_YoutubePlayVideo youtube = openVideo("Motion in a Plane", C2_YoutubePlayVideo.class);
        // The YouTube video has a description, which shows in a dialog; the JW video has none, so
        // a toast shows instead.
        youtube.showVdoDescrPop(null);
        assertEquals("Vectors, projectile motion and circular motion.", dialogMessage());
        C2_JwPlayVideo jw = openVideo("Chemical Bonding", C2_JwPlayVideo.class);
        jw.showVdoDescrPop(null);
        assertEquals("Video Description not found!", toast());
    }

    @Test
    public void theDoubtButtonOpensTheDoubtChatWhenTheServiceIsActive() {
        C2_JwPlayVideo jw = openVideo("Chemical Bonding", C2_JwPlayVideo.class);
        jw.showChatPop(null);
        assertEquals(N2_DoubtChat.class.getName(), nextStarted().getComponent().getClassName());
        // Active services A,L lack the N that the saved session had, so the same button shows a
        // dialog and starts nothing.
        Y_SystemInfo.v_ACTSERVICE = "A,L";
        jw.showChatPop(null);
        assertEquals("Feature not active!", dialogMessage());
        assertEquals(null, nextStarted());
    }

    @Test
    public void backAndHomeReturnAsTheCodeSays() {
        C2_JwPlayVideo jw = openVideo("Chemical Bonding", C2_JwPlayVideo.class);
        // Back from the JW player returns to the video list.
        jw.onBackPressed();
        assertEquals(C1_Video.class.getName(), nextStarted().getComponent().getClassName());
        C2_VideoChat chat = openChat();
        // The action bar's home item finishes the chat screen.
        chat.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(chat.isFinishing());
        // With home section DOUBT, a chat screen built without an intent still returns to the
        // video list on back.
        Y_SystemInfo.v_HOMESECTION = "DOUBT";
        C2_VideoChat other = Robolectric.buildActivity(C2_VideoChat.class).setup().get();
        other.onBackPressed();
        assertEquals(C1_Video.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aScreenLeftStopsItsChatPoll() {
        C2_PlayVideo live = openVideo("Live Doubt Class", C2_PlayVideo.class);
        // Leaving the live player must also leave vCallIntervalMethod empty.
        live.gotoBack(null);
        assertEquals(C1_Video.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", Y_SystemInfo.vCallIntervalMethod);
        C2_YoutubePlayVideo youtube = openVideo("Motion in a Plane", C2_YoutubePlayVideo.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // no fetch lands in the poll's window
        youtube.showLiveChatPop(null);
        // The chat screen is taken through its whole lifecycle to destroy before the clock moves
        // on.
        Robolectric.buildActivity(C2_VideoChat.class, nextStarted()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        portal.stop();   // and no fetch in it resets the counts
        Y_SystemInfo.v_CHATRCNT = 9;   // a poll stores a count above the stored one
        // 1.5 seconds of clock time would let a still-scheduled poll run and store 9 in
        // APPCHATRCNT; the assert holds only if none ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals("a destroyed chat screen does not poll", "9", Y_SystemInfo.sharedPreferences.getString("APPCHATRCNT", ""));
    }

    @Test
    public void aMessageHoldingAColonShowsWithItsSenderInEveryPlayer() {
        C2_VideoChat chat = openChat();
        ((EditText) chat.findViewById(R.id.editTextMsg)).setText("Answer: 42");
        chat.sendMessage(null);
        waitFor(() -> rows().contains("Me: Answer: 42"));
        C2_YoutubePlayVideo youtube = openVideo("Motion in a Plane", C2_YoutubePlayVideo.class);
        // callOnceApi has the YouTube player fetch the chat once more, so the rows are built by
        // that screen.
        youtube.callOnceApi("1");
        waitFor(() -> rows().contains("Me: Answer: 42"));
        // G_PLAYER picks the player for the next screens; JW and then an empty value cover the two
        // other players, each building its rows with display_data.
        Y_SystemInfo.G_PLAYER = "JW";
        C2_JwPlayVideo jw = Robolectric.buildActivity(C2_JwPlayVideo.class).setup().get();
        jw.display_data();
        // The message holds a colon, so each check shows that the player keeps the whole text
        // after the sender.
        assertTrue(rows().toString(), rows().contains("Me: Answer: 42"));
        Y_SystemInfo.G_PLAYER = "";
        C2_PlayVideo live = Robolectric.buildActivity(C2_PlayVideo.class).setup().get();
        live.display_data();
        assertTrue(rows().toString(), rows().contains("Me: Answer: 42"));
    }
}
