/*
 * Constructing the object sends one message at once and arms a 20 second watchdog on the calling
 * thread. The message text and its kind are captured when the task is built, and the shared kind
 * is then cleared, so the order of the first two constructor steps matters. The background step
 * posts five parameters by SOAP and returns the raw reply or "false". The UI-thread step parses
 * the reply and only acts further for a stored image. No progress dialog is shown, unlike the
 * profile fetch.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.C2_VideoChat;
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
 * Sends one chat message (VdoChatResp, of the kind v_ChatRespTyp) for the open video
 * (v_selContentID) as soon as it is constructed. A sent photo is then renamed locally to the name
 * the service stored it under. A 20 second watchdog cancels the call.
 */
public class Async_VideoChatResp {
    String API = "GetVideoChatRespSubmit2061";

    public Async_VideoChatResp() {
        // The task's field initializers run here. Clearing v_ChatRespTyp before this line would
        // send an image as an empty kind and skip the rename.
        final AsyncCallWS task = new AsyncCallWS();
        // The task has taken the message and its kind, so what is typed next goes as text.
        Y_SystemInfo.v_ChatRespTyp = "";
        task.execute();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the task has not reached FINISHED after 20 seconds, it is cancelled, so
                // onPostExecute does not run.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    task.cancel(true);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        final String response = Y_SystemInfo.VdoChatResp;
        /**
         * A null kind becomes "", so both the sent value and the IMG test below work on a non-null
         * string.
         */
        final String typ = Y_SystemInfo.v_ChatRespTyp == null ? "" : Y_SystemInfo.v_ChatRespTyp;

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                PropertyInfo clientid = new PropertyInfo();
                clientid.setName("cid");
                clientid.setValue(Y_SystemInfo.v_cid);
                clientid.setType(double.class);
                request.addProperty(clientid);

                PropertyInfo merchantid = new PropertyInfo();
                merchantid.setName("mid");
                merchantid.setValue(Y_SystemInfo.v_mid);
                merchantid.setType(double.class);
                request.addProperty(merchantid);

                PropertyInfo videoid = new PropertyInfo();
                videoid.setName("vid");
                videoid.setValue(Y_SystemInfo.v_selContentID);
                videoid.setType(double.class);
                request.addProperty(videoid);

                PropertyInfo responseProp = new PropertyInfo();
                responseProp.setName("response");
                responseProp.setValue(response);
                responseProp.setType(double.class);
                request.addProperty(responseProp);

                PropertyInfo typProp = new PropertyInfo();
                typProp.setName("typ");
                typProp.setValue(typ);
                typProp.setType(double.class);
                request.addProperty(typProp);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);
                // A reply that is not a plain value fails this cast, and the catch returns
                // "false".
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                Log.d("Result", result.toString());
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equalsIgnoreCase("false")) {
                    // On failure, a toast is shown and the reply is not parsed.
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                    return;
                }
                // An empty VIDEOCHATRESPONSE array or a missing key throws here and is caught, so
                // no rename happens.
                JSONObject row = new JSONObject(result).getJSONArray("VIDEOCHATRESPONSE").getJSONObject(0);
                // Both conditions must hold. For example, an AUDIO send with MSG "true" skips the
                // rename, so FNM is read only for images.
                if (row.getString("MSG").equalsIgnoreCase("true") && typ.equalsIgnoreCase("IMG")) {
                    new C2_VideoChat().RenameChatImage(row.getString("FNM"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
