/*
 * Constructing the object starts the profile request at once and arms a watchdog on the calling
 * thread, so nothing else has to be called. The background step sends v_cid and v_mid to the
 * service and returns the raw reply, or the sentinel "false" on any exception. The UI-thread step
 * then reads that string and works on shared Y_SystemInfo state: the progress dialog, the swipe
 * refresh spinner, the database and v_response_str.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.J0_Profile;
import quavadex.ProgramFiles.Y_SystemInfo;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches the member's profile (GetCandInfo2061) as soon as it is constructed, keeps it as the one
 * row of the profile table and redraws the profile screen. A 20 second watchdog cancels the call.
 */
public class Async_Profile {
    String API = "GetCandInfo2061";

    public Async_Profile() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // A Handler built without arguments uses the calling thread's Looper, so the constructor
        // must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // AsyncTask becomes FINISHED only after onPostExecute has run. Any other status
                // after 20 seconds means the request is still pending, so the task is cancelled.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    // A cancelled task skips onPostExecute, so the dialog it would have closed is
                    // dismissed here.
                    Y_SystemInfo.progressDialog.dismiss();
                    task.cancel(true);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Y_SystemInfo.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));
                PropertyInfo cid = new PropertyInfo();
                cid.setName("cid");
                cid.setValue(Y_SystemInfo.v_cid);
                cid.setType(double.class);
                request.addProperty(cid);
                PropertyInfo mid = new PropertyInfo();
                mid.setName("mid");
                mid.setValue(Y_SystemInfo.v_mid);
                mid.setType(double.class);
                request.addProperty(mid);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Formats the request the way a .NET-style SOAP service expects it.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);
                // A reply that is not a plain value fails this cast, and the catch turns it into
                // "false".
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Log.d("Result", "" + request);
                return response.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Both indicators are cleared first, so they close even if parsing below throws.
                Y_SystemInfo.progressDialog.dismiss();
                Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                // A service reply that is literally "false" is handled the same way as a failed
                // call.
                if (result.equalsIgnoreCase("false")) {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                    return;
                }
                // An empty array or a missing key throws here, and the catch then skips storing
                // and redrawing.
                JSONObject row = new JSONObject(result).getJSONArray("CANDIDATE INFORMATION").getJSONObject(0);
                if (row.getString("MSG").equalsIgnoreCase("true")) {
                    // Deleting before inserting keeps at most one row in the profile table.
                    Y_SystemInfo.sqLiteDatabase.execSQL("delete from profile");
                    Y_SystemInfo.sqLiteDatabase.execSQL("INSERT INTO profile(responseData) VALUES(?);", new Object[]{result});
                }
                // This runs whether or not MSG was true, so the screen shows the reply either way.
                Y_SystemInfo.v_response_str = result;
                new J0_Profile().display_data();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
