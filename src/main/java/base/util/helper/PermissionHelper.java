/*
 * Checks, requests and reports Android runtime permissions, and treats devices below API 23 as
 * already granted, so requests there are skipped. A caller requests with a code of its own, then
 * passes the activity's result arrays to onRequestPermissionsResult, which toasts the short names
 * of any refused permissions.
 */
package base.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

// 运行时权限（API 23 及以上；更低版本安装时已授予）
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    // 提示被拒绝的权限，请用户去设置中开启
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        StringBuilder refused = new StringBuilder();
        // The loop stops at the shorter array, so arrays of different lengths never index past
        // either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Keeps only the text after the last dot, so a permission ending in ".CAMERA" is
                // listed as " CAMERA"; a name with no dot is kept whole, because lastIndexOf
                // returns -1 and substring(0) is the full string.
                refused.append(' ').append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
            }
        }
        // No toast appears when every result was granted or when the arrays were empty.
        if (refused.length() > 0) {
            Toast.makeText(activity, "以下权限未开启，请去\"设置\"中开启:" + refused, Toast.LENGTH_LONG).show();
        }
    }
}
