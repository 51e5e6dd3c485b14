/*
 * Passes a runtime permission request, with its request code, to the activity only when the
 * platform has runtime permissions.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public class ActivityPermissions {

    /** Runtime permissions exist from Android 6; before it the manifest grants them. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer comes back to the activity's onRequestPermissionsResult with this same
            // request code.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
