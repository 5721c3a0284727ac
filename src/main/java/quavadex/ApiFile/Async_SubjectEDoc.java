/*
 * Calls one SOAP operation with the session values held in Y_SystemInfo and caches the JSON reply
 * in the subjectedoc SQLite table. The constructor starts an AsyncTask and arms a 20-second
 * watchdog. The task shows the shared progress dialog and makes the call on a worker thread. It
 * writes the reply into Y_SystemInfo.v_responseSubjectEDoc and returns it, and onPostExecute
 * parses that static field, replaces the table rows in one transaction, sets a preference flag
 * and, after a swipe-down refresh, redraws through H0_SubjectEDoc. Every piece of state it touches
 * (dialog, swipe layout, database, preferences) is static in Y_SystemInfo.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.H0_SubjectEDoc;
import quavadex.ProgramFiles.Y_SystemInfo;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Constructing an instance is the whole interface: the constructor starts the call, and the only
 * instance field is the operation key.
 */
public class Async_SubjectEDoc {
    /**
     * Key that api_file maps to the method name and SOAP action, and also the name of the JSON
     * array read from the reply.
     */
    String API="GETSUBJECTS_2078";
    public Async_SubjectEDoc() {
        // execute() runs onPreExecute on this thread before it returns, so the dialog is already
        // showing when the watchdog is armed.
        final AsyncTask task = new AsyncCallWS().execute();
        Handler handler = new Handler();
        // new Handler() binds to this thread's Looper, so the check runs on this same thread after
        // 20000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any status other than FINISHED (PENDING or RUNNING) at 20 seconds counts as a
                // timeout.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Y_SystemInfo.progressDialog .dismiss();
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                    // table and the preference flag stay as they were.
                    task.cancel(true);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result ="true";
        @Override
        protected void onPreExecute() {
            Y_SystemInfo.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                // Use this to add parameters
                PropertyInfo CID = new PropertyInfo();
                CID.setName("CID");
                CID.setValue(Y_SystemInfo.v_cid);
                // The seven fixed parameters follow this same name, value and type pattern and are
                // added in this order: CID, MID, PIN, PSW, DEVID, VERSION, HOMESECTION.
                CID.setType(double.class);
                request.addProperty(CID);

                PropertyInfo MID = new PropertyInfo();
                MID.setName("MID");
                MID.setValue(Y_SystemInfo.v_mid);
                MID.setType(double.class);
                request.addProperty(MID);

                PropertyInfo PIN = new PropertyInfo();
                PIN.setName("PIN");
                PIN.setValue(Y_SystemInfo.v_pin);
                PIN.setType(double.class);
                request.addProperty(PIN);

                PropertyInfo PSW = new PropertyInfo();
                PSW.setName("PSW");
                PSW.setValue(Y_SystemInfo.v_pass);
                PSW.setType(double.class);
                request.addProperty(PSW);

                PropertyInfo DEVID = new PropertyInfo();
                DEVID.setName("DEVID");
                DEVID.setValue(Y_SystemInfo.v_devID);
                DEVID.setType(double.class);
                request.addProperty(DEVID);

                PropertyInfo VERSION = new PropertyInfo();
                VERSION.setName("VERSION");
                VERSION.setValue(Y_SystemInfo.v_appVersion);
                VERSION.setType(double.class);
                request.addProperty(VERSION);

                PropertyInfo HOMESECTION = new PropertyInfo();
                HOMESECTION.setName("HOMESECTION");
                HOMESECTION.setValue(Y_SystemInfo.v_HOMESECTION);
                HOMESECTION.setType(double.class);
                request.addProperty(HOMESECTION);

                // GACTION also needs a non-null, non-empty v_GCONTENT and a non-empty v_GTEST; a
                // null v_GTEST throws here and ends in the "false" result.
                if (Y_SystemInfo.v_GCONTENT!=null && !Y_SystemInfo.v_GTEST.isEmpty() && !Y_SystemInfo.v_GCONTENT.equalsIgnoreCase(""))
                { // only ALLOCATE content sends the GACTION parameter
                    if(Y_SystemInfo.v_GCONTENT.equalsIgnoreCase("ALLOCATE"))
                    {   PropertyInfo GACTION = new PropertyInfo();
                        GACTION.setName("GACTION");
                        GACTION.setValue("ALLOCATE");
                        GACTION.setType(double.class);
                        request.addProperty(GACTION);
                    }
                }

                //Declare the version of the SOAP request
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.setOutputSoapObject(request);
                // With dotNet set, ksoap2 writes the body in the form that .NET-hosted services
                // expect.
                envelope.dotNet = true;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                // Blocking HTTP call; a network error, SOAP fault or parse error throws and
                // returns "false" through the catch.
                androidHttpTransport.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);

                // The reply must be a single primitive value; a structured reply fails this cast
                // and is also reported as "false".
                final SoapPrimitive response = (SoapPrimitive)envelope.getResponse();

                // Kept in the shared static field because onPostExecute parses this field, not its
                // result argument.
                Y_SystemInfo.v_responseSubjectEDoc =response.toString();

                Log.d("Result", Y_SystemInfo.v_responseSubjectEDoc);
                return Y_SystemInfo.v_responseSubjectEDoc;

            } catch (Exception e) {
                // The spinner is reset, and the trace printed, only when v_CallSubjectApiSwip is
                // non-empty.
                if(!Y_SystemInfo.v_CallSubjectApiSwip.equalsIgnoreCase("")){
                    // refresh complete, on the view's own thread
                    Y_SystemInfo.mSwipeRefreshLayout.post(new Runnable() {
                        public void run() {
                            Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    e.printStackTrace();
                }
                // Failure sentinel: onPostExecute compares it ignoring case, so a reply whose text
                // is "FALSE" takes the failure path too.
                return "false";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Dismissed before anything that can throw, so the dialog closes on every path.
                Y_SystemInfo.progressDialog.dismiss();
                if(!Y_SystemInfo.v_CallSubjectApiSwip.equalsIgnoreCase("")) {
                    if (Y_SystemInfo.mSwipeRefreshLayout.isRefreshing()) {// stop refreshing
                        Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                    } // ENDS : STOP REFRESHING
                }
                // Failure shows a toast and skips both the table and the preference flag.
                if(result.equalsIgnoreCase("false")) {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                }
                else{
                    // An empty reply skips parsing and the table, but the "callallapi" flag below
                    // is still written.
                    if(!Y_SystemInfo.v_responseSubjectEDoc.equalsIgnoreCase("")){

                        JSONObject response = new JSONObject(Y_SystemInfo.v_responseSubjectEDoc.toString());
                        JSONArray jsonArray = response.getJSONArray(API);
                        // The first element serves as the status record; an empty array throws
                        // here and reaches the catch with nothing written.
                        JSONObject checkStatus = jsonArray.getJSONObject(0);

                        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS subjectedoc"
                                + "(subid VARCHAR, subnm VARCHAR, response_data VARCHAR);");

                        JSONObject jsonResponse = new JSONObject(Y_SystemInfo.v_responseSubjectEDoc.toString());
                        int len = jsonResponse.getJSONArray(API).length();
                        // Rows are replaced only when the first element's MSG equals "true",
                        // ignoring case; otherwise the old rows stay.
                        if(checkStatus.getString("MSG").equalsIgnoreCase("true")){
                            // The delete and the inserts share one transaction, so a missing SUBID
                            // or SUBNM throws before setTransactionSuccessful and the catch rolls
                            // back the delete.
                            Y_SystemInfo.sqLiteDatabase.beginTransaction();
                            Y_SystemInfo.sqLiteDatabase.execSQL("delete from subjectedoc");
                            for (int i = 0; i < len; i++) {
                                JSONObject c = jsonResponse.getJSONArray(API).getJSONObject(i);
                                // Each row stores the whole reply in response_data: a
                                // three-element array gives three rows that carry the same full
                                // JSON text.
                                Y_SystemInfo.sqLiteDatabase.execSQL("INSERT INTO subjectedoc"
                                        + "(subid, subnm, response_data) VALUES" + "(?,?,?);",
                                        new Object[]{c.getString("SUBID"),
                                                c.getString("SUBNM"),
                                                Y_SystemInfo.v_responseSubjectEDoc});
                            }
                            Y_SystemInfo.sqLiteDatabase.setTransactionSuccessful();
                            Y_SystemInfo.sqLiteDatabase.endTransaction();
                        }
                    }// ENDS : CHECK JSON BLANK



                    // Reached only if the JSON block above did not throw; commit() writes the flag
                    // synchronously.
                    SharedPreferences.Editor pushEditor = Y_SystemInfo.sharedPreferences.edit();
                    pushEditor.putString("callallapi", "1");
                    pushEditor.commit();

                    // Only the exact marker CallSubjectApiSwip, ignoring case, triggers the
                    // redraw; any other non-empty value only stops the spinner.
                    if(Y_SystemInfo.v_CallSubjectApiSwip.equalsIgnoreCase("CallSubjectApiSwip")){ //IF THIS FUNCTION IS FROM SWIPE DOWN
                        new H0_SubjectEDoc().display_data();
                    }

                } // ENDS : DATA FOUND
            } catch (Exception e) {
                // JSON or database errors are swallowed here. The dialog has already been
                // dismissed; ending the open transaction restores the rows deleted before the
                // error.
                e.printStackTrace();
                // Checked first because the error may come before beginTransaction, when no
                // transaction is open.
                if (Y_SystemInfo.sqLiteDatabase.inTransaction())
                    Y_SystemInfo.sqLiteDatabase.endTransaction();
            }
        }
    }
}
