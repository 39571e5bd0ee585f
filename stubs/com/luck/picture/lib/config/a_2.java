// Stand-in for the photo picker library (not served under these names): only the members the app calls.
package com.luck.picture.lib.config;

// The kinds of media the picker can be opened for.
public class a_2 {
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    public static int q() {
        return IMAGE;
    }

    public static int r() {
        return VIDEO;
    }
}
