/*
 * Holds one boolean set at construction and returned by getFlag.
 */
package com.gardelia.qiaoliantong.event;

public class FlagHolder {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
