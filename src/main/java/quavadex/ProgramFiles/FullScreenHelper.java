package quavadex.ProgramFiles;

import android.app.Activity;
import android.view.View;

/**
 * Gives the player screen its system bars back when the player leaves full screen.
 */
public class FullScreenHelper {
    private final Activity context;

    public FullScreenHelper(Activity context) {
        this.context = context;
    }

    public void exitFullScreen() {
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
