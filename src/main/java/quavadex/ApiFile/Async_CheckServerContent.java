/*
 * Sends one SOAP request that checks content on the server for the selected item, then hands a
 * successful reply to the screen class chosen by the current landing section. The constructor
 * starts the background task and, on the same thread, schedules a timeout check. The task reads
 * every input from static fields of Y_SystemInfo and stores the raw reply back in
 * v_responseValidContent. Its result string drives onPostExecute, where "false" means failure and
 * shows a toast instead of notifying a screen.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.C1_Video;
import quavadex.ProgramFiles.G1_ENote;
import quavadex.ProgramFiles.H1_EDoc;
import quavadex.ProgramFiles.M1_Assignment;
import quavadex.ProgramFiles.N1_Doubt;
import quavadex.ProgramFiles.R1_Link;
import quavadex.ProgramFiles.S1_Test;
import quavadex.ProgramFiles.U1_Course;
import quavadex.ProgramFiles.Y_SystemInfo;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_CheckServerContent
{
    /**
     * Passed to api_file to build both the SOAP method name and the SOAP action, so changing it
     * switches the server call and also decides whether GACTION is added below.
     */
    String API = "CheckServerAllocatedContent2078";

    /**
     * Must be called on a thread with a Looper, normally the main thread: the no-argument Handler
     * binds to the calling thread's Looper, and AsyncTask.execute expects the UI thread. Building
     * the object is what starts the call; no other method needs to be invoked.
     */
    public Async_CheckServerContent()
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
                // Status is compared by its enum name, so a task still PENDING or RUNNING at the
                // deadline is treated as timed out.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED"))
                {
                    Y_SystemInfo.progressDialog.dismiss();
                    // cancel(true) interrupts the worker and makes the framework skip
                    // onPostExecute, so the screen callbacks below never run for a timed-out call
                    // and the spinner is stopped here.
                    task.cancel(true);
                    Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; the
     * String returned by doInBackground arrives as onPostExecute's result.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            // show() is guarded so that a failure to display the dialog is only logged and does
            // not stop the request from being sent.
            try
            {
                Y_SystemInfo.progressDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Each parameter is read from the shared Y_SystemInfo fields when the worker runs,
                // so callers must set v_cid, v_mid, v_selContentID, v_selTyp and v_HOMESECTION
                // before constructing this class.
                SoapObject Request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                PropertyInfo CID=new PropertyInfo();
                CID.setName("" +
                        "CID");
                CID.setValue(Y_SystemInfo.v_cid);
                CID.setType(double.class);
                Request.addProperty(CID);

                PropertyInfo MID=new PropertyInfo();
                MID.setName("MID");
                MID.setValue(Y_SystemInfo.v_mid);
                MID.setType(double.class);
                Request.addProperty(MID);

                PropertyInfo CONTENTID=new PropertyInfo();
                CONTENTID.setName("CONTENTID");
                CONTENTID.setValue(Y_SystemInfo.v_selContentID);
                CONTENTID.setType(double.class);
                Request.addProperty(CONTENTID);

                PropertyInfo TYP=new PropertyInfo();
                TYP.setName("TYP");
                TYP.setValue(Y_SystemInfo.v_selTyp);
                TYP.setType(double.class);
                Request.addProperty(TYP);

                PropertyInfo HOMESECTION=new PropertyInfo();
                HOMESECTION.setName("HOMESECTION");
                HOMESECTION.setValue(Y_SystemInfo.v_HOMESECTION);
                HOMESECTION.setType(double.class);
                Request.addProperty(HOMESECTION);

                // GACTION, with the fixed value ALLOCATE, is sent only when API names the 2066
                // variant of the method.
                if (API.equalsIgnoreCase("CheckServerAllocatedContent2066"))
                {
                    PropertyInfo GACTION=new PropertyInfo();
                    GACTION.setName("GACTION");
                    GACTION.setValue("ALLOCATE");
                    GACTION.setType(double.class);
                    Request.addProperty(GACTION);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Turns on ksoap2's .NET mode, paired here with a SOAP 1.1 envelope.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(Request);

                HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());

                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);

                // The reply must be a single primitive. Any other shape fails the cast and, like a
                // network error, ends in the catch block returning "false". The string is kept in
                // the static v_responseValidContent as well as being returned.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Y_SystemInfo.v_responseValidContent = (response.toString());
                Log.d("Result", Y_SystemInfo.v_responseValidContent+" "+Request);

                return Y_SystemInfo.v_responseValidContent;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // This sentinel is the only failure signal. onPostExecute compares
                // case-insensitively, so a server reply whose text is "false" or "FALSE" takes the
                // same toast path.
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Wrapped so that any exception from dismiss is only logged, and the refresh reset and
            // dispatch below still run.
            try {
                Y_SystemInfo.progressDialog.dismiss();
            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

            try
            {
                if (Y_SystemInfo.mSwipeRefreshLayout.isRefreshing()) {
                    Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false"))
                {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                }
                else
                {
                    // TESTS, DOUBT, VIDEO, ENOT, EDOC, LINK and ASSIGNMENTS each get a fresh
                    // instance of their screen class. Any other value of v_landHome falls through
                    // to U1_Course, and a null value throws into the catch below.
                    if (Y_SystemInfo.v_landHome.equalsIgnoreCase("TESTS"))
                    {
                        S1_Test s1_test = new S1_Test();
                        s1_test.ServerContentRecieved();
                    }
                   else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("DOUBT"))
                    {
                        N1_Doubt n1_doubt = new N1_Doubt();
                        n1_doubt.ServerContentRecieved();
                    }
                    else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("VIDEO"))
                    {
                        C1_Video c1_video = new C1_Video();
                        c1_video.ServerContentRecieved();
                    }
                    else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("ENOT"))
                    {
                        G1_ENote g1_eNote = new G1_ENote();
                        g1_eNote.ServerContentRecieved();
                    }
                    else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("EDOC"))
                    {
                        H1_EDoc h1_eDoc = new H1_EDoc();
                        h1_eDoc.ServerContentRecieved();
                    }
                    else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("LINK"))
                    {
                        R1_Link r1_link = new R1_Link();
                        r1_link.ServerContentRecieved();
                    }
                    else if (Y_SystemInfo.v_landHome.equalsIgnoreCase("ASSIGNMENTS"))
                    {
                        M1_Assignment m1_assignment = new M1_Assignment();
                        m1_assignment.ServerContentRecieved();
                    }
                    else
                    {
                        U1_Course u1_course = new U1_Course();
                        u1_course.ServerContentRecieved();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
