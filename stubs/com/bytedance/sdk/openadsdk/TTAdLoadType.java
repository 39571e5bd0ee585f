package com.bytedance.sdk.openadsdk;

// Stand-in for the ad SDK (not served here): only the members the app calls.
public enum TTAdLoadType {
    LOAD
}
