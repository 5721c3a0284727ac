/*
 * Runs a chat screen that sends typed text, recorded audio, camera photos and fixed quick replies,
 * and refreshes the conversation by calling callOnceApi("1"). Almost all state is shared through
 * static fields of Y_SystemInfo: each send path puts its payload in VdoChatResp and its kind in
 * v_ChatRespTyp ("AUDIO", "IMG" or empty for text) before the call. onCreate loads user data from
 * the "user_data" preferences, shows only the record button, and starts a 10-second polling loop
 * when the chat setting and lab mode allow it. A swipe-to-refresh hook calls the same refresh.
 * Photos pass through folders under external storage named by the "appNM" preference: ImagesTemp
 * holds the camera output, Images holds a downscaled copy, and ChatImages keeps the final copy.
 * Audio paths come from getFileName via v_media_path and are read back as Base64 when recording
 * stops.
 *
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

import quavadex.ApiFile.Async_VideoChatResp;
import quavadex.ApiFile.Helper;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import quavadex.ApiFile.Async_VidoChatFatch;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity reads and writes many static fields of Y_SystemInfo, so another screen that changes
 * fields such as v_PAGE or vCallIntervalMethod also changes how this one behaves.
 */
public class C2_VideoChat extends AppCompatActivity
{
    private EditText editTextMsg;
    TextView txtSubNM;
    Spinner ddlMonth;

    /**
     * Absolute path of the latest temp file made by createImageFile; show_photo and setPic read it
     * after the camera returns, so it must be set before the result arrives.
     */
    String currentPhotoPath;
    Uri imageUri;
    static final int REQUEST_IMAGE_CAPTURE = 3;
    /**
     * Serves both as the camera permission request code and as the capture request code;
     * show_photo only shows its dialog and sends for this code.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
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
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //STEP1:
        super.onCreate(savedInstanceState);

        //STEP2:
        Y_SystemInfo.context                =   this;
        Y_SystemInfo.sharedPreferences      =   getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Clearing the recorded-voice path on entry keeps a path left over from an earlier visit
        // from being reused.
        Y_SystemInfo.v_CurrRecorededVoice   =   "";
        Y_SystemInfo.v_sname                =   Y_SystemInfo.sharedPreferences.getString("username", "");

        //STEP3:
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType",""));

        //STEP4
        setContentView(R.layout.c2_layout_videochat);

        // The polling loop compares v_PAGE case-insensitively with "C2_VIDEOCHAT", so this value
        // keeps the loop alive until another screen overwrites it.
        Y_SystemInfo.v_PAGE                 =   "C2_VideoChat";
        Y_SystemInfo.context                =   this;
        Y_SystemInfo.actionBar              =   getSupportActionBar();
        Y_SystemInfo.constant_data_file.set_ActionBar("Chat: " + Y_SystemInfo.v_getEXNM,"");
        Y_SystemInfo.v_ChatRespTyp          =   "";
        Y_SystemInfo.v_cid                  =   Y_SystemInfo.sharedPreferences.getInt("cid", 0);
        Y_SystemInfo.v_mid                  =   Y_SystemInfo.sharedPreferences.getString("mid", "");
        Y_SystemInfo.v_pin                  =   Y_SystemInfo.sharedPreferences.getString("pin", "");
        Y_SystemInfo.messages_view          =   (ListView) findViewById(R.id.messages_view);
        BtnVoiceRec                         =   (ImageButton) findViewById(R.id.BtnVoiceRec);
        BtnVoiceStop                        =   (ImageButton) findViewById(R.id.BtnVoiceStop);
        BtnVoicePlay                        =   (ImageButton) findViewById(R.id.BtnVoicePlay);
        BtnVoicePause                       =   (ImageButton) findViewById(R.id.BtnVoicePause);
        BtnVoiceDelete                      =   (ImageButton) findViewById(R.id.BtnVoiceDelete);

        // Only the record button starts visible; sendMessage returns to this same state after it
        // stops a recording.
        BtnVoiceRec.setVisibility(View.VISIBLE);
        BtnVoiceStop.setVisibility(View.GONE);
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);

        //KEEP THE MESSAGE LIST SCROLLED TO THE BOTTOM
        Y_SystemInfo.messages_view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        Y_SystemInfo.messages_view.setStackFromBottom(true);

        editTextMsg = (EditText) findViewById(R.id.editTextMsg);
        TextWatcher myTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            ;

            @Override
            public void afterTextChanged(Editable s)
            {
            }

            ;
        };

        /*  ADDING LISTENER TO EDITTEXT FIELD   */
        editTextMsg.addTextChangedListener(myTextWatcher);

