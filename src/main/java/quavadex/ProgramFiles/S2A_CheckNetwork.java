/*
 * Runs the device check before a test: the button reads the system airplane-mode and Wi-Fi
 * settings and lets the test start only when airplane mode is on and Wi-Fi is off. If airplane
 * mode is off, or Wi-Fi is on, an alert offers an Open Settings button for the matching settings
 * screen. If that screen is missing it tries the wireless settings, and failing both, a final
 * alert sends the user back to S1_Test. Any exception during the check also returns to S1_Test.
 * Setup in onCreate mirrors the other test screens and fills the shared Y_SystemInfo fields the
 * dialogs use.
 */
package quavadex.ProgramFiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class S2A_CheckNetwork extends AppCompatActivity {
    Button btnNext;
    TextView txtGuideMatter;

    //region Main Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alerts are built on Y_SystemInfo.context, so it is pointed at this activity first.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType",""));
        Y_SystemInfo.v_test_name=Y_SystemInfo.sharedPreferences.getString("test_name","");
        Y_SystemInfo.v_test_id=Y_SystemInfo.sharedPreferences.getString("test_id","");
        setContentView(R.layout.s2a_checknetwork);
        // Marks the window secure for every package name except the one exempted here.
        if(!Y_SystemInfo.v_package_name.equalsIgnoreCase("eduapplet.com")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // The layout's check-network button is what this field holds.
        btnNext = (Button) findViewById(R.id.btnCheckNetwork);

        //region Set Top bar Title
        Y_SystemInfo.actionBar = getSupportActionBar();
        // The subtitle reads like "Maths (3)" for test name "Maths" and number "3".
        Y_SystemInfo.constant_data_file.set_ActionBar("Begin Test",Y_SystemInfo.v_test_name +
                " (" + Y_SystemInfo.v_test_no + ")");
        //endregion Set Top bar Title

        //region Check Network Button Click
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isAirplaneMode = false;
                Boolean isWifiMode = false;
                try
                {
                    // A missing setting reads as 0, which counts as airplane mode off.
                    isAirplaneMode = Settings.System.getInt(S2A_CheckNetwork.this.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                    // WIFI_ON is 1 for Wi-Fi on, or 2 for Wi-Fi turned on in airplane mode; 0 and 3
                    // are off.
                    int wifiOn = Settings.System.getInt(S2A_CheckNetwork.this.getContentResolver(), Settings.Global.WIFI_ON, 0);
                    isWifiMode = wifiOn == 1 || wifiOn == 2;
                    // Airplane mode is checked first, so Wi-Fi only matters once it is on.
                    // Airplane off shows the airplane alert; airplane on with Wi-Fi on shows the
                    // Wi-Fi alert; airplane on with Wi-Fi off starts the test. For example, wifiOn
                    // 2 with airplane on still shows the Wi-Fi alert.
                    if(!isAirplaneMode) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Y_SystemInfo.context);
                        String myStringText = "Downloading Complete.\n\nPrepare your device for test.\n1. Close all unwanted Apps.\n2. Clean your Memory.\n3. Turn on Airplane Mode.";
                        builder.setMessage(myStringText)
                                .setTitle("Alert!")
                                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked Open Settings button
                                        try {
                                            // NEW_TASK is set on the settings intent; if no
                                            // activity handles it, ActivityNotFoundException falls
                                            // through to the general wireless settings.
                                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e1) {
                                            try {
                                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e2) {
                                                // This alert cannot be cancelled, so OK is the only
                                                // way out, and it returns to S1_Test.
                                                new AlertDialog.Builder(Y_SystemInfo.context)
                                                        .setMessage("Unable to set Airplane Mode")
                                                        .setTitle("Alert!")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        Intent intent = new Intent(S2A_CheckNetwork.this, S1_Test.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                })
                                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                                            }
                                        }
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        // Create the AlertDialog
                        final AlertDialog alertDialog = builder.create();
                        // The positive button is styled only after show(), because AlertDialog
                        // creates its buttons only once the dialog is built.
                        alertDialog.show();
                        // View elevation exists only from Lollipop on, hence the version check.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setElevation(5);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding(2,2,2,2);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setHeight(20);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setWidth(250);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setSingleLine(true);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setMaxLines(1);
                        // Button colours come from the app's BTN_TXTCOLOR and BTN_BGRCOLOR
                        // resources.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Y_SystemInfo.context.getResources().getColor(R.color.BTN_TXTCOLOR));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Y_SystemInfo.context.getResources().getColor(R.color.BTN_BGRCOLOR));
                    }
                    else if(isWifiMode) {
                        // Reached only with airplane mode on and Wi-Fi on; it mirrors the airplane
                        // branch but opens the Wi-Fi settings.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Y_SystemInfo.context);
                        String myStringText = "Downloading Complete.\n\nPrepare your device for test.\n1. Close all unwanted Apps.\n2. Clean your Memory.\n3. Turn off Wifi Network.";
                        builder.setMessage(myStringText)
                                .setTitle("Alert!")
                                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked Open Settings button
                                        try {
                                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e1) {
                                            try {
                                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e2) {
                                                // A non-cancellable alert whose OK returns to
                                                // S1_Test.
                                                new AlertDialog.Builder(Y_SystemInfo.context)
                                                        .setMessage("Unable to set Wifi Network")
                                                        .setTitle("Alert!")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        Intent intent = new Intent(S2A_CheckNetwork.this, S1_Test.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                })
                                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                                            }
                                        }
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        // Create the AlertDialog
                        final AlertDialog alertDialog = builder.create();
                        // As above, the button is styled after show() so that it exists.
                        alertDialog.show();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setElevation(5);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding(2,2,2,2);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setHeight(20);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setWidth(250);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setSingleLine(true);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setMaxLines(1);
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Y_SystemInfo.context.getResources().getColor(R.color.BTN_TXTCOLOR));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Y_SystemInfo.context.getResources().getColor(R.color.BTN_BGRCOLOR));
                    }
                    else {
                        // Airplane mode is on and Wi-Fi is off, so the test screen opens and this
                        // one finishes.
                        Intent intent = new Intent(S2A_CheckNetwork.this, S3_OLT.class);
                        startActivity(intent);
                        finish();
                    }
                }
                catch (Exception Ex) {
                    // Any failure while reading settings or building the alerts sends the user
                    // back to S1_Test rather than on to the test.
                    Intent intent = new Intent(S2A_CheckNetwork.this, S1_Test.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //endregion Check Network Button Click
    }
    //endregion Main Methods

    //region Back Button and Menu Implementation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //region Start Describe ActionBar Help Dialog
        Y_SystemInfo.constant_data_file.open_help_dialog(item.getItemId(), "TestGuide");
        //endregion Start Describe ActionBar Help Dialog
        return super.onOptionsItemSelected(item);
    }
    /**
     * super.onBackPressed finishes this activity, and go_back then opens S1_Test.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        go_back();
    }
    /**
     * Back always leads to S1_Test, and this screen is finished so it leaves the back stack.
     */
    void go_back() {
        Intent intent = new Intent(this, S1_Test.class);
        startActivity(intent);
        finish();
    }
    //endregion Back Button and Menu Implementation

}
