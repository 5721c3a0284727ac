/*
 * Tests of logging in from the PIN screen and of what home shows afterwards. logIn fills the
 * fields and clicks the button through the static views in Y_SystemInfo, so the activity must be
 * set up before those fields exist. The checks read the "user_data" preferences, the globals and
 * the portal's recorded calls. Further tests cover a saved session going straight home, a tile
 * opening its screen, and the dialog text CallLogOut shows for each reason code.
 */
package quavadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.S1_Test;
import quavadex.ProgramFiles.X_Home;
import quavadex.ProgramFiles.Y_SystemInfo;
import quavadex.ProgramFiles.Z0_UserPin;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * editText1 takes the PIN and editText2 the password, and btn_1 submits them.
     */
    Z0_UserPin logIn(String pin, String psw) {
        Z0_UserPin screen = Robolectric.buildActivity(Z0_UserPin.class).setup().get();
        Y_SystemInfo.editText1.setText(pin);
        Y_SystemInfo.editText2.setText(psw);
        Y_SystemInfo.btn_1.performClick();
        return screen;
    }

    /**
     * This is the same preferences file that a stored session is read from.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    @Test
    public void goodLogInStoresTheSessionAndShowsTheHomeTiles() {
        logIn("1001", "demo123");
        X_Home home = launchNext(X_Home.class);
        GridView grid = home.findViewById(R.id.gridView);
        // There are nine tiles, one per code in SectionTest.TILES, with "Courses" first.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Courses", grid.getAdapter().getItem(0).toString());
        // A good login stores the logged-in flag, cid 12 and profile_call "0", and sets member id
        // 501 in memory.
        assertEquals("1", prefs().getString("loggedin", ""));
        assertEquals(12, prefs().getInt("cid", 0));
        assertEquals("501", Y_SystemInfo.v_mid);
        assertEquals("0", prefs().getString("profile_call", ""));
    }

    @Test
    public void wrongPasswordShowsInvalidCredentialsAndReturnsToThePinScreen() {
        logIn("1001", "wrong");
        waitFor(() -> "Invalid Credentials!".equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launchNext(Z0_UserPin.class);
        assertEquals("", prefs().getString("loggedin", ""));
    }

    @Test
    public void anEmptyFieldMakesNoCall() {
        // An empty password stops the login before any call, with a toast and no new screen.
        logIn("1001", "");
        assertEquals("Enter your PIN and Password!", toast());
        assertTrue(portal.calls.isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void aSavedSessionOpensHomeDirectly() {
        savedSession();
        launchNext(X_Home.class);
        // The reference id comes back from the stored session without any call to the service.
        assertEquals("R501", Y_SystemInfo.v_REFID);
        assertTrue(portal.calls.isEmpty());
    }

    @Test
    public void aTileOpensItsScreen() {
        savedSession();
        X_Home home = launchNext(X_Home.class);
        GridView grid = home.findViewById(R.id.gridView);
        // Position 1 is the tests tile. It starts S1_Test and sets v_landHome to "TESTS".
        grid.performItemClick(null, 1, 1);
        assertEquals(S1_Test.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("TESTS", Y_SystemInfo.v_landHome);
    }

    @Test
    public void callLogOutNamesEachReason() {
        // A PIN screen is built before CallLogOut runs, so an activity exists for its dialog.
        Robolectric.buildActivity(Z0_UserPin.class).setup();
        String[][] cases = {
                {"DEVICEMISMATCHED", "Account is in use on another Device. Please Contact Admin."},
                {"VERSIONUPDATEWITHLOGOUT", "You are required to Update to Latest Version to keep using this App."},
                {"FORCELOGOUT", "You are required to Login again."},
                {"SOMETHINGELSE", "There seems to be a change in your Account Services/Status/Device. You are required to Login again."}};
        // Each reason code shows its own message; any code not listed falls back to the general
        // message. The code labels the assertion, so a failure names the case.
        for (String[] c : cases) {
            new Y_SystemInfo().CallLogOut(c[0]);
            assertEquals(c[0], c[1], dialogMessage());
        }
    }
}
