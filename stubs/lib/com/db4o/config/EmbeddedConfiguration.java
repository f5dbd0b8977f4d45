// Stand-in for db4o's EmbeddedConfiguration (no registry here serves db4o).
package com.db4o.config;

public class EmbeddedConfiguration {
    private final CommonConfiguration common = new CommonConfiguration();

    public CommonConfiguration common() {
        return common;
    }
}
