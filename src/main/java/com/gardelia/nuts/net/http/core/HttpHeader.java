package com.gardelia.nuts.net.http.core;

/**
 * Name and value may both be null.
 */
public class HttpHeader {
    private String name;
    private String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns header name.
     *
     * @return header name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns header value.
     *
     * @return header value
     */
    public String getValue() {
        return value;
    }

    /**
     * Two headers having same name and value are considered as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || !(other instanceof HttpHeader)) {
            return false;
        }

        HttpHeader that = (HttpHeader) other;

        // Null fields are equal only to null fields, and both name and value must match.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // A null part prints as empty, e.g. a null name gives ": text/html".
        return (name != null ? name : "") + ": " + (value != null ? value : "");
    }
}
