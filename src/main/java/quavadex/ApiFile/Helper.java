/*
 * Reports whether any running process has exactly the given name.
 */
package quavadex.ApiFile;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Lets the chat polling loops stop once the app's process is gone.
 */
public class Helper {

    public static boolean isAppRunning(final Context context, final String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The process list can be null, and the method then returns false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The comparison is exact and case-sensitive, so a process named "pkg:remote" does
                // not match "pkg".
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
