/*
 * Holds an array of IndexData. IndexData is outside java., javax. and android., so
 * DbTypes.isComplexType makes each element an entity saved as its own record.
 */
package com.gardelia.qiaoliantong.bll;

import com.gardelia.qiaoliantong.core.orm.annotation.Sequence;

/**
 * Index record of IndexData items.
 */
public class FirstPageIndexData {
    @Sequence
    private IndexData[] data;

    public IndexData[] getData() {
        return data;
    }

    public void setData(IndexData[] data) {
        this.data = data;
    }
}
