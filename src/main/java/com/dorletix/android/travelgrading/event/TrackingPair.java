/*
 * Holds one key string and one value string in public mutable fields.
 */
package com.dorletix.android.travelgrading.event;

public class TrackingPair {
    public String key;
    public String value;

    public TrackingPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
