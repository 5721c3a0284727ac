/*
 * Starts every session. It clears the global state, then opens the user_data preferences and the
 * local database, which the other screens use through Y_SystemInfo. When a saved login has
 * loggedin "1", its values are copied into Y_SystemInfo and the home screen opens without this one
 * being shown. Otherwise the PIN form sends the PIN, the password, the device id and the app
 * version in a SOAP call on an AsyncTask. A NOERROR reply is saved to the preferences and leads
 * home, and a 20-second timer cancels a call that is still running.
 */
package quavadex.ProgramFiles;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The launcher screen. It resets the shared state, opens the preferences and the database, and
 * either restores a saved session and goes home, or asks for the PIN and password and checks them
 * with CheckLOGIN_2061.
 */
public class Z0_UserPin extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to the storage request made in
     * onCreate.
     */
    static final int REQUEST_STORAGE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any field below is set, so it cannot undo those assignments.
        new Y_SystemInfo().ClearAllGlobalVariables();
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Opened here and kept in Y_SystemInfo.sqLiteDatabase for the list and test screens.
        Y_SystemInfo.sqLiteDatabase = openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);
        Y_SystemInfo.v_package_name = getPackageName();
        try {
            // If the lookup fails, v_appVersion keeps its earlier value, and the login sends that
            // as VERSION.
            Y_SystemInfo.v_appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Y_SystemInfo.v_devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Y_SystemInfo.progressDialog = new ProgressDialog(this);
        Y_SystemInfo.progressDialog.setMessage("Please Wait...");
        // The answer to the request arrives later, in onRequestPermissionsResult, which overwrites
        // StoragePerm.
        Y_SystemInfo.StoragePerm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!Y_SystemInfo.StoragePerm) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }

        // A stored session skips the form: no layout is set, openHome finishes this screen, and
        // the return ends onCreate.
        if (Y_SystemInfo.sharedPreferences.getString("loggedin", "").equals("1")) {
            SharedPreferences sp = Y_SystemInfo.sharedPreferences;
            // These keys must match those written in onPostExecute; cid is stored as an int, so it
            // is read with getInt.
            Y_SystemInfo.v_cid = sp.getInt("cid", 0);
            Y_SystemInfo.v_mid = sp.getString("mid", "");
            Y_SystemInfo.v_pin = sp.getString("pin", "");
            Y_SystemInfo.v_pass = sp.getString("psw", "");
            Y_SystemInfo.v_sname = sp.getString("username", "");
            Y_SystemInfo.v_CNAME = sp.getString("cname", "");
            Y_SystemInfo.v_appName = sp.getString("appNM", "");
            Y_SystemInfo.v_theme = sp.getString("ThemeType", "");
            Y_SystemInfo.v_REFID = sp.getString("refid", "");
            Y_SystemInfo.v_LABMODE = sp.getString("labmode", "");
            Y_SystemInfo.v_ACTSERVICE = sp.getString("actservice", "");
            openHome();
            return;
        }
        // setTheme is passed "" because no saved theme exists before login, and it is applied
        // before the layout is inflated.
        Y_SystemInfo.constant_data_file.setTheme("");
        setContentView(R.layout.z0_userpin);
        Y_SystemInfo.editText1 = findViewById(R.id.editPin);
        Y_SystemInfo.editText2 = findViewById(R.id.editPassword);
        Y_SystemInfo.btn_1 = findViewById(R.id.btnLogin);
        Y_SystemInfo.btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String pin = Y_SystemInfo.editText1.getText().toString().trim();
                String psw = Y_SystemInfo.editText2.getText().toString().trim();
                if (pin.isEmpty() || psw.isEmpty()) {
                    Toast.makeText(Y_SystemInfo.context, "Enter your PIN and Password!", Toast.LENGTH_LONG).show();
                } else if (!Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                } else {
                    Y_SystemInfo.v_pin = pin;
                    Y_SystemInfo.v_pass = psw;
                    final AsyncCallWS task = new AsyncCallWS();
                    task.execute();
                    // After 20000 ms, a task whose status is not FINISHED is cancelled and
                    // reported as no network. A cancelled AsyncTask does not run onPostExecute, so
                    // the form stays on screen.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                                Y_SystemInfo.progressDialog.dismiss();
                                task.cancel(true);
                                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                            }
                        }
                    }, 20000);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as not granted.
        if (requestCode == REQUEST_STORAGE)
            Y_SystemInfo.StoragePerm = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * finish takes this screen off the back stack, so Back from home does not return to the PIN
     * form.
     */
    void openHome() {
        startActivity(new Intent(this, X_Home.class));
        finish();
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * API names both the SOAP method and the JSON array that onPostExecute reads from the
         * reply.
         */
        String API = "CheckLOGIN_2061";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole call.
            Y_SystemInfo.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The namespace, method name, URL and SOAP action all come from api_file, looked
                // up by the API name.
                SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                PropertyInfo pin = new PropertyInfo();
                pin.setName("PIN");
                pin.setValue(Y_SystemInfo.v_pin);
                pin.setType(double.class);
                request.addProperty(pin);

                PropertyInfo psw = new PropertyInfo();
                psw.setName("PSW");
                psw.setValue(Y_SystemInfo.v_pass);
                psw.setType(double.class);
                request.addProperty(psw);

                PropertyInfo devid = new PropertyInfo();
                devid.setName("DEVID");
                devid.setValue(Y_SystemInfo.v_devID);
                devid.setType(double.class);
                request.addProperty(devid);

                PropertyInfo version = new PropertyInfo();
                version.setName("VERSION");
                version.setValue(Y_SystemInfo.v_appVersion);
                version.setType(double.class);
                request.addProperty(version);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);
                // The reply is read as one SoapPrimitive whose text is the JSON. Any other reply
                // shape throws a ClassCastException, which is caught below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Y_SystemInfo.v_response_str = response.toString();
                Log.d("Result", Y_SystemInfo.v_response_str);
                return Y_SystemInfo.v_response_str;
            } catch (Exception e) {
                e.printStackTrace();
                // "false" stands for any exception during the call, and onPostExecute turns it
                // into the refresh-failed toast.
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Y_SystemInfo.progressDialog.dismiss();
                // A reply whose text is itself "false", in any case, is handled the same way as a
                // failed call.
                if (result.equalsIgnoreCase("false")) {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                    return;
                }
                JSONObject row = new JSONObject(result).getJSONArray(API).getJSONObject(0);
                Y_SystemInfo.v_ERRNUM = row.getString("ERRNUM");
                // Any ERRNUM other than NOERROR goes to CallLogOut, and nothing is written to the
                // preferences.
                if (!Y_SystemInfo.v_ERRNUM.equalsIgnoreCase("NOERROR")) {
                    new Y_SystemInfo().CallLogOut(Y_SystemInfo.v_ERRNUM);
                    return;
                }
                // A missing key, or a CID that is not an int, throws into the catch before the
                // preferences are written, and no screen opens.
                Y_SystemInfo.v_cid = row.getInt("CID");
                Y_SystemInfo.v_mid = row.getString("MID");
                Y_SystemInfo.v_sname = row.getString("SNAME");
                Y_SystemInfo.v_REFID = row.getString("REFID");
                Y_SystemInfo.v_CNAME = row.getString("CNAME");
                Y_SystemInfo.v_appName = row.getString("APPNM");
                Y_SystemInfo.v_theme = row.getString("THEMETYPE");
                Y_SystemInfo.v_LABMODE = row.getString("LABMODE");
                Y_SystemInfo.v_ACTSERVICE = row.getString("ACTSERVICE");
                // commit writes synchronously, so the session is stored before openHome runs.
                // onCreate reads these keys back on the next launch, with loggedin "1" as the
                // flag.
                Y_SystemInfo.sharedPreferences.edit()
                        .putString("loggedin", "1")
                        .putInt("cid", Y_SystemInfo.v_cid)
                        .putString("mid", Y_SystemInfo.v_mid)
                        .putString("pin", Y_SystemInfo.v_pin)
                        .putString("psw", Y_SystemInfo.v_pass)
                        .putString("username", Y_SystemInfo.v_sname)
                        .putString("cname", Y_SystemInfo.v_CNAME)
                        .putString("appNM", Y_SystemInfo.v_appName)
                        .putString("ThemeType", Y_SystemInfo.v_theme)
                        .putString("refid", Y_SystemInfo.v_REFID)
                        .putString("labmode", Y_SystemInfo.v_LABMODE)
                        .putString("actservice", Y_SystemInfo.v_ACTSERVICE)
                        .putString("packageName", Y_SystemInfo.v_package_name)
                        .putString("profile_call", "0")
                        .commit();
                openHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
