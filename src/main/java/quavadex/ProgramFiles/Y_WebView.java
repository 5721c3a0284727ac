/*
 * Loads WebViewUrl_address with JavaScript enabled. The Up arrow in the action bar is routed to
 * the same back handling as the Back key.
 */
package quavadex.ProgramFiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows WebViewUrl_address in a WebView under the title WebViewSub. Back reopens the screen held
 * in returnPageContext, when one is set.
 */
public class Y_WebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y_SystemInfo.context = this;
        Y_SystemInfo.sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        Y_SystemInfo.constant_data_file.setTheme(Y_SystemInfo.sharedPreferences.getString("ThemeType", ""));
        setContentView(R.layout.y_webview);
        Y_SystemInfo.actionBar = getSupportActionBar();
        Y_SystemInfo.constant_data_file.set_ActionBar(Y_SystemInfo.WebViewSub, "");
        Y_SystemInfo.webView = findViewById(R.id.webView);
        Y_SystemInfo.webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages and links load inside this view instead of being handed
        // to another app.
        Y_SystemInfo.webView.setWebViewClient(new WebViewClient());
        Y_SystemInfo.webView.loadUrl(Y_SystemInfo.WebViewUrl_address);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The return screen is started as a new instance of the held object's class and then
        // cleared, so it is used once. This screen still closes through super.
        if (Y_SystemInfo.returnPageContext != null) {
            startActivity(new Intent(this, Y_SystemInfo.returnPageContext.getClass()));
            Y_SystemInfo.returnPageContext = null;
        }
        super.onBackPressed();
    }
}
