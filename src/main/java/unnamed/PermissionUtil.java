/*
 * Tells whether this process holds a permission, as PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionUtil {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
