/*
 * A callback pair that reports either plain completion or a failure with an int code and its
 * cause.
 */
package com.gardelia.nuts;

public interface Callback2 {

    void onComplete();

    void onFailure(int code, Throwable t);
}
