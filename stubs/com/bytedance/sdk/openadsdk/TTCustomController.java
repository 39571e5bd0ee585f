// Stand-in for the ad SDK (not served here): only the members the app calls.
package com.bytedance.sdk.openadsdk;

// The app answers what the SDK may read from the device.
public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();

    public abstract String getDevImei();

    public abstract String getDevOaid();

    public abstract boolean isCanUsePhoneState();
}
