/*
 * Serves three sections from one screen, chosen by Y_SystemInfo.v_HOMESECTION: "EDOC", "LINK", or
 * any other value for E-Notes. Static helpers map the section to its table, list view and shared
 * ID and name lists, so display_data and openSubject always work on the same section. onCreate
 * first shows the subjects already stored, then starts the section's fetch; a swipe refresh starts
 * the fetch again. A tap stores the chosen subject's ID and name in section fields and opens
 * H1_EDoc, R1_Link or G1_ENote.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_SubjectEDoc;
import quavadex.ApiFile.Async_SubjectENote;
import quavadex.ApiFile.Async_SubjectLink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * The subject list of E-Notes (ENOT); E-Docs and Links extend it. The subjects come from the
 * section's table that its Async_Subject task fills, and a tap opens the section's list narrowed
 * to that subject.
 */
public class G0_SubjectENote extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.g0_subject);
        Y_SystemInfo.actionBar = getSupportActionBar();
        // The action bar title follows the same section choice as the helpers below.
        Y_SystemInfo.constant_data_file.set_ActionBar(Y_SystemInfo.v_HOMESECTION.equals("EDOC") ? "E-Docs" : Y_SystemInfo.v_HOMESECTION.equals("LINK") ? "Links" : "E-Notes", "");
        Y_SystemInfo.progressDialog = new ProgressDialog(this);
        Y_SystemInfo.progressDialog.setMessage("Please Wait...");
        ListView listView = findViewById(R.id.listView);
        // The section's static list view must be assigned before display_data runs, because
        // subjectListView reads it back from here.
        if (Y_SystemInfo.v_HOMESECTION.equals("EDOC")) Y_SystemInfo.H0SubjectEDocLstView = listView;
        else if (Y_SystemInfo.v_HOMESECTION.equals("LINK")) Y_SystemInfo.R0SubjectLinkLstView = listView;
        else Y_SystemInfo.G0SubjectENoteLstView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSubject(position);
            }
        });
        Y_SystemInfo.mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        Y_SystemInfo.mSwipeRefreshLayout.setColorSchemeResources(R.color.SWIPE1_BLUE, R.color.SWIPE1_GREEN);
        Y_SystemInfo.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callSubjectApi();
            }
        });
        // Stored rows are shown at once, before the fetch below is started.
        display_data();
        callSubjectApi();
    }

    void callSubjectApi() {
        // The marker is set before every fetch, from onCreate and from swipe refresh alike.
        Y_SystemInfo.v_CallSubjectApiSwip = "CallSubjectApiSwip";
        if (Y_SystemInfo.v_HOMESECTION.equals("EDOC")) new Async_SubjectEDoc();
        else if (Y_SystemInfo.v_HOMESECTION.equals("LINK")) new Async_SubjectLink();
        else new Async_SubjectENote();
    }

    /** Lists the stored subjects of the section. */
    public void display_data() {
        ArrayList<String> ids = subjectIDs(), names = subjectNames();
        // The lists are shared static state; they are emptied and refilled so that list positions
        // match row order, which openSubject relies on.
        ids.clear();
        names.clear();
        try {
            // Column 0 is the subject ID and column 1 its name. If the query fails, the lists stay
            // empty and an empty list is shown.
            Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select subid, subnm from " + subjectTable(), null);
            while (c.moveToNext()) {
                ids.add(c.getString(0));
                names.add(c.getString(1));
            }
            // The cursor is closed only when the loop ends without an exception.
            c.close();
        } catch (Exception e) {
            // The table does not exist before the first fetch.
            e.printStackTrace();
        }
        // The adapter gets a copy of the names, so a later clear of the shared list does not
        // change the rows already on screen.
        subjectListView().setAdapter(new ArrayAdapter<>(Y_SystemInfo.context, android.R.layout.simple_list_item_1, new ArrayList<>(names)));
    }

    void openSubject(int position) {
        // The tapped position indexes the shared lists directly; for example, the third row
        // (position 2) takes ids.get(2) and names.get(2).
        String id = subjectIDs().get(position), name = subjectNames().get(position);
        Class<?> screen;
        if (Y_SystemInfo.v_HOMESECTION.equals("EDOC")) {
            Y_SystemInfo.v_SelSubEDocID = id;
            Y_SystemInfo.v_SelSubEDocNM = name;
            screen = H1_EDoc.class;
        } else if (Y_SystemInfo.v_HOMESECTION.equals("LINK")) {
            Y_SystemInfo.v_SelSubLinkID = id;
            Y_SystemInfo.v_SelSubLinkNM = name;
            screen = R1_Link.class;
        } else {
            Y_SystemInfo.v_SelSubENoteID = id;
            Y_SystemInfo.v_SelSubENoteNM = name;
            screen = G1_ENote.class;
        }
        startActivity(new Intent(this, screen));
    }

    /**
     * The comparison is case-sensitive: "EDOC" maps to subjectedoc, but "edoc", "ENOT" or any
     * other value maps to subjectenote.
     */
    static String subjectTable() {
        return Y_SystemInfo.v_HOMESECTION.equals("EDOC") ? "subjectedoc" : Y_SystemInfo.v_HOMESECTION.equals("LINK") ? "subjectlink" : "subjectenote";
    }

    static ListView subjectListView() {
        return Y_SystemInfo.v_HOMESECTION.equals("EDOC") ? Y_SystemInfo.H0SubjectEDocLstView : Y_SystemInfo.v_HOMESECTION.equals("LINK") ? Y_SystemInfo.R0SubjectLinkLstView : Y_SystemInfo.G0SubjectENoteLstView;
    }

    /**
     * Returns the shared list itself rather than a copy, so display_data's clear and adds change
     * the static field directly.
     */
    static ArrayList<String> subjectIDs() {
        return Y_SystemInfo.v_HOMESECTION.equals("EDOC") ? Y_SystemInfo.v_arr_SUBEDOCID : Y_SystemInfo.v_HOMESECTION.equals("LINK") ? Y_SystemInfo.v_arr_SUBLINKID : Y_SystemInfo.v_arr_SUBENOTEID;
    }

    static ArrayList<String> subjectNames() {
        return Y_SystemInfo.v_HOMESECTION.equals("EDOC") ? Y_SystemInfo.v_arr_SUBEDOCNM : Y_SystemInfo.v_HOMESECTION.equals("LINK") ? Y_SystemInfo.v_arr_SUBLINKNM : Y_SystemInfo.v_arr_SUBENOTENM;
    }
}
