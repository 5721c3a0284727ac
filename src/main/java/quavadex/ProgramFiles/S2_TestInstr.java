/*
 * Prepares a test for taking. onCreate makes sure the local testquestion table exists and sets up
 * a horizontal progress dialog sized to the test's question count. The Download button shows that
 * dialog and starts Y_Get_Save_Test_Data. When the download ends, downloaded either opens
 * S2A_CheckNetwork and closes this screen, or shows the message left in v_retMsg. The screen, the
 * dialog and the result flags all pass between these steps through static fields of Y_SystemInfo.
 */
package quavadex.ProgramFiles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The step before the network check: its button downloads every question of the test into
 * testquestion with Y_Get_Save_Test_Data, then opens S2A_CheckNetwork, or shows why it stopped.
 */
public class S2_TestInstr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.s2_testinstr);
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.constant_data_file.set_ActionBar("Download Test", Y_SystemInfo.v_test_name + " (" + Y_SystemInfo.v_test_no + ")");
        // IF NOT EXISTS keeps any rows already saved, so reopening this screen neither fails nor
        // empties the table.
        Y_SystemInfo.sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS testquestion(testid VARCHAR, qno INTEGER, response_data VARCHAR, qorder VARCHAR, qid INTEGER, timeleft VARCHAR, qsub VARCHAR, qset VARCHAR, BLKTYP VARCHAR, ANSKEY VARCHAR, MATROW VARCHAR, MATCOL VARCHAR, ans_txt VARCHAR, ans_id VARCHAR, qtime VARCHAR, qstatus VARCHAR, qcolor VARCHAR);");
        Y_SystemInfo.v_text_1 = "GetOLTQNO2061";
        Y_SystemInfo.progressDialog = new ProgressDialog(this);
        Y_SystemInfo.progressDialog.setMessage("Downloading Questions...");
        Y_SystemInfo.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // v_test_Qqnt is set by U1_Course.ServerContentRecieved from the item's question count, so
        // the bar runs from 0 to that count.
        Y_SystemInfo.progressDialog.setMax(Y_SystemInfo.v_test_Qqnt);
        Button btnDownload = findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Y_SystemInfo.progressDialog.show();
                new Y_Get_Save_Test_Data().call_api();
                if (!Y_SystemInfo.isNetworkAvailable(Y_SystemInfo.context)) {
                    // call_api downloaded nothing and has said why.
                    Y_SystemInfo.progressDialog.dismiss();
                }
            }
        });
    }

    /** Called when the download has ended: on to the network check, or why it stopped. */
    void downloaded() {
        // v_resErr decides the outcome. With false the flow goes on to the network check. With
        // true the alert shows v_retMsg, and this screen stays open with its button.
        if (!Y_SystemInfo.v_resErr) {
            startActivity(new Intent(S2_TestInstr.this, S2A_CheckNetwork.class));
            finish();
        } else {
            new Y_SystemInfo().SHOWALERT("Alert!", Y_SystemInfo.v_retMsg);
        }
    }
}
