/*
 * Requests the records for the current home section from a SOAP service and saves them into a
 * local SQLite table. Constructing the class starts an AsyncTask straight away. onPreExecute shows
 * the shared progress dialog, doInBackground sends a request built from Y_SystemInfo's static
 * fields, and onPostExecute parses the JSON reply, inserts the rows and redraws the section's
 * screen. A 20-second Handler timer started alongside cancels the task and reports no network if
 * it has not finished by then. The inputs, the raw response, the database, the preferences and the
 * views are all shared through Y_SystemInfo statics, so they must be set before construction.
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

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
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
 * Does all its work from the constructor and offers no other public members, so callers simply
 * create an instance to trigger a refresh.
 */
public class Async_GetServerCourse {
    /**
     * Serves as the SOAP method name and SOAP action passed to api_file. It is also the key of the
     * JSON array in the reply and the value tested before GACTION is sent, so changing it changes
     * all four.
     */
    String API = "GetServerAllocatedCourse_2078";

    /**
     * Starts the task and then arms a watchdog. Both use the calling thread, which must be the UI
     * thread, because AsyncTask callbacks and the no-argument Handler need that thread's Looper.
     */
    public Async_GetServerCourse() {
        final AsyncCallWS asyncCallWS = new AsyncCallWS();
        asyncCallWS.execute();

        // The Handler posts to the Looper of the thread that called the constructor, so the
        // timeout check runs there 20000 ms (20 s) later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // AsyncTask.Status.FINISHED prints as "FINISHED", so this branch does nothing when
                // the task ended within 20 s, whether it succeeded or failed.
                if (asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED")) {

                } else {
                    // The dialog is dismissed here because after cancel AsyncTask calls
                    // onCancelled instead of onPostExecute, so the normal dismissal would never
                    // happen.
                    Y_SystemInfo.progressDialog.dismiss();
                    // Passing true interrupts the background thread, which may be blocked in the
                    // HTTP call.
                    asyncCallWS.cancel(true);
                    // Once cancelled, this is the only feedback the user gets: no rows are written
                    // and no screen is refreshed.
                    Y_SystemInfo.constant_data_file.no_network(Y_SystemInfo.context);
                }
            }
        }, 20000L);
    }

    /**
     * Runs the SOAP call off the UI thread in doInBackground and handles the reply on the UI
     * thread in onPostExecute. It reads and writes Y_SystemInfo statics in both.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result = "true";

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground. The dialog is closed either by
            // onPostExecute or by the constructor's timeout.
            Y_SystemInfo.progressDialog.show();

        }

        /**
         * Ignores params and returns the raw response text, or the sentinel "false" if any step
         * throws.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // The namespace and method name come from api_file, keyed by API.
                SoapObject request = new SoapObject(Y_SystemInfo.api_file.getNAMESPACE(), Y_SystemInfo.api_file.getMETHOD_NAME(API));

                // Each property value is read from Y_SystemInfo when the task runs, not when it
                // was created, so v_cid, v_mid, v_pin, v_pass and the rest must already hold their
                // values.
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setName("CID");
                pi1.setValue(Y_SystemInfo.v_cid);
                pi1.setType(double.class);
                request.addProperty(pi1);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("MID");
                pi2.setValue(Y_SystemInfo.v_mid);
                pi2.setType(double.class);
                request.addProperty(pi2);

                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("PIN");
                pi3.setValue(Y_SystemInfo.v_pin);
                pi3.setType(double.class);
                request.addProperty(pi3);

                PropertyInfo pi4 = new PropertyInfo();
                pi4.setName("PSW");
                pi4.setValue(Y_SystemInfo.v_pass);
                pi4.setType(double.class);
                request.addProperty(pi4);

                PropertyInfo pi5 = new PropertyInfo();
                pi5.setName("DEVID");
                pi5.setValue(Y_SystemInfo.v_devID);
                pi5.setType(double.class);
                request.addProperty(pi5);

                PropertyInfo pi6 = new PropertyInfo();
                pi6.setName("VERSION");
                pi6.setValue(Y_SystemInfo.v_appVersion);
                pi6.setType(double.class);
                request.addProperty(pi6);

                PropertyInfo pi7 = new PropertyInfo();
                pi7.setName("DTMODE");
                pi7.setValue(Y_SystemInfo.v_selDate);
                pi7.setType(double.class);
                request.addProperty(pi7);

                PropertyInfo pi8 = new PropertyInfo();
                pi8.setName("MAXEXID");
                pi8.setValue(Y_SystemInfo.v_MAXEXID);
                pi8.setType(double.class);
                request.addProperty(pi8);

                PropertyInfo pi9 = new PropertyInfo();
                pi9.setName("HOMESECTION");
                pi9.setValue(Y_SystemInfo.v_HOMESECTION);
                pi9.setType(double.class);
                request.addProperty(pi9);

                // Chooses which selected sub-id is sent as SECTION. The section names tested here
                // must match the ones in the table, insert, binding and redisplay chains further
                // down.
                if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST")) {
                    // SECTION is added only when the selected id is non-empty. With an empty id
                    // the request carries no SECTION property at all.
                    if (!Y_SystemInfo.v_SelSubTestID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubTestID.isEmpty() && Y_SystemInfo.v_SelSubTestID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubTestID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {
                    if (!Y_SystemInfo.v_SelSubDoubtID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubDoubtID.isEmpty() && Y_SystemInfo.v_SelSubDoubtID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubDoubtID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);

                        // For DOUBT with a selected id, both counters are zeroed before they are
                        // sent below as MAXIDM and MAXIDA, so the server receives 0 for each. The
                        // zeros also stay in the static fields afterwards.
                        Y_SystemInfo.v_MAXEXIDM = 0;
                        Y_SystemInfo.v_MAXEXIDA = 0;
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                    if (!Y_SystemInfo.v_SelSubVideoID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubVideoID.isEmpty() && Y_SystemInfo.v_SelSubVideoID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubVideoID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {
                    if (!Y_SystemInfo.v_SelSubENoteID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubENoteID.isEmpty() && Y_SystemInfo.v_SelSubENoteID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubENoteID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC")) {
                    if (!Y_SystemInfo.v_SelSubEDocID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubEDocID.isEmpty() && Y_SystemInfo.v_SelSubEDocID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubEDocID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK")) {
                    if (!Y_SystemInfo.v_SelSubLinkID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubLinkID.isEmpty() && Y_SystemInfo.v_SelSubLinkID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubLinkID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS")) {
                    if (!Y_SystemInfo.v_SelSubAssignmentID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubAssignmentID.isEmpty() && Y_SystemInfo.v_SelSubAssignmentID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubAssignmentID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                } else {
                    // Any HOMESECTION not matching the seven names above falls here and is handled
                    // as the course section.
                    if (!Y_SystemInfo.v_SelSubCourseID.equalsIgnoreCase("") && !Y_SystemInfo.v_SelSubCourseID.isEmpty() && Y_SystemInfo.v_SelSubCourseID != null) {
                        PropertyInfo pi10 = new PropertyInfo();
                        pi10.setName("SECTION");
                        pi10.setValue(Y_SystemInfo.v_SelSubCourseID);
                        pi10.setType(double.class);
                        request.addProperty(pi10);
                    }
                }
                // GACTION=ALLOCATE is sent only when API holds the _2066 method name.
                if (API.equalsIgnoreCase("GetServerAllocatedCourse_2066")) {
                    PropertyInfo piGACTION = new PropertyInfo();
                    piGACTION.setName("GACTION");
                    piGACTION.setValue("ALLOCATE");
                    piGACTION.setType(double.class);
                    request.addProperty(piGACTION);
                }
                // MAXIDM and MAXIDA are sent for every section, after SECTION, using whatever the
                // static counters hold at this point.
                PropertyInfo pi11 = new PropertyInfo();
                pi11.setName("MAXIDM");
                pi11.setValue(Y_SystemInfo.v_MAXEXIDM);
                pi11.setType(double.class);
                request.addProperty(pi11);

                PropertyInfo pi12 = new PropertyInfo();
                pi12.setName("MAXIDA");
                pi12.setValue(Y_SystemInfo.v_MAXEXIDA);
                pi12.setType(double.class);
                request.addProperty(pi12);

                // Builds a SOAP 1.1 envelope.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialize the body in the form ASP.NET web services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Y_SystemInfo.api_file.getURL());
                // Blocks this background thread until the server replies or the transport throws.
                // A timeout cancel from the constructor interrupts it here.
                androidHttpTransport.call(Y_SystemInfo.api_file.getSOAP_ACTION(API), envelope);

                // A reply that is not a primitive makes this cast throw ClassCastException, which
                // the catch turns into "false".
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // The reply is stored in a static field because onPostExecute parses from there
                // rather than from its parameter, and TEST rows save this whole text.
                Y_SystemInfo.v_responseAllData = response.toString();


                Log.d("Result", Y_SystemInfo.v_responseAllData);
                return Y_SystemInfo.v_responseAllData;
            } catch (Exception e) {
                // View calls must run on the UI thread, so the refresh spinner is stopped through
                // post instead of being touched from this background thread.
                Y_SystemInfo.mSwipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                e.printStackTrace();
                // Returns the failure sentinel. onPostExecute compares it ignoring case, so a
                // server reply that is literally "false" in any case takes the same path.
                return "false";
            }
        }

        /**
         * Runs on the UI thread with doInBackground's return value, unless the task was cancelled.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                // Closed first so the dialog goes away even if parsing or inserting throws below.
                Y_SystemInfo.progressDialog.dismiss();

                if (Y_SystemInfo.mSwipeRefreshLayout.isRefreshing()) {
                    Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(false);
                }

                // The failure path shows a toast and skips the preference write and the screen
                // refresh.
                if (result.equalsIgnoreCase("false")) {
                    Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
                } else {
                    // An empty reply skips parsing and the database, but the preference is still
                    // written and the screen is still redrawn below.
                    if (!Y_SystemInfo.v_responseAllData.equalsIgnoreCase("")) {

                        JSONObject obj = new JSONObject(Y_SystemInfo.v_responseAllData.toString());
                        // Expects a reply shaped like
                        // {"GetServerAllocatedCourse_2078":[{...},{...}]}. Element 0 carries
                        // ERRNUM, SERVERDATE and MSG, and the loop below also inserts it as the
                        // first data row.
                        JSONArray jsonArray = obj.getJSONArray(API);
                        JSONObject jsonArrObj = jsonArray.getJSONObject(0);
                        if (jsonArrObj.has("ERRNUM")) {
                            // An empty ERRNUM leaves v_ERRNUM holding the value from an earlier
                            // call, so the NOERROR test then checks that older value.
                            if (!jsonArrObj.getString("ERRNUM").equalsIgnoreCase("") && !jsonArrObj.getString("ERRNUM").isEmpty() && jsonArrObj.getString("ERRNUM") != null) {
                                Y_SystemInfo.v_ERRNUM = jsonArrObj.getString("ERRNUM");
                            }
                            if (!Y_SystemInfo.v_ERRNUM.equalsIgnoreCase("NOERROR")) {
                                // Processing does not stop after CallLogOut: the time check,
                                // inserts and redisplay still run.
                                new Y_SystemInfo().CallLogOut(Y_SystemInfo.v_ERRNUM);
                            }
                        }
                        //'Validate Server Date With Device Date and Time Local Variable=Y_SystemInfo.v_ApiSERVERDATE
                        if (jsonArrObj.has("SERVERDATE")) {
                            Y_SystemInfo.v_ApiSERVERDATE = jsonArrObj.getString("SERVERDATE");
                            // VALIDATETIME's result is treated as a pass when it contains "false".
                            // Any other result is shown as the device time in the message.
                            String s = new Y_SystemInfo().VALIDATETIME(jsonArrObj.getString("SERVERDATE"));
                            if (!s.contains("false")) {
                                new U1_Course().ShowInvalidTimeMsg("Device Time is far from Server Time.\nDevice Time " + s + "\nServer Time " + Y_SystemInfo.v_ApiSERVERDATE + ".\nCorrect your device time.");
                                // Returns after the message, skipping the table writes, the
                                // preference write and the redisplay. The dialog and spinner were
                                // already closed above.
                                return;
                            }
                        }

                        // Creates the section's table if it is missing. testlist has 26 columns,
                        // including response_data; doubtlist has 22, with no max-id columns;
                        // videolist, enotelist, edoclist, linklist and courselist have 25; and
                        // assignmentlist has 26, including urlassignment.
                        if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS testlist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, response_data VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS doubtlist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR);");
                            // doubtlist is emptied on every successful reply, so it holds exactly
                            // this reply's rows. The other tables are not cleared here.
                            Y_SystemInfo.sqLiteDatabase.execSQL("delete from doubtlist");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS videolist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS enotelist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS edoclist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS linklist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS")) {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS assignmentlist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, urlassignment VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        } else {
                            Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS courselist(exid VARCHAR, exnm VARCHAR, exstdt VARCHAR, exendt VARCHAR, pgtype VARCHAR, category VARCHAR, sdt VARCHAR, edt VARCHAR, section VARCHAR, sectionid VARCHAR, ord VARCHAR, qtime VARCHAR, edetails VARCHAR, url VARCHAR,qcnt VARCHAR, sts VARCHAR, exsettings VARCHAR, flnm VARCHAR, setno VARCHAR, finishbeforetime VARCHAR, uploadbeforetime VARCHAR, exdur VARCHAR, maxsupid INTEGER, maxidm INTEGER, maxida INTEGER);");
                        }

                        // MSG is read from element 0. If the key is missing, getString throws and
                        // the catch shows the toast. Any value other than "true" skips the inserts
                        // but still writes the preference and redraws the screen.
                        if (jsonArrObj.getString("MSG").equalsIgnoreCase("true")) {
                            String SQLStatement = "";
                            int jsonArrLen = jsonArray.length();

                            // Each placeholder count must equal its table's column count (26, 22,
                            // 25, 25, 25, 25, 26, 25 in chain order), or every execute fails.
                            if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST")) {
                                SQLStatement = "INSERT INTO testlist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {
                                SQLStatement = "INSERT INTO doubtlist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                                SQLStatement = "INSERT INTO videolist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {
                                SQLStatement = "INSERT INTO enotelist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC")) {
                                SQLStatement = "INSERT INTO edoclist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK")) {
                                SQLStatement = "INSERT INTO linklist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS")) {
                                SQLStatement = "INSERT INTO assignmentlist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            } else {
                                SQLStatement = "INSERT INTO courselist VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            }


                            // One compiled statement is reused for every row. clearBindings below
                            // resets it, so values from the previous row cannot leak into unbound
                            // slots.
                            SQLiteStatement insert = Y_SystemInfo.sqLiteDatabase.compileStatement(SQLStatement);
                            // All rows commit together after the loop. If any row throws, the
                            // catch ends the transaction without marking it successful, so none of
                            // this reply's rows are kept.
                            Y_SystemInfo.sqLiteDatabase.beginTransaction();

                            String SECTIONID;
                            // Walks every element, including element 0. A missing key in any
                            // element makes getString throw and aborts the whole batch.
                            for (int i = 0; i < jsonArrLen; i++) {
                                JSONObject jsonArrObj1 = jsonArray.getJSONObject(i);
                                // For every section except DOUBT, whose table was just emptied,
                                // CheckExistingRecord is given the section and the row's EXID
                                // before that row is inserted, inside the same transaction.
                                if (!Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {
                                    new Y_SystemInfo().CheckExistingRecord(Y_SystemInfo.v_HOMESECTION, jsonArrObj1.getString("EXID"));
                                }
                                insert.clearBindings();

                                // This chain groups differently from the table chain. VIDEO, ENOT,
                                // EDOC, LINK and course share the final branch because their
                                // tables have the same 25 columns.
                                if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST")) {
                                    SECTIONID = jsonArrObj1.getString("SECTIONID");
                                    // A comma-separated SECTIONID such as "12,15" is stored as
                                    // "0", while a single id such as "12" is stored as is.
                                    if (jsonArrObj1.getString("SECTIONID").contains(",")) {
                                        SECTIONID = "0";
                                    }
                                    insert.bindString(1, jsonArrObj1.getString("EXID"));
                                    insert.bindString(2, jsonArrObj1.getString("EXNM"));
                                    insert.bindString(3, jsonArrObj1.getString("EXSTDT"));
                                    insert.bindString(4, jsonArrObj1.getString("EXENDT"));
                                    insert.bindString(5, jsonArrObj1.getString("PGTYPE"));
                                    insert.bindString(6, jsonArrObj1.getString("CATEGORY"));
                                    insert.bindString(7, jsonArrObj1.getString("SDT"));
                                    insert.bindString(8, jsonArrObj1.getString("EDT"));
                                    insert.bindString(9, jsonArrObj1.getString("SECTIONS"));
                                    insert.bindString(10, SECTIONID);
                                    insert.bindString(11, jsonArrObj1.getString("ORD"));
                                    insert.bindString(12, jsonArrObj1.getString("QTIME"));
                                    insert.bindString(13, jsonArrObj1.getString("EDETAILS"));
                                    insert.bindString(14, jsonArrObj1.getString("URL"));
                                    insert.bindString(15, jsonArrObj1.getString("QCNT"));
                                    insert.bindString(16, jsonArrObj1.getString("STS"));

                                    insert.bindString(17, jsonArrObj1.getString("EXSETTINGS"));
                                    insert.bindString(18, jsonArrObj1.getString("FLNM"));

                                    insert.bindString(19, jsonArrObj1.getString("SETNO"));
                                    insert.bindString(20, jsonArrObj1.getString("FINBEFORETIME"));

                                    insert.bindString(21, jsonArrObj1.getString("UPLDBEFORETIME"));

                                    insert.bindString(22, jsonArrObj1.getString("EXDUR"));
                                    // Stores the entire raw reply in every TEST row, so a reply
                                    // with n items writes n copies of the full text.
                                    insert.bindString(23, Y_SystemInfo.v_responseAllData);

                                    // Each of the three max ids defaults to "0" when the item
                                    // lacks that key, so these columns are never left unbound.
                                    if (jsonArrObj1.has("MAXSUPID")) {
                                        insert.bindString(24, jsonArrObj1.getString("MAXSUPID"));
                                    } else {
                                        insert.bindString(24, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDM")) {
                                        insert.bindString(25, jsonArrObj1.getString("MAXIDM"));
                                    } else {
                                        insert.bindString(25, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDA")) {
                                        insert.bindString(26, jsonArrObj1.getString("MAXIDA"));
                                    } else {
                                        insert.bindString(26, "0");
                                    }
                                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS")) {
                                    // Same as the TEST layout, except SECTIONID is stored
                                    // unchanged and slot 23 holds URLASSIGNMENT, which puts the
                                    // three max ids in slots 24 to 26.
                                    insert.bindString(1, jsonArrObj1.getString("EXID"));
                                    insert.bindString(2, jsonArrObj1.getString("EXNM"));
                                    insert.bindString(3, jsonArrObj1.getString("EXSTDT"));
                                    insert.bindString(4, jsonArrObj1.getString("EXENDT"));
                                    insert.bindString(5, jsonArrObj1.getString("PGTYPE"));
                                    insert.bindString(6, jsonArrObj1.getString("CATEGORY"));
                                    insert.bindString(7, jsonArrObj1.getString("SDT"));
                                    insert.bindString(8, jsonArrObj1.getString("EDT"));
                                    insert.bindString(9, jsonArrObj1.getString("SECTIONS"));
                                    insert.bindString(10, jsonArrObj1.getString("SECTIONID"));
                                    insert.bindString(11, jsonArrObj1.getString("ORD"));
                                    insert.bindString(12, jsonArrObj1.getString("QTIME"));
                                    insert.bindString(13, jsonArrObj1.getString("EDETAILS"));
                                    insert.bindString(14, jsonArrObj1.getString("URL"));
                                    insert.bindString(15, jsonArrObj1.getString("QCNT"));
                                    insert.bindString(16, jsonArrObj1.getString("STS"));

                                    insert.bindString(17, jsonArrObj1.getString("EXSETTINGS"));
                                    insert.bindString(18, jsonArrObj1.getString("FLNM"));

                                    insert.bindString(19, jsonArrObj1.getString("SETNO"));
                                    insert.bindString(20, jsonArrObj1.getString("FINBEFORETIME"));

                                    insert.bindString(21, jsonArrObj1.getString("UPLDBEFORETIME"));

                                    insert.bindString(22, jsonArrObj1.getString("EXDUR"));
                                    insert.bindString(23, jsonArrObj1.getString("URLASSIGNMENT"));
                                    if (jsonArrObj1.has("MAXSUPID")) {
                                        insert.bindString(24, jsonArrObj1.getString("MAXSUPID"));
                                    } else {
                                        insert.bindString(24, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDM")) {
                                        insert.bindString(25, jsonArrObj1.getString("MAXIDM"));
                                    } else {
                                        insert.bindString(25, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDA")) {
                                        insert.bindString(26, jsonArrObj1.getString("MAXIDA"));
                                    } else {
                                        insert.bindString(26, "0");
                                    }
                                } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {

                                    // Binds only the 22 shared fields, matching doubtlist, which
                                    // has no max-id columns.
                                    insert.bindString(1, jsonArrObj1.getString("EXID"));
                                    insert.bindString(2, jsonArrObj1.getString("EXNM"));
                                    insert.bindString(3, jsonArrObj1.getString("EXSTDT"));
                                    insert.bindString(4, jsonArrObj1.getString("EXENDT"));
                                    insert.bindString(5, jsonArrObj1.getString("PGTYPE"));
                                    insert.bindString(6, jsonArrObj1.getString("CATEGORY"));
                                    insert.bindString(7, jsonArrObj1.getString("SDT"));
                                    insert.bindString(8, jsonArrObj1.getString("EDT"));
                                    insert.bindString(9, jsonArrObj1.getString("SECTIONS"));
                                    insert.bindString(10, jsonArrObj1.getString("SECTIONID"));
                                    insert.bindString(11, jsonArrObj1.getString("ORD"));
                                    insert.bindString(12, jsonArrObj1.getString("QTIME"));
                                    insert.bindString(13, jsonArrObj1.getString("EDETAILS"));
                                    insert.bindString(14, jsonArrObj1.getString("URL"));
                                    insert.bindString(15, jsonArrObj1.getString("QCNT"));
                                    insert.bindString(16, jsonArrObj1.getString("STS"));

                                    insert.bindString(17, jsonArrObj1.getString("EXSETTINGS"));
                                    insert.bindString(18, jsonArrObj1.getString("FLNM"));

                                    insert.bindString(19, jsonArrObj1.getString("SETNO"));
                                    insert.bindString(20, jsonArrObj1.getString("FINBEFORETIME"));

                                    insert.bindString(21, jsonArrObj1.getString("UPLDBEFORETIME"));

                                    insert.bindString(22, jsonArrObj1.getString("EXDUR"));
                                } else {

                                    // The shared 22 fields followed by the three max ids in slots
                                    // 23 to 25, matching the 25-column tables.
                                    insert.bindString(1, jsonArrObj1.getString("EXID"));
                                    insert.bindString(2, jsonArrObj1.getString("EXNM"));
                                    insert.bindString(3, jsonArrObj1.getString("EXSTDT"));
                                    insert.bindString(4, jsonArrObj1.getString("EXENDT"));
                                    insert.bindString(5, jsonArrObj1.getString("PGTYPE"));
                                    insert.bindString(6, jsonArrObj1.getString("CATEGORY"));
                                    insert.bindString(7, jsonArrObj1.getString("SDT"));
                                    insert.bindString(8, jsonArrObj1.getString("EDT"));
                                    insert.bindString(9, jsonArrObj1.getString("SECTIONS"));
                                    insert.bindString(10, jsonArrObj1.getString("SECTIONID"));
                                    insert.bindString(11, jsonArrObj1.getString("ORD"));
                                    insert.bindString(12, jsonArrObj1.getString("QTIME"));
                                    insert.bindString(13, jsonArrObj1.getString("EDETAILS"));
                                    insert.bindString(14, jsonArrObj1.getString("URL"));
                                    insert.bindString(15, jsonArrObj1.getString("QCNT"));
                                    insert.bindString(16, jsonArrObj1.getString("STS"));

                                    insert.bindString(17, jsonArrObj1.getString("EXSETTINGS"));
                                    insert.bindString(18, jsonArrObj1.getString("FLNM"));

                                    insert.bindString(19, jsonArrObj1.getString("SETNO"));
                                    insert.bindString(20, jsonArrObj1.getString("FINBEFORETIME"));

                                    insert.bindString(21, jsonArrObj1.getString("UPLDBEFORETIME"));

                                    insert.bindString(22, jsonArrObj1.getString("EXDUR"));

                                    if (jsonArrObj1.has("MAXSUPID")) {
                                        insert.bindString(23, jsonArrObj1.getString("MAXSUPID"));
                                    } else {
                                        insert.bindString(23, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDM")) {
                                        insert.bindString(24, jsonArrObj1.getString("MAXIDM"));
                                    } else {
                                        insert.bindString(24, "0");
                                    }
                                    if (jsonArrObj1.has("MAXIDA")) {
                                        insert.bindString(25, jsonArrObj1.getString("MAXIDA"));
                                    } else {
                                        insert.bindString(25, "0");
                                    }
                                }

                                // Inserts one row. A constraint or binding error throws and falls
                                // through to the catch, which rolls back the batch.
                                insert.execute();
                            }
                            // Without this mark, endTransaction would roll back every inserted
                            // row.
                            Y_SystemInfo.sqLiteDatabase.setTransactionSuccessful();
                            Y_SystemInfo.sqLiteDatabase.endTransaction();
                            insert.close();

                        }
                    }
                    // Written after any reply other than "false": with rows, with an empty reply,
                    // or with MSG not "true". commit writes synchronously on this UI thread.
                    SharedPreferences.Editor editor = Y_SystemInfo.sharedPreferences.edit();
                    editor.putString("callallapi", "1");
                    editor.commit();

                    // Redraws the screen for the current section using the active-button value
                    // saved for that section. This uses the same section names as the chains
                    // above.
                    if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("TEST")) {
                        new S1_Test().BTNCLICK(Y_SystemInfo.v_ActiveTestBtn);
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("DOUBT")) {
                        // DOUBT only calls getLocalCourse. It has no category list to fill and no
                        // active button to restore.
                        new N1_Doubt().getLocalCourse();
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("VIDEO")) {
                        // For the other sections, the category list is filled before BTNCLICK
                        // re-applies the saved active button.
                        C1_Video videoList = new C1_Video();
                        videoList.fillCategoryDDL();
                        videoList.BTNCLICK(Y_SystemInfo.v_ActiveVideoBtn);
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ENOT")) {
                        G1_ENote enote = new G1_ENote();
                        enote.fillCategoryDDL();
                        enote.BTNCLICK(Y_SystemInfo.v_ActiveENoteBtn);
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("EDOC")) {
                        H1_EDoc edoc = new H1_EDoc();
                        edoc.fillCategoryDDL();
                        edoc.BTNCLICK(Y_SystemInfo.v_ActiveEDocBtn);
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("LINK")) {

                        R1_Link link = new R1_Link();
                        link.fillCategoryDDL();
                        link.BTNCLICK(Y_SystemInfo.v_ActiveLinkBtn);
                    } else if (Y_SystemInfo.v_HOMESECTION.equalsIgnoreCase("ASSIGNMENTS")) {
                        M1_Assignment assignments = new M1_Assignment();
                        assignments.fillCategoryDDL();
                        assignments.BTNCLICK(Y_SystemInfo.v_ActiveAssignmentBtn);
                    } else {
                        // Any unmatched section name redraws the course screen, consistent with
                        // the earlier fallbacks.
                        U1_Course courseList = new U1_Course();
                        courseList.fillCategoryDDL();
                        courseList.BTNCLICK(Y_SystemInfo.v_ActiveCourseBtn);

                    }
                }
            } catch (Exception ex) {

                // Reached on JSON errors, missing keys, SQL errors or exceptions from the
                // redisplay calls.
                ex.printStackTrace();
                // A row that fails midway leaves the transaction open; ending it here rolls the
                // partial rows back and frees the database.
                if (Y_SystemInfo.sqLiteDatabase.inTransaction())
                    Y_SystemInfo.sqLiteDatabase.endTransaction();
                // Every failure in this method ends with the same toast used for a "false" reply.
                Y_SystemInfo.constant_data_file.no_fresh_toast(Y_SystemInfo.context);
            }
        }
    }
}
