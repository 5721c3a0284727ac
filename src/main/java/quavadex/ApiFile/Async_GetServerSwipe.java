/*
 * Requests the allocated item list for the current home section over SOAP. The request sends the
 * stored credentials, device and version values, the last known IDs and, when one is selected, a
 * sub-section ID. The constructor starts the task and schedules a 20-second timeout check on the
 * calling thread. On the worker, the reply is stored in Y_SystemInfo.v_responseSwipeQuery.
 * onPostExecute then parses it as JSON, checks the server error code and the server clock, records
 * a "callallapi" flag in shared preferences and notifies the section's screen class. A "false"
 * result or a parse error shows a toast instead.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.C1_Video;
import quavadex.ProgramFiles.G1_ENote;
import quavadex.ProgramFiles.H1_EDoc;
import quavadex.ProgramFiles.M1_Assignment;
import quavadex.ProgramFiles.R1_Link;
import quavadex.ProgramFiles.S1_Test;
import quavadex.ProgramFiles.U1_Course;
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

public class Async_GetServerSwipe
{
    /**
     * Builds the SOAP method and action names and is also the key of the JSON array read from the
     * reply in onPostExecute, so the server must answer under this same name.
     */
    String API = "GetSwipAllocatedQuery_2078";

    /**
     * Must run on a Looper thread, normally the main thread, because of the no-argument Handler
     * and AsyncTask.execute. Once the object is built, it needs no further calls.
     */
    public Async_GetServerSwipe()
    {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        Handler h = new Handler();
        // The Runnable below cancels the call if it has not finished after 20 seconds
        h.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // On timeout the dialog is dismissed and the no-network message is shown.
                // cancel(true) then means onPostExecute, which holds the refresh reset and the
                // dispatch, is skipped.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED"))
                {
                    Y_SystemInfo.progressDialog.dismiss();
                    task.cancel(true);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String>
    {
        String result = "true";

        @Override
        protected void onPreExecute()
        {
            // Unguarded here: onPreExecute runs inside execute() on the calling thread, so an
            // exception from show() propagates out of the constructor and the request is not
            // started.
            Y_SystemInfo.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Parameters are read from the static Y_SystemInfo fields when the worker runs,
                // not when the constructor is called. Those fields must therefore be set first and
                // stay unchanged until the call is sent.
                SoapObject Request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                PropertyInfo CID=new PropertyInfo();
                CID.setName("CID");
                CID.setValue(Y_SystemInfo.v_cid);
                CID.setType(double.class);
                Request.addProperty(CID);

                PropertyInfo MID=new PropertyInfo();
                MID.setName("MID");
                MID.setValue(Y_SystemInfo.v_mid);
                MID.setType(double.class);
                Request.addProperty(MID);

                PropertyInfo PIN=new PropertyInfo();
                PIN.setName("PIN");
                PIN.setValue(Y_SystemInfo.v_pin);
                PIN.setType(double.class);
                Request.addProperty(PIN);

                PropertyInfo PSW=new PropertyInfo();
                PSW.setName("PSW");
                PSW.setValue(Y_SystemInfo.v_pass);
                PSW.setType(double.class);
                Request.addProperty(PSW);

                PropertyInfo DEVID=new PropertyInfo();
                DEVID.setName("DEVID");
                DEVID.setValue(Y_SystemInfo.v_devID);
                DEVID.setType(double.class);
                Request.addProperty(DEVID);

                PropertyInfo VERSION=new PropertyInfo();
                VERSION.setName("VERSION");
                VERSION.setValue(Y_SystemInfo.v_appVersion);
                VERSION.setType(double.class);
                Request.addProperty(VERSION);


                PropertyInfo DTMODE=new PropertyInfo();
                DTMODE.setName("DTMODE");
                DTMODE.setValue(Y_SystemInfo.v_selDate);
                DTMODE.setType(double.class);
                Request.addProperty(DTMODE);

                PropertyInfo MAXEXID=new PropertyInfo();
                MAXEXID.setName("MAXEXID");
                MAXEXID.setValue(Y_SystemInfo.v_MAXEXID);
                MAXEXID.setType(double.class);
                Request.addProperty(MAXEXID);

                PropertyInfo HOMESECTION=new PropertyInfo();
                HOMESECTION.setName("HOMESECTION");
                HOMESECTION.setValue(Y_SystemInfo.v_HOMESECTION);
                HOMESECTION.setType(double.class);
                Request.addProperty(HOMESECTION);

                // At most one SECTION property is added, taken from the selected sub-ID of the
                // branch matching v_HOMESECTION. An empty ID leaves SECTION out. For example,
                // HOMESECTION "VIDEO" with v_SelSubVideoID "12" sends SECTION 12, and with ""
                // sends none. The null test comes last, so a null ID throws on equalsIgnoreCase
                // and the request returns "false" from the catch.
                if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST"))
                {
                    if (!Y_SystemInfo.v_SelSubTestID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubTestID.isEmpty() && Y_SystemInfo.v_SelSubTestID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubTestID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT"))
                {
                    if (!Y_SystemInfo.v_SelSubDoubtID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubDoubtID.isEmpty() && Y_SystemInfo.v_SelSubDoubtID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubDoubtID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO"))
                {
                    if (!Y_SystemInfo.v_SelSubVideoID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubVideoID.isEmpty() && Y_SystemInfo.v_SelSubVideoID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubVideoID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT"))
                {
                    if (!Y_SystemInfo.v_SelSubENoteID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubENoteID.isEmpty() && Y_SystemInfo.v_SelSubENoteID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubENoteID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC"))
                {
                    if (!Y_SystemInfo.v_SelSubEDocID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubEDocID.isEmpty() && Y_SystemInfo.v_SelSubEDocID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubEDocID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK"))
                {
                    if (!Y_SystemInfo.v_SelSubLinkID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubLinkID.isEmpty() && Y_SystemInfo.v_SelSubLinkID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubLinkID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS"))
                {
                    if (!Y_SystemInfo.v_SelSubAssignmentID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubAssignmentID.isEmpty() && Y_SystemInfo.v_SelSubAssignmentID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubAssignmentID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                else
                {
                    // Any v_HOMESECTION value not matched above uses v_SelSubCourseID.
                    if (!Y_SystemInfo.v_SelSubCourseID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubCourseID.isEmpty() && Y_SystemInfo.v_SelSubCourseID != null)
                    {
                        PropertyInfo SECTION = new PropertyInfo();
                        SECTION.setName("SECTION");
                        SECTION.setValue(Y_SystemInfo.v_SelSubCourseID);
                        SECTION.setType(double.class);
                        Request.addProperty(SECTION);
                    }
                }
                // GACTION, with the value ALLOCATE, is added only when API names the 2066 variant.
                if (API.equalsIgnoreCase("GetSwipAllocatedQuery_2066"))
                {
                    PropertyInfo GACTION=new PropertyInfo();
                    GACTION.setName("GACTION");
                    GACTION.setValue("ALLOCATE");
                    GACTION.setType(double.class);
                    Request.addProperty(GACTION);
                }

                // These two values are sent under the names MAXIDM and MAXIDA, not the local
                // variable names, and they follow SECTION in the request.
                PropertyInfo MAXEXIDM=new PropertyInfo();
                MAXEXIDM.setName("MAXIDM");
                MAXEXIDM.setValue(Y_SystemInfo.v_MAXEXIDM);
                MAXEXIDM.setType(double.class);
                Request.addProperty(MAXEXIDM);

                PropertyInfo MAXEXIDA=new PropertyInfo();
                MAXEXIDA.setName("MAXIDA");
                MAXEXIDA.setValue(Y_SystemInfo.v_MAXEXIDA);
                MAXEXIDA.setType(double.class);
                Request.addProperty(MAXEXIDA);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(Request);

                HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());

                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // Kept in the static field because onPostExecute parses v_responseSwipeQuery
                // rather than its result parameter.
                Y_SystemInfo.v_responseSwipeQuery = (response.toString());
                // The request carries the password, so only the response is logged
                Log.d("Result", Y_SystemInfo.v_responseSwipeQuery);

                return Y_SystemInfo.v_responseSwipeQuery;

            }
            catch (Exception e)
            {
                // This runs on the worker thread, so the spinner is stopped on the view's own
                // thread; onPostExecute stops it too when the task was not cancelled.
                Y_SystemInfo.mSwipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                e.printStackTrace();
                // onPostExecute compares this sentinel case-insensitively, so a server reply whose
                // text is false takes the same no-fresh toast path.
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // Dismiss, refresh reset, parsing and dispatch share one try block. A failure at
                // any step skips the rest and shows the no-fresh toast from the catch.
                Y_SystemInfo.progressDialog.dismiss();

                if (Y_SystemInfo.mSwipeRefreshLayout.isRefreshing()) {
                    Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false"))
                {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                }
                else
                {
                    /********************* start to check error num *****************************/
                    if (!Y_SystemInfo.v_responseSwipeQuery.equalsIgnoreCase(""))
                    {
                        // main response array
                        String strResponse = Y_SystemInfo.v_responseSwipeQuery.toString();
                        // The reply must be an object whose array under the API name has at least
                        // one element, for example
                        // {"GetSwipAllocatedQuery_2078":[{"ERRNUM":"NOERROR"}]}. Only that first
                        // element is checked, and a missing key or an empty array throws
                        // JSONException into the catch.
                        JSONObject jobj_main = new JSONObject(strResponse);
                        JSONArray jsonArray = jobj_main.getJSONArray(API);
                        JSONObject jsonArray_jobj = jsonArray.getJSONObject(0);

                        if (jsonArray_jobj.has("ERRNUM"))
                        {
                            // An empty ERRNUM leaves the earlier v_ERRNUM in place, so the logout
                            // test below then uses the value stored from an earlier reply.
                            if (!jsonArray_jobj.getString("ERRNUM").equalsIgnoreCase("") && !jsonArray_jobj.getString("ERRNUM").isEmpty() && jsonArray_jobj.getString("ERRNUM") != null) {
                                Y_SystemInfo.v_ERRNUM = jsonArray_jobj.getString("ERRNUM");
                            }
                            // Any code other than NOERROR, compared ignoring case, calls
                            // CallLogOut with that code. This method does not return here, so the
                            // date check and the dispatch below still run afterwards.
                            if (!Y_SystemInfo.v_ERRNUM.equalsIgnoreCase("NOERROR"))
                            {
                                Y_SystemInfo y_systemInfo = new Y_SystemInfo();
                                y_systemInfo.CallLogOut(Y_SystemInfo.v_ERRNUM);
                            }
                        }
                        if (jsonArray_jobj.has("SERVERDATE"))
                        {
                            String SERVERDATE = jsonArray_jobj.getString("SERVERDATE");

                            Y_SystemInfo.v_ApiSERVERDATE = SERVERDATE;
                            /****************** validate data time with server time **********************/
                            Y_SystemInfo y_systemInfo = new Y_SystemInfo();
                            // The result is read as a flag. A string containing "false" means no
                            // mismatch message is needed, and any other string is shown as the
                            // device time. In that case the method returns before the callallapi
                            // flag is written and before any screen is notified.
                            String dateServer = y_systemInfo.VALIDATETIME(jsonArray_jobj.getString("SERVERDATE"));
                            if (!dateServer.contains("false")) {
                                new S1_Test().ShowInvalidTimeMsg("Device Time is far from Server Time." + "\n" + "Device Time " + dateServer + "\n" + "Server Time " + Y_SystemInfo.v_ApiSERVERDATE + "." + "\n" + "Correct your device time.");
                                return;
                            }
                        }
                    }
                    /********************* end to check error num *****************************/
                    Y_SystemInfo.sharedPreferences.edit().putString("callallapi", "1").commit();

                    // By this point "callallapi" has been set to 1 with commit(), which writes
                    // synchronously, even when the reply was empty and every JSON check was
                    // skipped. TEST only calls OnSwipeDataRecieved. The other sections call
                    // fillCategoryDDL and then OnSwipeDataRecieved on the same new instance.
                    if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST"))
                    {
                        new S1_Test().OnSwipeDataRecieved();
                    }
                    else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO"))
                    {
                        C1_Video c1_video = new C1_Video();
                        c1_video.fillCategoryDDL();
                        c1_video.OnSwipeDataRecieved();
                    }
                    else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT"))
                    {
                        G1_ENote g1_eNote = new G1_ENote();
                        g1_eNote.fillCategoryDDL();
                        g1_eNote.OnSwipeDataRecieved();
                    }
                    else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC"))
                    {
                        H1_EDoc h1_eDoc = new H1_EDoc();
                        h1_eDoc.fillCategoryDDL();
                        h1_eDoc.OnSwipeDataRecieved();
                    }
                    else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK"))
                    {
                        R1_Link r1_link = new R1_Link();
                        r1_link.fillCategoryDDL();
                        r1_link.OnSwipeDataRecieved();
                    }
                    else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS"))
                    {
                        M1_Assignment assignment = new M1_Assignment();
                        assignment.fillCategoryDDL();
                        assignment.OnSwipeDataRecieved();
                    }
                    else
                    {
                        // Every other value lands here, including DOUBT, which did send its own
                        // SECTION above.
                        U1_Course u1_course = new U1_Course();
                        u1_course.fillCategoryDDL();
                        u1_course.OnSwipeDataRecieved();
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // JSON errors, a null static field or an exception from a screen callback all end
                // here, so the user sees the same toast as for a failed request.
                Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
            }

        }
    }



}
