package quavadex.ProgramFiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;

/**
 * Helpers shared by every screen through Y_SystemInfo.constant_data_file: the theme, the action
 * bar, the standard notices, the help dialog, photo encoding and the texts kept in the string
 * resources.
 */
public class Y_Constant_Data_File {

	/** Applies the app theme to the current screen; call it before setContentView. */
	public void setTheme(String themeType) {
		Y_SystemInfo.context.setTheme(R.style.AppTheme);
	}

	public void set_ActionBar(String title, String subTitle) {
		if (Y_SystemInfo.actionBar == null)
			return;
		Y_SystemInfo.actionBar.setDisplayHomeAsUpEnabled(true);
		Y_SystemInfo.actionBar.setTitle(title);
		Y_SystemInfo.actionBar.setSubtitle(subTitle == null || subTitle.isEmpty() ? null : subTitle);
	}

	public void no_network(Context context) {
		Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG).show();
	}

	public void no_fresh_toast(Context context) {
		Toast.makeText(context, "Unable to refresh, please try again.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the help of a page for any menu item but the Up arrow, which goes to the parent
	 * screen. For "Video" it shows the video's name and description; other pages show the text
	 * held under HELP_<PAGE>.
	 */
	public void open_help_dialog(int itemId, String page) {
		if (itemId == android.R.id.home)
			return;
		String title = page, message;
		if (page.equalsIgnoreCase("Video")) {
			title = Y_SystemInfo.v_VideoNm;
			message = Y_SystemInfo.v_VideoDesc;
		} else {
			message = GetInfoMatter("HELP_" + page.toUpperCase());
		}
		new AlertDialog.Builder(Y_SystemInfo.context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}

	public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
		return encode(bitmap, 100);
	}

	/** The chat photo goes at a lower JPEG quality, so the message stays small. */
	public String getEncoded64DoubtsImageStringFromBitmap(Bitmap bitmap) {
		return encode(bitmap, 70);
	}

	private String encode(Bitmap bitmap, int quality) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
	}

	/** The text held under this key in the app's string resources, or "" when there is none. */
	public String GetInfoMatter(String key) {
		int id = Y_SystemInfo.context.getResources().getIdentifier(key, "string", Y_SystemInfo.context.getPackageName());
		return id == 0 ? "" : Y_SystemInfo.context.getString(id);
	}

	public void go_back() {
		Y_SystemInfo.context.startActivity(new Intent(Y_SystemInfo.context, X_Home.class));
	}
}
