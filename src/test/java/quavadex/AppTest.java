package quavadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import eduportal.EduPortal;
import quavadex.ProgramFiles.Z0_UserPin;

/** Starts the service stand-in for each test and drives the app the way its screens join. */
public abstract class AppTest {
    protected EduPortal portal;

    @Before
    public void startPortal() throws Exception {
        portal = new EduPortal().useAsProxy();
        // FileProvider keeps its roots for the process; each test has new storage folders.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until cond holds; the app's tasks work on real threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app started (permission requests aside), or null. */
    protected static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for the app to start a screen, then creates it from that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launchNext(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** A session saved by an earlier log-in: the launcher restores it and opens home. */
    protected static void savedSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("loggedin", "1").putInt("cid", 12).putString("mid", "501").putString("pin", "1001")
                .putString("psw", "demo123").putString("username", "Asha Verma").putString("cname", "Vidyapeeth Academy")
                .putString("appNM", "Vidyapeeth").putString("refid", "R501").putString("labmode", "OFF")
                .putString("actservice", "A,L,N").putString("profile_call", "0").commit();
        Robolectric.buildActivity(Z0_UserPin.class).setup();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected long callsOf(String method) {
        return portal.calls.stream().filter(c -> method.equals(c.get("method"))).count();
    }
}
