// Stand-in for the photo picker library (not served under these names): only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.a_2;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// a(activity) starts an option chain; b(requestCode) opens the system picker for images or videos
// for result; d(intent) turns the picker's answer into LocalMedia items.
public class b0 {
    // The activity and the kind of media of the picker opened last.
    private static Activity host;
    private static int mimeType = a_2.IMAGE;
    private int maxSelect = 1;

    public static b0 a(Activity activity) {
        host = activity;
        return new b0();
    }

    public b0 f(int kind) { mimeType = kind; return this; }

    // The most images that may be picked.
    public b0 k(int max) { maxSelect = max; return this; }

    // The most videos that may be picked.
    public b0 l(int max) { maxSelect = max; return this; }

    // Options of the library's own gallery (image engine, camera, cropping, compression, sizes,
    // durations): the system picker has none of them, so they are taken and not used.
    public b0 j(Object imageEngine) { return this; }
    public b0 h(boolean option) { return this; }
    public b0 g(boolean option) { return this; }
    public b0 t(String savePath) { return this; }
    public b0 m(int option) { return this; }
    public b0 c(int option) { return this; }
    public b0 f(boolean option) { return this; }
    public b0 u(int option) { return this; }
    public b0 e(boolean option) { return this; }
    public b0 r(String cameraFileName) { return this; }
    public b0 s(int option) { return this; }
    public b0 o(boolean option) { return this; }
    public b0 d(boolean option) { return this; }
    public b0 i(boolean option) { return this; }
    public b0 a(boolean option) { return this; }
    public b0 v(boolean option) { return this; }
    public b0 n(int option) { return this; }
    public b0 p(boolean option) { return this; }
    public b0 w(int option) { return this; }
    public b0 x(int option) { return this; }
    public b0 q(int option) { return this; }
    public b0 y(int option) { return this; }

    public void b(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType == a_2.VIDEO ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect > 1);
        host.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> d(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> media = new ArrayList<>();
        for (Uri uri : uris) {
            boolean content = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
            media.add(new LocalMedia(content ? uri.toString() : uri.getPath(), content ? copyToCache(uri) : null, mimeType));
        }
        return media;
    }

    // A content URI has no file path: the picked item is copied into the app's cache folder.
    private static String copyToCache(Uri uri) {
        File copy = new File(host.getCacheDir(), "picked_" + System.nanoTime() + "_" + uri.getLastPathSegment());
        try (InputStream in = host.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
