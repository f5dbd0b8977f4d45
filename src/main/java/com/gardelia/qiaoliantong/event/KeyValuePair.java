/*
 * Pairs two strings, key and value, in public fields set by the constructor.
 */
package com.gardelia.qiaoliantong.event;

public class KeyValuePair {
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    public String value;

}
