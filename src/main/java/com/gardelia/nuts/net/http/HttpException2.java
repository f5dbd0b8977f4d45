/*
 * Mutable holder for one string value, with a getter and setter.
 */
package com.gardelia.nuts.net.http;

public class HttpException2 {

    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
