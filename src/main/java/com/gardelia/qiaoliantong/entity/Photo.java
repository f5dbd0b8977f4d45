/*
 * An album photo identified only by its file path. Equality and hashing both come from path, so a
 * set keeps only one Photo per path.
 */
package com.gardelia.qiaoliantong.entity;

import java.io.Serializable;

/**
 * A photo of the device album.
 */
public class Photo implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Two photos are equal when both paths are null or the path strings are equal. Null or any
     * non-Photo object is never equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && (path == null ? ((Photo) o).path == null : path.equals(((Photo) o).path));
    }

    /**
     * A null path hashes to 0, which keeps two null-path photos consistent with equals.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
