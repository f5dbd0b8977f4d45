/*
 * Identifies a mention target by key and carries a display name. Equality and hashing use only the
 * key, so two targets with the same key but different names are equal.
 */
package com.gardelia.qiaoliantong.chatui.model;

public class MentionTarget {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
    public MentionTarget()
    {

    }

    /**
     * The parameters come name first, then key, which is the reverse of the field order.
     */
    public MentionTarget(String name, String key) {
        this.key = key;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        if (!(o instanceof MentionTarget)) {
            return false;
        }

        // The other target's key must be non-null here, because equals is called on it.
        if (((MentionTarget) o).getKey().equals(key)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0.
        return key == null ? 0 : key.hashCode();
    }
}
