/*
 * Checks that ad SDK events reach the listener objects the app supplies. Each test builds a
 * listener that appends a tag to the shared heard buffer, wraps that listener in two SDK classes,
 * calls their methods in a fixed order and compares heard with the expected sequence of tags.
 */
package com.dorratix.www;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.junit.Test;

@SuppressWarnings("unchecked")
public class AdBridgeTest extends AppTest {
    /**
     * JUnit creates a new instance for each test method, so the buffer starts empty in each test.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void dislikeEventsReachTheCallback() {
        TTAdDislike.DislikeInteractionCallback callback = new TTAdDislike.DislikeInteractionCallback() {
            public void onShow() { heard.append("show;"); }
            // Joins position, value and flag with no separator, so (3, text, true) appends "3",
            // the text and "true;", and a null value is written as the word null.
            public void onSelected(int position, String value, boolean enforce) { heard.append(position + value + enforce + ";"); }
            public void onCancel() { heard.append("cancel;"); }
        };
        com.bytedance.sdk.openadsdk.se.sl.ey.sl.sl events = new com.bytedance.sdk.openadsdk.se.sl.ey.sl.sl(
                new com.bytedance.sdk.openadsdk.se.sl.sl.sl.sl(callback));
        events.sl();
        events.sl(3, "不感兴趣", true);
        events.sl(0, null, false);
        events.ey();
        // The expected string fixes both the order of the four calls and how the null value from
        // the second selection is written.
        assertEquals("show;3不感兴趣true;0nullfalse;cancel;", heard.toString());
        // These two lines assert nothing; the test fails only if building or calling the wrappers
        // with a null listener or a null inner object throws.
        new com.bytedance.sdk.openadsdk.se.sl.ey.sl.sl(new com.bytedance.sdk.openadsdk.se.sl.sl.sl.sl(null)).sl();
        new com.bytedance.sdk.openadsdk.se.sl.ey.sl.sl(null).ey();
    }

    @Test
    public void fullScreenVideoEventsReachTheListener() {
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            public void onAdShow() { heard.append("show;"); }
            public void onAdVideoBarClick() { heard.append("bar;"); }
            public void onAdClose() { heard.append("close;"); }
            public void onVideoComplete() { heard.append("complete;"); }
            public void onSkippedVideo() { heard.append("skipped;"); }
        };
        com.bytedance.sdk.openadsdk.zo.sl.ey.sl.sl events = new com.bytedance.sdk.openadsdk.zo.sl.ey.sl.sl(
                new com.bytedance.sdk.openadsdk.zo.sl.sl.sl.sl(listener));
        events.sl();
        events.ey();
        events.gf();
        events.o();
        events.g();
        // The expected tags follow the order of the five calls above, one tag for each call.
        assertEquals("show;bar;complete;skipped;close;", heard.toString());
        // As in the test above, a null listener passes as long as nothing throws.
        new com.bytedance.sdk.openadsdk.zo.sl.ey.sl.sl(new com.bytedance.sdk.openadsdk.zo.sl.sl.sl.sl(null)).g();
    }
}
