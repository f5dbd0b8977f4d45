/*
 * Pairs two strings, name and label, in public fields set by the constructor.
 */
package com.gardelia.qiaoliantong.event;

public class LabelPair {
    public LabelPair(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String name;
    public String label;
}
