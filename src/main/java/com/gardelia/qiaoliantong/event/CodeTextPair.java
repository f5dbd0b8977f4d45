/*
 * Stores an int code and a text string, both private and set once here.
 */
package com.gardelia.qiaoliantong.event;

public class CodeTextPair {
    private int code;
    private String text;

    public CodeTextPair(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
