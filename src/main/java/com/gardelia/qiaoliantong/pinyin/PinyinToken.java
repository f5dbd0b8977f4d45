/*
 * Holds one token made by PinyinParser, which stores whether it is Chinese, its text, where it
 * starts in the input, and the keypad digits for that text.
 */
package com.gardelia.qiaoliantong.pinyin;

public class PinyinToken {
    private boolean chinese;
    /**
     * The -1 value means no position has been assigned yet, and PinyinParser replaces it when it
     * adds the token.
     */
    private int index = -1;
    private String text;
    private String spelling;

    public PinyinToken() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isChinese() {
        return chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }
}
