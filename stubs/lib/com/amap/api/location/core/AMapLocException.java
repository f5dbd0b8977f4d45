// Stand-in for the AMap location SDK's AMapLocException (no registry here serves that SDK):
// the error of a location result; code 0 means none.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException() {
        this(0, null);
    }

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
