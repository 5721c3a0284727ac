/*
 * Sets up the doubt chat screen for the item last opened from a list. It makes itself the shared
 * context, applies the theme before inflating its layout, and titles the action bar with that
 * item's name, v_getEXNM.
 */
package quavadex.ProgramFiles;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen opened from the lists; it sets the shared context and its title.
 */
public class N2_DoubtChat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.n2_doubtchat);
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.constant_data_file.set_ActionBar("Doubt: " + Y_SystemInfo.v_getEXNM, "");
    }
}
