/*
 * Robolectric tests of the profile screen, reached from the saved session through the home grid.
 * They check when the screen calls GetCandInfo2061, what it shows afterwards, and how a swipe, a
 * picture upload, the update page and a missing network behave. rows reads the profile table as
 * label=value pairs, and DEMO is the profile the service returns, in that same form. The count of
 * recorded calls shows whether a screen fetched again or reused what it had already stored.
 */
package quavadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import quavadex.ProgramFiles.J0_Profile;
import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.X_Home;
import quavadex.ProgramFiles.Y_SystemInfo;
import quavadex.ProgramFiles.Y_WebView;
import quavadex.ProgramFiles.Z0_UserPin;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Grid position 8 must open J0_Profile, as launchNext asserts.
     */
    J0_Profile openProfile() {
        savedSession();
        X_Home home = launchNext(X_Home.class);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 8, 8);
        return launchNext(J0_Profile.class);
    }

    /**
     * Each row must be a TableRow with at least three TextView cells; the middle cell is not read.
     */
    static List<String> rows(J0_Profile profile) {
        TableLayout table = profile.findViewById(R.id.profile_data);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + "=" + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    static final List<String> DEMO = List.of("Name=Asha Verma", "Course=Class XII Science", "Mobile=98100 00501");

    @Test
    public void theFirstVisitLoadsTheProfileAndALaterOneShowsTheStoredOne() {
        J0_Profile profile = openProfile();
        waitFor(() -> rows(profile).equals(DEMO));
        assertEquals(1, callsOf("GetCandInfo2061"));
        assertTrue(((ImageView) profile.findViewById(R.id.prof_pic)).getDrawable() != null);
        // A second screen built directly shows the same rows at once, and the count stays 1 after
        // the looper runs, so it used the stored profile.
        J0_Profile again = Robolectric.buildActivity(J0_Profile.class).setup().get();
        assertEquals(DEMO, rows(again));
        waitFor(() -> true);
        assertEquals(1, callsOf("GetCandInfo2061"));
    }

    @Test
    public void aSwipeReloadsTheProfile() {
        J0_Profile profile = openProfile();
        waitFor(() -> rows(profile).equals(DEMO));
        SwipeRefreshLayout swipe = profile.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The listener is taken from SwipeRefreshLayout's private mListener field and called
        // directly, as a swipe gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The reload ends once the second fetch is recorded and the spinner has stopped.
        waitFor(() -> callsOf("GetCandInfo2061") == 2 && !swipe.isRefreshing());
        assertEquals(DEMO, rows(profile));
    }

    @Test
    public void aNewCroppedPictureIsUploadedAndShowsAfterTheRefresh() {
        J0_Profile profile = openProfile();
        waitFor(() -> rows(profile).equals(DEMO));
        // Tapping the picture asks for a source; the positive button must start the camera.
        profile.findViewById(R.id.prof_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(38, 44, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The camera returns a 38 by 44 thumbnail in the data extra.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("a new task would cancel the result", 0, crop.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The crop result opens a preview whose share button uploads the picture; a refetch
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_btn).performClick();
        waitFor(() -> callsOf("GetCandInfo2061") == 2 && !Y_SystemInfo.progressDialog.isShowing());
        assertEquals("Profile picture updated.", toast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.prof_pic)).getDrawable()).getBitmap();
        // A width of 38 matches the new bitmap, so the new picture has replaced the old one.
        assertEquals(38, shown.getWidth());
        // At least one recorded call must carry a non-empty photo parameter.
        assertFalse(portal.calls.stream().filter(c -> c.containsKey("photo")).findFirst().get().get("photo").isEmpty());
    }

    @Test
    public void updateProfileOpensTheUpdatePageAlsoAfterARestart() {
        J0_Profile profile = openProfile();
        waitFor(() -> rows(profile).equals(DEMO));
        Y_SystemInfo.profileUpdateUrl = null;   // a new process, over the saved session
        // Building the launcher again restores the session from the saved preferences.
        Robolectric.buildActivity(Z0_UserPin.class).setup();
        ((GridView) launchNext(X_Home.class).findViewById(R.id.gridView)).performItemClick(null, 8, 8);
        J0_Profile again = launchNext(J0_Profile.class);
        // The count stays 1, so the update URL checked below cannot depend on a new fetch.
        assertEquals(1, callsOf("GetCandInfo2061"));
        again.findViewById(R.id.updProfile).performClick();
        launchNext(Y_WebView.class);
        // The update page URL carries mid 501 from the saved session.
        assertEquals("http://app.portal.example/EduApplet3/ProfileUpdate.aspx?mid=501", shadowOf(Y_SystemInfo.webView).getLastLoadedUrl());
        assertEquals("Update Profile", Y_SystemInfo.actionBar.getTitle());
    }

    @Test
    public void withoutNetworkTheStoredProfileAndTheNoticeShow() {
        J0_Profile profile = openProfile();
        waitFor(() -> rows(profile).equals(DEMO));
        ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the screen finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // call_api is called directly; it must show the notice, keep the stored rows and make no
        // new call.
        profile.call_api();
        assertEquals("No Internet Connection!", toast());
        assertEquals(DEMO, rows(profile));
        assertEquals(1, callsOf("GetCandInfo2061"));
    }
}
