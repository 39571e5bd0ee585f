package com.bytedance.sdk.openadsdk;

// Stand-in for the ad SDK (not served here): only the members the app calls.
public interface TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
