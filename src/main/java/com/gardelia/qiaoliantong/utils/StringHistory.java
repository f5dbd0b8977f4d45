package com.gardelia.qiaoliantong.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds file paths and a text waiting to be sent into the next chat that opens.
 */
public class StringHistory {
    private static final StringHistory INSTANCE = new StringHistory();

    private final List<String> history = new ArrayList<>();
    private String current;

    public static StringHistory getInstance() {
        return INSTANCE;
    }

    public List<String> getHistory() {
        return history;
    }

    public void clearHistory() {
        history.clear();
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}
