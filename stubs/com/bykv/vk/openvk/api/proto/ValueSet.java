// Stand-in for the ad SDK (not served here): only the members the app calls.
package com.bykv.vk.openvk.api.proto;

// Typed reads of an event's arguments by key.
public interface ValueSet {
    int intValue(int key);

    String stringValue(int key);

    boolean booleanValue(int key);
}
