/*
 * Robolectric tests that walk from a saved session through the home grid into each section screen,
 * then check the screen's list, its buttons and its category filter, the rows stored in SQLite,
 * and the calls the portal recorded. Every screen reads and writes the static fields of
 * Y_SystemInfo (progressDialog, sqLiteDatabase, mSwipeRefreshLayout and the v_ values), so a test
 * sees state that the previous screen left behind. A section is reached only in this order:
 * savedSession, then home, then a tile, then the section activity, then a wait for its fetch.
 * Helpers turn the adapter and table contents into string lists so that they can be compared
 * whole.
 */
package quavadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import eduportal.EduPortal;

import quavadex.ProgramFiles.G0_SubjectENote;
import quavadex.ProgramFiles.G1_ENote;
import quavadex.ProgramFiles.J0_Profile;
import quavadex.ProgramFiles.M1_Assignment;
import quavadex.ProgramFiles.N1_Doubt;
import quavadex.ProgramFiles.N2_DoubtChat;
import quavadex.ProgramFiles.R;
import quavadex.ProgramFiles.S1A_OpInstruction;
import quavadex.ProgramFiles.S1_Test;
import quavadex.ProgramFiles.U1_Course;
import quavadex.ProgramFiles.X_Home;
import quavadex.ProgramFiles.Y_SystemInfo;
import quavadex.ProgramFiles.Y_WebView;

@RunWith(RobolectricTestRunner.class)
public class SectionTest extends AppTest {
    /**
     * Tile codes in grid order, so indexOf gives the position to click: "COURSE" is 0, "TEST" is 1
     * and "DOUBT" is 7. A code not in the list gives -1.
     */
    static final List<String> TILES = List.of("COURSE", "TEST", "VIDEO", "ENOT", "EDOC", "LINK", "ASSIGNMENTS", "DOUBT", "PROFILE");

