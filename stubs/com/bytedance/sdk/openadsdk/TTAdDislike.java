package com.bytedance.sdk.openadsdk;

// Stand-in for the ad SDK (not served here): only the members the app calls.
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
