// Stand-in for the ad SDK (not served here): only the members the app calls.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
