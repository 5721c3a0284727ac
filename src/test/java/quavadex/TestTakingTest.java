/*
 * Tests of taking a test: the guidelines screen, the optional camera photo with crop and upload,
 * the question download, the network check, and how the settings string turns into timing and
 * camera flags. openTest reaches the guidelines through home, tile 1 and the stored test list.
 * loadSettings skips that path by filling the exam arrays of Y_SystemInfo itself before building
 * the guidelines. Each screen passes state to the next through static globals, chiefly v_test_id
 * and v_test_Qqnt, and questions() counts the stored rows for the current v_test_id.
 */
package quavadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.S1A_OpInstruction;
import quavadex.ProgramFiles.S1_Test;
import quavadex.ProgramFiles.S2A_CheckNetwork;
import quavadex.ProgramFiles.S2_TestInstr;
import quavadex.ProgramFiles.S3_OLT;
import quavadex.ProgramFiles.X_Home;
import quavadex.ProgramFiles.Y_SystemInfo;

@RunWith(RobolectricTestRunner.class)
public class TestTakingTest extends AppTest {

    /** Opens a test's guidelines through home, the test list and the service's check. */
    S1A_OpInstruction openTest(String name) {
        Y_SystemInfo.IsExamCameraActive = false;   // as in a new process; only a test that sets it turns it on
        savedSession();
        X_Home home = launchNext(X_Home.class);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        S1_Test tests = launchNext(S1_Test.class);
        waitFor(() -> callsOf("GetServerAllocatedCourse_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
        ListView list = tests.findViewById(R.id.listView);
        // Every row whose map "name" matches is clicked. A name that isn't found clicks nothing,
        // and launchNext then finds no guidelines screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name")))
                list.performItemClick(null, i, i);
        return launchNext(S1A_OpInstruction.class);
    }

    long questions() {
        // Counts the stored questions of the test currently chosen.
        android.database.Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select qno from testquestion where testid = ?", new String[]{Y_SystemInfo.v_test_id});
        long n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void theGuidelinesShowAndNextWithoutAPhotoOpensTheDownload() {
        S1A_OpInstruction guide = openTest("Physics Unit Test");
        // Without a photo setting, Next goes straight to the download screen.
        assertTrue(((TextView) guide.findViewById(R.id.txtGuideMatter)).getText().toString().startsWith("Test Guidelines"));
        guide.findViewById(R.id.btnNext).performClick();
        launchNext(S2_TestInstr.class);
    }

    @Test
    public void withCapturePhotoTheCameraPhotoIsUploadedFirst() {
        S1A_OpInstruction guide = openTest("Photo Proctored Test");
        guide.findViewById(R.id.btnNext).performClick();
        // With a photo setting, Next first asks the camera for a picture, and the test returns a
        // 38 by 44 green bitmap as its "data" extra.
        ShadowActivity.IntentForResult camera = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(38, 44, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        shadowOf(guide).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        ShadowActivity.IntentForResult crop = shadowOf(guide).getNextStartedActivityForResult();
        // The crop request carries no NEW_TASK flag; with that flag a result-returning start would
        // be answered with a cancel at once instead of the crop's real result.
        assertEquals(0, crop.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        int shown = ShadowDialog.getShownDialogs().size();
        // A cancelled crop must leave the dialog count unchanged. A successful crop shows a dialog
        // whose share button uploads the photo and moves on.
        shadowOf(guide).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled crop shows nothing", shown, ShadowDialog.getShownDialogs().size());
        shadowOf(guide).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_btn).performClick();
        launchNext(S2_TestInstr.class);
        // The portal records the uploaded photo under "501/202".
        assertTrue(portal.testPhotos.containsKey("501/202"));
    }

    @Test
    public void theDownloadStoresEveryQuestionOnceThenOpensTheNetworkCheck() {
        S1A_OpInstruction guide = openTest("Physics Unit Test");
        guide.findViewById(R.id.btnNext).performClick();
        S2_TestInstr download = launchNext(S2_TestInstr.class);
        download.findViewById(R.id.btnDownload).performClick();
        // Nothing has started directly after the click because the download runs on another
        // thread; launchNext waits for the check screen.
        assertEquals("the download runs off the main thread", null, nextStarted());
        launchNext(S2A_CheckNetwork.class);
        // Three questions give three rows and three GetOLTQNO2061 calls, one per question.
        assertEquals(3, questions());
        assertEquals(3, callsOf("GetOLTQNO2061"));
        // A second download on a new screen adds no rows and makes no calls, because the stored
        // questions are kept.
        S2_TestInstr again = Robolectric.buildActivity(S2_TestInstr.class).setup().get();
        again.findViewById(R.id.btnDownload).performClick();
        launchNext(S2A_CheckNetwork.class);
        assertEquals(3, questions());
        assertEquals(3, callsOf("GetOLTQNO2061"));
    }

    @Test
    public void aDownloadWithoutNetworkOrPastTheServicesCountStops() {
        S1A_OpInstruction guide = openTest("Physics Unit Test");
        guide.findViewById(R.id.btnNext).performClick();
        // Raising the expected count to 5, above the 3 the service holds, makes the download ask
        // for a question that doesn't exist.
        Y_SystemInfo.v_test_Qqnt = 5;
        S2_TestInstr download = launchNext(S2_TestInstr.class);
        ConnectivityManager cm = (ConnectivityManager) download.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the download stops with a toast. The original network info is
        // kept so that it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        download.findViewById(R.id.btnDownload).performClick();
        assertEquals("No Internet Connection!", toast());
        assertEquals(null, nextStarted());
        shadowOf(cm).setActiveNetworkInfo(network);
        download.findViewById(R.id.btnDownload).performClick();
        // The download stops at question 4 with a dialog, keeping the 3 questions already stored
        // and opening no next screen.
        waitFor(() -> "Question 4 is not available.".equals(dialogMessage()));
        assertEquals(3, questions());
        assertEquals(null, nextStarted());
    }

    @Test
    public void theNetworkCheckWantsAirplaneModeOnAndWifiOff() {
        // The package name is set before the screen is built.
        Y_SystemInfo.v_package_name = "eduapplet.vidyapeeth";
        S2A_CheckNetwork check = Robolectric.buildActivity(S2A_CheckNetwork.class).setup().get();
        assertEquals("Begin Test", check.getSupportActionBar().getTitle());
        assertEquals(android.view.View.VISIBLE, check.findViewById(R.id.btnCheckNetwork).getVisibility());
        // With Airplane Mode off, the check's dialog ends with the step that turns it on.
        Settings.System.putInt(check.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        check.findViewById(R.id.btnCheckNetwork).performClick();
        assertTrue(dialogMessage().endsWith("3. Turn on Airplane Mode."));
        Settings.System.putInt(check.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // WIFI_ON values 1 and 2 both count as Wifi being on. Each dialog is dismissed so that the
        // next click's dialog is the one that gets read.
        for (int wifiOn : new int[]{1, 2}) {
            Settings.System.putInt(check.getContentResolver(), Settings.Global.WIFI_ON, wifiOn);
            check.findViewById(R.id.btnCheckNetwork).performClick();
            assertTrue(dialogMessage().endsWith("3. Turn off Wifi Network."));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(null, nextStarted());
        // Only Airplane Mode on with Wifi at 0 passes and opens the test screen.
        Settings.System.putInt(check.getContentResolver(), Settings.Global.WIFI_ON, 0);
        check.findViewById(R.id.btnCheckNetwork).performClick();
        launchNext(S3_OLT.class);
    }

    /** Runs the guidelines' Next on one test whose settings and subjects are given. */
    void loadSettings(String settings, String subjects) {
        // Globals and the four exam arrays are reset, and one exam "900" is entered with the given
        // settings, subject ids "1,2" and subject names. The arrays are indexed together.
        new Y_SystemInfo().ClearAllGlobalVariables();
        Y_SystemInfo.IsExamCameraActive = false;
        Y_SystemInfo.v_package_name = "eduapplet.vidyapeeth";
        Y_SystemInfo.v_arr_EXID.clear();
        Y_SystemInfo.v_arr_ExSettings.clear();
        Y_SystemInfo.v_arr_SubIDs.clear();
        Y_SystemInfo.v_arr_subNM.clear();
        Y_SystemInfo.v_arr_EXID.add("900");
        Y_SystemInfo.v_arr_ExSettings.add(settings);
        Y_SystemInfo.v_arr_SubIDs.add("1,2");
        Y_SystemInfo.v_arr_subNM.add(subjects);
        S1A_OpInstruction guide = Robolectric.buildActivity(S1A_OpInstruction.class).setup().get();
        Y_SystemInfo.v_test_id = "900";
        guide.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void testSettingsRules() {
        // With "|" between entries, QUESTIONTIME is still read, but the section time and the jump
        // are not: no section time, an empty map and jump 0.
        loadSettings("QUESTIONTIME:2|SECTIONTIME:10,20|SECTIONJUMP:1", "Physics,Chemistry");
        assertTrue(Y_SystemInfo.IsActiveQueTime);
        assertFalse(Y_SystemInfo.IsActiveSecTime);
        assertTrue(Y_SystemInfo.HmpSectionTime.isEmpty());
        assertEquals(0, Y_SystemInfo.GSectionJump);

        // With "#" between entries, each section time is in minutes times 60000 and paired with
        // the subject names in order: 10 gives 600000 for Physics and 20 gives 1200000 for
        // Chemistry.
        loadSettings("SECTIONTIME:10,20#SECTIONJUMP:1#OPTIONTYPE:2", "Physics,Chemistry");
        assertTrue(Y_SystemInfo.IsActiveSecTime);
        assertEquals(Map.of("Physics", "600000", "Chemistry", "1200000"), Y_SystemInfo.HmpSectionTime);
        assertEquals(1, Y_SystemInfo.GSectionJump);
        assertEquals(2, Y_SystemInfo.GOptionType);

        // One section time for two subjects leaves section time off, and the jump stays 0.
        loadSettings("SECTIONTIME:10|SECTIONJUMP:1", "Physics,Chemistry");
        assertFalse(Y_SystemInfo.IsActiveSecTime);
        assertEquals(0, Y_SystemInfo.GSectionJump);

        // CAPTUREPHOTO:1 turns the camera flag on and CAPTUREPHOTO:0 leaves it off.
        loadSettings("CAPTUREPHOTO:1", "Physics");
        assertTrue(Y_SystemInfo.IsExamCameraActive);
        loadSettings("CAPTUREPHOTO:0", "Physics");
        assertFalse(Y_SystemInfo.IsExamCameraActive);
    }
}
