/*
 * Deletes the webcache folder tree under the files directory, then clears the WebView cache
 * including its disk files, so pages are fetched again.
 */
package base.util.helper;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

// 应用升级后清除 X5WebView 缓存的页面（LOAD_CACHE_ELSE_NETWORK），使新版本的页面重新加载
public class VersionUpgrader {

    public static void upgrade(Context context) {
        delete(new File(context.getFilesDir(), "webcache"));
        new WebView(context).clearCache(true);
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are removed first because File.delete fails on a directory that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
