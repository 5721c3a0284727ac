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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The activity reads and writes many static fields of Y_SystemInfo, so another screen that changes
 * fields such as v_PAGE or vCallIntervalMethod also changes how this one behaves.
 */
public class C2_VideoChat extends C2_VideoChatVoiceAndList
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
}
