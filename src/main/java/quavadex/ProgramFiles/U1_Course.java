/*
 * Builds the item list of whichever home section v_HOMESECTION names. Each section reads its own
 * local table, keeps its own Active / Passed / Coming choice and its own subject filter, and
 * shares one category filter. onCreate binds the views into Y_SystemInfo, draws the list from
 * local data at once with fillCategoryDDL and BTNCLICK, then starts a server refresh through
 * callSwipe. A tap runs openItem, which hands the item to Async_CheckServerContent;
 * ServerContentRecieved then picks the next screen from the item's page type.
 */
package quavadex.ProgramFiles;

import quavadex.ApiFile.Async_CheckServerContent;
import quavadex.ApiFile.Async_GetServerCourse;
import quavadex.ApiFile.Async_GetServerSwipe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list screen of a home section (v_HOMESECTION). The other sections' screens extend it. The
 * ApiFile tasks call its methods on fresh instances, so everything goes through the shared state
 * of Y_SystemInfo: the section's table, its Active / Passed / Coming choice, the category and the
 * subject choice.
 */
public class U1_Course extends AppCompatActivity {
    /**
     * Static, so that fillCategoryDDL can reach the Spinner when it is called on an instance whose
     * onCreate never ran; it holds the view of the list screen created most recently.
     */
    static Spinner ddlCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because the adapters built below and the Y_Constant_Data_File
        // helpers use Y_SystemInfo.context rather than this.
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.u1_course);
        Y_SystemInfo.mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        ddlCategory = findViewById(R.id.ddlCategory);
        Y_SystemInfo.btnActive = findViewById(R.id.btnActive);
        Y_SystemInfo.btnPassed = findViewById(R.id.btnPassed);
        Y_SystemInfo.btnComing = findViewById(R.id.btnComing);
        Y_SystemInfo.txtNoItemsMsg = findViewById(R.id.txtNoItemsMsg);
        Y_SystemInfo.listView = findViewById(R.id.listView);
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.constant_data_file.set_ActionBar(sectionTitle(), "");
        Y_SystemInfo.progressDialog = new ProgressDialog(this);
        Y_SystemInfo.progressDialog.setMessage("Please Wait...");
        // Every opening of a list screen starts at the "All" category, while the Active / Passed /
        // Coming choice is kept per section across openings.
        Y_SystemInfo.v_Sel_Category = "All";

        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view that is neither Passed nor Coming, which means the Active button, maps
                // to "ACTIVE".
                BTNCLICK(v == Y_SystemInfo.btnPassed ? "PASSED" : v == Y_SystemInfo.btnComing ? "COMING" : "ACTIVE");
            }
        };
        Y_SystemInfo.btnActive.setOnClickListener(buttons);
        Y_SystemInfo.btnPassed.setOnClickListener(buttons);
        Y_SystemInfo.btnComing.setOnClickListener(buttons);
        Y_SystemInfo.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the v_arr_All* lists, which BTNCLICK filled in the same order
                // as the rows it gave the adapter.
                openItem(position);
            }
        });
        Y_SystemInfo.mSwipeRefreshLayout.setColorSchemeResources(R.color.SWIPE1_BLUE, R.color.SWIPE1_GREEN);
        Y_SystemInfo.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callSwipe();
            }
        });

        // Local data is drawn before the refresh starts, so rows saved by an earlier fetch show at
        // once. On a first visit the table is missing and the list is empty.
        fillCategoryDDL();
        BTNCLICK(getActiveBtn());
        callSwipe();
    }

    void callSwipe() {
        // The three v_MAXEXID values are zeroed on every refresh, whether from onCreate or from a
        // pull, so no value carries over from an earlier section or refresh.
        Y_SystemInfo.v_MAXEXID = 0;
        Y_SystemInfo.v_MAXEXIDM = 0;
        Y_SystemInfo.v_MAXEXIDA = 0;
        new Async_GetServerSwipe();
    }

    /**
     * Three sections add the chosen subject's name to the title: ENOT with subject name "Physics"
     * gives "E-Notes: Physics". Any code not listed, such as COURSE, gives "Courses".
     */
    String sectionTitle() {
        switch (Y_SystemInfo.v_HOMESECTION) {
            case "TEST": return "Tests";
            case "VIDEO": return "Videos";
            case "ENOT": return "E-Notes: " + Y_SystemInfo.v_SelSubENoteNM;
            case "EDOC": return "E-Docs: " + Y_SystemInfo.v_SelSubEDocNM;
            case "LINK": return "Links: " + Y_SystemInfo.v_SelSubLinkNM;
            case "ASSIGNMENTS": return "Assignments";
            case "DOUBT": return "Doubts";
            default: return "Courses";
        }
    }

    /** The table that Async_GetServerCourse writes for the section. */
    static String sectionTable() {
        // The result is pasted into the SQL text of fillCategoryDDL and BTNCLICK, since a table
        // name cannot be a query parameter. Any code not listed, including COURSE, maps to
        // courselist.
        switch (Y_SystemInfo.v_HOMESECTION) {
            case "TEST": return "testlist";
            case "VIDEO": return "videolist";
            case "ENOT": return "enotelist";
            case "EDOC": return "edoclist";
            case "LINK": return "linklist";
            case "ASSIGNMENTS": return "assignmentlist";
            case "DOUBT": return "doubtlist";
            default: return "courselist";
        }
    }

    /**
     * The subject filter of the current section. X_Home.openSection sets it to "", and BTNCLICK
     * treats both "" and null as no filter.
     */
    static String getSubjectID() {
        switch (Y_SystemInfo.v_HOMESECTION) {
            case "TEST": return Y_SystemInfo.v_SelSubTestID;
            case "VIDEO": return Y_SystemInfo.v_SelSubVideoID;
            case "ENOT": return Y_SystemInfo.v_SelSubENoteID;
            case "EDOC": return Y_SystemInfo.v_SelSubEDocID;
            case "LINK": return Y_SystemInfo.v_SelSubLinkID;
            case "ASSIGNMENTS": return Y_SystemInfo.v_SelSubAssignmentID;
            case "DOUBT": return Y_SystemInfo.v_SelSubDoubtID;
            default: return Y_SystemInfo.v_SelSubCourseID;
        }
    }

    static String getActiveBtn() {
        switch (Y_SystemInfo.v_HOMESECTION) {
            case "TEST": return Y_SystemInfo.v_ActiveTestBtn;
            case "VIDEO": return Y_SystemInfo.v_ActiveVideoBtn;
            case "ENOT": return Y_SystemInfo.v_ActiveENoteBtn;
            case "EDOC": return Y_SystemInfo.v_ActiveEDocBtn;
            case "LINK": return Y_SystemInfo.v_ActiveLinkBtn;
            case "ASSIGNMENTS": return Y_SystemInfo.v_ActiveAssignmentBtn;
            case "DOUBT": return Y_SystemInfo.v_ActiveDoubtBtn;
            default: return Y_SystemInfo.v_ActiveCourseBtn;
        }
    }

    /**
     * Each section keeps its own choice: leaving Tests on Passed does not change the tab that
     * Videos opens on.
     */
    static void setActiveBtn(String btn) {
        switch (Y_SystemInfo.v_HOMESECTION) {
            case "TEST": Y_SystemInfo.v_ActiveTestBtn = btn; break;
            case "VIDEO": Y_SystemInfo.v_ActiveVideoBtn = btn; break;
            case "ENOT": Y_SystemInfo.v_ActiveENoteBtn = btn; break;
            case "EDOC": Y_SystemInfo.v_ActiveEDocBtn = btn; break;
            case "LINK": Y_SystemInfo.v_ActiveLinkBtn = btn; break;
            case "ASSIGNMENTS": Y_SystemInfo.v_ActiveAssignmentBtn = btn; break;
            case "DOUBT": Y_SystemInfo.v_ActiveDoubtBtn = btn; break;
            default: Y_SystemInfo.v_ActiveCourseBtn = btn; break;
        }
    }

    /**
     * Public, so that the ApiFile tasks can call it on a fresh instance; it starts
     * Async_GetServerCourse.
     */
    public void OnSwipeDataRecieved() {
        new Async_GetServerCourse();
    }

    /** The distinct categories of the section's table, "All" first, into the category Spinner. */
    public void fillCategoryDDL() {
        // The list is rebuilt from scratch each time, so categories that have vanished from the
        // table after a refresh drop out.
        Y_SystemInfo.v_arr_DistinctCategory.clear();
        Y_SystemInfo.v_arr_DistinctCategory.add("All");
        try {
            // order by sorts the distinct categories; "All" stays first only because it was added
            // before the query.
            Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select distinct category from " + sectionTable() + " order by category", null);
            while (c.moveToNext())
                Y_SystemInfo.v_arr_DistinctCategory.add(c.getString(0));
            c.close();
        } catch (Exception e) {
            // The table does not exist before the section's first fetch.
            e.printStackTrace();
        }
        // The adapter gets a copy of the list, so later clear and add calls on
        // v_arr_DistinctCategory do not change the open Spinner until it is refilled.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Y_SystemInfo.context, android.R.layout.simple_spinner_item, new ArrayList<>(Y_SystemInfo.v_arr_DistinctCategory));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is detached while the adapter and the selection change, so that setting
        // them does not fire onItemSelected and redraw the list a second time.
        ddlCategory.setOnItemSelectedListener(null);
        ddlCategory.setAdapter(adapter);
        int selected = Y_SystemInfo.v_arr_DistinctCategory.indexOf(Y_SystemInfo.v_Sel_Category);
        // A saved category that is no longer in the list gives -1, which Math.max turns into 0,
        // the "All" entry.
        ddlCategory.setSelection(Math.max(selected, 0), false);
        ddlCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the current category again does nothing. A new category is stored, and
                // the list is redrawn under the same Active / Passed / Coming choice.
                if (!Y_SystemInfo.v_arr_DistinctCategory.get(position).equals(Y_SystemInfo.v_Sel_Category)) {
                    Y_SystemInfo.v_Sel_Category = Y_SystemInfo.v_arr_DistinctCategory.get(position);
                    BTNCLICK(getActiveBtn());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Lists the rows of the chosen category and subject whose time window makes them ACTIVE
     * (sdt <= now <= edt), PASSED (edt < now) or COMING (sdt > now), as btn asks.
     */
    public void BTNCLICK(String btn) {
        // A null or empty choice, as getActiveBtn can return, falls back to "ACTIVE".
        if (btn == null || btn.isEmpty())
            btn = "ACTIVE";
        // The choice is saved before the query, so later redraws through getActiveBtn, after a
        // category change or a refresh, keep the same tab.
        setActiveBtn(btn);
        Y_SystemInfo.btnActive.setSelected(btn.equals("ACTIVE"));
        Y_SystemInfo.btnPassed.setSelected(btn.equals("PASSED"));
        Y_SystemInfo.btnComing.setSelected(btn.equals("COMING"));
        ArrayList<?>[] lists = {Y_SystemInfo.v_arr_AllEXID, Y_SystemInfo.v_arr_AllEXNM, Y_SystemInfo.v_arr_AllPGTYPE,
                Y_SystemInfo.v_arr_AllQCNT, Y_SystemInfo.v_arr_AllEXDUR, Y_SystemInfo.v_arr_EXID,
                Y_SystemInfo.v_arr_ExSettings, Y_SystemInfo.v_arr_SubIDs, Y_SystemInfo.v_arr_subNM};
        // All nine lists are cleared together, so their indexes stay aligned with the rows of the
        // new adapter.
        for (ArrayList<?> list : lists)
            list.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        // now is a zero-padded yyyy-MM-dd HH:mm string compared as text with sdt and edt below.
        // Text order matches time order only for values in this same form.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String category = Y_SystemInfo.v_Sel_Category == null ? "All" : Y_SystemInfo.v_Sel_Category;
        String subject = getSubjectID() == null ? "" : getSubjectID();
        Y_SystemInfo y_systemInfo = new Y_SystemInfo();
        try {
            // Each filter is bound twice. (?='All' or category=?) passes every row when the
            // category is "All", and (?='' or sectionid=?) passes every row when the subject is
            // "". For example, category "All" with subject "12" keeps only rows with sectionid 12,
            // in ord order.
            Cursor c = Y_SystemInfo.sqLiteDatabase.rawQuery("select * from " + sectionTable()
                    + " where (?='All' or category=?) and (?='' or sectionid=?) order by ord",
                    new String[]{category, category, subject, subject});
            while (c.moveToNext()) {
                // col returns "" for a missing or null column. A row with no edt therefore counts
                // as PASSED, and a row with no sdt but a future edt counts as ACTIVE.
                String sdt = col(c, "sdt"), edt = col(c, "edt");
                // edt is tested first. The window is inclusive: an edt equal to now is still
                // ACTIVE, and so is an sdt equal to now.
                String state = edt.compareTo(now) < 0 ? "PASSED" : sdt.compareTo(now) > 0 ? "COMING" : "ACTIVE";
                if (!state.equals(btn))
                    continue;
                Y_SystemInfo.v_arr_AllEXID.add(col(c, "exid"));
                Y_SystemInfo.v_arr_AllEXNM.add(col(c, "exnm"));
                Y_SystemInfo.v_arr_AllPGTYPE.add(col(c, "pgtype"));
                Y_SystemInfo.v_arr_AllQCNT.add(col(c, "qcnt"));
                Y_SystemInfo.v_arr_AllEXDUR.add(col(c, "exdur"));
                // Only the TEST section fills these four lists; in every other section they stay
                // empty after the clear above.
                if (Y_SystemInfo.v_HOMESECTION.equals("TEST")) {
                    Y_SystemInfo.v_arr_EXID.add(col(c, "exid"));
                    Y_SystemInfo.v_arr_ExSettings.add(col(c, "exsettings"));
                    Y_SystemInfo.v_arr_SubIDs.add(col(c, "sectionid"));
                    Y_SystemInfo.v_arr_subNM.add(col(c, "section"));
                }
                Map<String, String> row = new HashMap<>();
                row.put("name", col(c, "exnm"));
                row.put("dates", y_systemInfo.ConvertDateTimeFormat(sdt) + " to " + y_systemInfo.ConvertDateTimeFormat(edt));
                rows.add(row);
            }
            c.close();
        } catch (Exception e) {
            // The table does not exist before the section's first fetch.
            e.printStackTrace();
        }
        // Even a failed query gets an adapter, an empty one, so rows from an earlier draw do not
        // stay on screen.
        Y_SystemInfo.listView.setAdapter(new SimpleAdapter(Y_SystemInfo.context, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "dates"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The no-items message shows whenever the filters leave no rows, including when the table
        // does not exist yet.
        Y_SystemInfo.txtNoItemsMsg.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static String col(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        // getColumnIndex gives -1 for a column that the table lacks, so col always returns a
        // string: "" when the column is absent or SQL null.
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }

    void openItem(int position) {
        // These reads depend on the v_arr_All* lists still matching the rows on screen, which
        // holds because BTNCLICK rebuilds both together.
        Y_SystemInfo.v_getEXID = Y_SystemInfo.v_arr_AllEXID.get(position);
        Y_SystemInfo.v_getEXNM = Y_SystemInfo.v_arr_AllEXNM.get(position);
        Y_SystemInfo.v_getPGTYPE = Y_SystemInfo.v_arr_AllPGTYPE.get(position);
        Y_SystemInfo.v_getQCNT = Y_SystemInfo.v_arr_AllQCNT.get(position);
        Y_SystemInfo.v_getDUR = Y_SystemInfo.v_arr_AllEXDUR.get(position);
        // Set just before the check starts; ServerContentRecieved later reads the v_get* copies.
        Y_SystemInfo.v_selContentID = Y_SystemInfo.v_getEXID;
        Y_SystemInfo.v_selTyp = Y_SystemInfo.v_getPGTYPE;
        new Async_CheckServerContent();
    }

    /** Opens the item that Async_CheckServerContent checked, by its page type. */
    public void ServerContentRecieved() {
        try {
            // Any parse failure or missing key, including an empty CheckServerAllocatedContent2078
            // array, lands in the catch, and no screen opens.
            JSONObject row = new JSONObject(Y_SystemInfo.v_responseValidContent).getJSONArray("CheckServerAllocatedContent2078").getJSONObject(0);
            // A row without ERRNUM counts as no error; any ERRNUM other than NOERROR, in any case,
            // goes to CallLogOut with that code.
            if (row.has("ERRNUM") && !row.getString("ERRNUM").equalsIgnoreCase("NOERROR")) {
                new Y_SystemInfo().CallLogOut(row.getString("ERRNUM"));
                return;
            }
            // MSG equal to "true", in any case, lets the item open; any other MSG is itself the
            // text of the alert.
            if (!row.getString("MSG").equalsIgnoreCase("true")) {
                new Y_SystemInfo().SHOWALERT("Alert!", row.getString("MSG"));
                return;
            }
            Class<?> screen;
            String typ = Y_SystemInfo.v_getPGTYPE;
            if (typ.equalsIgnoreCase("VIDEO") || typ.equalsIgnoreCase("LVID")) {
                Y_SystemInfo.G_PLAYER = row.optString("PLAYER");
                Y_SystemInfo.G_VKEY = row.optString("VKEY");
                Y_SystemInfo.v_videoId = Y_SystemInfo.G_VKEY;
                Y_SystemInfo.v_VideoNm = row.optString("VNAME");
                Y_SystemInfo.v_VideoDesc = row.optString("VDESCR");
                Y_SystemInfo.G_VDOCHATSET = row.optString("VDOCHATSET");
                Y_SystemInfo.G_STS = row.optString("STS");
                Y_SystemInfo.G_PLAYERURL = row.optString("PLAYERURL");
                Y_SystemInfo.v_API_KEY = row.optString("APIKEY");
                Y_SystemInfo.vCallIntervalMethod = "1";
                Y_SystemInfo.v_vdochatFatchCall = "1";
                // A PLAYER of JW or VIMEO picks that screen. An empty PLAYER, which is also
                // optString's result for a missing key, picks C2_PlayVideo. Any other value picks
                // C2_YoutubePlayVideo.
                if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("JW")) screen = C2_JwPlayVideo.class;
                else if (Y_SystemInfo.G_PLAYER.equalsIgnoreCase("VIMEO")) screen = C2_VimeoLandScapePlayVideo.class;
                else if (Y_SystemInfo.G_PLAYER.isEmpty()) screen = C2_PlayVideo.class;
                else screen = C2_YoutubePlayVideo.class;
            } else if (typ.equalsIgnoreCase("TEST")) {
                Y_SystemInfo.sharedPreferences.edit().putString("test_name", Y_SystemInfo.v_getEXNM)
                        .putString("test_id", Y_SystemInfo.v_getEXID).commit();
                Y_SystemInfo.v_test_id = Y_SystemInfo.v_getEXID;
                Y_SystemInfo.v_test_name = Y_SystemInfo.v_getEXNM;
                Y_SystemInfo.v_test_no = Y_SystemInfo.v_getEXID;
                // parseInt throws on a question count that is not a number, which skips the screen
                // change through the catch. For example, "50" sets v_test_Qqnt to 50, the progress
                // maximum in S2_TestInstr.
                Y_SystemInfo.v_test_Qqnt = Integer.parseInt(Y_SystemInfo.v_getQCNT);
                Y_SystemInfo.v_test_duration = Y_SystemInfo.v_getDUR;
                screen = S1A_OpInstruction.class;
            } else if (typ.equalsIgnoreCase("DOUBT")) {
                screen = N2_DoubtChat.class;
            } else {
                // Every other page type opens in Y_WebView. Assignments read URLASSIGNMENT and the
                // other sections read URL, with "" when the key is missing.
                Y_SystemInfo.WebViewUrl_address = Y_SystemInfo.v_HOMESECTION.equals("ASSIGNMENTS") ? row.optString("URLASSIGNMENT") : row.optString("URL");
                Y_SystemInfo.WebViewSub = Y_SystemInfo.v_getEXNM;
                screen = Y_WebView.class;
            }
            // Started from Y_SystemInfo.context, whichever screen last set it, because this method
            // may run on an instance that never had onCreate.
            Y_SystemInfo.context.startActivity(new Intent(Y_SystemInfo.context, screen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowInvalidTimeMsg(String msg) {
        new Y_SystemInfo().SHOWALERT("Alert!", msg);
    }
}
