// Stand-in for the photo picker library (not served under these names): only the members the app calls.
package com.luck.picture.lib.entity;

// One picked item: its path, and for a content URI the path of its copy in the app's cache.
// This picker neither compresses, crops nor keeps originals.
public class LocalMedia {
    private final String path;
    private final String androidQToPath;
    private final int chooseModel;

    public LocalMedia(String path, String androidQToPath, int chooseModel) {
        this.path = path;
        this.androidQToPath = androidQToPath;
        this.chooseModel = chooseModel;
    }

    public boolean D() { return false; }

    public String f() { return null; }

    public String x() { return path; }

    public boolean E() { return false; }

    public String h() { return null; }

    public boolean F() { return false; }

    public String w() { return null; }

    public String b() { return androidQToPath; }

    public int c() { return chooseModel; }
}
