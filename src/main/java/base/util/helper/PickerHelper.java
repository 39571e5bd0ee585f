/*
 * Supplies the folder where camera photos are saved and a system chooser intent for picking any
 * openable file.
 */
package base.util.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

// 图片选择器的保存路径与系统文件选择
public class PickerHelper {

    // 拍照保存的文件夹：应用的外部图片目录
    public static String getSavePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    // 系统选择器：任意可打开的文件
    public static Intent createChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return Intent.createChooser(intent, "选择文件");
    }
}
