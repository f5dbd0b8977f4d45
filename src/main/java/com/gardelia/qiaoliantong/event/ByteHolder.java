/*
 * Holds a byte array given at construction and returns that same array.
 */
package com.gardelia.qiaoliantong.event;

public class ByteHolder {
    private byte[] data;

    public ByteHolder(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
