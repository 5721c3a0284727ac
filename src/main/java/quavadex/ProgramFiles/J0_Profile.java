/*
 * Shows the signed-in user's profile on one Android screen and lets the user replace the profile
 * picture with a camera shot. The last saved server response is read from a local SQLite table and
 * drawn as a picture plus a label/value table. A fresh load is started by constructing
 * Async_Profile, either on pull-to-refresh or on first entry while the "profile_call" preference
 * is "0". The picture flow runs in order: permission check, camera capture, crop, preview dialog,
 * then an upload started by Async_Upd_Prfl_Pic. Views, preferences, the database and the response
 * text are all kept in static fields of Y_SystemInfo, so these methods and the async classes share
 * that state.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_Profile;
import quavadex.ApiFile.Async_Upd_Prfl_Pic;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity; it puts its context and views into Y_SystemInfo, so the other methods and the
 * async classes reach them there.
 */
public class J0_Profile extends AppCompatActivity {
    /**
     * Both request codes equal 1; they stay apart because one comes back through onActivityResult
     * and the other through onRequestPermissionsResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Kept as a field so the bitmap survives from the camera pass into the crop pass; when a
     * result carries no data, the earlier bitmap is reused.
     */
    Bitmap photo = null;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Sets up theme, views, local tables and listeners, shows cached data at once, and only then
     * may start a network load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context=J0_Profile.this;
        // Preferences must be loaded before setTheme, and the theme must be applied before
        // setContentView so the layout inflates with it.
        Y_SystemInfo.sharedPreferences = getSharedPreferences( "user_data", Context.MODE_PRIVATE );
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString( "ThemeType", "" ));
        setContentView(R.layout.j0_layout_profile);

        //===== views ==========
        Y_SystemInfo.tbl_layout = (TableLayout) findViewById(R.id.profile_data);
        Y_SystemInfo.imgvw_logo = (ImageView) findViewById(R.id.prof_pic);
        Y_SystemInfo.btn_1 = (Button) findViewById(R.id.updProfile);

        //====-- some variables ---- -----
        Y_SystemInfo.context= J0_Profile.this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences( "user_data", Context.MODE_PRIVATE );
        Y_SystemInfo.v_CNAME = Y_SystemInfo.sharedPreferences.getString( "cname", "" );
        Y_SystemInfo.v_mid = Y_SystemInfo.sharedPreferences.getString( "mid", "" );
        Y_SystemInfo.v_cid = Y_SystemInfo.sharedPreferences.getInt( "cid", 0 );
        Y_SystemInfo.v_st_name = Y_SystemInfo.sharedPreferences.getString( "username", "" );
        Y_SystemInfo.v_call_api = Y_SystemInfo.sharedPreferences.getString( "profile_call", "" );
        //==== For App Bar ==============
        Y_SystemInfo.actionBar = getSupportActionBar();

        Y_SystemInfo.constant_data_file.set_ActionBar("Profile","");

        // The update button stays disabled unless the running package name matches one specific
        // value, checked without regard to case.
        Y_SystemInfo.btn_1.setEnabled(false);
        if(Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.vidyapeeth"))
            Y_SystemInfo.btn_1.setEnabled(true);

// creating database and tables
        try {
            // The profile table holds raw response text; CREATE TABLE IF NOT EXISTS makes a repeat
            // launch keep the cached rows.
            Y_SystemInfo.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
            Y_SystemInfo.sqLiteDatabase.execSQL( "CREATE TABLE IF NOT EXISTS profile(responseData varchar);" );
            Y_SystemInfo.sqLiteDatabase.execSQL( "CREATE TABLE IF NOT EXISTS profileUpdate(mid varchar, responseData varchar, sts varchar);" );
        } catch (Exception e) {e.printStackTrace();}
        // Pull-to-refresh always goes through call_api, which falls back to cached data when
        // offline.
        Y_SystemInfo.mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById( R.id.activity_main_swipe_refresh_layout );
        Y_SystemInfo.mSwipeRefreshLayout.setColorSchemeResources( R.color.SWIPE1_BLUE, R.color.SWIPE1_GREEN );
        Y_SystemInfo.mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //refreshing data
                call_api();
            }
        } );

        show_data();
        // Auto-load happens only when the stored flag is exactly "0"; a missing key yields "" and
        // skips it, and display_data sets it to "1" after a good render, so later visits show only
        // cached data.
        if (Y_SystemInfo.v_call_api.equalsIgnoreCase( "0" )) {    call_api();}

        // for back page
        Y_SystemInfo.v_from_screen = "51";

        Y_SystemInfo.imgvw_logo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is granted at run time, so it is checked
                // first; older versions got it at install and go straight to the dialog.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions( J0_Profile.this, new String[]{ Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS );
                    }
                    else {
                        new AlertDialog.Builder( Y_SystemInfo.context ).setTitle( "Click Pix" )
                                .setMessage( "This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card." )
                                .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                                        // The facing extra is only a hint; the camera app may
                                        // ignore it.
                                        cameraIntent.putExtra( "android.intent.extras.CAMERA_FACING", 1 );
                                        startActivityForResult( cameraIntent, REQUEST_IMAGE_CAPTURE );
                                    }
                                } ).setIcon( android.R.drawable.ic_dialog_alert ).show();}
                }
                else{
                    new AlertDialog.Builder( Y_SystemInfo.context ).setTitle( "Click Pix" )
                            .setMessage( "This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card." )
                            .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                                    cameraIntent.putExtra( "android.intent.extras.CAMERA_FACING", 1 );
                                    startActivityForResult( cameraIntent, REQUEST_IMAGE_CAPTURE );
                                }
                            } ).setIcon( android.R.drawable.ic_dialog_alert ).show();
                }
            }
        } );

        // Opens the update page in Y_WebView and finishes this screen, so the database is closed
        // first.
        Y_SystemInfo.btn_1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Y_SystemInfo.sqLiteDatabase.close();
                    Y_SystemInfo.returnPageContext=Y_SystemInfo.context;
                    Y_SystemInfo.WebViewUrl_address=Y_SystemInfo.profileUpdateUrl;
                    Y_SystemInfo.WebViewSub="Update Profile";
                    startActivity(new Intent(Y_SystemInfo.context, Y_WebView.class));
                    finish();
            }
        } );
    }

    //===== Call function ================================
    public void call_api() {
        // Offline, the cached profile is redrawn and the refresh spinner stopped here; online, the
        // progress dialog is prepared in the shared field before Async_Profile is constructed.
        try {
            if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                Y_SystemInfo.progressDialog = new ProgressDialog( Y_SystemInfo.context );
                Y_SystemInfo.progressDialog.setMessage("Please Wait...");
                new Async_Profile();
            } else {show_data();
                Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context); }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Reads every cached row; the loop keeps only the last responseData, so with several rows the
     * newest one inserted is drawn. An empty table leaves the screen as it was.
     */
    void show_data(){
        try {Cursor cursor = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from profile",null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {Y_SystemInfo.v_response_str=cursor.getString(cursor.getColumnIndex("responseData"));}
                display_data(); }
            cursor.close();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Parses Y_SystemInfo.v_response_str; any missing key or malformed JSON throws and is
     * swallowed, leaving the previous table on screen.
     */
    public void display_data() {
        try {
            // Only the first element of the candidate array is used.
            JSONArray jsonArrayPayment = new JSONObject(Y_SystemInfo.v_response_str).getJSONArray("CANDIDATE INFORMATION");
            JSONObject jsonobject = jsonArrayPayment.getJSONObject(0);
            if(jsonobject.getString("MSG").equalsIgnoreCase("true")){
                    Y_SystemInfo.profileUpdateUrl = jsonobject.optString("UPDURL");
                    // The picture field counts as absent when it is empty or is the literal text
                    // "null"; either case shows the default icon.
                    if(jsonobject.getString("CP").length()>0 && !jsonobject.getString("CP").equalsIgnoreCase("null")) {
                        // A string that is not valid base64 throws before the image is changed.
                        byte[] decodedBytes = Base64.decode(jsonobject.getString("CP"),Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes,0,decodedBytes.length);
                        Y_SystemInfo.imgvw_logo.setImageBitmap(bitmap);
                    } else { Y_SystemInfo.imgvw_logo.setImageResource(R.drawable.icon_profile_pic);}

                Y_SystemInfo.map = new HashMap<Integer, String>();
                // Rows are cleared before the rebuild so a refresh does not append duplicates.
                Y_SystemInfo.tbl_layout.removeAllViews();
                JSONArray jsonArrayProfile = jsonobject.getJSONArray("CANDVAL2061");
            // Each entry becomes one bordered row of three cells, for example LBLTTL "Name", ":",
            // VAL "Asha".
            for (int i = 0; i < jsonArrayProfile.length(); i++) {
                JSONObject jsonProfileObj = jsonArrayProfile.getJSONObject( i );
                TableRow tbl_row = new TableRow( Y_SystemInfo.context );
                TextView tv1 = new TextView(Y_SystemInfo.context);
                tv1.setText(jsonProfileObj.getString("LBLTTL"));
                tbl_row.addView(tv1);
                tv1 = new TextView(Y_SystemInfo.context);
                tv1.setText(":");
                tv1.setPadding(10, 10, 10, 10);
                tbl_row.addView(tv1);
                TextView tv3 = new TextView(Y_SystemInfo.context);
                tv3.setText(jsonProfileObj.getString("VAL"));
                tbl_row.addView(tv3);
                tbl_row.setBackgroundResource(R.drawable.row_border);
                // Shrinking column 2, the value cell, lets long values wrap onto several lines
                // instead of pushing the row wider.
                Y_SystemInfo.tbl_layout.setColumnShrinkable( 2, true);  // for multi line
                Y_SystemInfo.tbl_layout.addView(tbl_row);
            }SharedPreferences.Editor editor = Y_SystemInfo.sharedPreferences.edit();
            // Marks the profile as loaded so onCreate will not auto-load on the next visit; commit
            // writes synchronously.
            editor.putString( "profile_call", "1" );
            editor.commit();
        } else {
                // When MSG is not "true", a LOGERR value other than "true" is stored in the shared
                // field for code elsewhere to act on.
                if (!jsonobject.getString("LOGERR").equalsIgnoreCase("true"))
                    Y_SystemInfo.v_log_err=jsonobject.getString("LOGERR");
            } } catch (Exception e) {e.printStackTrace();}
    }

    //==== For taking picture and set on image view =================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A picture taken or cropped goes to show_photo, which tells the camera pass from the
            // crop pass by requestCode; a cancelled camera or crop shows nothing.
            if (resultCode == RESULT_OK)
                show_photo(data, requestCode);
    }

    /**
     * Called twice per picture: with code 1 it saves the shot and launches the crop; with code 3
     * it saves the cropped bitmap and shows the preview dialog whose button uploads it.
     */
    void show_photo(final Intent data, final int requestCode){
        try{final Dialog dialog = new Dialog(Y_SystemInfo.context);
            dialog.setTitle("Click Pix");
            dialog.setContentView(R.layout.j0_camera_photo_view);
            final Button share_btn =(Button) dialog.findViewById( R.id.share_btn);
            final ImageView iv1 = (ImageView) dialog.findViewById(R.id.imageView1);
            try{

                // The camera and the crop app both return a small bitmap in the "data" extra; if
                // photo is still null here, the exception below skips saving and the dialog.
                if (data!=null){  photo = (Bitmap) data.getExtras().get("data");}
                //--- saving bitmap to byte array ---
                ByteArrayOutputStream bytearrayoutputstream;
                bytearrayoutputstream = new ByteArrayOutputStream();

                // Quality 100 is the highest JPEG setting; the bytes are kept for the file write
                // below.
                photo.compress( Bitmap.CompressFormat.JPEG, 100, bytearrayoutputstream );
                iv1.setImageBitmap( photo );

                //---  saving bitmap to image  file on mobile ---------- -----
                 long millisec= System.currentTimeMillis();
                File sampleDirectory = new File(Environment.getExternalStorageDirectory() + "/" +Y_SystemInfo.sharedPreferences.getString( "appNM", "" ) );
                // mkdir creates one level only, so the app folder is made before its Images
                // subfolder.
                if(!sampleDirectory.exists()){sampleDirectory.mkdir();}
                File sampleDirectory1 = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString( "appNM", "" ) + "/Images");
                if(!sampleDirectory1.exists()){sampleDirectory1.mkdir();}
                // The name carries the current time in milliseconds, so each pass writes a new
                // file, such as IMG-12345.jpg, and never overwrites an earlier shot.
                Y_SystemInfo.file_nm = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString( "appNM", "" ) + "/Images" + File.separator + "IMG-"+millisec+".jpg");
                try {
                    Y_SystemInfo.file_nm.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream( Y_SystemInfo.file_nm )) {
                        fo.write( bytearrayoutputstream.toByteArray() );
                    }
                } catch (Exception e) {e.printStackTrace();}

