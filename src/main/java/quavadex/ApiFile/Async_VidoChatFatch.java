/*
 * Fetches video chat data for the selected content from a SOAP web service in the background,
 * caches it in SQLite and redraws a screen with it. Constructing the class starts the task at once
 * and schedules a check that cancels it if it runs too long. The background step reads client,
 * merchant and content ids from shared static state in Y_SystemInfo and returns the response text,
 * or "false" on any error. Back on the UI thread, the result either shows a toast or is stored and
 * handed to a display class chosen by the player setting and current page.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.C2_JwPlayVideo;
import quavadex.ProgramFiles.C2_VideoChat;
import quavadex.ProgramFiles.C2_VimeoLandScapePlayVideo;
import quavadex.ProgramFiles.C2_YoutubePlayVideo;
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

public class Async_VidoChatFatch {

    /**
     * new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
     * that has one, normally the main thread.
     */
    public Async_VidoChatFatch() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // Cancel the request and report no network if it has not finished within 20 seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // AsyncTask.Status.FINISHED prints as "FINISHED". A cancelled task does not reach
                // onPostExecute, so after a timeout no data is stored and no screen is redrawn.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Y_SystemInfo.progressDialog.dismiss();
                    task.cancel(true);
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000);
    }

    /**
     * Runs the SOAP call in doInBackground and applies the result on the UI thread in
     * onPostExecute.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                }
            }, 2000);
        }


        @Override
        protected String doInBackground(final String... params) {
            try {
                final SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME("GetAllVideosChat2061"));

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

                PropertyInfo userIdProp = new PropertyInfo();
                userIdProp.setName("vid");
                userIdProp.setValue(Y_SystemInfo.v_selContentID);
                userIdProp.setType(double.class);
                request.addProperty(userIdProp);


                final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // In dotNet mode ksoap2 serializes the request in the form .NET SOAP services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                final HttpTransportSE ht = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                ht.call(Y_SystemInfo.api_file.getSOAP_ACTION("GetAllVideosChat2061"), envelope);
                // A response that is not a SoapPrimitive throws ClassCastException here, which
                // ends in the catch below.
                final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // The text is also kept in a shared static field, which onPostExecute later writes
                // to the database in place of its own parameter.
                Y_SystemInfo.v_VdoChatResponses = response.toString();
                Log.d("Result", "" + Y_SystemInfo.v_VdoChatResponses + " " + request);
                return Y_SystemInfo.v_VdoChatResponses;
            } catch (final Exception e) {
                e.printStackTrace();
                // Network errors, SOAP faults and bad casts all become the sentinel "false". A
                // service reply whose text is exactly "false" is treated the same way.
                return "false";
            }
        }


        @Override
        protected void onPostExecute(final String v_resl_login) {
            try {
                try {
                    // Dismissal has its own try block, so a failure here does not stop the refresh
                    // reset or the caching below.
                    Y_SystemInfo.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pull-to-refresh spinner is cleared on both success and failure.
                if (Y_SystemInfo.mSwipeRefreshLayout.isRefreshing()) {
                    Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (v_resl_login.equalsIgnoreCase("false")) {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                } else {

                    // Deleting before inserting keeps the table at a single row holding the latest
                    // response. The bound parameter inserts the raw text without SQL escaping.
                    Y_SystemInfo.sqLiteDatabase.execSQL("delete from VideoChatResponse");
                    Y_SystemInfo.sqLiteDatabase.execSQL("INSERT INTO VideoChatResponse(response_data) VALUES(?);", new Object[]{Y_SystemInfo.v_VdoChatResponses});

                    // An empty call marker means the data is only cached and no screen is redrawn.
                    if (Y_SystemInfo.v_vdochatFatchCall.equalsIgnoreCase("")) {
                        return;
                    }
                    // The null test runs first, so the later string calls never run on null. A
                    // missing player setting falls back to the chat page.
                    if (Y_SystemInfo.G_PLAYER == null || Y_SystemInfo.G_PLAYER.isEmpty() || Y_SystemInfo.G_PLAYER.equalsIgnoreCase("")) {
                        new C2_VideoChat().display_data();
                    } else {
                        if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("JW")) {
                            if (Y_SystemInfo.v_PAGE.equalsIgnoreCase("C2_VIDEOCHAT")) {
                                C2_VideoChat call = new C2_VideoChat();
                                call.display_data();
                            } else {
                                final C2_JwPlayVideo call = new C2_JwPlayVideo();
                                call.display_data();
                            }
                        } else if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("VIMEO")) {
                            // For every player, the chat page redraws itself. Other pages go to the
                            // player-specific screen.
                            if (Y_SystemInfo.v_PAGE.equalsIgnoreCase("C2_VIDEOCHAT")) {
                                C2_VideoChat call=new C2_VideoChat();
                                call.display_data();
                            } else {
                                C2_VimeoLandScapePlayVideo call = new C2_VimeoLandScapePlayVideo();
                                call.display_data();
                            }
                        } else {
                            // Any player value other than JW or VIMEO, for example "YOUTUBE", is
                            // routed to the YouTube screen.
                            if (Y_SystemInfo.v_PAGE.equalsIgnoreCase("C2_VIDEOCHAT")) {
                                C2_VideoChat call = new C2_VideoChat();
                                call.display_data();
                            } else {
                                C2_YoutubePlayVideo call = new C2_YoutubePlayVideo();
                                call.display_data();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Errors while updating the UI or database are printed and swallowed, so the app
                // keeps running but the screen may not refresh.
                e.printStackTrace();
            }
        }
    }
}
