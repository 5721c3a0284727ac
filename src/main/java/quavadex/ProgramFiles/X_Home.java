/*
 * Shows the home grid and sends each tap to the screen of its section. The tapped tile's code
 * becomes v_HOMESECTION, which U1_Course and its subclasses read to choose their table, title and
 * saved tab. The eight subject choices are cleared before each opening, so every section starts
 * with no subject filter.
 */
package quavadex.ProgramFiles;

import quavadex.gridViewHelperClass.Home_Item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: one tile per section. A tap marks the section in the shared state, clears
 * every subject choice and opens the section's screen.
 */
public class X_Home extends AppCompatActivity {
    /**
     * Each pair holds a tile label and its section code, in grid order. The codes must match the
     * cases in openSection and in U1_Course's switches.
     */
    static final String[][] SECTIONS = {
            {"Courses", "COURSE"}, {"Tests", "TEST"}, {"Videos", "VIDEO"}, {"E-Notes", "ENOT"},
            {"E-Docs", "EDOC"}, {"Links", "LINK"}, {"Assignments", "ASSIGNMENTS"}, {"Doubts", "DOUBT"},
            {"Profile", "PROFILE"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.x_home);
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.actionBar.setTitle(Y_SystemInfo.sharedPreferences.getString("cname", ""));
        new Y_SystemInfo().MemberInfo(findViewById(R.id.txtMemberInfo));

        // Cleared first, because the list is static and would otherwise gain another set of tiles
        // each time this screen is created.
        Y_SystemInfo.arr_gridArray.clear();
        for (String[] section : SECTIONS)
            Y_SystemInfo.arr_gridArray.add(new Home_Item(section[0], section[1]));
        Y_SystemInfo.gridView = findViewById(R.id.gridView);
        Y_SystemInfo.gridView.setAdapter(new ArrayAdapter<>(this, R.layout.x_home_item, Y_SystemInfo.arr_gridArray));
        Y_SystemInfo.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes arr_gridArray, the same list the adapter was built on.
                openSection(Y_SystemInfo.arr_gridArray.get(position).getCode());
            }
        });
    }

    void openSection(String code) {
        // Reset to this screen, since a screen opened since this one's onCreate may still hold
        // Y_SystemInfo.context.
        Y_SystemInfo.context = this;
        Y_SystemInfo.v_HOMESECTION = code;
        // v_landHome equals the code, except that TEST becomes TESTS.
        Y_SystemInfo.v_landHome = code.equals("TEST") ? "TESTS" : code;
        Y_SystemInfo.v_SelSubCourseID = ""; Y_SystemInfo.v_SelSubTestID = ""; Y_SystemInfo.v_SelSubVideoID = "";
        Y_SystemInfo.v_SelSubENoteID = ""; Y_SystemInfo.v_SelSubEDocID = ""; Y_SystemInfo.v_SelSubLinkID = "";
        Y_SystemInfo.v_SelSubAssignmentID = ""; Y_SystemInfo.v_SelSubDoubtID = "";
        Class<?> screen;
        // ENOT, EDOC and LINK open a subject list first, and PROFILE opens J0_Profile. Any code
        // not listed, such as COURSE, opens U1_Course.
        switch (code) {
            case "TEST": screen = S1_Test.class; break;
            case "VIDEO": screen = C1_Video.class; break;
            case "ENOT": screen = G0_SubjectENote.class; break;
            case "EDOC": screen = H0_SubjectEDoc.class; break;
            case "LINK": screen = R0_SubjectLink.class; break;
            case "ASSIGNMENTS": screen = M1_Assignment.class; break;
            case "DOUBT": screen = N1_Doubt.class; break;
            case "PROFILE": screen = J0_Profile.class; break;
            default: screen = U1_Course.class; break;
        }
        startActivity(new Intent(this, screen));
    }
}
