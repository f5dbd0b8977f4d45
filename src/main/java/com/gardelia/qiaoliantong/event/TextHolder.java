/*
 * Stores one text string set at construction, kept private with no getter.
 */
package com.gardelia.qiaoliantong.event;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