//----- For Cropping Part ----------
                if(requestCode==3){ }else {
                try {
// The crop pass itself returns with code 3 and must not start another crop; the camera pass always
// does.
Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", Y_SystemInfo.file_nm);
                    cropIntent.setDataAndType(contentUri, "image/*");
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{cropIntent.setDataAndType(Uri.fromFile(Y_SystemInfo.file_nm), "image/*");}
                    cropIntent.putExtra("crop", "true");
                    // return-data asks the crop app to put the bitmap in the "data" extra, which
                    // the second call to show_photo reads.
                    cropIntent.putExtra("return-data", true);
                    // Asks for a 19 by 22 crop box, a portrait shape slightly taller than wide.
                    cropIntent.putExtra("aspectX",19);// aspect ratio
                    cropIntent.putExtra("aspectY", 22);// aspect ratio
                    cropIntent.putExtra("scale", true);
                    startActivityForResult(cropIntent, 3);
                } catch (Exception e) {e.printStackTrace();}
            }
                // --- click on share button: set the cropped picture and upload it on server ---------
                share_btn.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share button has an effect only in the dialog built on the crop
                        // pass; that is the only dialog ever shown.
                        if (requestCode == 3) {
                            dialog.dismiss();
                            Y_SystemInfo.imgvw_logo.setImageBitmap(photo);
                            // Spaces are stripped from the encoded text before it goes into the
                            // shared field read by the upload.
                            Y_SystemInfo.v_base64_img=Y_SystemInfo.constant_data_file.getEncoded64ImageStringFromBitmap(photo).replace( " ", "" );
                            Y_SystemInfo.progressDialog = new ProgressDialog( Y_SystemInfo.context );
                            Y_SystemInfo.progressDialog.setMessage("Please Wait...");
                            new Async_Upd_Prfl_Pic();
                        }
                    }
                } );
            }catch (Exception e) {e.printStackTrace();}
            // The preview appears only after a crop, and only when the bitmap reached the image
            // view; an error before that line leaves it hidden.
            if (requestCode == 3) {
                if (iv1.getDrawable() != null) {
                    dialog.show();
                }
            }
        }catch (Exception e){e.printStackTrace();}


    }

    //===== For camera runtime permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The map starts with CAMERA as denied, so if the result arrays come back empty
                // (an interrupted request) the camera is not opened; otherwise the real result
                // overwrites it.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put( permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder( Y_SystemInfo.context ).setTitle( "Click Pix" )
                            .setMessage( "This picture will be saved as your profile picture in your institute database. Kindly upload a decent picture suitable for I-Card." )
                            .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                                    cameraIntent.putExtra( "android.intent.extras.CAMERA_FACING", 1 );
                                    startActivityForResult( cameraIntent, REQUEST_IMAGE_CAPTURE );
                                }
                            } ).setIcon( android.R.drawable.ic_dialog_alert ).show();
                } else {
                    Toast.makeText(Y_SystemInfo.context, "Camera Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    //======== For App Bar help menu and Go Back ==================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu)   {
        getMenuInflater().inflate( R.menu.menu_help_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, whatever its id, is passed to the shared help handler with this
        // screen's title.
        Y_SystemInfo.constant_data_file.open_help_dialog(item.getItemId(),"Profile");
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The default back step finishes this activity first; go_back then runs the shared
        // navigation.
        super.onBackPressed();
        Y_SystemInfo.constant_data_file.go_back();
    }
}
