/*
 * Stores one Exception set at construction, kept private with no getter.
 */
package com.gardelia.qiaoliantong.event;

public class ExceptionHolder {
    private Exception error;

    public ExceptionHolder(Exception error) {
        this.error = error;
    }
}