        // Polling starts only when G_VDOCHATSET is "1" or "2" (any case) and v_LABMODE is "OFF";
        // otherwise the list refreshes only on entry, on swipe and after each send.
        if ((Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("1") || Y_SystemInfo.G_VDOCHATSET.equalsIgnoreCase("2"))
                && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF"))
        {
            //CALL INTERVAL METHOD
            final Handler handler = new Handler();
            // The first run comes 1.5 s after creation, and each later run is queued 10 s after
            // the previous one. The requeue happens only inside the innermost branch, so once any
            // check fails, or this screen is destroyed, the loop ends and does not restart until
            // the activity is created again.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // When isAppRunning reports false, vCallIntervalMethod is cleared, and that
                    // emptiness check then fails on any later run as well.
                    if (Helper.isAppRunning(C2_VideoChat.this, Y_SystemInfo.v_package_name))
                    {
                        Y_SystemInfo.v_vdochatFatchCall = "1";
                        if (!Y_SystemInfo.vCallIntervalMethod.isEmpty() && !Y_SystemInfo.vCallIntervalMethod.equalsIgnoreCase(""))
                        {
                            if (Y_SystemInfo.vCallIntervalMethod != null
                                    && Y_SystemInfo.v_LABMODE.equalsIgnoreCase("OFF")
                                    && Y_SystemInfo.v_PAGE.equalsIgnoreCase("C2_VIDEOCHAT")
                                    && !isDestroyed())
                            {
                                // When the count held in v_CHATRCNT is higher, for example 12
                                // against 9, the string "12" is saved under "APPCHATRCNT" with a
                                // synchronous commit and copied to the in-memory field, so both
                                // stay equal until the count rises again.
                                if (Y_SystemInfo.v_CHATRCNT > Y_SystemInfo.v_APPCHATRCNT)
                                {
                                    SharedPreferences.Editor editor = Y_SystemInfo.sharedPreferences.edit();
                                    editor.putString("APPCHATRCNT", "" + Y_SystemInfo.v_CHATRCNT);
                                    editor.commit();
                                    Y_SystemInfo.v_APPCHATRCNT = Y_SystemInfo.v_CHATRCNT;
                                }
                                callOnceApi("1");
                                handler.postDelayed(this, 10000);
                            }
                        }
                    }
                    else
                    {
                        Y_SystemInfo.vCallIntervalMethod          = "";
                    }
                }
            }, 1500);
        }

        // The same sync as in the loop, done once at start so the stored count is current as soon
        // as the screen opens.
        if (Y_SystemInfo.v_CHATRCNT > Y_SystemInfo.v_APPCHATRCNT)
        {
            SharedPreferences.Editor editor = Y_SystemInfo.sharedPreferences.edit();
            editor.putString("APPCHATRCNT","" + Y_SystemInfo.v_CHATRCNT);
            editor.commit();
            Y_SystemInfo.v_APPCHATRCNT              =   Y_SystemInfo.v_CHATRCNT;
        }

        //CREATE VIDEO CHAT RESPONSE TABLE
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS VideoChatResponse" + "(" + "response_data VARCHAR" + ");");
        TextView txtMemberInfo = (TextView) findViewById(R.id.txtMemberInfo);
        new Y_SystemInfo().MemberInfo(txtMemberInfo);


        //SWIPE REFRESH
        Y_SystemInfo.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        Y_SystemInfo.mSwipeRefreshLayout.setColorSchemeResources(R.color.SWIPE1_BLUE, R.color.SWIPE1_GREEN);
        // A swipe runs the same refresh as the initial load and each send.
        Y_SystemInfo.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                callOnceApi("1");


            }
        });

        //INITIATE CONNECTION STEP 1
        callOnceApi("1");



    }

    /**
     * Bound as a click handler because it takes a View. If a recording is running (Stop is
     * visible), it is finished first and its Base64 audio becomes the payload. Otherwise the text
     * field is used when no response type is set, or the pending VdoChatResp when a type such as
     * "IMG" or "AUDIO" is set.
     */
    public void sendMessage (View view)
    {
        BtnVoicePlay.setVisibility(View.GONE);
        BtnVoicePause.setVisibility(View.GONE);
        BtnVoiceDelete.setVisibility(View.GONE);
        if (BtnVoiceStop.getVisibility() == View.VISIBLE)
        {
            BtnVoiceStop.setVisibility(View.GONE);
            BtnVoiceRec.setVisibility(View.VISIBLE);
            BtnVoicePlay.setVisibility(View.GONE);
            BtnVoicePause.setVisibility(View.GONE);
            BtnVoiceDelete.setVisibility(View.GONE);
            // The recorder is stopped and released before its file is read, so the encoded bytes
            // cover the whole recording.
            try {
                Y_SystemInfo.recorder.stop();
                Y_SystemInfo.recorder.release();
                Y_SystemInfo.VdoChatResp    =   getEncoded64AudioStringFromAudio();
                Y_SystemInfo.v_ChatRespTyp  =   "AUDIO";
            } catch (RuntimeException e) {
                // stop throws when no audio was captured yet, as right after Record; that
                // recording is dropped and the typed text, if any, is sent instead.
                Y_SystemInfo.recorder.release();
                Y_SystemInfo.v_ChatRespTyp  =   "";
            }
            DeleteRecordedAudioPlayFile(Y_SystemInfo.v_CurrRecorededVoice);
        }

        //STEP1: SET CALL FOR ASYNC:
        Y_SystemInfo.vCallVideoIntervalMethod = "1";

        String vMessage;
        if (Y_SystemInfo.v_ChatRespTyp == null || Y_SystemInfo.v_ChatRespTyp.isEmpty() || Y_SystemInfo.v_ChatRespTyp.equalsIgnoreCase(""))
        {
            editTextMsg.onEditorAction(KeyEvent.KEYCODE_ENDCALL);
            vMessage = editTextMsg.getText().toString();
        }
        else
        {
            // For audio or image sends the payload was prepared earlier, and the text field is
            // ignored.
            vMessage = Y_SystemInfo.VdoChatResp;
        }

        // The length check runs on the trimmed text, so a message made only of spaces is not
        // sent.
        if (vMessage.trim().length() > 0)
        {
            if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context))
            {
                // The trim also drops the final line break that Base64.DEFAULT adds to encoded
                // audio.
                Y_SystemInfo.VdoChatResp = vMessage.trim();
                new Async_VideoChatResp();
                // The field is cleared only after the network check passes, so typed text survives
                // a no-network attempt.
                editTextMsg.getText().clear();
                callOnceApi("1");
            }
            else
            {
                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
            }
        }
        else
        {
            Toast.makeText(Y_SystemInfo.context, "Type a message!", Toast.LENGTH_LONG).show();
        }
    }

    public void OpenCamera(View view)
    {
        //START THE CAMERA APP INTO THE DEVICE FOR CLICKING PHOTO
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            // On API 23 and later, a missing camera permission makes this call only ask for it;
            // the camera is not opened on that tap.
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.CAMERA},REQUEST_TAKE_PHOTO);
            }else{
                dispatchTakePictureIntent();
            }
        }else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * *************  CAMERA CODE  To set the Image *************************
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result, including a cancelled capture, goes to show_photo; the requestCode check
        // and the presence of a loaded preview there decide whether anything is shown.
        super.onActivityResult(requestCode, resultCode, data);
        show_photo(data, requestCode);
    }

    /**
     * Builds <external storage>/<appNM>/ImagesTemp. mkdir creates only one level, so the app
     * folder is made before its ImagesTemp child. createTempFile adds a random part between the
     * "IMG-<millis>" prefix and ".jpg", so two calls in the same millisecond still get different
     * names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG-" + System.currentTimeMillis();

        File storageDir = new File(Environment.getExternalStorageDirectory() + "/" +
                Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");


        File storageDir_chkFolder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
        if (!storageDir_chkFolder.exists()) {
            storageDir_chkFolder.mkdir();
        }

        storageDir_chkFolder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
        if (!storageDir_chkFolder.exists()) {
            storageDir_chkFolder.mkdir();
        }

        // Create a temporary image file
        File image =  File.createTempFile(imageFileName, ".jpg", storageDir);
        // This stored path is what show_photo later moves and decodes.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The camera is launched only when some activity can handle the capture intent and the temp
     * file was created; otherwise the tap does nothing and shows no message.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null)
            {

                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    photoURI = FileProvider.getUriForFile(this, Y_SystemInfo.v_package_name + ".provider", photoFile);

                }
                else
                {
                    photoURI = Uri.fromFile(photoFile);
                }
                // EXTRA_OUTPUT makes the camera write the full image into the temp file rather
                // than return it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void setPic(ImageView mImageView) {
        // Get the dimensions of the View
        int targetW = mImageView.getWidth();
        int targetH = mImageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
        mImageView.setImageBitmap(bitmap);
    }

    /*
    PURPOSE: SHOW THE PHOTO CLICKED BY THE CAMERA APP IN A PREVIEW DIALOG AND SEND IT TO THE CHAT
     */
    private File sourceFile;
    /**
     * destFile is shared state: show_photo sets it, and decodeFile writes its scaled JPEG to this
     * field rather than to its own argument, so decodeFile must run only after show_photo has set
     * it.
     */
    private File destFile;
    private File file;
    /**
     * Holds the bitmap the Send button encodes; it is replaced by the decoded file before the
     * button can be pressed.
     */
    Bitmap photo = null;

    /**
     * Moves the captured file from ImagesTemp to Images, downscales it in place, and moves it on
     * to ChatImages. It then shows the image in a full-screen dialog whose Send button encodes it
     * and sends it as type "IMG".
     */
    void show_photo(Intent data, final int requestCode)
    {
        try
        {
            final Dialog dialog = new Dialog(Y_SystemInfo.context);
            dialog.setContentView(R.layout.c2_videophoto_preview);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            final Button share_btn = (Button) dialog.findViewById(R.id.share_btn);
            share_btn.setText("Send");
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
            try
            {
                // When data is null or has no extras, the image comes only from the file at
                // currentPhotoPath.
                if (data != null && data.getExtras() != null)
                {
                    Bundle extras = data.getExtras();
                    photo = (Bitmap) extras.get("data");
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                sourceFile = new File(currentPhotoPath);
                // The Images and ChatImages paths are made by replacing "ImagesTemp" in the temp
                // path, so the file keeps its name across folders; RenameChatImage later looks up
                // that shared name.
                destFile = new File(currentPhotoPath.replace("ImagesTemp", "Images"));

                try
                {
                    File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
                    if (!storageDir.exists())
                    {
                        storageDir.mkdir();
                    }
                    // copyFile deletes its source, so after this the image exists only under
                    // Images; its name is kept in v_chatTempImgNm for RenameChatImage.
                    copyFile(sourceFile, destFile);
                    Y_SystemInfo.v_chatTempImgNm = destFile.getName();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // decodeFile shrinks the image and rewrites destFile with the result, so the
                // ChatImages copy made next is the downscaled version.
                photo = decodeFile(destFile);
                imageView.setImageBitmap(photo);

                /*****************    copy the Saved Image into ChatImages folder   ***************************/
                try
                {

                    File storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages");
                    if (!storageDir.exists())
                    {
                        storageDir.mkdir();
                    }

                    File chatImageFile = new File(currentPhotoPath.replace("ImagesTemp", "ChatImages"));
                    // This second copy also deletes its source, which leaves the image only in
                    // ChatImages.
                    copyFile(destFile, chatImageFile);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

        /*****************   END - copy the Saved Image into ChatImages folder   ***************************/

                share_btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Only a REQUEST_TAKE_PHOTO result sends. The payload is the Base64 of the
                        // in-memory photo with spaces removed, typed "IMG". After that, Images and
                        // ImagesTemp are emptied while the ChatImages copy stays.
                        if (requestCode == REQUEST_TAKE_PHOTO)
                        {
                            dialog.dismiss();

                            Y_SystemInfo.v_base64_img = Y_SystemInfo.constant_data_file.getEncoded64DoubtsImageStringFromBitmap(photo).replace(" ", "");

                            Y_SystemInfo.progressDialog = new ProgressDialog(Y_SystemInfo.context);
                            Y_SystemInfo.progressDialog.setMessage("Please Wait...");

                            Y_SystemInfo.VdoChatResp    =   Y_SystemInfo.v_base64_img;
                            Y_SystemInfo.v_ChatRespTyp  =   "IMG";
                            DeleteChatImageFiles();
                            new Async_VideoChatResp();
                            callOnceApi("1");
                        }

                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // A cancelled capture leaves an empty temp file that decodes to null, so the dialog
            // stays hidden.
            if (requestCode == REQUEST_TAKE_PHOTO && photo != null)
            {
                dialog.show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Renames ChatImages/<v_chatTempImgNm> to vNewName in the same folder. The stored name is
     * cleared whenever the ChatImages folder exists, even if the file was not found, so a second
     * call does nothing.
     */
    public void RenameChatImage(String vNewName)
    {
        try
        {
            if (Y_SystemInfo.v_chatTempImgNm != null && ! Y_SystemInfo.v_chatTempImgNm.isEmpty() && !Y_SystemInfo.v_chatTempImgNm.equalsIgnoreCase(""))
            {
                File vChatPath = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ChatImages");
                if (vChatPath.exists())
                {
                    File vChatCurrImg = new File(vChatPath,  Y_SystemInfo.v_chatTempImgNm);
                    File vChatNewImg = new File(vChatPath,  vNewName);

                    if (vChatCurrImg.exists())
                    {
                        vChatCurrImg.renameTo(vChatNewImg);
                    }
                    Y_SystemInfo.v_chatTempImgNm = "";
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every entry in Images and ImagesTemp, then the folders themselves. File.delete
     * removes only files and empty folders, so a non-empty subfolder and its parent would remain.
     * ChatImages is not touched here.
     */
    public void DeleteChatImageFiles()
    {
        try
        {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
            if (folder.isDirectory())
            {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(folder, children[i]).delete();
                }
                folder.delete();
            }

            folder = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
            if (folder.isDirectory())
            {
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(folder, children[i]).delete();
                }
                folder.delete();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a
     * power-of-two sample size so the longer side ends at most 1024 px.
     */
    private Bitmap decodeFile(File f)
    {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 1024;

        FileInputStream fis = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try
        {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        int scale = 1;
        // For a 3000 px longest side, 1024/3000 is about 0.341, whose log base 0.5 is about 1.55;
        // ceil gives 2, so the scale is 4 and the result is about 750 px. For 1500 px the log is
        // about 0.55, ceil gives 1, and the scale is 2. Sides at or below 1024 keep scale 1.
        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE)
        {
            scale =
                    (int) Math.pow(
                            2,
                            (int)
                                    Math.ceil(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5))
                    );
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try
        {
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        System.currentTimeMillis();
        FileOutputStream fos;
        try
        {
            // Overwrites the destFile field's file with the result at JPEG quality 100. If
            // decoding returned null, compress throws, the catch absorbs it, and null is returned.
            fos = new FileOutputStream(destFile);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return b;
    }

    // Copies the file and deletes the source afterwards
    private void copyFile(File sourceFile, File destFile)
            throws IOException
    {
        // A missing source returns without creating destFile, so callers see no exception.
        if (!sourceFile.exists())
        {
            return;
        }
        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null)
        {
            // transferFrom copies from position 0 up to the source size in a single call.
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null)
        {
            sourceFile.delete();
            source.close();
        }
        if (destination != null)
        {
            destination.close();
        }
    }




    /**
     * Quick replies reset v_ChatRespTyp to empty so they are sent as plain text. Each one puts a
     * fixed string literal in VdoChatResp and calls callOnceApi("1") only when the network check
     * passes. sendThumbsUp and sendThumbsDown follow the same steps with their own literals.
     */
    public void sendHand(View view)
    {

        Y_SystemInfo.v_ChatRespTyp  =   "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context))
        {
            Y_SystemInfo.VdoChatResp = "\ud83d\udd90\ufe0f";
            new Async_VideoChatResp();
            callOnceApi("1");
        }
        else
        {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    public void sendThumbsUp(View view)
    {

        Y_SystemInfo.v_ChatRespTyp  =   "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context))
        {
            Y_SystemInfo.VdoChatResp = "\ud83d\udc4d";
            new Async_VideoChatResp();
            callOnceApi("1");
        }
        else
        {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    public void sendThumbsDown(View view)
    {
        Y_SystemInfo.v_ChatRespTyp  =   "";
        if (Y_SystemInfo.check_internet_connectivity.isNetworkAvailable(Y_SystemInfo.context))
        {
            Y_SystemInfo.VdoChatResp = "\ud83d\udc4e";
            new Async_VideoChatResp();
            callOnceApi("1");
        }
        else
        {
            Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
        }
    }

    /* ============================================================ START :AUDIO FILE , FUNCTION */
    public String getFileName(String vType)
    {
        // Only "audio" (any case) yields a path, of the form
        // <external>/<appNM>/Audio/<yyyyMMdd>-A<HHmmss>.mp3. Any other type returns "" and also
        // sets v_media_path to "". getEncoded64AudioStringFromAudio reads the path back from
        // v_media_path when a recording is sent.
        String vExt                     =   "";
        String filepath                 =   "";
        try
        {
            String timeStamp;
            Calendar c              =   Calendar.getInstance();
            SimpleDateFormat df     =   new SimpleDateFormat("yyyyMMdd");
            // HH is the 24-hour clock, so only two recordings within one second get the same name.
            SimpleDateFormat Sdf    =   new SimpleDateFormat("HHmmss");

            String formattedDate    =   df.format(c.getTime());
            File rootPath           =   null;
            File dir                =   null;
            rootPath                =   new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
            // The root folder is created before Audio because mkdir makes only one level.
            if (!rootPath.exists())
            {
                rootPath.mkdir();
            }
            if (vType.equalsIgnoreCase("audio"))
            {
                dir                     =   new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Audio");
                if (!dir.exists())
                {
                    dir.mkdir();
                }
                timeStamp   =   formattedDate + "-A" + Sdf.format(c.getTime());
                vExt        =   ".mp3";
                filepath    =   dir + "/" + timeStamp + vExt;
            }
            Y_SystemInfo.v_media_path = filepath;
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
        Log.d("aaa", "" + filepath);
        return filepath;
    }

    public String getEncoded64AudioStringFromAudio()
    {
        // Reads the whole file at v_media_path into memory in 1024-byte chunks and returns it as
        // Base64. Any failure, including an empty or missing path, returns "".
        String encodedString = "";
        String imgPath = Y_SystemInfo.v_media_path;
        FileInputStream fis;
        try
        {
            File file = new File(imgPath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            fis = new FileInputStream(new File(imgPath));
            for (int readNum; (readNum = fis.read(b)) != -1; )
            {
                baos.write(b, 0, readNum);
            }
            fis.close();
            // Base64.DEFAULT inserts a line break every 76 output characters and one at the end;
            // the trim in sendMessage removes only the final one.
            encodedString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encodedString;
    }

    /* ============================================================ END :AUDIO FILE , FUNCTION */


    // Start record Voice for Chat
    public void VoiceRec(View view) {
        try {
            // Runtime permission checks exist only from API 23 on, so older devices go straight to
            // recording in the else branch. checkSelfPermission returns 0 (PERMISSION_GRANTED)
            // when access is already allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != 0) {
                    // The request uses code 1 and this call returns without recording anything, so
                    // recording starts only on a later call after the permission has been granted.
                    ActivityCompat.requestPermissions(C2_VideoChat.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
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
