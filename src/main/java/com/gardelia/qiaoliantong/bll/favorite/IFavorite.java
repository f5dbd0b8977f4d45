/*
 * Single-method contract for types that can perform a favorite action.
 */
package com.gardelia.qiaoliantong.bll.favorite;

/**
 * 收藏
 */
public interface IFavorite {
    void doFavorite();
}