    <T extends Activity> T openSection(String code, Class<T> screen) {
        // The session is stored first so that home opens straight away, with no login call
        // (StartTest.aSavedSessionOpensHomeDirectly checks this).
        savedSession();
        X_Home home = launchNext(X_Home.class);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, TILES.indexOf(code), 0);
        return launchNext(screen);
    }

    /** Waits for the section's fetch (swipe query, then the items) to finish. */
    void waitForFetch() {
        // Both conditions are needed: the dialog is also hidden before the fetch starts, so
        // waiting on the dialog alone could return before any course call was recorded.
        waitFor(() -> callsOf("GetServerAllocatedCourse_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
    }

    /**
     * Adapters holding maps give their "name" entry and any other item gives its string form, so
     * one row {name=Orientation} yields ["Orientation"]. A missing adapter yields an empty list.
     */
    static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("name")) : String.valueOf(item));
        }
        return names;
    }

    /**
     * Collects the first column of each row as a string. Callers order the SQL so that the list
     * compares in a fixed order.
     */
    static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery(sql, null);
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        return values;
    }

    <T extends Activity> T tapItem(ListView list, String name, Class<T> screen) {
        // The row index is found by its shown name and passed as both the position and the id of
        // the click.
        int position = listed(list).indexOf(name);
        list.performItemClick(null, position, position);
        return launchNext(screen);
    }

    @Test
    public void aSectionFetchesStoresAndListsItsItems() {
        U1_Course screen = openSection("COURSE", U1_Course.class);
        waitForFetch();
        // All three courses are stored, although the default Active view lists only one. The
        // Passed and Coming buttons show the other two.
        assertEquals(List.of("101", "102", "103"), column("select exid from courselist order by exid"));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(List.of("Orientation"), listed(list));
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoItemsMsg).getVisibility());
        // The fetch sends a "section" field only after a subject has been picked, as the notes
        // test shows with "12".
        assertFalse("no subject chosen, no section field", portal.calls.stream().anyMatch(c -> c.containsKey("section")));
    }

    @Test
    public void theButtonsAndTheCategoryFilterTheList() {
        U1_Course screen = openSection("COURSE", U1_Course.class);
        waitForFetch();
        ListView list = screen.findViewById(R.id.listView);
        screen.findViewById(R.id.btnPassed).performClick();
        assertEquals(List.of("Last Term Review"), listed(list));
        screen.findViewById(R.id.btnComing).performClick();
        assertEquals(List.of("Next Term Plan"), listed(list));
        screen.findViewById(R.id.btnActive).performClick();
        Spinner category = screen.findViewById(R.id.ddlCategory);
        // The categories are the distinct ones of the stored items with "All" first, so index 2 is
        // "Review".
        assertEquals(List.of("All", "General", "Review"), Y_SystemInfo.v_arr_DistinctCategory);
        category.setSelection(2);
        // The spinner's selection listener runs later, not inside setSelection, so the test waits
        // for the field that the listener sets.
        waitFor(() -> "Review".equals(Y_SystemInfo.v_Sel_Category));
        // No active item has the Review category, so the list empties and the no-items message
        // shows.
        assertTrue(listed(list).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoItemsMsg).getVisibility());
    }

    @Test
    public void tappingAnItemChecksItAndOpensItByItsType() {
        S1_Test tests = openSection("TEST", S1_Test.class);
        waitForFetch();
        tapItem(tests.findViewById(R.id.listView), "Physics Unit Test", S1A_OpInstruction.class);
        // Tapping a test copies its id and question count into globals; the download later reads
        // these.
        assertEquals("201", Y_SystemInfo.v_test_id);
        assertEquals(3, Y_SystemInfo.v_test_Qqnt);

        N1_Doubt doubts = openSection("DOUBT", N1_Doubt.class);
        waitForFetch();
        // A doubt opens its chat screen. A test opens its guidelines, and an assignment opens the
        // web view with its submit URL and its name as the title.
        tapItem(doubts.findViewById(R.id.listView), "Doubts: Thermodynamics", N2_DoubtChat.class);

        M1_Assignment assignments = openSection("ASSIGNMENTS", M1_Assignment.class);
        waitForFetch();
        tapItem(assignments.findViewById(R.id.listView), "Optics Assignment", Y_WebView.class);
        assertEquals("http://app.portal.example/assignment/701/submit", Y_SystemInfo.WebViewUrl_address);
        assertEquals("Optics Assignment", Y_SystemInfo.WebViewSub);
    }

    @Test
    public void anItemTheServiceRefusesShowsItsMessage() {
        U1_Course screen = openSection("COURSE", U1_Course.class);
        waitForFetch();
        screen.findViewById(R.id.btnComing).performClick();
        ((ListView) screen.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        waitFor(() -> "This item has not started yet.".equals(dialogMessage()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void notesListTheirSubjectsAndASubjectNarrowsTheList() {
        G0_SubjectENote subjects = openSection("ENOT", G0_SubjectENote.class);
        // The subject screen fetches with GETSUBJECTS_2078 rather than the course call, so it
        // waits on that method.
        waitFor(() -> callsOf("GETSUBJECTS_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
        ListView list = subjects.findViewById(R.id.listView);
        assertEquals(List.of("Physics", "Chemistry"), listed(list));
        // Position 1 is Chemistry.
        list.performItemClick(null, 1, 1);
        G1_ENote notes = launchNext(G1_ENote.class);
        waitForFetch();
        // reduce((a, b) -> b) keeps the last recorded course call, the one the notes screen made,
        // and checks that the chosen subject's id went as "section".
        assertEquals("12", portal.calls.stream().filter(c -> "GetServerAllocatedCourse_2078".equals(c.get("method")))
                .reduce((a, b) -> b).get().get("section"));
        assertEquals(List.of("Periodic Table Notes"), listed(notes.findViewById(R.id.listView)));
        tapItem(notes.findViewById(R.id.listView), "Periodic Table Notes", Y_WebView.class);
        assertEquals("http://app.portal.example/enote/402", Y_SystemInfo.WebViewUrl_address);
    }

    /**
     * Stopping the portal makes the next request fail. The spinner is set as a pull gesture would
     * set it, and the screen's private refresh method is called by name through reflection.
     * Afterwards both the progress dialog and the swipe spinner must be off.
     */
    void failedRefresh(Activity screen, String refresh) {
        portal.stop();
        Y_SystemInfo.mSwipeRefreshLayout.setRefreshing(true);
        ReflectionHelpers.callInstanceMethod(screen, refresh);
        waitFor(() -> "Unable to refresh, please try again.".equals(toast()));
        assertFalse(Y_SystemInfo.progressDialog.isShowing());
        assertFalse(Y_SystemInfo.mSwipeRefreshLayout.isRefreshing());
    }

    /** A refresh the network fails stops the spinner and says so, in a section and in a subject list. */
    @Test
    public void aFailedPullToRefreshStopsTheSpinnerAndSaysSo() throws Exception {
        U1_Course courses = openSection("COURSE", U1_Course.class);
        waitForFetch();
        failedRefresh(courses, "callSwipe");
        // The stopped portal can't serve the subject screen, so a new one replaces it before the
        // second screen opens.
        portal = new EduPortal().useAsProxy();
        G0_SubjectENote subjects = openSection("ENOT", G0_SubjectENote.class);
        waitFor(() -> callsOf("GETSUBJECTS_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
        // This clears the toast from the first failed refresh, which would otherwise satisfy the
        // second wait at once.
        ShadowToast.reset();
        failedRefresh(subjects, "callSubjectApi");
    }

    /** The system takes the Up arrow to the parent that the activity names; Robolectric doesn't follow it. */
    @Test
    public void theUpArrowGoesToTheParentScreenWithNoHelp() {
        G0_SubjectENote subjects = openSection("ENOT", G0_SubjectENote.class);
        waitFor(() -> callsOf("GETSUBJECTS_2078") > 0 && !Y_SystemInfo.progressDialog.isShowing());
        ((ListView) subjects.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        G1_ENote notes = launchNext(G1_ENote.class);
        // The Up item is handled (true), and the parent that notes names is the subject list.
        assertTrue(notes.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(G0_SubjectENote.class.getName(), notes.getSupportParentActivityIntent().getComponent().getClassName());
        J0_Profile profile = Robolectric.buildActivity(J0_Profile.class).setup().get();
        // The dialog count taken before Up on the profile screen shows afterwards that Up opened
        // no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(profile.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(X_Home.class.getName(), profile.getSupportParentActivityIntent().getComponent().getClassName());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aServerDateFarFromTheDevicesShowsTheInvalidTimeMessage() {
        // A 90-minute offset lies far outside the two-minute window checked in
        // validateTimeAcceptsTwoMinutesEitherSide, so the section stops before its fetch and the
        // course call count stays 0.
        portal.clockOffsetMinutes = 90;
        openSection("COURSE", U1_Course.class);
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("Device Time is far from Server Time."));
        assertEquals(0, callsOf("GetServerAllocatedCourse_2078"));
    }

    @Test
    public void anErrorCodeLogsOut() {
        savedSession();
        // The stored and in-memory passwords are changed together, so the next request carries the
        // changed password and the service answers with an error code.
        Y_SystemInfo.sharedPreferences.edit().putString("psw", "changed").commit();
        Y_SystemInfo.v_pass = "changed";
        X_Home home = launchNext(X_Home.class);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        launchNext(U1_Course.class);
        waitFor(() -> "Invalid Credentials!".equals(dialogMessage()));
    }

    @Test
    public void validateTimeAcceptsTwoMinutesEitherSide() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm");
        long now = System.currentTimeMillis();
        Y_SystemInfo info = new Y_SystemInfo();
        // VALIDATETIME returns "false" for a time inside the window and a message otherwise. Three
        // minutes either way is outside, and so is an empty string. The format drops seconds, so
        // "now" can be up to 59 seconds off and still pass.
        assertEquals("false", info.VALIDATETIME(f.format(now)));
        assertFalse(info.VALIDATETIME(f.format(now + 3 * 60000)).contains("false"));
        assertFalse(info.VALIDATETIME(f.format(now - 3 * 60000)).contains("false"));
        assertFalse(info.VALIDATETIME("").contains("false"));
    }

    @Test
    public void checkExistingRecordDeletesAStoredItem() {
        openSection("COURSE", U1_Course.class);
        waitForFetch();
        Y_SystemInfo info = new Y_SystemInfo();
        // A stored course row is found and deleted, which gives true. Asking again gives false,
        // and a section with no such row gives false.
        assertTrue(info.CheckExistingRecord("COURSE", "102"));
        assertEquals(List.of("101", "103"), column("select exid from courselist order by exid"));
        assertFalse(info.CheckExistingRecord("COURSE", "102"));
        assertFalse(info.CheckExistingRecord("PROFILE", "101"));
    }

    @Test
    public void eachSectionStoresItsOwnRowLayout() {
        openSection("COURSE", U1_Course.class);
        waitForFetch();
        // Each entry holds the section code, its table and the column count that table must have:
        // 26, 26 and 22.
        Object[][] sections = {{"TEST", "testlist", 26}, {"ASSIGNMENTS", "assignmentlist", 26}, {"DOUBT", "doubtlist", 22}};
        for (Object[] section : sections) {
            // The same swipe handler of U1_Course stores into the table of whichever section this
            // global names.
            Y_SystemInfo.v_HOMESECTION = (String) section[0];
            // The count is taken beforehand so that the wait needs a new course call, not one from
            // an earlier pass.
            long before = callsOf("GetServerAllocatedCourse_2078");
            new U1_Course().OnSwipeDataRecieved();
            waitFor(() -> callsOf("GetServerAllocatedCourse_2078") > before && !Y_SystemInfo.progressDialog.isShowing());
            Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select * from " + section[1], null);
            assertEquals((String) section[0], section[2], c.getColumnCount());
            assertTrue((String) section[0], c.moveToFirst());
            c.close();
        }
        // The two stored tests carry section ids "0" and "11" in exid order. response_data keeps
        // the raw response, which names the method.
        assertEquals(List.of("0", "11"), column("select sectionid from testlist order by exid"));
        assertTrue(column("select response_data from testlist").get(0).contains("GetServerAllocatedCourse_2078"));
        assertEquals(List.of("http://app.portal.example/assignment/701/submit"), column("select urlassignment from assignmentlist"));
    }
}
