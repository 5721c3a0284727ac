/*
 * Downloads a test's questions one at a time from a SOAP service and stores each raw JSON response
 * as a row in the local testquestion table, resuming after the highest question number already
 * stored. call_api resets the shared error fields, starts a background task when the network is
 * available, and schedules a check 20 seconds later that cancels the task if it has not finished.
 * The background loop advances the shared progress dialog once per stored question and stops at
 * the first failure, leaving v_resErr and v_retMsg set. Nearly all inputs and outputs are static
 * Y_SystemInfo fields, which the task reads and writes from its worker thread.
 */
package quavadex.ProgramFiles;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Y_Get_Save_Test_Data {
    public String call_api() {
        try {
            // Cleared first so an error left over from an earlier download is not reported again
            // for this one.
            Y_SystemInfo.v_resErr = false;
            Y_SystemInfo.v_retMsg = "";
            if (Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                try {
                    asyncCallWS = new AsyncCallWS();
                    // The download loop runs on the task's own thread; onPostExecute hands its
                    // result to the screen that started it.
                    asyncCallWS.execute();
                    // A Handler built without a looper argument posts to the calling thread's
                    // looper, so the timeout check runs on that thread 20000 ms (20 s) later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // PENDING or RUNNING after 20 s counts as a timeout; cancel(true)
                                // also interrupts the worker, and a cancelled AsyncTask skips
                                // onPostExecute.
                                if (!asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                                    Y_SystemInfo.progressDialog.dismiss();
                                    asyncCallWS.cancel(true);
                                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task runs asynchronously, so this returns whatever v_response_str holds at this
        // moment, not the result of the download just started.
        return Y_SystemInfo.v_response_str;
    }

    /**
     * Kept as a field so the delayed runnable can query and cancel the task; each call_api
     * replaces it.
     */
    AsyncCallWS asyncCallWS;
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Lab mode comes from shared preferences and defaults to an empty string; it is
                // sent only with the GetOLTQNO2061 method.
                Y_SystemInfo.v_RECVD_API_LABMODE = Y_SystemInfo.sharedPreferences.getString("apiLABMODE", "");
                int loop_cnt = 1;
                // Resume after the last question already saved for this test
                Cursor Rst_Save_Data = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from testquestion where testid = " + Y_SystemInfo.v_test_id + " order by qno desc LIMIT 1", null);
                // The query is ordered descending with LIMIT 1, so the loop reads at most one row:
                // a highest stored qno of 7 gives loop_cnt 8, and a blank qno or no rows leaves it
                // at 1.
                if (Rst_Save_Data != null) {
                    if (Rst_Save_Data.getCount() > 0) {
                        while (Rst_Save_Data.moveToNext()) {
                            if (!Rst_Save_Data.getString(Rst_Save_Data.getColumnIndex("qno")).equalsIgnoreCase("")) {
                                loop_cnt = Integer.parseInt(Rst_Save_Data.getString(Rst_Save_Data.getColumnIndex("qno"))) + 1;
                            }
                        }
                    } else {
                        loop_cnt = 1;
                    }
                    Rst_Save_Data.close();
                } else {
                    loop_cnt = 1;
                }
                // With v_test_Qqnt 10 and loop_cnt 8, questions 8, 9 and 10 are fetched; if all
                // are already stored, no request is made.
                while (loop_cnt <= Y_SystemInfo.v_test_Qqnt) {
                    // Reset on every pass, so a failure before a response arrives leaves it null.
                    Y_SystemInfo.v_response_str = null;
                    // v_text_1 chooses both the SOAP method name here and the SOAP action at the
                    // call below.
                    SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(Y_SystemInfo.v_text_1));

                    PropertyInfo rno = new PropertyInfo();
                    rno.setName("cid");
                    rno.setValue(Y_SystemInfo.v_cid);
                    rno.setType(double.class);
                    request.addProperty(rno);

                    PropertyInfo mid = new PropertyInfo();
                    mid.setName("mid");
                    mid.setValue(Y_SystemInfo.v_mid);
                    mid.setType(double.class);
                    request.addProperty(mid);

                    PropertyInfo testId = new PropertyInfo();
                    testId.setName("exId");
                    testId.setValue(Y_SystemInfo.v_test_id);
                    testId.setType(double.class);
                    request.addProperty(testId);

                    // Only GetOLTQNO2061 sends the per-question fields qno, setNo and GETLABMODE;
                    // other methods send just cid, mid and exId.
                    if (Y_SystemInfo.v_text_1.equalsIgnoreCase("GetOLTQNO2061")) {
                        PropertyInfo qno = new PropertyInfo();
                        qno.setName("qno");
                        qno.setValue(loop_cnt);
                        qno.setType(double.class);
                        request.addProperty(qno);

                        // setNo is added only when a language has been chosen.
                        if (Y_SystemInfo.SelctdLanguage != null) {

                            PropertyInfo set_no = new PropertyInfo();
                            set_no.setName("setNo");
                            set_no.setValue(Y_SystemInfo.SelctdLanguage);
                            set_no.setType(double.class);
                            request.addProperty(set_no);
                        }

                        PropertyInfo lbmode = new PropertyInfo();
                        lbmode.setName("GETLABMODE");
                        lbmode.setValue(Y_SystemInfo.v_RECVD_API_LABMODE);
                        lbmode.setType(double.class);
                        request.addProperty(lbmode);
                    }

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);

                    HttpTransportSE androidHttpTransport = new HttpTransportSE(Y_SystemInfo.api_file.getURL());

                    try {
                        androidHttpTransport.call(Y_SystemInfo.api_file.getSOAP_ACTION(Y_SystemInfo.v_text_1), envelope);
                        // A response that is not a SoapPrimitive throws ClassCastException, which
                        // the outer catch reports as a failure at this question.
                        SoapPrimitive soapPrimitive_result = (SoapPrimitive) envelope.getResponse();
                        Y_SystemInfo.v_response_str = soapPrimitive_result.toString();
                        try {
                            JSONObject json_retVal = new JSONObject(Y_SystemInfo.v_response_str.toString());

                            JSONObject json_child = null;
                            JSONArray json_array = null;

                            if (Y_SystemInfo.v_text_1.equalsIgnoreCase("GetOLTQNO2061")) {
                                json_array = json_retVal.getJSONArray("ONLINE TEST QUESTIONS");
                                json_child = json_array.getJSONObject(0);
                            }

                            // MSG "true" means the question came back; any other MSG text becomes
                            // v_retMsg and ends the download.
                            if (json_child.getString("MSG").equalsIgnoreCase("true")) {
                                // Checked first so downloading again never inserts a second row
                                // for the same testid and qno.
                                Cursor cur = Y_SystemInfo.sqLiteDatabase.rawQuery("Select * from testquestion where testid = " + Y_SystemInfo.v_test_id + " and qno=" + loop_cnt, null);
                                if (cur != null) {
                                    if (cur.getCount() == 0) {
                                        // The whole JSON response is stored in response_data,
                                        // qorder and qid both take the question number, and
                                        // timeleft takes the test duration; the answer and status
                                        // columns start as literal defaults.
                                        Y_SystemInfo.sqLiteDatabase.execSQL("INSERT INTO testquestion(testid , qno, response_data, qorder, qid, timeleft,  qsub, qset, BLKTYP,ANSKEY,MATROW,MATCOL,ans_txt, ans_id, qtime, qstatus, qcolor) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,'','0','0','UNANSWER','#ffffff');",
                                                new Object[]{String.valueOf(Y_SystemInfo.v_test_id), loop_cnt, Y_SystemInfo.v_response_str, String.valueOf(loop_cnt), loop_cnt, String.valueOf(Y_SystemInfo.v_test_duration), json_child.getString("QFULSUB"), json_child.getString("QSET"), json_child.getString("BLKTYP"), json_child.getString("ANSKEY"), json_child.getString("MATROW"), json_child.getString("MATCOL")});
                                    }
                                    cur.close();
                                }
                            } else {
                                Y_SystemInfo.progressDialog.dismiss();
                                Y_SystemInfo.v_resErr = true;
                                Y_SystemInfo.v_retMsg = json_child.getString("MSG");
                                // The finally block runs before the loop exits and returns from
                                // doInBackground, because v_resErr is now true.
                                break;
                            }
                        } catch (Exception e) {
                            // Reached when the response is not valid JSON or lacks one of the
                            // expected keys.
                            Y_SystemInfo.v_resErr = true;
                            Y_SystemInfo.v_retMsg = "Download failed at Question " + loop_cnt + ".\n\nDownload again.";
                            e.printStackTrace();
                            break;
                        }
                    } catch (Exception e) {
                        // Reached when the SOAP call or the response cast fails.
                        Y_SystemInfo.v_resErr = true;
                        Y_SystemInfo.v_retMsg = "Download failed at Question " + loop_cnt + ".\n\nDownload again.";
                        e.printStackTrace();
                        break;
                    } finally {
                        // Runs after each pass and after every break: on error it returns whatever
                        // response was received, otherwise the progress bar moves one step for the
                        // question just handled.
                        if (Y_SystemInfo.v_resErr == true) {
                            Y_SystemInfo.progressDialog.dismiss();
                            return Y_SystemInfo.v_response_str;
                        } else
                            Y_SystemInfo.progressDialog.incrementProgressBy(1);
                    }

                    loop_cnt++;
                }
            } catch (Exception e) {
                // Reached when an exception escapes the question loop, for example from reading
                // the saved questions; the task result is then null.
                Y_SystemInfo.v_response_str = null;
                e.printStackTrace();
            }
            // Reached after every question up to v_test_Qqnt has been handled, or after the outer
            // catch.
            Y_SystemInfo.progressDialog.dismiss();
            return Y_SystemInfo.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            // Copies the task result back into the shared field that call_api returns.
            Y_SystemInfo.v_response_str = result;
            // The download screen goes on, unless another screen has opened meanwhile.
            if (Y_SystemInfo.context instanceof S2_TestInstr)
                ((S2_TestInstr) Y_SystemInfo.context).downloaded();
        }
    }
}
