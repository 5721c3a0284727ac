/*
 * Runs a chat screen where the user records, plays back and discards a voice reply, views chat
 * messages loaded from a local table, and opens or saves chat images on external storage. The
 * record, stop, play, pause and delete handlers switch which of five buttons are visible and share
 * the recorder, file paths and response payload through static fields of Y_SystemInfo. Chat data
 * flows from the VideoChatResponse table through show_data into display_data, which fills twelve
 * shared parallel lists that populate_listview turns into a CustomAdapter. Leaving through the
 * home menu item or the back key clears shared flags and, for some home sections, sets them again
 * so that video playback resumes.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_VidoChatFatch;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class C2_VideoChatVoiceAndList extends AppCompatActivity  {

    public static Integer btnStop = 0;
    /**
     * These buttons form a small state machine driven by visibility. VoiceRec shows only Stop;
     * VoiceStop shows Rec, Play and Delete; VoicePlay shows Pause and Delete; VoicePause shows
     * Play and Delete; DeleteVoice hides Play, Pause and Delete.
     */
    ImageButton BtnVoiceRec, BtnVoicePlay, BtnVoicePause, BtnVoiceStop , BtnVoiceDelete ;
    /**
     * One player is reused for every playback of the recorded clip. playRecordedMp3 resets it
     * before each new source, and DeleteVoice and onBackPressed stop it.
     */
    final MediaPlayer mRecoredPlayer = new MediaPlayer();

    /** Written in C2_VideoChat, beside the send paths. */
    public abstract String getFileName(String vType);
    public abstract String getEncoded64AudioStringFromAudio();

    // Start record Voice for Chat
    public void VoiceRec(View view) {
        try {
            // Runtime permission checks exist only from API 23 on, so older devices go straight to
            // recording in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // The request uses code 1 and this call returns without recording anything, so
                    // recording starts only on a later call after the permission has been granted.
                    ActivityCompat.requestPermissions(C2_VideoChatVoiceAndList.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    Y_SystemInfo.v_ChatRespTyp = "AUDIO";
                    BtnVoiceRec.setVisibility(View.GONE);
                    BtnVoiceStop.setVisibility(View.VISIBLE);
                    BtnVoicePlay.setVisibility(View.GONE);
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoiceDelete.setVisibility(View.GONE);

                    // A fresh recorder is built on every call and kept in Y_SystemInfo.recorder so
                    // that VoiceStop can reach it. MediaRecorder needs this order: source, then
                    // output format, then encoder and its settings, then output file, prepare and
                    // start. Any other order throws IllegalStateException, which ends up in the
                    // catch below.
                    Y_SystemInfo.recorder = new MediaRecorder();
                    Y_SystemInfo.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    Y_SystemInfo.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    Y_SystemInfo.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    Y_SystemInfo.recorder.setAudioEncodingBitRate(16000);
                    Y_SystemInfo.recorder.setAudioSamplingRate(44100);

                    // The value returned by getFileName is stored as the path that playback and
                    // deletion use later, while the recorder itself writes to
                    // Y_SystemInfo.v_media_path.
                    Y_SystemInfo.v_CurrRecorededVoice = getFileName("audio");
                    Y_SystemInfo.recorder.setOutputFile(Y_SystemInfo.v_media_path);
                    Y_SystemInfo.recorder.prepare();
                    Y_SystemInfo.recorder.start();
                }
            } else {
                // Same sequence as the granted branch above, for devices below API 23.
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
            // Every failure, such as a denied microphone or an IOException from prepare, is only
            // printed. By then the buttons may already show the Stop state.
            e.printStackTrace();
        }
    }

    // Stop record Voice for Chat
    public void VoiceStop(View view) {
        try {
            // The buttons are switched back before the recorder is touched, so they return to the
            // post-recording layout even if stop throws.
            BtnVoiceStop.setVisibility(View.GONE);
            BtnVoiceRec.setVisibility(View.VISIBLE);
            BtnVoicePlay.setVisibility(View.VISIBLE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);

            // The null check covers Stop being tapped before any recording was ever started.
            if (Y_SystemInfo.recorder != null) {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after starting. The recorder is still released,
                // then the catch skips the encoding below.
                try {
                    Y_SystemInfo.recorder.stop();
                } finally {
                    Y_SystemInfo.recorder.release();
                }

                // The result of getEncoded64AudioStringFromAudio becomes the pending chat response
                // in VdoChatResp, paired with the response type AUDIO.
                Y_SystemInfo.VdoChatResp = getEncoded64AudioStringFromAudio();
                Y_SystemInfo.v_ChatRespTyp = "AUDIO";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Play record Voice for Chat
    public void VoicePlay(View view) {
        try {
            BtnVoicePlay.setVisibility(View.GONE);
            BtnVoicePause.setVisibility(View.VISIBLE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            // The guard tests v_media_path, but the path actually played is v_CurrRecorededVoice.
            if (Y_SystemInfo.v_media_path != null) {
                playRecordedMp3(Y_SystemInfo.v_CurrRecorededVoice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pause play record Voice for Chat
    public void VoicePause(View view) {
        try {
            BtnVoicePlay.setVisibility(View.VISIBLE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.VISIBLE);
            // Pausing keeps the position, but the next VoicePlay goes through playRecordedMp3,
            // which resets the player, so playback starts again from the beginning.
            mRecoredPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // delete voice data
    public void DeleteVoice(View view) {
        // Resets the response type that VoiceRec and VoiceStop set to AUDIO.
        Y_SystemInfo.v_ChatRespTyp = "";
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);
        mRecoredPlayer.stop();

        // The path in v_CurrRecorededVoice is cleared only if the file existed under a present
        // Audio folder and File.delete succeeded.
        DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);

        // the recorded path is cleared once the file has been deleted
        if (Y_SystemInfo.v_CurrRecorededVoice.equalsIgnoreCase("")) {
            // The toast shows only after a successful delete. A failed or skipped delete leaves
            // the path non-empty and shows nothing.
            Toast.makeText(Y_SystemInfo.context, "Media Deleted.", Toast.LENGTH_LONG).show();
        }
    }

    // Fetch chat data; any 'flag' other than "0" also marks the fetch call
    public void callOnceApi(String flag) {
        // Both branches call call_api; the only difference is that a flag other than "0" first
        // sets v_vdochatFatchCall to "1". Without a network nothing happens, and a null flag
        // throws a NullPointerException that is caught below.
        try {
            // if Internet active Define then call Api
            if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                // if 0 then fetch data for start
                if (flag.equalsIgnoreCase("0")) {
                    call_api();
                } else {
                    // otherwise mark the fetch call, then call API
                    Y_SystemInfo.v_vdochatFatchCall = "1";
                    call_api();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fetch chat from admin API
    public void call_api() {
        try {
            if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                new Async_VidoChatFatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // display chat data stored in the VideoChatResponse table
    void show_data() {
        try {
            // Every row's response_data overwrites the same field, so the last row returned wins.
            // With three rows, v_VdoChatResponses ends up holding the third row's text.
            Cursor cur = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from VideoChatResponse", null);

            // An empty table skips display_data entirely, so the shared lists and the list view
            // keep their previous contents.
            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {

                    Y_SystemInfo.v_VdoChatResponses = cur.getString(cur.getColumnIndex("response_data"));
                }

                display_data();

            }
            cur.close();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    // this method is used for bind data and set in Adapter as Chat List
    public void display_data() {

        try {
            // All twelve parallel lists are cleared together so that index i refers to the same
            // message in every one of them; populate_listview depends on their sizes staying
            // aligned.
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

            // The payload is expected to be an object whose VIDEOCHATALLRESPONSE array has a first
            // element carrying MSG. An empty array makes getJSONObject(0) throw, and the catch
            // then skips populate_listview, leaving the lists empty.
            JSONObject jsnobject = new JSONObject(Y_SystemInfo.v_VdoChatResponses);
            JSONArray jsonarr = jsnobject.getJSONArray("VIDEOCHATALLRESPONSE");
            JSONObject jsnobls = jsonarr.getJSONObject(0);
            String v_MSG = jsnobls.getString("MSG");

            // Success is read only from the first element's MSG, compared without regard to case.
            // On success, every element, including the first, is treated as a message record.
            if (v_MSG.equalsIgnoreCase("true")) {

                // getString throws if any of the twelve keys is missing. For example, if the third
                // record lacks FNM, the lists stop with two full entries plus the third ID, GVID,
                // FLAG, ASSDATE, TIMESTMP, FORID and SMID, and the catch skips populate_listview.
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject jsnObject = jsonarr.getJSONObject(i);

                    Y_SystemInfo.v_arr_GID.add(jsnObject.getString("ID"));
                    Y_SystemInfo.v_arr_GVID.add(jsnObject.getString("GVID"));
                    Y_SystemInfo.v_arr_GFLAG.add(jsnObject.getString("FLAG"));
                    Y_SystemInfo.v_arr_GASSDATE.add(jsnObject.getString("ASSDATE"));
                    Y_SystemInfo.v_arr_GTIMESTMP.add(jsnObject.getString("TIMESTMP"));
                    Y_SystemInfo.v_arr_GFORID.add(jsnObject.getString("FORID"));
                    Y_SystemInfo.v_arr_GSMID.add(jsnObject.getString("SMID"));
                    Y_SystemInfo.v_arr_GFNM.add(jsnObject.getString("FNM"));
                    Y_SystemInfo.v_arr_GSNM.add(jsnObject.getString("SNM"));
                    Y_SystemInfo.v_arr_GRESPONSE.add(jsnObject.getString("RESPONSE"));
                    Y_SystemInfo.v_arr_GRESPACCPT.add(jsnObject.getString("RESPACCPT"));
                    Y_SystemInfo.v_arr_GRESPTYP.add(jsnObject.getString("TYP"));

                    // set chat counter
                    if(jsnObject.has("CHATRCNT")) {
                        if (jsnObject.getString("CHATRCNT") != null && !jsnObject.getString("CHATRCNT").equalsIgnoreCase("") && !jsnObject.getString("CHATRCNT").isEmpty()) {
                            Y_SystemInfo.v_CHATRCNT = Integer.parseInt(jsnObject.getString("CHATRCNT"));
                            Y_SystemInfo.v_APPCHATRCNT = Y_SystemInfo.v_CHATRCNT;
                        }
                    }
                }

                // v_GVDOLSTID takes the ID of the first record, and only when at least one record
                // was added.
                if (!Y_SystemInfo.v_arr_GID.isEmpty())
                    Y_SystemInfo.v_GVDOLSTID = Y_SystemInfo.v_arr_GID.get(0);

                Log.d("aaaa", Y_SystemInfo.v_arr_GID + "  " + Y_SystemInfo.v_arr_GVID);

            } else {

                // if error occer thene get err msg
                if (!jsnobls.getString("LOGERR").equalsIgnoreCase("true")) {
                    Y_SystemInfo.v_log_err = jsnobls.getString("LOGERR");
                }
            }

            // This runs on the failure branch as well. There the lists are empty, so
            // populate_listview leaves the existing adapter in place.
            populate_listview();

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    // populate listview for Chat List
    void populate_listview() {
        try {
            ArrayList<String> name = new ArrayList<>();
            ArrayList<String> date = new ArrayList<>();
            ArrayList<String> response = new ArrayList<>();
            ArrayList<String> exID = new ArrayList<>();

            // The loop is bounded by the ID list, so the name, date and response lists must be at
            // least as long. Only SNM, ASSDATE, RESPONSE and ID are copied for display.
            for (int i = 0; i < Y_SystemInfo.v_arr_GID.size(); i++) {
                name.add(Y_SystemInfo.v_arr_GSNM.get(i));
                date.add(Y_SystemInfo.v_arr_GASSDATE.get(i));
                response.add(Y_SystemInfo.v_arr_GRESPONSE.get(i));
                exID.add(Y_SystemInfo.v_arr_GID.get(i));
            }
            // With no rows, the adapter is not replaced, so the view keeps showing whatever it
            // showed before.
            if (name.size() > 0) {
                CustomAdapter adapter = new CustomAdapter(name, date, response, exID);
                Y_SystemInfo.messages_view.setAdapter(adapter);
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    // Check whether a chat image file exists locally
    boolean checkFileExist(String picname) {
        // The result stays false when storage permission is off, when the app folder is missing,
        // or when any exception occurs.
        boolean checkFile = false;
        try {
            if (Y_SystemInfo.StoragePerm) {
                // The base folder is named by the appNM shared preference directly under external
                // storage, the same root the other file methods use.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));

                // check folder name exist or not
                if (file.exists()) {
                    String fileExtension;
                    String fileNameWithExtension;
                    File dest;
                    fileNameWithExtension = picname;
                    // Without a dot, lastIndexOf returns -1 and substring(-1) throws. For example,
                    // "photo" returns false through the empty catch even if the file exists.
                    int dotPosition = fileNameWithExtension.lastIndexOf(".");
                    fileExtension = fileNameWithExtension.substring(dotPosition);
                    // check file exist or not
                    dest = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages", picname);
                    // Only the ChatImages subfolder is checked for the file.
                    if (dest.exists()) {
                        checkFile = true;
                    }
                }

            } else {
                Toast toast = Toast.makeText(Y_SystemInfo.context, "Storage Permission is Denied.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
        }
        return checkFile;
    }

    // Open a local chat image, saving it first if it is not stored yet
    public void OpenLocalFile(byte[] p_file, String picname) {
        try {
            if (Y_SystemInfo.StoragePerm) {
                File file_AppName = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
                // check folder name exist or not
                if (!file_AppName.exists()) {
                    // When the app folder or the image is missing, the bytes are only saved and
                    // the list refreshed; nothing is opened until a later call finds the file.
                    downloadFileFromBase64(p_file, picname);
                } else {

                    // check file exist or not
                    File file_ChatImage = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages", picname);
                    // if file not found then save it

                    if (!file_ChatImage.exists()) {
                        downloadFileFromBase64(p_file, picname);
                    } else {
                        File myFile = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages", picname);
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // check android Version
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N, passing a file URI to another app throws
                            // FileUriExposedException, so a content URI comes from FileProvider.
                            // Its authority, package name plus ".provider", has to match a
                            // provider declared for the app.
                            Uri photoURI = FileProvider.getUriForFile(Y_SystemInfo.context, Y_SystemInfo.v_package_name + ".provider", myFile);
                            intent.setDataAndType(photoURI, "image/*");
                            // Lets the receiving viewer read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        } else {
                            // Before N, a plain file URI pointing to the same path is allowed.
                            Uri myUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages", picname));
                            intent.setDataAndType(myUri, "image/*");
                        }
                        // call to open image on User view
                        Y_SystemInfo.context.startActivity(intent);
                    }
                }

            } else {
                Toast.makeText(Y_SystemInfo.context, "Storage Permission is Denied.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Save decoded file bytes into the ChatImages folder
    private void downloadFileFromBase64(byte[] decodeString, String file_nm) {
        try {
            // Both branches write the same file. They differ only in creating the app folder
            // first, which is needed because mkdir creates a single level and ChatImages cannot be
            // made under a missing parent.
            File file_AppName = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
            // check folder name exist or not
            if (!file_AppName.exists()) {

                // if folder not exist then make folder
                file_AppName.mkdir();
                File file_chatImage = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages/");

                // if ChatImages folder not found then make it
                if (!file_chatImage.exists()) {

                    // make new Directory ChatImages Folder
                    file_chatImage.mkdir();
                }
                File file_chatImageCheck = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages/");

                // A zero-length array writes nothing, shows no toast and does not refresh the
                // list. A null array throws NullPointerException, which is caught below.
                if (file_chatImageCheck.exists() && decodeString.length > 0) {
                    File file = new File(file_chatImageCheck.getAbsolutePath(), file_nm);
                    // createNewFile just returns false if the file already exists, and
                    // FileOutputStream then overwrites its contents.
                    file.createNewFile();
                    FileOutputStream imageOutFile = new FileOutputStream(file);
                    imageOutFile.write(decodeString);
                    imageOutFile.close();

                    Toast.makeText(Y_SystemInfo.context, "Image downloaded", Toast.LENGTH_LONG).show();
                    // The list is rebuilt from the shared arrays after saving.
                    populate_listview();
                }

            } else {

                // The app folder already exists here, so only ChatImages may need creating.
                File file_chatImage = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages/");

                // if ChatImages folder not found then make it
                if (!file_chatImage.exists()) {

                    // make new Directory ChatImages Folder
                    file_chatImage.mkdir();
                }
                File file_chatImageCheck = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages/");

                if (file_chatImageCheck.exists() && decodeString.length > 0) {
                    File file = new File(file_chatImageCheck.getAbsolutePath(), file_nm);
                    file.createNewFile();

                    FileOutputStream imageOutFile = new FileOutputStream(file);
                    imageOutFile.write(decodeString);
                    imageOutFile.close();

                    Toast.makeText(Y_SystemInfo.context, "Image downloaded", Toast.LENGTH_LONG).show();

                    populate_listview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Delete ChatAudioFile from Local Path that is located in Storage path
    public void deleteAudioPlayFile() {
        try {
            // AudioPlay is the folder where playMp3 writes its temporary clips.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay");

            // check folder path exist or not
            if (dir.exists()) {

                // get all allFile from path
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {

                    // delete each file From Local Folder
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // delete the recorded audio file
    public void DeleteRecordedAudioPlayFile(final String RecordAudioPlayPath) {
        try {
            // The given path is deleted only while the app's Audio folder exists, although the
            // path itself is not checked to lie inside that folder.
            File file_recordedAudio = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Audio");
            if (file_recordedAudio.exists()) {
                // A null path makes the File constructor throw NullPointerException, which is
                // caught, and v_CurrRecorededVoice keeps its value.
                File fdelete = new File(RecordAudioPlayPath);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        Y_SystemInfo.v_CurrRecorededVoice = "";
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // play mp3 file
    public void playMp3(MediaPlayer mediaPlayer, byte[] mp3SoundByteArray) {
        try {
            // create temp file that will hold byte array
            File folder_AudioPlay = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay");

            if (!folder_AudioPlay.exists()) {
                folder_AudioPlay.mkdir();
            }

            // The suffix has no leading dot, so names come out as Audio_ followed by random digits
            // and then mp3. createTempFile needs a prefix of at least three characters, which
            // Audio_ meets.
            File tempMp3 = File.createTempFile("Audio_", "mp3", new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/AudioPlay"));
            try (FileOutputStream fos = new FileOutputStream(tempMp3)) {
                fos.write(mp3SoundByteArray);
            }

            // reset returns the caller's player to the Idle state, so setDataSource is allowed
            // even if that player was playing or prepared.
            mediaPlayer.reset();

            // play through the file descriptor of the temp file
            // MediaPlayer lets the caller close a descriptor once setDataSource returns, which is
            // why the stream is closed and the temporary file deleted right after start, or
            // after a failed prepare.
            try (FileInputStream fis = new FileInputStream(tempMp3)) {
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } finally {
                tempMp3.delete();
            }
        } catch (IOException ex) {
            // Only IOException is caught, so IllegalStateException or a null byte array propagates
            // to the caller.
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

    // play Record mp3 file
    public void playRecordedMp3(final String path) {
        try {
            // The shared player must be back in Idle before a new source is set; otherwise
            // setDataSource throws IllegalStateException.
            mRecoredPlayer.reset();
            mRecoredPlayer.setDataSource(path);
            mRecoredPlayer.prepare();

            // When the clip ends, the Pause button is swapped back to Play, matching the
            // VoicePause layout without touching Delete.
            mRecoredPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    BtnVoicePause.setVisibility(View.GONE);
                    BtnVoicePlay.setVisibility(View.VISIBLE);
                }
            });

            mRecoredPlayer.start();

        } catch (IOException ex) {
            // Only IOException is handled here; other failures from the player reach the caller.
            String s = ex.toString();
            ex.printStackTrace();
        }
    }


    // listview adapter
    public class CustomAdapter extends BaseAdapter {
        /**
         * The four lists are parallel copies made by populate_listview, so row i shows the name,
         * date, response and ID at index i.
         */
        ArrayList<String> arr_vnm, arr_date, arr_rsp, exID;
        private LayoutInflater inflater = null;

        // CustomAdapter From Chat List
        public CustomAdapter(ArrayList<String> name, ArrayList<String> date, ArrayList<String> response, ArrayList<String> id) {
            arr_vnm = name;
            arr_date = date;
            arr_rsp = response;
            exID = id;

            inflater = (LayoutInflater) Y_SystemInfo.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // The shared progress dialog is dismissed as soon as an adapter is built, meaning
                // the chat list is ready. A missing dialog only prints the exception.
                Y_SystemInfo.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {

            // The row count is the number of names; the other three lists are the same size
            // because they are filled in the same loop.
            return arr_vnm.size();
            // returns the number of records
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the row's data.
            return position;
            // returns an item pointed by position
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.c2_row_chat_message, null);
            try {
                holder.resp = (TextView) rowView.findViewById(R.id.resp);
                holder.AudioLayout = (LinearLayout) rowView.findViewById(R.id.AudioLayout);
                holder.AudioChatPlayImg = (ImageView) rowView.findViewById(R.id.AudioChatPlayImg);
                holder.AudioCaption = (TextView) rowView.findViewById(R.id.AudioCaption);
                // Row i holds the message at index i of the shared lists, so the sender and the
                // type are read at that index.
                String forId = Y_SystemInfo.v_arr_GFORID.get(position);
                String typ = Y_SystemInfo.v_arr_GRESPTYP.get(position);
                boolean teacher = forId.equalsIgnoreCase("0") || forId.equalsIgnoreCase(Y_SystemInfo.v_mid);
                String who = teacher ? "Teacher: " : "Me: ";
                int color = Color.parseColor(Y_SystemInfo.context.getResources().getString(teacher ? R.color.CHAT_TEACHER_NAME : R.color.CHAT_STUDENT_TXT));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = teacher ? Gravity.LEFT : Gravity.RIGHT;
                if (typ.equalsIgnoreCase("AUDIO") && !arr_rsp.get(position).equalsIgnoreCase("")) {
                    holder.resp.setVisibility(View.GONE);
                    holder.AudioLayout.setVisibility(View.VISIBLE);
                    holder.AudioCaption.setText(who);
                    holder.AudioCaption.setTextColor(color);
                    holder.AudioLayout.setLayoutParams(layoutParams);
                    holder.AudioChatPlayImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Y_SystemInfo.vCallIntervalMethod = "";
                            byte[] audio = Base64.decode(arr_rsp.get(position), Base64.DEFAULT);
                            deleteAudioPlayFile();
                            mRecoredPlayer.reset();
                            mRecoredPlayer.stop();
                            if (btnStop == 0) {
                                btnStop = 1;
                                playMp3(mRecoredPlayer, audio);
                            } else {
                                btnStop = 0;
                                mRecoredPlayer.reset();
                            }
                        }
                    });
                } else {
                    holder.AudioLayout.setVisibility(View.GONE);
                    holder.resp.setVisibility(View.VISIBLE);
                    holder.resp.setTextColor(color);
                    holder.resp.setLayoutParams(layoutParams);
                    if (typ.equalsIgnoreCase("IMG")) {
                        final String picName = Y_SystemInfo.v_arr_GFNM.get(position);
                        holder.resp.setText(who + (checkFileExist(picName) ? "[Image] " : "[Download Image] ") + picName);
                        holder.resp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenLocalFile(Base64.decode(arr_rsp.get(position), Base64.DEFAULT), picName);
                            }
                        });
                    } else {
                        holder.resp.setText(who + arr_rsp.get(position));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

    // menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // menu click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The three shared flags are cleared for every menu item and set back to "1" only on the
        // LVID path below.
        Y_SystemInfo.vCallIntervalMethod = "";
        Y_SystemInfo.v_vdochatFatchCall = "";
        Y_SystemInfo.G_VDOCHATSET = "";
        // The home item closes the screen only in the COURSE, VIDEO and ENOT sections. In any
        // other section, home opens the help dialog just like the other items.
        if (item.getItemId() == android.R.id.home) {

            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("COURSE") || Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")  || Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {
                // For LVID, the flags are set again and v_PAGE is chosen by G_PLAYER: JW and VIMEO
                // each pick their own page, any other non-empty value picks the YouTube page, and
                // a null or empty player changes no page.
                if (Y_SystemInfo.v_selTyp.equalsIgnoreCase("LVID")) {
                    Y_SystemInfo.vCallIntervalMethod = "1";
                    Y_SystemInfo.v_vdochatFatchCall = "1";
                    Y_SystemInfo.G_VDOCHATSET = "1";

                    Intent intent = null;
                    intent = new Intent(Y_SystemInfo.context, C2_PlayVideo.class);
                    if (Y_SystemInfo.G_PLAYER != null && !Y_SystemInfo.G_PLAYER.isEmpty() && !Y_SystemInfo.G_PLAYER.equalsIgnoreCase("")) {

                        if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("JW")) {
                            Y_SystemInfo.v_PAGE = "C2_JwPlayVideo";
                            new C2_JwPlayVideo();
                        } else if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("VIMEO")) {
                            Y_SystemInfo.v_PAGE = "C2_VimeoLandScapePlayVideo";
                            new C2_VimeoLandScapePlayVideo();
                        } else {
                            Y_SystemInfo.v_PAGE = "C2_YoutubePlayVideo";
                            new C2_YoutubePlayVideo().startShowRollNumberTimer();
                        }
                    }

                }
                // The screen closes in these three sections whatever the selected type is.
                finish();
            }
            else {
                Y_SystemInfo.constant_data_file.open_help_dialog(item.getItemId(), "VideoChat");
            }
        }else {
            Y_SystemInfo.constant_data_file.open_help_dialog(item.getItemId(), "VideoChat");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecoredPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // The recorded-clip player is stopped and reset before leaving.
        mRecoredPlayer.stop();
        mRecoredPlayer.reset();
        Y_SystemInfo.vCallIntervalMethod = "";
        Y_SystemInfo.v_vdochatFatchCall = "";
        // v_RUNVIDEO is set to ON on every back press, whichever branch follows.
        Y_SystemInfo.v_RUNVIDEO = "ON";
        Y_SystemInfo.G_VDOCHATSET = "";

        if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("COURSE") || Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO") || Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {

            // Unlike the menu path, v_vdochatFatchCall stays empty here while the other two flags
            // are set to "1".
            if (Y_SystemInfo.v_selTyp.equalsIgnoreCase("LVID")) {
                Y_SystemInfo.v_vdochatFatchCall = "";
                Y_SystemInfo.vCallIntervalMethod = "1";
                Y_SystemInfo.G_VDOCHATSET = "1";

                Intent intent = null;
                intent = new Intent(Y_SystemInfo.context, C2_PlayVideo.class);
                if (Y_SystemInfo.G_PLAYER != null && !Y_SystemInfo.G_PLAYER.isEmpty() && !Y_SystemInfo.G_PLAYER.equalsIgnoreCase("")) {
                    if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("JW")) {
                        Y_SystemInfo.v_PAGE = "C2_JwPlayVideo";
                        new C2_JwPlayVideo();
                    } else if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("VIMEO")) {
                        Y_SystemInfo.v_PAGE = "C2_VimeoLandScapePlayVideo";
                        new C2_VimeoLandScapePlayVideo();
                    } else {
                        Y_SystemInfo.v_PAGE = "C2_YoutubePlayVideo";
                        new C2_YoutubePlayVideo().startShowRollNumberTimer();
                    }
                }
            }
            finish();
        } else {
            // Other sections start C1_Video explicitly before closing this screen, instead of just
            // finishing.
            Intent intent = null;
            intent = new Intent(Y_SystemInfo.context, C1_Video.class);
            Y_SystemInfo.context.startActivity(intent);
            finish();
        }
    }
}
