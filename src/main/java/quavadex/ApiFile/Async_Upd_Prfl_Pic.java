/*
 * Constructing the object posts the photo at once; only the kind of photo is fixed when the object
 * is built. The upload goes as a form-encoded POST over HttpURLConnection, with no watchdog, and
 * relies on the connection timeouts. The background step reduces the outcome to "true" or "false",
 * and the UI-thread step branches on that, using Y_SystemInfo.context as the screen to report to.
 */
package quavadex.ApiFile;

import quavadex.ProgramFiles.J0_Profile;
import quavadex.ProgramFiles.S1A_OpInstruction;
import quavadex.ProgramFiles.Y_SystemInfo;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Uploads the photo in v_base64_img by HTTP POST as soon as it is constructed: the candidate's
 * test photo when the test guidelines screen is open (which then moves on), else the profile
 * picture (then the profile is fetched again).
 */
public class Async_Upd_Prfl_Pic {
    /**
     * This field is set when the object is built, before the task runs, so the URL, exid and
     * follow-up stay consistent even if the context changes meanwhile.
     */
    final boolean testPhoto = Y_SystemInfo.context instanceof S1A_OpInstruction;

    public Async_Upd_Prfl_Pic() {
        new AsyncCallWS().execute();
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Y_SystemInfo.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = testPhoto ? Y_SystemInfo.api_file.get_UploadTestPic() : Y_SystemInfo.api_file.get_UploadProfilePic();
                String body = "cid=" + Y_SystemInfo.v_cid
                        + "&mid=" + URLEncoder.encode(Y_SystemInfo.v_mid, "UTF-8")
                        + "&exid=" + URLEncoder.encode(testPhoto ? Y_SystemInfo.v_test_id : "0", "UTF-8")
                        + "&photo=" + URLEncoder.encode(Y_SystemInfo.v_base64_img, "UTF-8");
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                // The connect and read limits are 20 seconds each. A timeout throws, and the catch
                // returns "false".
                con.setConnectTimeout(20000);
                con.setReadTimeout(20000);
                // Output has to be enabled before getOutputStream can write the body.
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // A status other than 200, for example 500, returns "false" without reading the
                // body.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "false";
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; )
                        answer.write(buffer, 0, n);
                }
                // Success is a substring test, so a reply wrapped in markup such as
                // <string>true</string> counts as success; a bare "true" does not.
                return new String(answer.toByteArray(), StandardCharsets.UTF_8).contains(">true<") ? "true" : "false";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Y_SystemInfo.progressDialog.dismiss();
                // doInBackground only ever returns "true" or "false", so an exact comparison is
                // enough.
                if (!result.equals("true")) {
                    Toast.makeText(Y_SystemInfo.context, "Photo upload failed, please try again.", Toast.LENGTH_LONG).show();
                } else if (testPhoto) {
                    ((S1A_OpInstruction) Y_SystemInfo.context).CallNextPage();
                } else {
                    Toast.makeText(Y_SystemInfo.context, "Profile picture updated.", Toast.LENGTH_LONG).show();
                    // The profile is fetched again so that the new picture is shown.
                    new J0_Profile().call_api();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
