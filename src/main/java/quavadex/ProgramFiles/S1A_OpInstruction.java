/*
 * Shows the test guidelines and, on Next, loads the chosen test's settings into shared
 * Y_SystemInfo fields, then either moves to S2_TestInstr or takes a photo of the candidate first.
 * LoadTestSettings finds the test whose id matches v_test_id, parses its "key:value" settings, and
 * sets the jump, timer, option-type and camera globals. With the camera on, OpenCamera starts a
 * capture. onActivityResult hands each successful result to show_photo, which saves the image,
 * sends it to a crop activity under request code 3, and on the cropped result shows a dialog whose
 * button encodes and uploads it. onCreate must run first, since it fills the context, preferences
 * and test id the other methods read.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_Upd_Prfl_Pic;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class S1A_OpInstruction extends AppCompatActivity {
    Button btnNext;
    TextView txtGuideMatter;
    /**
     * Kept between calls: when a result intent carries no data, show_photo reuses the bitmap from
     * the earlier pass.
     */
    Bitmap photo = null;
    /**
     * Request code for the camera capture; the crop step uses 3 instead, and show_photo branches
     * on which one it gets.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private final int REQUEST_CODE_ASK_PERMISSIONS=1;

    //region Main Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later dialogs and show_photo build on Y_SystemInfo.context, so it must point at this
        // activity before they run.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The theme is applied before setContentView so the layout inflates with it.
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType",""));
        Y_SystemInfo.v_test_name=Y_SystemInfo.sharedPreferences.getString("test_name","");
        Y_SystemInfo.v_test_id=Y_SystemInfo.sharedPreferences.getString("test_id","");
        setContentView(R.layout.s1a_opinstruction);
        // Marks the window secure, blocking screenshots and screen recording, for every package
        // name except the one exempted here.
        if(!Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.com")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        btnNext = (Button) findViewById(R.id.btnNext);
        txtGuideMatter = (TextView) findViewById(R.id.txtGuideMatter);

        //region Set Top bar Title
        Y_SystemInfo.actionBar = getSupportActionBar();
        // The subtitle joins name and number, e.g. test name "Maths" and number "3" give "Maths
        // (3)".
        Y_SystemInfo.constant_data_file.set_ActionBar("Test System Guidelines",Y_SystemInfo.v_test_name +
                " (" + Y_SystemInfo.v_test_no + ")");
        //endregion Set Top bar Title

        txtGuideMatter.setText(Html.fromHtml(new Y_Constant_Data_File().GetInfoMatter("TESTGUIDE_MATTER")));

        //region Next Button Click
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings must load before the check below, because IsExamCameraActive is only
                // set while parsing the CAPTUREPHOTO key.
                LoadTestSettings();
                // If no CAPTUREPHOTO entry with a value was parsed, the flag keeps whatever value
                // it held before.
                if (Y_SystemInfo.IsExamCameraActive)
                    OpenCamera();
                else{
                    // The activity finishes after starting the next screen, so Back there does not
                    // return here.
                    Intent intent = new Intent(S1A_OpInstruction.this, S2_TestInstr.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //endregion Next Button Click
    }

    /**
     * The four parallel lists v_arr_EXID, v_arr_ExSettings, v_arr_SubIDs and v_arr_subNM share one
     * index per test. Any exception, such as a non-numeric value, is printed and stops parsing, so
     * settings read before it stay in force.
     */
    void LoadTestSettings() {
        try {
            String[] v_test_settings;
            int t;
            // These four numbers reset on every call, but the boolean flags and HmpSectionTime
            // change only when their key is present.
            Y_SystemInfo.GQuestionJump = 0; Y_SystemInfo.GSectionJump = 0; Y_SystemInfo.GQuestionTime = 0; Y_SystemInfo.GOptionType=0;

            // The loop checks every index, so if an id appears twice the later entry's settings
            // overwrite the earlier one's.
            for (int index = 0; index < Y_SystemInfo.v_arr_EXID.size(); index++) {
                if (Y_SystemInfo.v_arr_EXID.get(index).equals(Y_SystemInfo.v_test_id)) {
                    // "|" and "#" both separate entries, e.g.
                    // "OptionType:1|QuestionTime:2#SectionTime:30,20" gives three entries.
                    v_test_settings = Y_SystemInfo.v_arr_ExSettings.get(index).replace("|", "#").split("#");
                    String[] v_sub_array = Y_SystemInfo.v_arr_SubIDs.get(index).split(",");
                    // Subject names, in order, become the keys for the per-section times below.
                    String[] v_subName_array = Y_SystemInfo.v_arr_subNM.get(index).split(",");
                    if (v_test_settings.length > 0) {
                        for (int i = 0; i < v_test_settings.length; i++) {
                            if (v_test_settings[i].contains(":")) {
                                String[] v_opted_setts;
                                v_opted_setts = v_test_settings[i].split(":");
                                // An entry such as "QuestionJump:" splits to one element, because
                                // String.split drops trailing empty strings, so it is skipped.
                                if (v_opted_setts.length > 1 && !v_opted_setts[1].equalsIgnoreCase("")) {
                                    // Keys match case-insensitively; the name is mapped to an
                                    // index first and acted on in the second switch, and unknown
                                    // keys map to -1 and are ignored.
                                    switch (v_opted_setts[0].toUpperCase()) {
                                        case "OPTIONTYPE":
                                            t = 0;
                                            break;
                                        case "QUESTIONJUMP":
                                            t = 1;
                                            break;
                                        case "SECTIONJUMP":
                                            t = 2;
                                            break;
                                        case "QUESTIONTIME":
                                            t = 3;
                                            break;
                                        case "SECTIONTIME":
                                            t = 4;
                                            break;
                                        case "CAPTUREPHOTO":
                                            t = 5;
                                            break;
                                        default:
                                            t = -1;
                                            break;
                                    }
                                    switch (t) {
                                        case 0: Y_SystemInfo.GOptionType = Integer.parseInt(v_opted_setts[1]); break;
                                        case 1: Y_SystemInfo.GQuestionJump = Integer.parseInt(v_opted_setts[1]); break;
                                        case 2: Y_SystemInfo.GSectionJump = Integer.parseInt(v_opted_setts[1]); break;
                                        // Any positive question time turns on the per-question
                                        // timer; 0 leaves it off.
                                        case 3: Y_SystemInfo.GQuestionTime = Integer.parseInt(v_opted_setts[1]);
                                            Y_SystemInfo.IsActiveQueTime=false;
                                            if(Y_SystemInfo.GQuestionTime>0)
                                                Y_SystemInfo.IsActiveQueTime=true;
                                            break;
                                        // The value is a comma list of minutes, one per subject.
                                        // If the count differs from the subject count, nothing is
                                        // stored and the section timer stays off.
                                        case 4:
                                            Y_SystemInfo.IsActiveSecTime=false;
                                            if(!v_opted_setts[1].equalsIgnoreCase("0")) {
                                                // Example: "30,20" with subjects "Physics,Chemistry"
                                                // stores Physics as "1800000" and Chemistry as
                                                // "1200000", milliseconds kept as strings.
                                                if (v_opted_setts[1].split(",").length == v_subName_array.length) {
                                                    for (int j = 0; j < v_opted_setts[1].split(",").length; j++)
                                                        Y_SystemInfo.HmpSectionTime.put(v_subName_array[j],
                                                                String.valueOf(TimeUnit.MINUTES.toMillis(Integer.parseInt(v_opted_setts[1].split(",")[j]))));
                                                    Y_SystemInfo.IsActiveSecTime=true;
                                                }
                                            }
                                            break;
                                        case 5:
                                            // Any value above 0 turns on the photo step that the
                                            // Next button checks.
                                            Y_SystemInfo.IsExamCameraActive=false;
                                            if(Integer.parseInt(v_opted_setts[1])>0)
                                                Y_SystemInfo.IsExamCameraActive=true;
                                            break;
                                    }
                                }
                            }
                        }

                        //region Auto Configure for Question Time And Section Time
                        if(Y_SystemInfo.IsActiveQueTime) {
                            Y_SystemInfo.IsActiveSecTime = false;
                            Y_SystemInfo.HmpSectionTime.clear();
                        }
                        // Section jumping is kept only while section timing is active.
                        if(!Y_SystemInfo.IsActiveSecTime)Y_SystemInfo.GSectionJump = 0;
                        //endregion Auto Configure for Question Time And Section Time
                    }
                }
            }
        }
        catch (Exception Ex) { Ex.printStackTrace(); }
    }

    //endregion Main Methods

    //region Go to Next Page
    public void CallNextPage(){
        // Deletes the image folders and opens S2_TestInstr, resetting the shared context first if
        // another activity had replaced it.
        try {
            if (!(Y_SystemInfo.context instanceof S1A_OpInstruction))
                Y_SystemInfo.context = S1A_OpInstruction.this;
            DeleteImageFiles();
            Y_SystemInfo.context.startActivity(new Intent(Y_SystemInfo.context, S2_TestInstr.class));
        }
        catch (Exception Ex) { Ex.printStackTrace(); }
    }
    //endregion Go to Next Page

    //region Open Camera Using An Intent
    public void OpenCamera(){
        // From Marshmallow on, a missing camera permission only triggers the request, and no
        // capture starts on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_ASK_PERMISSIONS);
            } else{
                Intent takepic_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // just fire this intent
                takepic_intent.putExtra("android.intent.extras.CAMERA_FACING", 1); // front camera
                // The capture result returns through onActivityResult with REQUEST_IMAGE_CAPTURE.
                startActivityForResult(takepic_intent, REQUEST_IMAGE_CAPTURE);
            }
         } else{
            Intent takepic_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // just fire this intent
            takepic_intent.putExtra("android.intent.extras.CAMERA_FACING", 1); // front camera
            startActivityForResult(takepic_intent, REQUEST_IMAGE_CAPTURE);
        }
    }
    //endregion Open Camera Using An Intent

    //region Override Response
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //region Capture Image From Camera
        super.onActivityResult(requestCode, resultCode, data);
        // A picture taken or cropped (request code 3) is handed on; show_photo decides what to do
        // from the request code. A cancelled camera or crop shows nothing.
        if (resultCode == RESULT_OK)
            S1A_OpInstruction.this.show_photo(data, requestCode);
        //endregion Capture Image From Camera
    }
    //endregion Override Response


    //region Show photo form camera
    void show_photo(Intent data, final int requestCode){
        // Runs twice for one photo: after the capture it saves the image and launches the crop,
        // and after the crop (request code 3) it shows the dialog with the cropped image.
        final Dialog dialog;
        final Button SHARE_BUTTON;
        final ImageView imgVw;
        try {
            // If the dialog or its views cannot be built, the method returns before touching the
            // photo.
            dialog = new Dialog(Y_SystemInfo.context);
            dialog.setTitle("Click Pix");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.j0_camera_photo_view);
            SHARE_BUTTON = (Button) dialog.findViewById(R.id.share_btn);
            imgVw =
                    (ImageView) dialog.findViewById(R.id.imageView1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            if (data != null)
                photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is compressed to JPEG at quality 100 in memory; these bytes are what gets
            // written to the file below.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            imgVw.setImageBitmap(photo);
            long currentTimeMillis = System.currentTimeMillis();
            // mkdir creates only one level, so the app folder and its Images subfolder are made in
            // two steps; the folder name comes from the "appNM" preference.
            File path = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", ""));
            if (!path.exists()) { path.mkdir(); }
            path = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
            if (!path.exists()) { path.mkdir(); }
            // Each capture gets a new file named from the current time in milliseconds, kept in
            // Y_SystemInfo.file_nm for the crop intent.
            Y_SystemInfo.file_nm = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images" + File.separator + "IMG-" + currentTimeMillis + ".jpg");
            try {
                Y_SystemInfo.file_nm.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(Y_SystemInfo.file_nm)) {
                    fo.write(bytes.toByteArray());
                }
            } catch (Exception Ex) {
                // A write failure is only printed; the crop step below still runs.
                Ex.printStackTrace();
            }
            // A cropped result (request code 3) is not sent to the crop tool again
            if(requestCode!=3) {
                try {
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Nougat on, the file is shared as a content URI through the
                        // package's ".provider" authority with a read grant; older versions pass a
                        // plain file URI.
                        cropIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                                getPackageName() + ".provider", Y_SystemInfo.file_nm), "image/*");
                        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    else
                        cropIntent.setDataAndType(Uri.fromFile(Y_SystemInfo.file_nm), "image/*");
                    cropIntent.putExtra("crop", "true");
                    // Asks the crop activity to return the bitmap in the "data" extra, which the
                    // second pass reads.
                    cropIntent.putExtra("return-data", true);
                    cropIntent.putExtra("aspectX", 19);
                    cropIntent.putExtra("aspectY", 22);
                    cropIntent.putExtra("scale", true);
                    // Request code 3 routes the cropped result back here through onActivityResult.
                    startActivityForResult(cropIntent, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            View.OnClickListener TOUCH = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button acts only on the cropped pass. Async_Upd_Prfl_Pic is built
                    // without arguments, so the encoded image and progress dialog it may need are
                    // left in Y_SystemInfo fields first.
                    if(requestCode==3){
                        dialog.dismiss();
                        imgVw.setImageBitmap(photo);
                        Y_SystemInfo.v_base64_img = Y_SystemInfo.constant_data_file.getEncoded64ImageStringFromBitmap(photo).replace(" ", "");
                        Y_SystemInfo.progressDialog = new ProgressDialog(Y_SystemInfo.context);
                        Y_SystemInfo.progressDialog.setMessage("Please Wait...");
                        new Async_Upd_Prfl_Pic();
                    }
                }
            };
            SHARE_BUTTON.setOnClickListener(TOUCH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The dialog appears only after cropping, and only if the image view received a
            // bitmap.
            if(requestCode==3 && imgVw.getDrawable()!=null)
                dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion Show photo form camera

    //region Delete Image Files
    public void DeleteImageFiles(){
        // Deletes the direct children of the Images and ImagesTemp folders, then the folders
        // themselves. Return values of delete are ignored, so a file that will not delete leaves
        // its folder in place.
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/Images");
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
                dir.delete();
            }
            dir = new File(Environment.getExternalStorageDirectory() + "/" + Y_SystemInfo.sharedPreferences.getString("appNM", "") + "/ImagesTemp");
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
                dir.delete();
            }
        }
        catch (Exception Ex) { Ex.printStackTrace(); }
    }
    //endregion Delete Image Files

    //region Back Button and Menu Implementation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //region Start Describe ActionBar Help Dialog
        Y_SystemInfo.constant_data_file.open_help_dialog(item.getItemId(), "TestGuide");
        //endregion Start Describe ActionBar Help Dialog
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and go_back then opens S1_Test in its place.
        super.onBackPressed();
        go_back();
    }
    void go_back() {
        Intent intent = new Intent(this, S1_Test.class);
        startActivity(intent);
        finish();
    }
    //endregion Back Button and Menu Implementation

}
