package com.gardelia.qiaoliantong.bll;

/**
 * Element type of FirstPageIndexData.
 */
public class IndexData {
}
