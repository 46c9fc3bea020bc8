/* Stand-in for androidx.core's PermissionChecker: the permission check, delegating to the
 * framework. */
package androidx.core.content;

import android.content.Context;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
