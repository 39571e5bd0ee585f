/*
 * Small helpers. loadBitmap downloads an image URL into memory and decodes it, and copyStream does
 * the byte copy it relies on. isAppInstalled asks PackageManager whether a package exists.
 */
package com.dorratix.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapUtils {

    //   根据 URL 打开 BITMAP
    public static Bitmap loadBitmap(String imageUrl) {
        // Returns null when opening, reading or decoding fails; an IOException, including a
        // malformed URL, is logged and swallowed. The URL is opened on the calling thread, which
        // on Android must not be the main thread.
        Bitmap bitmap = null;
        try (InputStream in = new URL(imageUrl).openStream()) {
            BufferedInputStream bis = new BufferedInputStream(in, 1024);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(out, 1024);
            copyStream(bis, bos);
            // The flush is needed. Full 1024-byte writes pass straight through bos, but bytes from
            // shorter reads, such as a final 452-byte chunk, can stay in bos's buffer and would be
            // missing from out.
            bos.flush();
            byte[] buffer = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (IOException e) {
            Log.i("", "GetLocalOrNetBitmap:" + e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    //    IN데이타에서 OUT데이타까지 복제
    public static void copyStream(InputStream bis, OutputStream bos)
            throws IOException {

        byte[] bytes = new byte[1024];
        int readCount = 0;
        while ((readCount = bis.read(bytes)) != -1) {
            bos.write(bytes, 0, readCount);
        }
    }
//내장버전 번호를 구하다.
    public static int getVersionCode(Context context) {
        return 27;
    }

    // 是否已安装指定应用
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
